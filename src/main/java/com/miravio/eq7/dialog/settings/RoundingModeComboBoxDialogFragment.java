/*
 * Lets the user choose one of four rounding modes. Each row shows its resource title followed by a
 * short symbol in parentheses. The current mode starts highlighted, and Done stores the chosen
 * mode in the settings through the inherited positive-button handling.
 */
package com.miravio.eq7.dialog.settings;

import android.app.Activity;
import android.content.res.Resources;

import com.miravio.eq7.R;
import com.miravio.eq7.equation.CalcRoundingMode;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.util.ResourceUtilities;

import java.util.ArrayList;

public class RoundingModeComboBoxDialogFragment extends AbstractSettingsDialogFragment<CalcRoundingMode> {
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mDialogListId=R.layout.dialog_cursor_list;
		setList(getRoundingModeList(activity.getResources()));
		
		setTitle(ResourceUtilities.stringFromResource(R.string.ROUNDING_MODE_TITLE, 
													  getResources()));
	}
	
	@Override
	public int getInitSelection() {
		CalcRoundingMode roundingMode=mCalculatorSettings.getRoundingMode();
		// If no row matches the stored mode, index 0 (half down) is used.
		for (int i=0; i< mVarList.size(); ++i){
			if (mVarList.get(i).getValue().equals(roundingMode)) return i;
		}
		
		return 0;
	}
	
	@Override
	protected void persistSelection() {
		// Takes the enum from the row last tapped, not the text shown in the row.
		CalcRoundingMode roundingMode=this.mListAdapter.getItem(this.mSelection).getValue();
		mCalculatorSettings.setRoundingMode(roundingMode);
	}

	
	private ArrayList<CAListItem <CalcRoundingMode>> getRoundingModeList(Resources res) {
		ArrayList<CAListItem<CalcRoundingMode>> list = new ArrayList<CAListItem<CalcRoundingMode>>();

		// The row order fixes the indices used by getInitSelection and mSelection; the second
		// argument is the symbol appended to the title.
		list.add( makeGroup(R.string.ROUND_HALF_DOWN_TITLE, "R\u00bd\u2193", CalcRoundingMode.HALF_DOWN, res));
		list.add( makeGroup(R.string.ROUND_HALF_UP_TITLE, "R\u00bd\u2191", CalcRoundingMode.HALF_UP , res));
		list.add( makeGroup(R.string.ROUND_DOWN, "R\u2193", CalcRoundingMode.DOWN,  res));
		list.add( makeGroup(R.string.ROUND_UP, "R\u2191", CalcRoundingMode.UP, res));
		
		return list;
	}

	public CAListItem<CalcRoundingMode> makeGroup(int titleId, String value, CalcRoundingMode rm, Resources res) {
		String title=ResourceUtilities.stringFromResource(titleId, res);
		// Builds the row text as "title (symbol)"; only the enum is kept as the value, so the text
		// never affects what is saved.
		return new CAListItem<CalcRoundingMode>(String.format("%s (%s)", title,value), rm);
	}
	
}
