/*
 * Callback that receives the zero-based index of a question picked in the paper menu.
 */
package com.lorvilix.exam.pop;

public interface OnQuestionSelectedListener {
	
	public void onQuestionSelected(int questionIndex);
	
}
