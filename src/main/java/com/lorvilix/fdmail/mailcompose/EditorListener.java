/*
 * Single-method callback taking an Editable and a String; AutoEditor stores one through
 * setListener.
 */
package com.lorvilix.fdmail.mailcompose;

import android.text.Editable;

public interface EditorListener {
	void onSnippetChanged(Editable editable, String name);
}
