/*
 * Shows one page of a full list of mail contacts, working out the page's row count and its slice
 * of the list from a 1-based page number and a page size. Row views come from inner_list_item and
 * keep their child views in a ViewHolder tag. In select mode each row gets a checkbox whose state
 * is read from the SelectionCallback and written back through a PersonCheckListener. For that
 * reason setSelectionListener must be called before rows are drawn in select mode.
 */
package com.lorvilix.fdmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailPerson;

import java.util.List;

public final class MailPersonAdapter extends BaseAdapter {

	/**
	 * Holds every person across all pages; page and pageSize pick the slice that is shown.
	 */
	List<MailPerson> persons;
	Context context;
	int page;
	int pageCount;
	int pageSize;

	SelectionCallback selectionListener; // 支持多选的回调事件

	LayoutInflater inflater;
	boolean selectMode = false;

	public MailPersonAdapter(List<MailPerson> persons, Context context, int page, int pageCount, int pageSize) {
		super();
		this.persons = persons;
		this.context = context;
		this.page = page;
		this.pageCount = pageCount;
		this.pageSize = pageSize;
		inflater = LayoutInflater.from(context);
	}

	public final boolean isSelectMode() {
		return selectMode;
	}

	public final void setSelectMode( boolean selectMode ) {
		this.selectMode = selectMode;
	}

	public final void setSelectionListener( SelectionCallback selectionListener ) {
		this.selectionListener = selectionListener;
	}

	public final int getPage() {
		return page;
	}

	public final void setPage( int page ) {
		this.page = page;
	}

	public final void setPageCount( int pageCount ) {
		this.pageCount = pageCount;
	}

	@Override
	public final int getCount() {
		int count;
		// Pages before the last are full and the last holds the remainder. With 23 persons,
		// pageSize 10 and pageCount 3, pages 1 and 2 count 10 and page 3 counts 23 - 10 * 2 = 3.
		if( page < pageCount ) {
			count = pageSize;
		}
		else {
			count = persons.size() - pageSize * (page - 1);
		}
		return count;
	}

	@Override
	public final Object getItem( int position ) {
		return getPerson( position );
	}

	@Override
	public final long getItemId( int position ) {
		return (long) position;
	}

	public final MailPerson getPerson( int position ) {
		// Turns a row position within the page into an index in the full list. For example, page
		// 3, position 2 and pageSize 10 give index 22.
		return this.persons.get( pageSize * (page - 1) + position );
	}

	@Override
	public final View getView( int position, View convertView, ViewGroup parent ) {
		int pageIndex;
		View view;
		if( convertView != null ) {
			view = convertView;
		}
		else {
			ViewHolder viewHolder = new ViewHolder( this );

			view = LayoutInflater.from( this.context ).inflate( R.layout.inner_list_item, null );
			view.setTag( viewHolder );
			viewHolder.checkBox = (CheckBox) view.findViewById( R.id.inner_list_item_checkbox );
			viewHolder.nameView = (TextView) view.findViewById( R.id.inner_list_item_name );
			viewHolder.groupView = (TextView) view.findViewById( R.id.inner_list_item_group );
			viewHolder.phoneView = (TextView) view.findViewById( R.id.inner_list_item_phone );
			viewHolder.statusView = (TextView) view.findViewById( R.id.inner_list_item_status );
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		// Page numbers of 1 or less all map to the first slice, which starts at index 0.
		if( this.page - 1 > 0 ) {
			pageIndex = page - 1;
		}
		else {
			pageIndex = 0;
		}

		MailPerson person = this.persons.get( this.pageSize * pageIndex + position );
		if( this.selectMode ) {
			holder.checkBox.setVisibility( View.VISIBLE );
			// The old listener is removed first. Otherwise restoring the checked state on a reused
			// row would fire the previous person's listener and change that person's selection.
			holder.checkBox.setOnCheckedChangeListener( null );
			holder.checkBox.setChecked( this.selectionListener.getSelectedIds().contains( person.getId() ) );
			holder.checkBox.setOnCheckedChangeListener( new PersonCheckListener( this, person ) );
		}
		else {
			holder.checkBox.setVisibility( View.GONE );
		}

		holder.nameView.setText( person.getId() + "/" + person.getName() );
		holder.groupView.setText( person.getGroups() );
		// The work phone is preferred; the personal telephone is shown only when no work phone is
		// set.
		String phone = person.getWorkPhone() == null ? person.getTelephone() : person.getWorkPhone();
		holder.phoneView.setText( phone );
		holder.statusView.setText( person.getWorkStatus() );
		return view;
	}
}
