/*
 * Lists the calculator's variables with their current values, each row shown as "name = value"
 * with HTML markup applied to both parts. onAttach sets up a private formatter context and loads
 * the settings, then getList picks the variable keys for the current base and builds one row per
 * key through makeGroup. makeGroup reuses the display string cached on each variable unless it is
 * missing or was made for another base or angle unit; otherwise it reformats the value and stores
 * the new string back on the variable. The last selected row is saved to and restored from the
 * settings.
 */
package com.miravio.eq7.dialog.keys;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravio.eq7.CalcValue;
import com.miravio.eq7.R;
import com.miravio.eq7.calcformatter.CalcFormatter;
import com.miravio.eq7.calcformatter.CalcFormatterContext;
import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.dialog.TitleAndValueArrayAdapter;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.equation.CalcNotation;
import com.miravio.eq7.equation.CalcRoundingMode;
import com.miravio.eq7.keys.CalcKey;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.MutableBoolean;
import com.miravio.eq7.util.ResourceUtilities;

import java.util.ArrayList;
import java.util.List;

public class VariablesDialogFragment extends PairPickerDialogFragment<String> {
	
	CalculatorSettings mCalculatorSettings=null;
	CalcFormatterContext mCalcFormatterContext=null;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The formatter is fixed to normal notation, decimal display, tab 9 and half-up rounding,
		// whatever notation and rounding the user has set; only the base is taken from the
		// settings later, in makeGroup.
		mCalcFormatterContext=new CalcFormatterContext();
		mCalcFormatterContext.setDisplayNotation(CalcNotation.NORM);
		mCalcFormatterContext.setDisplayDecimal();
		mCalcFormatterContext.setTab(9); 
		mCalcFormatterContext.setRoundingMode(CalcRoundingMode.HALF_UP);
		mDialogListId=R.layout.dialog_list;
		mListItemLayoutId=R.layout.dialog_list_item_title_left_aligned;
		// Must be assigned before setList below, because getList and makeGroup read the base,
		// angle unit and variable values from these settings.
		mCalculatorSettings=CalculatorSettings.getInstance(getActivity());
		setList(getList(activity.getResources()));
		setTitle(ResourceUtilities.stringFromResource(R.string.VARIABLES, getResources()));
	}
	
	@Override
	public void onSetSelection(int selection) {
		// Saves the highlighted row so the next opening of the list can start on it through
		// getInitSelection.
		mCalculatorSettings.setVariablesListLastSelection(selection);
	}

	@Override
	public int getInitSelection() {
		return mCalculatorSettings.getVariablesListLastSelection();
		
	}
	
	@Override
	protected TitleAndValueArrayAdapter<String> makeArrayAdapter() {
		// The value TextView id is passed so the adapter can fill a second column beside the
		// title.
		return new VariablesArrayAdapter(getActivity(), R.layout.dialog_list_item_title_and_value_horizontal, mListItemTitleId, R.id.list_item_value, mVarList);
	}
	
	/**
	 * Fills the title through the base adapter and also fills a second TextView with the item's
	 * value, parsed as HTML.
	 */
	private class VariablesArrayAdapter extends TitleAndValueArrayAdapter<String> {

		private int mValueId;
		
		public VariablesArrayAdapter(Context context,
				int listResourceId, int titleId, int valueId,
				ArrayList<CAListItem<String>> titleValueList) {
			super(context, listResourceId, titleId, titleValueList);
			mValueId = valueId;
		}

		@Override
		public String getItemStringValue(int position) {
			// The item's string value is the variable name in the title, not the formatted number.
			return getItem(position).getTitle();
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			CAListItem<String> titleValue = getItem(position);
			// The base getView inflates or reuses the row and sets the title through
			// setTextViewTitle; only the value column is filled here.
			View view = super.getView(position, convertView, parent);
			TextView valueTextView = (TextView) view.findViewById(mValueId);
			valueTextView.setText(Html.fromHtml(titleValue.getValue()));
			return view;
		}

		@Override
		protected void setTextViewTitle(CAListItem<String> titleValue, TextView textView) {
			// The title is followed by " = ", so a row reads as the name, the equals sign and then
			// the value column.
			textView.setText(Html.fromHtml(titleValue.getTitle()+" = "));
		}

	}
	
	
	private ArrayList<CAListItem<String>> getList(Resources res) {
		List<CalcKey> variablesChoices = null;
		
		// The decimal base uses one key list; binary, octal and hexadecimal share a separate one.
		if (mCalculatorSettings.getBase().equals(CalcBase.DEC)){
			variablesChoices = CalcKeys.variableChoices;
		}else{
			variablesChoices = CalcKeys.variableChoicesForBinOctHex;
		}
		
		ArrayList<CAListItem <String>> list = new ArrayList<CAListItem<String>>();

		for (CalcKey key: variablesChoices){
			list.add(makeGroup(key, res));
		}

		return list;
	}
	
	
	public CAListItem<String> makeGroup(CalcKey key, Resources res){
		// Variables are looked up by the key's output string, which is also used as the row title
		// below.
		CalcValue variableValue=mCalculatorSettings.getValueOfVariable(key.getOutput());
		
		boolean isNumPolar = variableValue.isNumPolar();
		
		// Reformat when nothing is cached or the cached string was made for another base or angle
		// unit. For example, a value cached while in DEC is reformatted when the base is now HEX.
		if (   variableValue.toString()==null
			|| !variableValue.getStringBase().equals(mCalculatorSettings.getBase())
			|| !variableValue.getStringDrg().equals(mCalculatorSettings.getDrg())){

			mCalcFormatterContext.setBase(mCalculatorSettings.getBase());
			
			// A polar number's angle depends on the angle unit, so it is converted before
			// formatting; if conversion throws, the variable's number is replaced with zero.
			if (isNumPolar && !variableValue.getStringDrg().equals(mCalculatorSettings.getDrg())) {
				try {
					variableValue.getCalcNumber().setDrg(mCalculatorSettings.getDrg(),mCalculatorSettings.getDecimalNumberMathContext(),MutableBoolean.makeFalse());
				} catch (Exception e) {
					variableValue.setCalcNumber(CNumber.ZERO);
				}	
			}
		
			String formattedValue;
			try {
				formattedValue=CalcFormatter.formatNumber(variableValue.getCalcNumber(), mCalcFormatterContext, mCalculatorSettings.getMathContext());
			} catch (Exception e) {
				// On a formatting failure, the range-exceeded message becomes the displayed value
				// and is cached like a number.
				formattedValue = ResourceUtilities.stringFromResource(R.string.CALCULATION_RANGE_EXCEEDED_EXCEPTION, res);
			}						
			// The cache is tagged with the current base and angle unit, so later builds skip
			// formatting until either of them changes.
			variableValue.setString(formattedValue,  mCalculatorSettings.getBase(),  mCalculatorSettings.getDrg());
		}
		
		
		return new CAListItem<String>(key.getOutput(), variableValue.toString());
	}
	
}
