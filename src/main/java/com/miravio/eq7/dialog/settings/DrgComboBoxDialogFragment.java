/*
 * Lets the user choose the angle unit: degrees, radians or gradians. The row matching the setting
 * starts highlighted. Done writes the chosen unit back through the inherited positive-button
 * handling.
 */
package com.miravio.eq7.dialog.settings;

import android.app.Activity;
import android.content.res.Resources;

import com.miravio.eq7.R;
import com.miravio.eq7.equation.CalcDrg;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.util.ResourceUtilities;

import java.util.ArrayList;

public class DrgComboBoxDialogFragment extends AbstractSettingsDialogFragment<CalcDrg> {
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mDialogListId=R.layout.dialog_cursor_list;
		setList(getDrgList(activity.getResources()));
		// The title is a literal string, not a resource.
		setTitle("DRG");
	}
	
	@Override
	public int getInitSelection() {
		CalcDrg drg=mCalculatorSettings.getDrg();
		// If the stored unit matches no row, degrees at index 0 is used.
		for (int i=0; i< mVarList.size(); ++i){
			if (mVarList.get(i).getValue().equals(drg)) return i;
		}
		
		return 0;
	}
	
	@Override
	protected void persistSelection() {
		// Reads the enum behind the row last tapped and stores it as the angle unit.
		CalcDrg drg=this.mListAdapter.getItem(this.mSelection).getValue();
		mCalculatorSettings.setDrg(drg);
	}

	
	private ArrayList<CAListItem <CalcDrg>> getDrgList(Resources res) {
		ArrayList<CAListItem<CalcDrg>> list = new ArrayList<CAListItem<CalcDrg>>();

		// The row order fixes the indices used by getInitSelection and mSelection.
		list.add( makeGroup(R.string.DEGREES_CHOICE, CalcDrg.DEG,  res));
		list.add( makeGroup(R.string.RADIAN_CHOICE, CalcDrg.RAD, res));
		list.add( makeGroup(R.string.GRADIAN_CHOICE, CalcDrg.GRAD,  res));
		
		return list;
	}

	public CAListItem<CalcDrg> makeGroup(int titleId, CalcDrg drg, Resources res) {
		String title=ResourceUtilities.stringFromResource(titleId, res);
		return new CAListItem<CalcDrg>(title, drg);
	}
	
	
	
}
