package com.miravio.eq7.equation;

import android.util.SparseArray;

/**
 * CalcDrg Enum Type
 *
 */
public enum CalcDrg
{
/**
 * The ints are persisted through getValue. Renumbering changes what saved data loads as, and
 * duplicate values overwrite one another in enumMap.
 */
DEG(0,"DEG"),
RAD(1,"RAD"),
GRAD(2,"GRAD"),
UNKNOWN(3,"?");
  
  private int mValue;
  private String mString;
  private CalcDrg(int value, String string)
  {
    mValue=value;
    mString=string;
  }
  /**
   * Get the internal value representing this enum, can use for persistence.
   * @return Get the internal int representing this enum type
   */
  public int getValue()
  { return mValue;}
  /**
   * Get the representative String for this type
   */
  public String toString()
  {return mString;}
  
  private static final SparseArray<CalcDrg> enumMap = new SparseArray<CalcDrg>();

  /*
   * Init the type mapping
   */
  static
  {
    CalcDrg[] inputs =CalcDrg.values();
    for(CalcDrg type : inputs)
    {
      enumMap.put(type.getValue(), type);
    }    
  }
  /**
   * Returns a CalcDrg enum from the int parameter
   * @param iValue
   * @return A CalcDrg representative enum or Unknown if the int is unknown
   */
  public static CalcDrg fromInt(int iValue)
  {
    // Any unmapped int, such as 9, gives UNKNOWN.
    CalcDrg type = enumMap.get(iValue);
    if(type==null)
    {
      type=UNKNOWN;
    }
    return type;
  }
  /**
   * Returns a CalcDrg enum given an enum string 
   * @param enumString The string in the CalcDrg enum to retrieve a specific enum for
   * @return The enum that is associated with the 'enumString' string or DEG if failed
   */
  public static CalcDrg fromString(String enumString)
  {
    // Matching is exact and case-sensitive against toString. "?" returns UNKNOWN, while any other
    // unmatched string, including null, gives DEG.
    for(CalcDrg i : values())
    {
      if(i.toString().equals(enumString))
      {
        return i;
      }
    }
    // Defaults to DEG
    return DEG;
  }
}
