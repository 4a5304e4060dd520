/*
 * An ArrayAdapter over CAListItem entries. Each row is inflated from the given layout and shows
 * the item's title as HTML in the view with the given id. getItemValue exposes the raw value, and
 * getItemStringValue exposes it cast to String. Subclasses change the rendering by overriding
 * setTextViewTitle or getView.
 */
package com.miravio.eq7.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miravio.eq7.list.CAListItem;

import java.util.ArrayList;

public class TitleAndValueArrayAdapter<T> extends ArrayAdapter<CAListItem<T>>
{
    protected int mTitleId, mListId;

    @SuppressWarnings("unchecked")
    public String getItemStringValue(int position)
    {
        // The cast only works when values are Strings. Adapters with other value types override
        // this method, as the constants adapter does.
        return (String)getItemValue(position);
     }
    
    public T getItemValue(int position)
    {
        return getItem(position).getValue();
    }
    
    public TitleAndValueArrayAdapter(Context context, int listId, int titleId, ArrayList<CAListItem<T>> titleValueList)
    {
        super(context, listId, titleValueList);
        mListId = listId;
        mTitleId = titleId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is; a new one is inflated only when the list offers none.
        if ( convertView == null )
        {
            // The adapter's context must be an Activity, since the inflater is taken from it.
            convertView = ((Activity)getContext()).getLayoutInflater().inflate(mListId, null);
        }
        
        CAListItem<T> titleValue = getItem(position);
        
        TextView titleTextView = (TextView)convertView.findViewById(mTitleId);
        setTextViewTitle(titleValue, titleTextView);
        return convertView;
    }

    protected void setTextViewTitle(CAListItem<T> titleValue, TextView textView)
    {
        // Titles are parsed as HTML, so tags in them are rendered instead of shown literally.
        textView.setText(Html.fromHtml(titleValue.getTitle()));
    }
}
