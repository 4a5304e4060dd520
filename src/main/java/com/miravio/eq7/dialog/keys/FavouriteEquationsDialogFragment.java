/*
 * A picker over the favourite-equation keys in CalcKeys. Each row shows the key's output followed
 * by " = " and the equation CalculatorSettings holds for that key, in a horizontal title-and-value
 * layout. Unlike the other pickers, the value reported to the listener is the row's title, that is
 * the key output, not the equation. The last chosen index is saved and restored through the
 * settings hooks.
 */
package com.miravio.eq7.dialog.keys;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravio.eq7.R;
import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.dialog.TitleAndValueArrayAdapter;
import com.miravio.eq7.keys.CalcKey;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.ResourceUtilities;

import java.util.ArrayList;
import java.util.List;

public class FavouriteEquationsDialogFragment extends PairPickerDialogFragment<String>
{
    CalculatorSettings mCalculatorSettings = null;
    
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // mListItemLayoutId set here is not used, because makeArrayAdapter below passes its own
        // horizontal layout.
        mDialogListId = R.layout.dialog_list;
        mListItemLayoutId = R.layout.dialog_list_item_title_left_aligned;
        mCalculatorSettings = CalculatorSettings.getInstance(getActivity());
        setList(getList(activity.getResources()));
        setTitle(ResourceUtilities.stringFromResource(R.string.FAVORITE_EQUATIONS, getResources()));
    };

    @Override
    public void onSetSelection(int selection)
    {
        mCalculatorSettings.setFavouriteEquationsListLastSelection(selection);
    }
    
    @Override
    public int getInitSelection()
    {
        return mCalculatorSettings.getFavouriteEquationsListLastSelection();
    }
    
    @Override
    protected TitleAndValueArrayAdapter<String> makeArrayAdapter()
    {
        return new FavouriteEquationsArrayAdapter(getActivity(), R.layout.dialog_list_item_title_and_value_horizontal, 
                mListItemTitleId, R.id.list_item_value, mVarList);
    }
    
    private ArrayList<CAListItem<String>> getList(Resources res)
    {
        // Rows follow the order of the shared CalcKeys list, one per key.
        List<CalcKey> favouriteEquationsChoices = CalcKeys.favouriteEquationChoices;

        // Put the list items in a ArrayList
        ArrayList<CAListItem<String>> list = new ArrayList<CAListItem<String>>();
        
        for ( CalcKey key : favouriteEquationsChoices )
        {
            list.add(makeGroup(key, res));
        }
        return list;
    }
    
    public CAListItem<String> makeGroup(CalcKey key, Resources res)
    {
        // The equation is looked up at attach time, so rows show what settings held when the
        // fragment attached.
        return new CAListItem<String>(key.getOutput(), mCalculatorSettings.getEquationForKey(key.getOutput()));
    }
    
    private class FavouriteEquationsArrayAdapter extends TitleAndValueArrayAdapter<String>
    {
        private int mValueId;
        
        public FavouriteEquationsArrayAdapter(Context context, int listId, int titleId, int valueId, ArrayList<CAListItem<String>> titleValueList)
        {
            super(context, listId, titleId, titleValueList);
            mValueId = valueId;
        }

        @Override
        public String getItemStringValue(int position)
        {
            // Returns the title, so a pick reports the key's output rather than the stored
            // equation.
            return getItem(position).getTitle();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CAListItem<String> titleValue = getItem(position);
            View view = super.getView(position, convertView, parent);
            
            TextView valueTextView = (TextView)view.findViewById(mValueId);
            // The equation is parsed as HTML, the same way the title is.
            valueTextView.setText(Html.fromHtml(titleValue.getValue())); 
            return view;
        }
        
        @Override
        protected void setTextViewTitle(CAListItem<String> titleValue, TextView textView)
        {
            // A key whose output is "f" is titled "f = ", and the equation follows in the value
            // view on the same row.
            textView.setText(Html.fromHtml(titleValue.getTitle() + " = "));
        }
    }
}
