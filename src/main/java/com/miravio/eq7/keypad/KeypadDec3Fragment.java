/*
 * Keypad fragment for DEC screen 2, the third DEC keypad.
 */
package com.miravio.eq7.keypad;

import com.miravio.eq7.R;

public class KeypadDec3Fragment extends AbstractKeypadFragment {
	@Override
	protected int getViewId() {
		return R.layout.keypad_dec3;
	}
}
