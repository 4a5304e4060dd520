/*
 * Bounded list-backed deque whose right end is the top. Appends past the capacity drop an item
 * from the opposite end, and a capacity of zero ignores every append. Reads and pops on an empty
 * deque return null rather than throwing. Index lookups wrap with a Euclidean modulo, so any
 * integer, negative included, maps into the current size, and offsets count from the top item.
 */
package com.miravio.eq7.settings;

import java.util.ArrayList;

public class DequeFixedSized<T>
{
    protected ArrayList<T> mArray = new ArrayList<>();

    private int mCapacity;

    public DequeFixedSized(int size)
    {
        mCapacity = size;
    }

    public boolean isEmpty()
    {
        return mArray.isEmpty();
    }

    public int getCapacity()
    {
        return mCapacity;
    }

    public int getCount()
    {
        return mArray.size();
    }

    public T popRight()
    {
        T result;

        if (mArray.size() == 0)
        {
            result = null;
        } else
        {
            int lastIndex = mArray.size() - 1;
            result = mArray.get(lastIndex);
            mArray.remove(lastIndex);
        }

        return result;
    }

    public T pop()
    {
        return popRight();
    }

    public T popLeft()
    {
        T result;

        if (mArray.size() == 0)
        {
            result = null;
        } else
        {
            result = mArray.get(0);
            mArray.remove(0);
        }

        return result;
    }

    public T getTop()
    {
        T result;

        if (mArray.size() == 0)
        {
            result = null;
        } else
        {
            int lastIndex = mArray.size() - 1;
            result = mArray.get(lastIndex);
        }

        return result;
    }

    public T getTopFromOffset(int offset)
    {
        T result;

        if (mArray.size() == 0)
        {
            result = null;
        } else
        {
            // Offset 0 is the top and -1 the item below it. With 3 items, offset -1 gives index
            // 3-1-1=1, and offset 1 gives 3 mod 3=0.
            result = getItem(mArray.size() + offset - 1);
        }

        return result;
    }

    public int adjustIndexByMod(int offset)
    {
        // On an empty deque the modulus is 0; the quotient times 0 is 0, so the offset comes back
        // unchanged.
        return euclideanMod(offset, mArray.size());
    }

    public int getIndexForOffset(int offset)
    {
        int itemIndex = mArray.size() + offset - 1;
        return euclideanMod(itemIndex, mArray.size());
    }

    public int getOffsetForIndex(int index)
    {
        // Wraps the index and adds one; index 4 in a 3-item deque gives 1+1=2.
        return euclideanMod(index, mArray.size()) + 1;
    }

    public T getItem(int itemIndex)
    {
        T result;

        if (mArray.size() == 0)
        {
            result = null;
        } else
        {
            int index = euclideanMod(itemIndex, mArray.size());
            result = mArray.get(index);
        }

        return result;
    }

    public void replaceItem(int itemIndex, T item)
    {
        if (mArray.size() != 0)
        {
            int index = euclideanMod(itemIndex, mArray.size());
            mArray.set(index, item);
        }
    }

    // Corresponds with popLeft
    public void appendLeft(T item)
    {
        if (mCapacity != 0)
        {
            mArray.add(0, item);
            if (mArray.size() > mCapacity)
            {
                // The new leftmost item stays and the old rightmost one is dropped.
                pop(); // Trim
            }
        }
    }

    // Corresponds with pop
    public void appendRight(T item)
    {
        if (mCapacity != 0)
        {
            mArray.add(item);
            if (mArray.size() > mCapacity)
            {
                // With capacity 2 holding A,B, appending C gives A,B,C, then A is dropped to leave
                // B,C.
                popLeft(); // Trim
            }
        }
    }

    // Corresponds with pop
    public void append(T item)
    {
        appendRight(item);
    }

    private int euclideanMod(int value, int modulus)
    {
        int quotient;
        // Using ceil for a negative modulus and floor otherwise keeps the result non-negative;
        // value -1 with modulus 3 gives quotient -1 and result 2.
        if (modulus < 0)
        {
            quotient = (int) Math.ceil((double) value / (double) modulus);
        } else
        {
            quotient = (int) Math.floor((double) value / (double) modulus);
        }
        return (value - quotient * modulus);
    }
}
