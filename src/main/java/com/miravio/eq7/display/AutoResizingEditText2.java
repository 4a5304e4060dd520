package com.miravio.eq7.display;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.miravio.eq7.R;
import com.miravio.eq7.util.Range;

/**
 * Same per-orientation bounds as AutoResizingEditText, but moves the cursor after each edit and
 * refits on every text change.
 */
public class AutoResizingEditText2 extends EditText implements IFontSizeAdjusterAbstraction {
	
	private FontSizeAdjusterImplementor _fontSizeImplementor;

	private float mMinTextSizeLandscape = 0;
	private float mMinTextSizePortrait = 0;
	private float mMaxTextSizeLandscape = 0;
	private float mMaxTextSizePortrait = 0;

	private Configuration _configuration;
	private DisplayMetrics _metrics;

	public AutoResizingEditText2(Context context) {
		super(context);
		init(context);
	}

	public AutoResizingEditText2(Context context, AttributeSet attrs) {
		super(context, attrs);	
		init(context);
	}

	public AutoResizingEditText2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		init(context);
	}

	private void init(Context context)
	{
		// Bounds are stored before the adjuster exists; the setters here never call it, and one
		// fit pass runs once it is built.
		_metrics = context.getResources().getDisplayMetrics();
		_configuration = context.getResources().getConfiguration();
		
		setMinTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.equationFontSizeLandscapeMinBounds), Configuration.ORIENTATION_LANDSCAPE);
		setMinTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.equationFontSizePortraitMinBounds), Configuration.ORIENTATION_PORTRAIT);

		setMaxTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.equationFontSizeLandscapeMaxBounds), Configuration.ORIENTATION_LANDSCAPE);
		setMaxTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.equationFontSizePortraitMaxBounds), Configuration.ORIENTATION_PORTRAIT);

		setCursorVisible(true);

		_fontSizeImplementor = new FontSizeAdjusterImplementor(this);
		_fontSizeImplementor.dynamicAdjustSizeOfText();
	}
	
	public void ensureFocused()
	{
		if(!isFocused())
		{
			requestFocus();
		}		
	}

		/**
		 * strValue is parsed as HTML, so markup becomes spans. The result goes in at the cursor or
		 * replaces the selection, and the cursor then sits just past it.
		 */
		public void insert(String strValue)
		{
			Spanned str = Html.fromHtml(strValue);

			ensureFocused();

			Range selection = getSelectionRange();
			
			int selectionStart = selection.getStart();
			int selectionEnd = selection.getEnd();								
			Editable text = getText();
			if(selectionStart == selectionEnd)
			{				
				// Nothing selected at the moment.	  					
				text.insert(selectionStart, str);
			}
			else
			{
				// Replace the current selection with the new text.
				text.replace(selectionStart, selectionEnd, str);
			}			  			

			// Uses the parsed length, not the raw string: replacing 2..5 with "<b>x</b>" puts the
			// cursor at 3.
			setSelection(selectionStart + str.length());
		}
		
		public void clearText()
		{
			setText("");
		}

	/**
	 * Start and end are swapped when needed, so start <= end whichever way the selection was
	 * dragged.
	 */
	public Range getSelectionRange()
	{
		int selectionStart = getSelectionStart();
		int selectionStop = getSelectionEnd();

		if(selectionStop > selectionStart)
		{
			return Range.rangeFromStartEnd(selectionStart, selectionStop);
		}
		else
		{
			return Range.rangeFromStartEnd(selectionStop, selectionStart);
		}
	}

	/**
	 * Returns true only when text was removed; a cursor at 0 with no selection removes nothing.
	 */
	public boolean deleteBackward()
	{
		ensureFocused();

		Range selection = getSelectionRange();

		boolean textRemoved = false;

		int selectionStart = selection.getStart();
		int selectionEnd = selection.getEnd();

		if(selectionEnd > selectionStart)
		{
			// There is a selection.  Clear it.
			insert("");

			textRemoved = true;
		}
		else
		{
			// No selection, delete the charachter before the cursor.
			if(selectionStart > 0)
			{
				// We have a cursor so move back one.
				int start = selectionStart;
				int end = selectionEnd;

				// If we are not focused kill the last charachter in the text field.
				if(isFocused())
				{
					// Focused: removes the character before the cursor, e.g. cursor at 2 in "12+3"
					// removes "2".
					end = start;
					start--;
				}
				else
				{
					// Unfocused: the last character of the whole text goes; selectionStart > 0
					// keeps start at 0 or above.
					end = length();
					start = end - 1;
				}
				Editable text = getText();
				text.replace(start, end, "");
				// Collapses the cursor onto the point of deletion.
				setSelection(start, start);				
				textRemoved = true;
			}
		}
		return textRemoved;
	}

	@Override
	public void setLineSpacing(float add, float mult)
	{
		super.setLineSpacing(add, mult);
	}

	// Set the max text size
	public void setMaxTextSize(float size, int orientation)
	{
		setMaxTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size, orientation);
	}

	// Set the max text size
	public void setMaxTextSize(int unit, float size, int orientation)
	{
		// If we're specifying using a unit type other than pixels
		if (unit == android.util.TypedValue.COMPLEX_UNIT_SP)
		{
			// Convert to pixels
			size *= _metrics.density;
		}

		// SP sizes were multiplied by density, e.g. 20 at density 2.0 stores 40 px.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mMaxTextSizeLandscape = size;
		}
		else
		{
			mMaxTextSizePortrait = size;
		}
	}

	@Override
	public float getMaxTextSize()
	{
		// Landscape configuration returns the landscape bound, anything else the portrait one.
		boolean landscape = _configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (landscape)
		{
			return mMaxTextSizeLandscape;
		}
		else
		{
			return mMaxTextSizePortrait;
		}
	}

	// Get the max text size - note if the text is currently being resized
	// this may not be the final figure.
	public float getMaxTextSize(int unit, int orientation)
	{
		// Reverses the setter's conversion: 40 px at density 2.0 reads back as 20.
		float size = 0;

		// Get the max text size
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			size = mMaxTextSizeLandscape;
		}
		else
		{
			size = mMaxTextSizePortrait;
		}

		if (unit == android.util.TypedValue.COMPLEX_UNIT_SP)
		{
			// Convert to sp
			size /= _metrics.density;
		}

		return size;
	}

	// Set the min text size
    public void setMinTextSize(float size, int orientation) {
        // Neither min setter in this class calls the adjuster.
        setMinTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size, orientation);    
    }

	// Set the min text size
	public void setMinTextSize(int unit, float size, int orientation)
	{
		// If we're specifying using a unit type other than pixels
		if (unit == android.util.TypedValue.COMPLEX_UNIT_SP)
		{
			// Convert to pixels
			size *= _metrics.density;
		}
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mMinTextSizeLandscape = size;
		}
		else
		{
			mMinTextSizePortrait = size;
		}
	}

	@Override
	public float getMinTextSize()
	{
		boolean landscape = _configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (landscape)
		{
			return mMinTextSizeLandscape;
		}
		else
		{
			return mMinTextSizePortrait;
		}
	}

	// Get the min text size - note if the text is currently being resized
	// this may not be the final figure.
	public float getMinTextSize(int unit, int orientation)
	{
		float size = 0;

		// Get the min text size
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			size = mMinTextSizeLandscape;
		}
		else
		{
			size = mMinTextSizePortrait;
		}

		if (unit == android.util.TypedValue.COMPLEX_UNIT_SP)
		{
			// Convert to sp
			size /= _metrics.density;
		}

		return size;
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		
		// Refits on every text change, including same-length replacements.
		if (_fontSizeImplementor != null) {
			_fontSizeImplementor.dynamicAdjustSizeOfText();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// Refits only when a dimension actually changed.
		if ((w != oldw || h != oldh) && _fontSizeImplementor != null) {
			_fontSizeImplementor.dynamicAdjustSizeOfText();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Only layouts that changed the view's bounds refit.
		if (changed) {
			if (_fontSizeImplementor != null)
				_fontSizeImplementor.dynamicAdjustSizeOfText();
		}
	}
}
