package com.fenlalio.android.utils.cssparser;

import css.CssErrorStrings;

/**
 * Thrown when the parsed input has an unexpected format.
 */
public class IncorrectFormatException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public IncorrectFormatException(String input) {
		super(input + " Line number " + CssErrorStrings.lineNumber + ".");
	}
}
