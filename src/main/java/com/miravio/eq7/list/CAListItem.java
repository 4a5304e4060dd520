/*
 * Pairs a display title with a value of any type, both set at construction and read through
 * getters.
 */
package com.miravio.eq7.list;

public class CAListItem<T>
{
    String mTitle;
    T mValue;

    public CAListItem(String title, T value)
    {
        mTitle = title;
        mValue = value;
    }

    public T getValue()
    {
        return mValue;
    }

    public String getTitle()
    {
        return mTitle;
    }
}
