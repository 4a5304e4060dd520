package com.miravio.eq7.equation;

import android.util.SparseArray;

/**
 * CalcNotation Enum Type
 *
 */
public enum CalcNotation
{
/**
 * The ints are persisted through getValue, so renumbering changes what saved data loads as. -1 is
 * reserved for UNKNOWN.
 */
UNKNOWN(-1,"?"),
NORM(0,"NORM"),
SCI(1,"SCI"),
ENG(2,"ENG"),
FIX(3,"FIX");
  
  private int mValue;
  private String mString;
  private CalcNotation(int value, String string)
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
  
  private static final SparseArray<CalcNotation> enumMap = new SparseArray<CalcNotation>();

  /*
   * Map all possible values in this CalcNotation enum
   */
  static
  {
    CalcNotation[] inputs =CalcNotation.values();
    for(CalcNotation type : inputs)
    {
      enumMap.put(type.getValue(), type);
    }    
  }
  /**
   * Returns a CalcNotation enum from the int parameter
   * @param iValue The integer to retrieve the enum from
   * @return The CalcNotation enum that is associated with this int value, Unknown if not found in the enum
   */
  public static CalcNotation fromInt(int iValue)
  {
    // Any unmapped int, such as 7, gives UNKNOWN.
    CalcNotation type = enumMap.get(iValue);
    if(type==null)
    {
      type=UNKNOWN;
    }
    return type;
  }
  /**
   * Returns a CalcNotation enum from a given string
   * @param enumString The string from the CalcNotation enums to retrieve the CalcNotation from
   * @return The CalcNotation enum that represents this string, or UNKNOWN if it doesn't exist in the enum
   */
  public static CalcNotation fromString(String enumString)
  {
    // Matching is exact and case-sensitive against toString. A stored "?" and an unmatched or null
    // string both give UNKNOWN, so the two cases cannot be told apart here.
    for(CalcNotation i : values())
    {
      if(i.toString().equals(enumString))
      {
        return i;
      }
    }
    // Defaults to Unknown
    return UNKNOWN;
  }
}
