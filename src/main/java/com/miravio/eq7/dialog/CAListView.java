/*
 * A ListView that always uses the list_item_selected selector and single-choice mode. When a
 * layout sets the cursor attribute of the CAListItem styleable to true, each setSelection call
 * also marks that row as checked, so the row moved to becomes the checked row.
 */
package com.miravio.eq7.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.miravio.eq7.R;

public class CAListView extends ListView
{
    /**
     * Stays false for views made with only a Context, because that constructor never reads
     * attributes.
     */
    private boolean mPersistSelection = false;
    
    public CAListView(Context context)
    {
        super(context);
        init();
    }

    public CAListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        parseAttributeSet(context, attrs);
        init();
    }

    public CAListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        parseAttributeSet(context, attrs);
        init();
    }

    private void parseAttributeSet(Context context, AttributeSet attrs)
    {
        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs,
            R.styleable.CAListItem,
            0, 0);

        try
        {
            // Reads the cursor attribute of the CAListItem styleable. It stays false when the
            // attribute is absent.
            mPersistSelection = a.getBoolean(R.styleable.CAListItem_cursor, false);
        }
        finally
        {
            // Recycling in finally returns the TypedArray to the framework even if reading the
            // attribute throws.
            a.recycle();
        }
    }

    private void init()
    {
        setSelector(R.drawable.list_item_selected);           
        // Single-choice mode is what lets setItemChecked in setSelection clear the previously
        // checked row when it checks a new one.
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
    
    @Override
    public void setSelection(int position)
    {
        super.setSelection(position);
        if ( mPersistSelection )
        {
            // For example, calling setSelection(4) after setSelection(1) scrolls to row 4, and in
            // single-choice mode row 1 loses its checked state.
            setItemChecked(position, true);         
        }
    }
}
