/*
 * Lets the user choose the number base: binary, octal, decimal or hexadecimal. The row for the
 * current base starts highlighted. Pressing Done stores the highlighted base in the settings
 * through the inherited positive-button handling.
 */
package com.miravio.eq7.dialog.settings;

import android.app.Activity;
import android.content.res.Resources;

import com.miravio.eq7.R;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.util.ResourceUtilities;

import java.util.ArrayList;

public class BaseComboBoxDialogFragment extends AbstractSettingsDialogFragment<CalcBase> {
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mDialogListId=R.layout.dialog_cursor_list;
		setList(getBaseList(activity.getResources()));
		
		setTitle(ResourceUtilities.stringFromResource(R.string.BASE_CHOICE_TITLE,  getResources()));
	}
	
	@Override
	public int getInitSelection() {
		CalcBase base=mCalculatorSettings.getBase();
		// Searches the rows for the current base; if none matches, it falls back to index 0, which
		// is binary.
		for (int i=0; i< mVarList.size(); ++i){
			if (mVarList.get(i).getValue().equals(base)) return i;
		}
		
		return 0;
	}

	@Override
	protected void persistSelection() {
		// mSelection is the row last tapped; its enum value is what gets saved.
		CalcBase calcBase=this.mListAdapter.getItem(this.mSelection).getValue();
		mCalculatorSettings.setBase(calcBase);
	}

	
	private ArrayList<CAListItem <CalcBase>> getBaseList(Resources res) {
		ArrayList<CAListItem<CalcBase>> list = new ArrayList<CAListItem<CalcBase>>();

		// The order of the rows sets the indices that getInitSelection returns and that mSelection
		// refers to.
		list.add( makeGroup(R.string.BINARY_BASE_CHOICE,	  CalcBase.BIN, res));
		list.add( makeGroup(R.string.OCTAL_BASE_CHOICE,		  CalcBase.OCT, res));
		list.add( makeGroup(R.string.DECIMAL_BASE_CHOICE, 	  CalcBase.DEC, res));
		list.add( makeGroup(R.string.HEXADECIMAL_BASE_CHOICE, CalcBase.HEX, res));
		
		return list;
	}

	/**
	 * The title comes from the string resource, and the value is the enum that gets persisted.
	 */
	public CAListItem<CalcBase> makeGroup(int titleId, CalcBase base, Resources res) {
		String title=ResourceUtilities.stringFromResource(titleId, res);
		return new CAListItem<CalcBase>(title, base);
	}

	
	
	
}
