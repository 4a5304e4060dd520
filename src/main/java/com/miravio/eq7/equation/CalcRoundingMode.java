package com.miravio.eq7.equation;

import android.util.SparseArray;

/**
 * CalcRoundingMode Enum Type
 *
 */
public enum CalcRoundingMode
{
  /**
   * fromString matches against these labels, so changing a label stops stored labels from parsing.
   * The ints are persisted through getValue.
   */
  HALF_DOWN(0, "R\u00BD\u2193"),
  HALF_UP(1,"R\u00BD\u2191"),
  DOWN (2, "R\u2193"),
  UP (3, "R\u2191");
  
    private int mValue;
    private String mString;
    private CalcRoundingMode(int value, String string)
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
    
    private static final SparseArray<CalcRoundingMode> enumMap = new SparseArray<CalcRoundingMode>();

    /*
     * Map all possible values in CalcRoundingMode enum
     */
    static
    {
      CalcRoundingMode[] inputs =CalcRoundingMode.values();
      for(CalcRoundingMode type : inputs)
      {
        enumMap.put(type.getValue(), type);
      }    
    }
    /**
     * Returns a CalcRoundingMode enum from the int parameter
     * @param iValue
     * @return A CalcRoundingMode enum that matches the parameter 'iValue' or HALF_UP if not found
     */
    public static CalcRoundingMode fromInt(int iValue)
    {
      // Unmapped ints fall back to HALF_UP.
      CalcRoundingMode type = enumMap.get(iValue);
      if(type==null)
      {
        type=HALF_UP;
      }
      return type;
    }

    /**
     * Returns a CalcRoundingMode enum from a string parameter
     * @param enumString
     * @return A CalcRoundingMode enum that matches the parameter 'enumString' or HALF_DOWN if not found
     */
    public static CalcRoundingMode fromString(String enumString)
    {
      // Unmatched strings fall back to HALF_DOWN, which differs from the HALF_UP fallback of
      // fromInt.
      for(CalcRoundingMode i : values())
      {
        if(i.toString().equals(enumString))
        {
          return i;
        }
      }
      // Defaults to HALF_DOWN
      return HALF_DOWN;
    }

}
