/*
 * Keeps a person row's text view as the row's tag so recycled rows skip the lookup.
 */
package com.lorvilix.fdmail.adapter;

import android.widget.TextView;

 final class PersonHolder {
    TextView text;
    final PagedPersonAdapter adapter;
    PersonHolder(PagedPersonAdapter adapter2) {
    	adapter = adapter2;
	}
}
