package com.lorvilix.exam.entity;

import java.util.ArrayList;

/**
 * One question of a plist paper. Each question is a dict under the keys below; its items are
 * two-string arrays [option id, option text], and its type is "Single" or "Multi".
 */
public class ExamQuestion {

	public static String KEY_ID = "id";
	public static String KEY_TITLE = "title";
	public static String KEY_TYPE = "type";
	public static String KEY_ITEMS = "items";

	String id, title, type;

	ArrayList<ExamQuestionOption> items = new ArrayList<ExamQuestionOption>();

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public ArrayList<ExamQuestionOption> getItems() {
		return items;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setItems(ArrayList<ExamQuestionOption> items) {
		this.items = items;
	}
}
