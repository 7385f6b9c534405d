/*
 * Checked exception that pairs an integer code with its detail message; the only constructor sets
 * both, and getExecptionCode returns the code.
 */
package com.welvarex.card;

public class RecognizerInitFailException extends Exception {
	private static final long serialVersionUID = -5328131538799809770L;
	private static final String msg = "Recognizer Cannot Create Instanse";
	private int execptionCode = -1;

	public RecognizerInitFailException(int execptionCode, String detailMessage) {
		super(detailMessage);
		this.execptionCode = execptionCode;
	}

	public int getExecptionCode() {
		return execptionCode;
	}
}
