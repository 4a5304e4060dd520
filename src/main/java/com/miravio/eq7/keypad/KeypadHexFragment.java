/*
 * Keypad fragment that shows the single keypad screen for the HEX base.
 */
package com.miravio.eq7.keypad;

import com.miravio.eq7.R;

public class KeypadHexFragment extends AbstractKeypadFragment {
	@Override
	protected int getViewId() {
		return R.layout.keypad_hex;
	}
}
