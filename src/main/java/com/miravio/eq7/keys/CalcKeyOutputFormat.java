/*
 * Output formats; CalcKeyButton compares layout integers with these ordinals, so order matters.
 */
package com.miravio.eq7.keys;

enum CalcKeyOutputFormat {
	// @formatter:off
	NORMAL,
	WRAP_WITH_BRACKETS,
	APPEND_OPEN_BRACKET,
	// @formatter:on
}
