/*
 * A String picker for conversions that uses a left-aligned item layout. onAttach takes the list
 * from CalcKeys and the title from resources. The overridden hooks save each pick in
 * CalculatorSettings and reopen at the last one.
 */
package com.miravio.eq7.dialog.keys;

import android.app.Activity;

import com.miravio.eq7.R;
import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.ResourceUtilities;

public class ConversionsListDialogFragment extends PairPickerDialogFragment<String>
{
    CalculatorSettings mCalculatorSettings = null;
    
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mDialogListId = R.layout.dialog_list;
        // Layout ids must be set here, before onCreateDialog inflates them and makeArrayAdapter
        // uses them.
        mListItemLayoutId = R.layout.dialog_list_item_title_left_aligned;
        mCalculatorSettings = CalculatorSettings.getInstance(getActivity());
        setList(CalcKeys.getConversionPairList());
        setTitle(ResourceUtilities.stringFromResource(R.string.CONVERSIONS, getResources()));
    };
    
    @Override
    public void onSetSelection(int selection)
    {
        // This runs on every tap, so the stored index always matches the latest pick.
        mCalculatorSettings.setConversionsListLastSelection(selection);
    }
    
    @Override
    public int getInitSelection()
    {
        return mCalculatorSettings.getConversionsListLastSelection();
    }
}
