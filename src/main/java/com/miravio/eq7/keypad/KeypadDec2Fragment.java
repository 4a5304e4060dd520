/*
 * Keypad fragment for DEC screen 1, the second DEC keypad.
 */
package com.miravio.eq7.keypad;

import com.miravio.eq7.R;

public class KeypadDec2Fragment extends AbstractKeypadFragment {
	@Override
	protected int getViewId() {
		return R.layout.keypad_dec2;
	}
}
