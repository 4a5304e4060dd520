/*
 * A fragment that lets the user step backward and forward through a list of colors with two
 * buttons, showing the current one in a ColorDisplayView and reporting each button step to an
 * optional listener. onCreateView must run before initialize, because initialize paints the
 * preview through the view found there. A starting color missing from the list is kept in
 * mInitializedColor and returned by getCurrentColor until the first button press moves onto a list
 * entry.
 */
package com.miravio.eq7.display;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.miravio.eq7.R;

public class ColorSelectorFragment extends Fragment {

    private ColorDisplayView mColorPreview = null;
    private int [] mColorList = null;
    /**
     * -1 means the current color is not in mColorList, so getCurrentColor returns
     * mInitializedColor instead.
     */
    private int mSelectedColorIndex = -1;
    private ColorSelectorListener mColorSelectorListener = null;

    private int mInitializedColor = -1;

    public interface ColorSelectorListener {
        void colorChanged(int color);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initialize(final int selectedcolor, final int [] colorList) {
        initialize(selectedcolor, colorList, null);
    }

    public void initialize(final int selectedcolor, final int [] colorList, ColorSelectorListener listener) {
        mColorList = colorList;
        mColorSelectorListener = listener;
        setSelectedColorIndexForColor(selectedcolor);
    }

    /**
     * Paints the preview before searching; the search is linear, so with duplicate entries the
     * first match wins. It does not call the listener.
     */
    private void setSelectedColorIndexForColor(final int color) {

        mColorPreview.setColor(color);

        for(int index = 0; index < mColorList.length; ++index) {
            if(color == mColorList[index]) {
                mSelectedColorIndex = index;
                return;
            }
        }

        mInitializedColor = color;
        mSelectedColorIndex = -1;
    }

    public int getCurrentColor() {
            return mSelectedColorIndex == -1 ? mInitializedColor : mColorList[mSelectedColorIndex];
    }

    private void setSelectedColorIndex(final int value) {
        mSelectedColorIndex = value;
        final int currentColor = mColorList[mSelectedColorIndex];
        mColorPreview.setColor(currentColor);
        if(mColorSelectorListener != null) {
            mColorSelectorListener.colorChanged(currentColor);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final LinearLayout view = (LinearLayout)inflater.inflate(R.layout.view_color_selector, container, false);

        mColorPreview = (ColorDisplayView) view.findViewById(R.id.selected_color_view);
        // Shows color 0 until initialize sets the real color.
        mColorPreview.setColor(0);

        final Button buttonPrev = (Button) view.findViewById(R.id.btn_prev_color);
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // From -1 (color not in the list) the decrement gives -2, which wraps to the last
                // entry, just as stepping back from 0 does.
                mSelectedColorIndex--;
                if(mSelectedColorIndex < 0)
                    mSelectedColorIndex = mColorList.length - 1;
                setSelectedColorIndex(mSelectedColorIndex);
            }
        });

        final Button buttonNext = (Button) view.findViewById(R.id.btn_next_color);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // From -1 this lands on index 0, the first entry; with four colors, index 3 wraps
                // to 0.
                setSelectedColorIndex((mSelectedColorIndex + 1) % mColorList.length);
            }
        });

        return view;
    }
}
