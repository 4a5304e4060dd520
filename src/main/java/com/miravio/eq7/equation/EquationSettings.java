package com.miravio.eq7.equation;

import com.miravio.eq7.JsonSerializable;
import com.miravio.eq7.settings.CalcVariables;
import com.miravio.eq7.util.MutableBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings for the Equation class used on the thread.
 * Holds information relevant to the processing of the current equation such as type of Drg and Base arguments.
 * Also holds the variable the result should be stored to and the cancellation state.
 * 
 *
 */
public class EquationSettings implements JsonSerializable
{
  // this is a sneaky place to put the maximum number of digits for now
  public static final int CALC_MAX_NUM_DIGITS=10;
  
  /**
   * These are the JSON keys. Renaming any of them stops previously written settings from loading.
   */
  private static final String DRG="DRG";
  private static final String BASE="BASE";
  private static final String MAXIMUM_NUMBER_OF_DIGITS="MAXIMUM_NUMBER_OF_DIGITS";
  private static final String VARIABLE_TO_STORE_TO="VARIABLE_TO_STORE_TO";
  private static final String CANCELLED="CANCELLED";
  private static final String CALCULATION_IN_PROGRESS="CALCULATION_IN_PROGRESS";
  private static final String REVERT_BASE_IF_CANCELLED="REVERT_BASE_IF_CANCELLED";
  
  private CalcDrg mDrg = null;
  private CalcBase mBase = null;
  private CalcVariables mVariables=null;
 
  private String mVariableToStoreTo=null;
  private boolean mCalculationInProgress=false;
  private boolean mCancelled=false;
  // We have a shared reference that just wraps a boolean because we need to determine cancel change right 
  //  after the lexer is created, but we cannot change the settings up yet, there might be an exception
  private MutableBoolean mOverallCancelled=MutableBoolean.makeFalse();
  /**
   * Thread cancellation is kept apart from user cancellation. isCancelled and the shared flag both
   * use the OR of the two.
   */
  private boolean mThreadCancelled=false;
  private boolean mRevertBaseIfCancelled=true;

  /**
   * Only the three-argument constructor defaults this to CALC_MAX_NUM_DIGITS. The JSON constructor
   * takes the stored value as it is.
   */
  private int mMaximumNumberOfDigits;
  
  
  
  public EquationSettings(CalcDrg aDrg, CalcBase aBase, CalcVariables aVariables)
  {
    this(aDrg, aBase, aVariables, CALC_MAX_NUM_DIGITS);
  }
  
  /**
   * Constructor initializing the equation conditions to given parameters
   * @param aDrg initial drg this calculation will go in
   * @param aBase initial base this calculation will go in
   * @param aVariables initial CalcVariables used to get and set variables of a modification of variables of the application
   */
  public EquationSettings(CalcDrg aDrg, CalcBase aBase, CalcVariables aVariables, int maxNumDigits)
  {
    // Every accessor locks on this instance, so the fields are set under the same lock.
    synchronized(this)
    {
      mDrg=aDrg;
      mBase=aBase;
      mVariables=aVariables;
      
      mCancelled=false;
      mOverallCancelled=MutableBoolean.makeFalse();
      mRevertBaseIfCancelled=true;
     
      mMaximumNumberOfDigits=maxNumDigits;
      
      mVariableToStoreTo=null;
      mCalculationInProgress=false;
      mThreadCancelled=false;
    }
  }
  
  public EquationSettings(JSONObject jsonIn,CalcVariables aVariables) throws JSONException
  {
    synchronized(this)
    {
    
      // Unknown ints load as UNKNOWN for DRG but as DEC for BASE.
      mDrg = CalcDrg.fromInt(jsonIn.getInt(DRG));
      mBase = CalcBase.fromInt(jsonIn.getInt(BASE));
      
      // CANCELLED, CALCULATION_IN_PROGRESS, REVERT_BASE_IF_CANCELLED and MAXIMUM_NUMBER_OF_DIGITS
      // are required. If any is missing, getBoolean or getInt throws JSONException.
      mCancelled = jsonIn.getBoolean(CANCELLED);
      // Thread cancellation is not stored, so the shared flag starts from the user cancel alone.
      mOverallCancelled.setValue(mCancelled);
      mCalculationInProgress=jsonIn.getBoolean(CALCULATION_IN_PROGRESS);
      
      mRevertBaseIfCancelled= jsonIn.getBoolean(REVERT_BASE_IF_CANCELLED);
      
      mMaximumNumberOfDigits=jsonIn.getInt(MAXIMUM_NUMBER_OF_DIGITS);
      
      mThreadCancelled=false;
      // no exception if no variable to get 
      try
      {
        // A missing key leaves the variable name null. That matches toJson, where a null value
        // leaves the key out.
        mVariableToStoreTo=jsonIn.getString(VARIABLE_TO_STORE_TO);
      }
      catch(Exception ex)
      {
        
      }
      
      // The variables are never part of the JSON, so the caller must supply them.
      mVariables=aVariables;

    }
  }
  
