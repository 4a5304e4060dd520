/*
 * Shows a titled list of CAListItem entries in an AlertDialog, keeps the chosen index, and reports
 * the chosen item's string value to a NoticeDialogListener. Callers set the list, response code,
 * title and listener before the dialog is created. Subclasses swap layouts in onAttach, supply the
 * starting index through getInitSelection and react to each pick through onSetSelection.
 * onCreateDialog restores or initialises the index, inflates the layout, builds the adapter and
 * moves the list to that index. A tap stores the index and, while dismissOnListItemSelect is true,
 * passes the item's value with the response code to onDialogPositiveClick and closes the dialog.
 */
package com.miravio.eq7.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravio.eq7.R;
import com.miravio.eq7.list.CAListItem;

import java.util.ArrayList;

public class PairPickerDialogFragment<T> extends DialogFragment implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener
{
    /**
     * Bundle key under which onSaveInstanceState keeps mSelection, so a recreated dialog reopens
     * at the same row.
     */
    private static final String   CURSOR_POSITION = "SELECTED";
    protected View                      mDialogView;  
    protected int                       mDialogListId = R.layout.dialog_list; 
    protected int                       mListItemLayoutId = R.layout.dialog_list_item;
    protected int                       mListItemTitleId = R.id.list_item_title;
    protected TitleAndValueArrayAdapter<T> mListAdapter;
    protected ListView                  mListView;
    protected NoticeDialogListener      mListener = null;
    /**
     * Stays -1 until newInstance or setResponseCode runs, and is handed back unchanged to the
     * listener so it can tell which picker answered.
     */
    protected int                       mResponseCode = -1;
    /**
     * Must be set before onCreateDialog, because makeArrayAdapter passes it straight to the
     * adapter.
     */
    protected ArrayList<CAListItem<T>>  mVarList;
    protected int                       mSelection = 0;
    protected String                    mTitle;
    protected boolean                   persistSelection = false;
    /**
     * When false, a tap only updates the selection and the dialog stays open.
     */
    protected boolean                   dismissOnListItemSelect = true;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    public void setListener(NoticeDialogListener l)
    {
        mListener = l;
    }
    
    public void setSelection(int selection)
    {
        mSelection = selection;
        // The index is stored first, so a subclass hook that reads getSelection already sees the
        // new value.
        onSetSelection(selection);
    }

    /**
     * Empty by default. The subclasses in this package override it to save each pick in
     * CalculatorSettings.
     */
    public void onSetSelection(int selection) {}
    
    protected int getInitSelection()
    {
        return 0;
    }
    
    public int getSelection()
    {
        return mSelection;
    }
    
    private void initSelection()
    {
        mSelection = getInitSelection();
    }
    
    /**
     * Sets both the response code and the list on this existing fragment. It does not create a new
     * instance.
     */
    public void newInstance(int id, ArrayList<CAListItem<T>> pairList)
    {
        mResponseCode = id;
        mVarList = pairList;
    }

    public void setList(ArrayList<CAListItem<T>> pairList)
    {
        mVarList = pairList;
    }

    public void setResponseCode(int id)
    {
        mResponseCode = id;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }
    
    public String getTitle()
    {
        return mTitle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(CURSOR_POSITION, mSelection);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A saved index takes priority over getInitSelection. If the key is missing, getInt falls
        // back to the current mSelection.
        if ( savedInstanceState != null )
        {
            mSelection = savedInstanceState.getInt(CURSOR_POSITION, mSelection);
        }
        else
        {
            initSelection();
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        mDialogView = inflater.inflate(mDialogListId, null);
        
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder alertDialogBuilder = makeDialogBuilder();

        // Set the dialog view
        alertDialogBuilder.setView(mDialogView);
        // Create the AlertDialog object and return it
        Dialog dialog = alertDialogBuilder.create();
        // Touching outside cancels the dialog without going through dismissDialog, so the listener
        // is not called.
        dialog.setCanceledOnTouchOutside(true);
        
        TextView titleView = (TextView)mDialogView.findViewById(R.id.dialog_custom_title);
        titleView.setText(getTitle());

        // The adapter is built here and not earlier, so it picks up the list and layout ids that
        // subclasses set in onAttach.
        mListAdapter = makeArrayAdapter();
        mListView = (ListView)mDialogView.findViewById(R.id.dialog_items_list);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        // This is ListView.setSelection, not this fragment's, so it moves the list to the restored
        // row without calling onSetSelection.
        mListView.setSelection(mSelection);
        
        return dialog;
    }

    protected AlertDialog.Builder makeDialogBuilder()
    {
        // This fragment is the Cancel button's listener. Its onClick is empty, so Cancel only
        // closes the dialog and the listener hears nothing.
        return new AlertDialog.Builder(getActivity())
            .setNegativeButton(R.string.CANCEL_CHOICE, this);
    }

    protected TitleAndValueArrayAdapter<T> makeArrayAdapter()
    {
        return new TitleAndValueArrayAdapter<T>(getActivity(), mListItemLayoutId, mListItemTitleId, mVarList);
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) { }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The 'position' argument contains the index of the selected item
        setSelection(position);
        if ( dismissOnListItemSelect )
        {
            dismissDialog();
        }
    }
    
    protected void dismissDialog()
    {
        if ( mListener != null )
        {
            // The reported value is the string of the item at the tapped index. For example,
            // tapping the third row sends item 2's value; subclasses whose values are not Strings
            // override getItemStringValue.
            mListener.onDialogPositiveClick(mResponseCode, mListAdapter.getItemStringValue(getSelection()));
        }
        
        // The listener is notified before dismiss, while the dialog and adapter are still live.
        getDialog().dismiss();        
    }
}
