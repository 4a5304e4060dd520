/*
 * Computes permutations, combinations and factorials of whole BigDecimal values by repeated
 * multiplication through DecimalUtils, under a caller-supplied MathContext. combination delegates
 * to permutation and the single-argument factorial, so they share the same validation and
 * cancellation rules. On each iteration, every loop checks the shared MutableBoolean and the
 * current thread's interrupt flag, and aborts with a ThreadException if either is set. The
 * five-argument factorial extends a factorial already known for a smaller argument instead of
 * restarting from one.
 */
package com.miravio.eq7.fraction;

import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Permutations,combinations and factorials with Decimal Numbers.
 */
public class ProbabilityDecimalUtils
{

    /**
     * Return the number of k-permutations of n, n! / (n - k)!.
     *
     * @throws CalcException
     */
    public static BigDecimal permutation(BigDecimal n,
                                         BigDecimal k,
                                         MathContext mContext,
                                         MutableBoolean mCancelled) throws CalcException
    {
        // P(n, k) = n! / (n - k)! = n * (n - 1) * ... * (n - k + 1)
        BigDecimal result = n;

        // Validation must come before longValueExact below, which throws ArithmeticException on a
        // fractional value; values beyond the long range still raise that exception.
        if (n.compareTo(k) == -1 || !DecimalUtils.isInteger(n) || !DecimalUtils.isInteger(k) || DecimalUtils.isNegative(n) || DecimalUtils.isNegative(k))
        {
            throw CalcException.InvalidOperationException("Invalid Calculator Operation");
        }

        if (!DecimalUtils.isZero(k))
        {
            BigDecimal lastNum = n.subtract(k, mContext);
            // The loop starts at n - 1 because result already holds n; for n = 5, k = 2 it runs
            // once with i = 4 and endNum = 3, giving 5 * 4 = 20.
            long i = n.subtract(BigDecimal.ONE, mContext).longValueExact();
            long endNum = lastNum.longValueExact();

            while (i > endNum)
            {
                // Checked before every factor so that long products can be stopped; isInterrupted
                // leaves the thread's interrupt status set.
                if (mCancelled.getValue() || Thread.currentThread().isInterrupted())
                {
                    throw CalcException.ThreadException("Thread was cancelled");
                }

                result = DecimalUtils.safeMultiply(result, new BigDecimal(i,mContext),mContext);
                i--;
            }
        }
        else
        {
            // P(n, 0) is 1; without this branch the loop would not run and result would stay at n.
            result = BigDecimal.ONE;
        }

        return result;
    }

    /**
     * Return (n choose k).
     *
     * @throws CalcException
     */
    public static BigDecimal combination(BigDecimal n,
                                         BigDecimal k,
                                         MathContext mContext,
                                         MutableBoolean mCancelled) throws CalcException
    {

        BigDecimal result;

        // Same rules as permutation, checked here so invalid input fails before any
        // multiplication.
        if (n.compareTo(k) == -1 || !DecimalUtils.isInteger(n) || !DecimalUtils.isInteger(k) || DecimalUtils.isNegative(n) || DecimalUtils.isNegative(k))
        {
            throw CalcException.InvalidOperationException("Invalid Calculator Operation");
        } else if(DecimalUtils.isZero(k)){
            // k = 0 is answered directly; otherwise, for example, 5 choose 2 = P(5, 2) / 2! = 20 /
            // 2 = 10.
            result = BigDecimal.ONE;
        }
        else
        {
            // (n choose k) = n! / (k! * (n - k)!), or
            // (n choose k) = (n!/(n - k)!) / k!

            result = DecimalUtils.safeDivide(permutation(n, k, mContext, mCancelled),factorial(k, mContext, mCancelled),mContext);
        }

        return result;

    }

    /**
     * Compute the factorial of number n, n!
     *
     * @throws CalcException
     */
    public static BigDecimal factorial(BigDecimal n,
                                       MathContext mContext,
                                       MutableBoolean mCancelled) throws CalcException
    {
        BigDecimal result = n;

        // Zero is tested first, so 0! returns 1 without reaching the integer and sign checks. For
        // n = 4, result starts at 4 and the loop multiplies by 3, 2 and 1 to give 24; for n = 1
        // the loop does not run.
        if (!DecimalUtils.isZero(n))
        {
            if (!DecimalUtils.isInteger(n))
            {
                // A fractional argument raises InfinityException, while a negative one raises
                // InvalidOperationException.
                throw CalcException.InfinityException("CalcInvalidOperationException");
            }
            if (DecimalUtils.isNegative(n))
            {
                throw CalcException.InvalidOperationException("Invalid Calculator Operation");
            }

            long i;
            i = n.subtract(BigDecimal.ONE, mContext).longValueExact();

            while (i > 0)
            {
                if (mCancelled.getValue() || Thread.currentThread().isInterrupted())
                {
                    throw CalcException.ThreadException("Thread was cancelled");
                }

                result =  DecimalUtils.safeMultiply(result, new BigDecimal(i,mContext),mContext);
                i--;
            }
        }
        else
        {
            result = BigDecimal.ONE;
        }

        return result;
    }

    /**
     * Compute n! from a previously computed lastNFactorial (lastN!),
     * as n * (n - 1) * ... * (lastN + 1) * lastNFactorial.
     *
     * @throws CalcException
     */
    public static BigDecimal factorial(BigDecimal n,
                                       BigDecimal lastN,
                                       BigDecimal lastNFactorial,
                                       MathContext mContext,
                                       MutableBoolean mCancelled) throws CalcException
    {
        // Seeding with n * lastN! leaves the loop to supply only the factors between lastN and n.
        // For n = 5, lastN = 3 and lastNFactorial = 6, result starts at 30 and the single step
        // with i = 4 gives 120.
        BigDecimal result = n.multiply(lastNFactorial,mContext);

        if (!DecimalUtils.isZero(n))
        {
            if (!DecimalUtils.isInteger(n))
            {
                throw CalcException.InfinityException("CalcInvalidOperationException");
            }

            long i = n.subtract(BigDecimal.ONE, mContext).longValueExact();
            // lastN must be a whole number within long range, or longValueExact throws
            // ArithmeticException.
            long last = lastN.longValueExact();

            while (i > last)
            {
                if (mCancelled.getValue() || Thread.currentThread().isInterrupted())
                {
                    throw CalcException.ThreadException("Thread was cancelled");
                }

                result =  DecimalUtils.safeMultiply(result, new BigDecimal(i,mContext),mContext);
                i--;
            }

        }
        else
        {
            // For n = 0, lastN and lastNFactorial are ignored and 1 is returned.
            result = BigDecimal.ONE;
        }

        return result;
    }


}
