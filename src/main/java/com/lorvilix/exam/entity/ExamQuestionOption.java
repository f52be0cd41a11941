package com.lorvilix.exam.entity;

/**
 * One option of a question: its id (sent in the answer), its text, and whether the user ticked it.
 */
public class ExamQuestionOption {

	String id, option;

	boolean selected;

	public String getId() {
		return id;
	}
	public String getOption() {
		return option;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
