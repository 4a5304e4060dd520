package com.miravio.eq7.equation;

import android.util.SparseArray;

/**
 * CalcBase Enum Type
 *
 */
public enum CalcBase
{
  /**
   * The ints are persisted through getValue, so renumbering changes what saved data loads as. Each
   * value must be unique, or a later constant overwrites an earlier one in enumMap.
   */
  UNKNOWN(-1,"?"),
  BIN (0,"BIN"),
  OCT(1,"OCT"),
  DEC (2, "DEC"),
  HEX (3, "HEX");
 
    private int mValue;
    private String mString;
    private CalcBase(int value, String string)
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
    
    private static final SparseArray<CalcBase> enumMap = new SparseArray<CalcBase>();

    /*
     * Map all values to this enum class
     */
    static
    {
      CalcBase[] inputs =CalcBase.values();
      for(CalcBase type : inputs)
      {
        enumMap.put(type.getValue(), type);
      }    
    }
    /**
     * Returns a CalcBase enum from the int parameter
     * @param iValue The integer value to retrieve the enum from
     * @return A CalcBase representative enum value for this int or DEC otherwise
     */
    public static CalcBase fromInt(int iValue)
    {
      // An int that maps to no constant gives DEC, not UNKNOWN. Only -1 gives UNKNOWN.
      CalcBase type = enumMap.get(iValue);
      if(type==null)
      {
        type=DEC;
      }
      return type;
    }
}
