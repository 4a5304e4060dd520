/*
 * A String picker over the equations history kept in CalculatorSettings, shown newest first with a
 * left-aligned item layout. Each entry uses the equation text as both title and value, so the base
 * adapter reports the equation itself. The last chosen index is saved and restored through the
 * settings hooks.
 */
package com.miravio.eq7.dialog.keys;

import android.app.Activity;
import android.content.res.Resources;

import com.miravio.eq7.R;
import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.ResourceUtilities;

import java.util.ArrayList;

public class EquationHistoryDialogFragment extends PairPickerDialogFragment<String>
{   
    CalculatorSettings mCalculatorSettings = null;
    
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mDialogListId = R.layout.dialog_list;
        mListItemLayoutId = R.layout.dialog_list_item_title_left_aligned;
        mCalculatorSettings = CalculatorSettings.getInstance(getActivity());
        // The list is built at attach time, so equations added while the dialog is open do not
        // appear until it is attached again.
        setList(getList(activity.getResources()));
        setTitle(ResourceUtilities.stringFromResource(R.string.EQUATIONS_HISTORY, getResources()));
    };
    
    @Override
    public void onSetSelection(int selection)
    {
        mCalculatorSettings.setEquationsHistoryListLastSelection(selection);
    }
    
    @Override
    public int getInitSelection()
    {
        return mCalculatorSettings.getEquationsHistoryListLastSelection();
    }
    
    private ArrayList<CAListItem<String>> getList(Resources res)
    {
        ArrayList<String> latestEqnChoices = mCalculatorSettings.getLatestEquationChoices();
        
        // Put the list items in a ArrayList, newest first
        ArrayList<CAListItem<String>> list = new ArrayList<CAListItem<String>>();
        // Walks the stored list backwards. For example, stored [a, b, c] becomes rows c, b, a, so
        // row 0 is the newest equation.
        for ( int i = latestEqnChoices.size() - 1 ; i >= 0; --i )
        {
            String eqnStr = latestEqnChoices.get(i);
            list.add(makeGroup(eqnStr, res));
        }
        return list;
    }
    
    public CAListItem<String> makeGroup(String eqnStr, Resources res)
    {
        // Title and value are the same string, which keeps the base String cast valid.
        return new CAListItem<String>(eqnStr, eqnStr);
    }
}
