package com.miravio.eq7.util;

/**
 * Represents a range in an array or a collection, keeping its start (rangeStart), its length (rangeLength), and as a convenience its end (rangeEnd).
 */
public class Range
{
	private final int mStart;
	private final int mLength;
	private final int mEnd;

	public Range(int rangeStart, int rangeLength)
	{
		mStart = rangeStart;
		mLength = rangeLength;
		// End is one past the last element: Range(2, 3) covers indices 2 to 4 and ends at 5.
		mEnd = mStart + mLength;
	}

	public static Range rangeFromStartEnd(int start, int end)
	{
		// This inverts the constructor: start 2 and end 5 give length 3.
		return new Range(start, end - start);
	}

	/**
	 * Accessor for mStart.
	 * @return value for rangeStart
	 */
	public int getStart()
	{
		return this.mStart;
	}

	/**
	 * Accessor for mLength.
	 * @return value for rangeLength
	 */
	public int getLength()
	{
		return this.mLength;
	}

	/**
	 * Accessor for mEnd.
	 * @return value for rangeEnd
	 */
	public int getEnd()
	{
		return this.mEnd;
	}
}
