/*
 * Adapts a list of ListItem objects to an Android list view, letting each item build its own row
 * and decide whether it can be clicked.
 */
package com.lorvilix.fdmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvilix.fdmail.item.ListItem;

import java.util.List;

public final class ItemAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<ListItem> items;

	public ItemAdapter( Context context, List<ListItem> items ) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from( this.context );
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem( int position ) {
		return items.get( position );
	}

	@Override
	public final long getItemId( int position ) {
		return (long) position;
	}

	@Override
	public final View getView( int position, View convertView, ViewGroup parent ) {
		// The item builds a new view on every call; convertView is not used.
		return items.get( position ).createView( context, inflater );
	}

	@Override
	public final boolean isEnabled( int position ) {
		// Rows whose item returns false cannot be clicked or selected in the list.
		return items.get( position ).isSelectable();
	}
}
