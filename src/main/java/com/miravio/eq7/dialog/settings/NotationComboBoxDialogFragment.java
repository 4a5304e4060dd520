/*
 * Chooses the display notation in one list and a tab value from 0 to 9 in a second list, using a
 * two-list layout. The second list is hidden while normal notation is highlighted and shown for
 * any other notation. getInitSelection loads both the notation and the tab from the settings.
 * Tapping only records the choices, and persistSelection saves both when Done is pressed.
 */
package com.miravio.eq7.dialog.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miravio.eq7.R;
import com.miravio.eq7.dialog.TitleAndValueArrayAdapter;
import com.miravio.eq7.equation.CalcNotation;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.util.ResourceUtilities;

import java.util.ArrayList;

public class NotationComboBoxDialogFragment extends AbstractSettingsDialogFragment<CalcNotation> {
	
	/**
	 * Each row's index equals its integer value, so the index in mTabSelection is saved directly
	 * as the tab.
	 */
	protected ArrayList<CAListItem<Integer>> mTabList;
	protected TitleAndValueArrayAdapter<Integer> mTabListAdapter;
	protected ListView mTabListView;
	protected int mTabSelection;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mDialogListId=R.layout.dialog_cursor_lists_two;
		setList(getNotationList(activity.getResources()));
		
		mTabList=getTabList();
		setTitle(ResourceUtilities.stringFromResource(R.string.NOTATION, getResources()));
	}
	
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		persistSelection=true;
		dismissOnListItemSelect=false;
		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
        // The tab list is wired after the superclass call because it is looked up inside
        // mDialogView, which that call has built.
        mTabListAdapter = makeIntegerListArrayAdapter();
        mTabListView=(ListView)mDialogView.findViewById(R.id.dialog_items_list2);
        mTabListView.setAdapter(mTabListAdapter);
        
        mTabListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// Only records the index; nothing is saved until Done, and dismissOnListItemSelect
				// is false, so the dialog stays open.
				mTabSelection=position;
				if (dismissOnListItemSelect) dismissDialog();
			}
        	
        });

        // Scrolls to mTabSelection, which getInitSelection fills from the settings.
        mTabListView.setSelection(mTabSelection);
        
        // The starting visibility follows the highlighted notation; only the hidden case is set
        // here.
        CalcNotation notation=this.mListAdapter.getItem(this.mSelection).getValue();
        // the tab list only applies to notations other than normal
        if (notation.equals(CalcNotation.NORM)) setTabListViewIsVisible(false);
        
        return dialog;
	}

	
	protected TitleAndValueArrayAdapter<Integer> makeIntegerListArrayAdapter(){
		return new TitleAndValueArrayAdapter<Integer>(getActivity(),mListItemLayoutId, mListItemTitleId,mTabList);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id){
		// The superclass updates mSelection first, so the notation read next is the row just
		// tapped.
		super.onItemClick(parent, view, position, id);
		CalcNotation notation=this.mListAdapter.getItem(this.mSelection).getValue();
		if (notation.equals(CalcNotation.NORM)) setTabListViewIsVisible(false); else setTabListViewIsVisible(true);
	}
	
	@Override
	public int getInitSelection() {

		// Loads the tab as a side effect while returning the notation row's index.
		mTabSelection = mCalculatorSettings.getTab();
		CalcNotation notation=mCalculatorSettings.getNotation();
		for (int i=0; i< mVarList.size(); ++i){
			if (mVarList.get(i).getValue().equals(notation)) return i;
		}
		
		return 0;
	}
	
	
	/**
	 * When hidden, the list also gets zero size and weight so it takes no room in its LinearLayout
	 * parent; when shown, it fills with weight 1.
	 */
	protected void setTabListViewIsVisible(boolean visibility){
		if (visibility){
			mTabListView.setVisibility(View.VISIBLE);
			mTabListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}else{
			mTabListView.setVisibility(View.INVISIBLE);
			mTabListView.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 0));
		}
	}
	
	@Override
	protected void persistSelection() {
		CalcNotation notation=this.mListAdapter.getItem(this.mSelection).getValue();
		mCalculatorSettings.setNotation(notation);
		// The tab is saved even when normal notation is chosen, which keeps the last tab for
		// later.
		mCalculatorSettings.setTab(mTabSelection);
	}

	
	private ArrayList<CAListItem<Integer>> getTabList() {
		ArrayList<CAListItem<Integer>> list = new ArrayList<CAListItem<Integer>>();

		list.add( new CAListItem<Integer>("0", 0) );
		list.add( new CAListItem<Integer>("1", 1) );
		list.add( new CAListItem<Integer>("2", 2) );
		list.add( new CAListItem<Integer>("3", 3) );
		list.add( new CAListItem<Integer>("4", 4) );
		list.add( new CAListItem<Integer>("5", 5) );
		list.add( new CAListItem<Integer>("6", 6) );
		list.add( new CAListItem<Integer>("7", 7) );
		list.add( new CAListItem<Integer>("8", 8) );
		list.add( new CAListItem<Integer>("9", 9) );

		return list;
	}

	/**
	 * The row order fixes the indices used by getInitSelection and mSelection.
	 */
	private ArrayList<CAListItem<CalcNotation>> getNotationList(Resources res) {
		ArrayList<CAListItem<CalcNotation>> list = new ArrayList<CAListItem<CalcNotation>>();

		list.add( makeGroup(R.string.NORMAL_NOTATION, 		CalcNotation.NORM, res));
		list.add( makeGroup(R.string.SCIENTIFIC_NOTATION, 	CalcNotation.SCI,  res));
		list.add( makeGroup(R.string.ENGINEERING_NOTATION, 	CalcNotation.ENG,  res));
		list.add( makeGroup(R.string.FIX_NOTATION, 			CalcNotation.FIX,  res));
		
		return list;
	}

	public CAListItem<CalcNotation> makeGroup(int titleId, CalcNotation notation, Resources res) {
		String title=ResourceUtilities.stringFromResource(titleId, res);
		return new CAListItem<CalcNotation>(title, notation);
	}

	
	
	
}
