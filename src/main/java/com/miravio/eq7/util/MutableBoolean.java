package com.miravio.eq7.util;

/**
 * A boolean that can be shared and changed, e.g. a cancel flag set on the UI thread and polled by a
 * calculation on its worker thread.
 */
public class MutableBoolean {
    private volatile boolean mValue;

    public static MutableBoolean makeFalse() {
        return new MutableBoolean();
    }

    public boolean getValue() {
        return mValue;
    }

    public void setValue(boolean value) {
        mValue = value;
    }
}
