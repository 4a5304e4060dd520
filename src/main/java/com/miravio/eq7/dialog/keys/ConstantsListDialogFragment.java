/*
 * A picker for constants whose values are string pairs. onAttach loads the list from CalcKeys and
 * the title from resources, and the last chosen index is kept in CalculatorSettings. Its adapter
 * shows a title plus a value line built from both halves of the pair. The value reported to the
 * listener is only the pair's first string.
 */
package com.miravio.eq7.dialog.keys;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravio.eq7.R;
import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.dialog.TitleAndValueArrayAdapter;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.ResourceUtilities;

import java.util.ArrayList;

public class ConstantsListDialogFragment extends PairPickerDialogFragment<Pair<String, String>>
{
    CalculatorSettings mCalculatorSettings = null;
    
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Settings must be fetched here, because onCreateDialog later calls getInitSelection,
        // which reads from them.
        mCalculatorSettings = CalculatorSettings.getInstance(getActivity());
        setList(CalcKeys.getConstantsList());
        setTitle(ResourceUtilities.stringFromResource(R.string.CONSTANTS, getResources()));
    };
    
    @Override
    public void onSetSelection(int selection)
    {
        mCalculatorSettings.setConstantsListLastSelection(selection);
    }

    @Override
    public int getInitSelection()
    {
        return mCalculatorSettings.getConstantsListLastSelection();
    }
    
    @Override
    protected TitleAndValueArrayAdapter<Pair<String, String>> makeArrayAdapter()
    {
        // Uses a layout with both a title view and a value view; the title id is the base class
        // default.
        return new ConstantsArrayAdapter(getActivity(), R.layout.dialog_list_item_title_and_value, mListItemTitleId, R.id.list_item_value, mVarList);
    }
    
    private class ConstantsArrayAdapter extends TitleAndValueArrayAdapter<Pair<String, String>>
    {
        private int mValueId;
        
        public ConstantsArrayAdapter(Context context, int listId, int titleId, int valueId, ArrayList<CAListItem<Pair<String, String>>> titleValueList)
        {
            super(context, listId, titleId, titleValueList);
            mValueId = valueId;
        }

        @Override
        public String getItemStringValue(int position)
        {
            // The base cast to String would fail for a Pair, so this returns the first string
            // directly.
            return getItemValue(position).first;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CAListItem<Pair<String, String>> titleValue = getItem(position);
            // The base class inflates or reuses the row and fills the title before the value line
            // is set here.
            View view = super.getView(position, convertView, parent);
            
            TextView valueTextView = (TextView)view.findViewById(mValueId);
            // With an empty second string only the first is shown. Otherwise first "9.81" and
            // second "m/s²" render as "9.81 (m/s²)".
            if ( titleValue.getValue().second.equals("") )
            {
                valueTextView.setText(Html.fromHtml(titleValue.getValue().first));
            }
            else
            {
                valueTextView.setText(Html.fromHtml(titleValue.getValue().first + " (" + titleValue.getValue().second + ")")); 
            }
            return view;
        }
    }
}