  /**
   * Utility method for creating an Equation Settings from JSON instance
   * @param jsonIn The json data which holds the current Equation Settings, may be null
   * @param aVariables The CalcVariables to use for memory access/mod from the evaluator
   * @return The Equation settings as obtained from the json paired with the variables, or null if the json is null or invalid.
   */
  public static EquationSettings newInstance(JSONObject jsonIn, CalcVariables aVariables)
  {
    // Returns null both for null input and for malformed JSON, so callers must check the result.
    EquationSettings ret=null;
    try
    {
      if(jsonIn!=null)
      {
        ret = new EquationSettings(jsonIn,aVariables);
      }
    } 
    catch (JSONException ex)
    {
      
    }
    
    return ret;
  }
  
  @Override
  public synchronized JSONObject toJson() throws JSONException
  {
    JSONObject ret=new JSONObject();
    
    // Both drg and base must be non-null here, or this throws NullPointerException.
    ret.put(DRG, mDrg.getValue());
    ret.put(BASE, mBase.getValue());
    ret.put(CANCELLED, mCancelled);
    ret.put(CALCULATION_IN_PROGRESS, mCalculationInProgress);
    ret.put(REVERT_BASE_IF_CANCELLED, mRevertBaseIfCancelled);
    
    ret.put(MAXIMUM_NUMBER_OF_DIGITS,mMaximumNumberOfDigits);
    ret.put(VARIABLE_TO_STORE_TO, mVariableToStoreTo);
    
    return ret;
  }
  
  public synchronized void setVariables(CalcVariables aVariables)
  {
    mVariables=aVariables;
  }
  public synchronized CalcVariables getVariables()
  {
    return mVariables;
  }
  public synchronized boolean isCalculationInProgress()
  {
    return mCalculationInProgress;
  }
  public synchronized void setCalculationInProgress(boolean aCalculationInProgress)
  {
    mCalculationInProgress=aCalculationInProgress;
  }
  public synchronized boolean isCancelled()
  {
    return this.mCancelled || this.mThreadCancelled;
  }
  
  public synchronized void setCancelled(boolean mCancelled)
  {
    this.mCancelled = mCancelled;
    // Every setter of either cancel flag must refresh the shared flag, or holders of
    // getMutableCancelled see stale state.
    this.mOverallCancelled.setValue(this.mCancelled || this.mThreadCancelled);
  }
  
  public synchronized boolean isThreadCancelled()
  {
    return this.mThreadCancelled;
  }
  
  /**
   * Sets whether the thread running the operation was cancelled
   * @param thread
   */
  public synchronized void setThreadCancelled(boolean thread)
  {
    this.mThreadCancelled = thread;
    this.mOverallCancelled.setValue(this.mCancelled || this.mThreadCancelled);
  }
  
  public synchronized CalcBase getBase()
  {
    return mBase;
  }
  public synchronized void setBase(CalcBase newBase)
  {
    mBase=newBase;
  }
  public synchronized boolean revertBaseIfCancelled()
  {
    return mRevertBaseIfCancelled;
  }
  
  public synchronized void setVariableToStoreTo(String sVar)
  {
    mVariableToStoreTo=sVar;
  }
  public synchronized String getVariableToStoreTo()
  {
    return mVariableToStoreTo;
  }
  
  public synchronized void setRevertBaseIfCancelled(boolean aRevertBaseIfCancelled)
  {
    mRevertBaseIfCancelled=aRevertBaseIfCancelled;
  }
  public synchronized CalcDrg getDrg()
  {
    return mDrg;
  }
  public synchronized void setDrg(CalcDrg mDrg)
  {
    this.mDrg = mDrg;
  }

  public synchronized int getMaximumNumberOfDigits()
  {
    return mMaximumNumberOfDigits;
  }
  
  /**
   * Get the actual object representing the calculation is cancelled 
   * @return The object representing whether or not the calculation is cancelled or not
   */
  public synchronized MutableBoolean getMutableCancelled()
  {
    // The same wrapper is returned on every call, so holders see later changes. Their reads of it
    // do not take this lock.
    return mOverallCancelled;
  }
  
  
}
