/*
 * Keypad fragment that shows the single keypad screen for the BIN base.
 */
package com.miravio.eq7.keypad;

import com.miravio.eq7.R;

public class KeypadBinFragment extends AbstractKeypadFragment {
	@Override
	protected int getViewId() {
		return R.layout.keypad_bin;
	}
}
