/*
 * Lists the display forms for results (simple fraction, mixed numeral, decimal), each with an int
 * code that fromInt turns back into the constant.
 */
package com.miravio.eq7.calcformatter;

import android.util.SparseArray;

public enum FractionType {

        SIMPLE_FRACTION(0),
        MIXED_NUMERAL(1),
        DECIMAL(2);

        private int mValue;



        FractionType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Lookup from int code to constant, filled once from values() when the class loads.
         */
        private static final SparseArray<FractionType> enumMap = new SparseArray<>();
        static {
            for (FractionType type : FractionType.values()) {
                enumMap.put(type.getValue(), type);
            }
        }

        /**
         * Codes with no matching constant fall back to DECIMAL.
         */
        public static FractionType fromInt(int iValue) {
            FractionType type = enumMap.get(iValue);
            if (type == null) {
                type = DECIMAL;
            }
            return type;
        }

}
