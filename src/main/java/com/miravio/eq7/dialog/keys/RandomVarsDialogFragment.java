/*
 * A String picker for random variables. Its list comes from CalcKeys and it keeps the base item
 * layout. The last chosen index is stored in CalculatorSettings on each pick and read back as the
 * starting row.
 */
package com.miravio.eq7.dialog.keys;

import android.app.Activity;

import com.miravio.eq7.R;
import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.ResourceUtilities;

public class RandomVarsDialogFragment extends PairPickerDialogFragment<String>
{
    CalculatorSettings mCalculatorSettings = null;
    
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mDialogListId = R.layout.dialog_list;
        // Settings must be ready before onCreateDialog calls getInitSelection.
        mCalculatorSettings = CalculatorSettings.getInstance(getActivity());
        setList(CalcKeys.getRandomVarsPairList());
        setTitle(ResourceUtilities.stringFromResource(R.string.RANDOM, getResources()));
    };
    
    @Override
    public void onSetSelection(int selection)
    {
        mCalculatorSettings.setRandomVarsListLastSelection(selection);
    }
    
    @Override
    public int getInitSelection()
    {
        return mCalculatorSettings.getRandomVarsListLastSelection();
    }
}
