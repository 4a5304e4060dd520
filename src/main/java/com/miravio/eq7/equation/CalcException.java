/*
 * Defines a checked exception for calculation failures that carries a CalcExceptionType alongside
 * its message, so callers can branch on the kind of failure instead of parsing text. The named
 * static factories pair a message with one type each, the one-argument constructor falls back to
 * UNKNOWN, and rethrowIfThreadCancelled lets a catch block pass a thread cancellation on while
 * returning normally for other failures.
 */
package com.miravio.eq7.equation;

/**
 * This overrides the Exception class adding a few types which CalcExceptions can be.
 *
 */
public class CalcException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Set once by the two-argument constructor and never changed afterwards.
   */
  private CalcExceptionType mType;
  
  public CalcException(String sString)
  {
    // An exception built with only a message is reported as UNKNOWN.
    this(sString, CalcExceptionType.UNKNOWN);
  }
  
  public CalcException(String sString, CalcExceptionType aType)
  {
    super(sString);
    mType=aType;
  }
  
  public static CalcException InfinityException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.INFINITY);
  }

  public static CalcException InvalidOperationException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.INVALID_OPERATION);
  }
  
  public static CalcException NegativeInfinityException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.NEGATIVE_INFINITY);
  }
  
  public static CalcException CalculationRangeExceededException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.CALCULATION_RANGE_EXCEEDED);
  }
  
  public static CalcException NotANumberException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.NOT_A_NUMBER);
  }
  
  public static CalcException ThreadException(String sString)
  {
    // THREAD_CANCELLED is the type that rethrowIfThreadCancelled looks for.
    return new CalcException(sString, CalcExceptionType.THREAD_CANCELLED);
  }
  public static CalcException IndeterminateException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.INDETERMINATE_EXCEPTION);
  }
  public static CalcException NoConvergenceException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.NO_CONVERGENCE_EXCEPTION);
  }
  public static CalcException ExactnessException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.EXACTNESS_EXCEPTION);
  }
  public static CalcException OverflowException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.OVERFLOW_EXCEPTION);
  }
  public static CalcException UnderflowException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.UNDERFLOW_EXCEPTION);
  }
  public static CalcException DivideByZeroException(String sString)
  {
    return new CalcException(sString, CalcExceptionType.DIVIDE_BY_ZERO);
  }
  
  
  
  /**
   * Never null when the exception comes from a factory or the one-argument constructor.
   */
  public CalcExceptionType getType()
  {
    return mType;
  }
  
  public enum CalcExceptionType
  {
    UNKNOWN,
    INVALID_OPERATION,
    NEGATIVE_INFINITY,
    CALCULATION_RANGE_EXCEEDED,
    NOT_A_NUMBER,
    THREAD_CANCELLED,
    INFINITY,
    INDETERMINATE_EXCEPTION,
    NO_CONVERGENCE_EXCEPTION,
    EXACTNESS_EXCEPTION,
    UNDERFLOW_EXCEPTION,
    OVERFLOW_EXCEPTION,
    DIVIDE_BY_ZERO
  }
  
  /**
   * Rethrows an exception as a CalcException if the exception passed points to a
   * thread cancellation.
   * return void
   */
  public static void rethrowIfThreadCancelled(Exception e ) throws CalcException
  {
    // A CalcException is rethrown only when its type is THREAD_CANCELLED, and the same object is
    // thrown. Any other CalcException type returns normally without the interrupt flag being
    // checked.
    if(e instanceof CalcException)
    {
      if(((CalcException)e).getType().equals(CalcExceptionType.THREAD_CANCELLED))
      {
        throw ((CalcException)e);
      }
    }
    else
    {
      // internal cancellation
      if(Thread.currentThread().isInterrupted())
      {
        // Reached for an exception that is not a CalcException, including null, when the current
        // thread's interrupt flag is set. isInterrupted leaves the flag set, so later checks still
        // see it.
        throw CalcException.ThreadException("Thread Cancelled");
      }
    }
  }
}
