/*
 * Keypad fragment for DEC screen 0, the first DEC keypad.
 */
package com.miravio.eq7.keypad;

import com.miravio.eq7.R;

public class KeypadDec1Fragment extends AbstractKeypadFragment {
	@Override
	protected int getViewId() {
		return R.layout.keypad_dec1;
	}
}
