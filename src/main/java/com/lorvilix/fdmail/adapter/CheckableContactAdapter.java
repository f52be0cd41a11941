/*
 * Shows contacts as checkbox rows whose checked state comes from a shared map keyed by contact id,
 * and supports text search through ContactFilter. The adapter keeps two lists: allItems is the
 * full list given at construction, and items is the list actually shown, which the filter replaces
 * after each search. The caller owns checkedMap and the listener. Rows only read the map, and the
 * listener is what must keep it in step when a box is toggled.
 */
package com.lorvilix.fdmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailContact;

import java.util.List;
import java.util.Map;

public final class CheckableContactAdapter extends BaseAdapter implements Filterable {
    Context context;
    Map<String, MailContact> checkedMap;
    /**
     * This is the displayed list. It starts as the same reference as allItems and is swapped out
     * by ContactFilter.publishResults.
     */
    List<MailContact> items;
	int selectedPosition=-1;
    private ContactFilter filter;

    CompoundButton.OnCheckedChangeListener checkListener;
    /**
     * This is the unfiltered source list that ContactFilter searches; setItems leaves it
     * untouched.
     */
    List<MailContact> allItems;
    LayoutInflater inflater;
    
    public CheckableContactAdapter(Context context, List<MailContact> items, CompoundButton.OnCheckedChangeListener checkListener, Map<String, MailContact> checkedMap) {
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.checkListener = checkListener;
        this.checkedMap = checkedMap;
        inflater = LayoutInflater.from(context);
    }

    public List<MailContact> getItems() {
		return items;
	}

	/**
	 * Replaces only the displayed list, not allItems, so the next filter pass still searches the
	 * original contacts. No refresh is triggered here.
	 */
	public void setItems(List<MailContact> items) {
		this.items = items;
	}

	public final int getCount() {
		// A null list counts as empty.
		return items!=null?items.size():0;
    }

  
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContactFilter(this);
        }

        return filter;
    }
    public final Object getItem(int position) {
        // Reads the displayed list, so positions follow the current filter result.
        return items.get(position);
    }


   public final long getItemId(int position) {
        return position;
    }
   
   public final View getView(int position, View view, ViewGroup vp) {
	   
	   if(view==null)
		   view = inflater.inflate(R.layout.row_selected_contact, null); 
        MailContact contact = (MailContact)getItem(position);
        String user = contact.getUser();
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.c_is_selected_show);
        // 先设置，再初始化状态，会导致setChecked()事件被调用
        checkBox.setOnCheckedChangeListener(null);
        // Detaching the listener first means that restoring a recycled row's state does not fire
        // the caller's listener.
        checkBox.setChecked(checkedMap.containsKey(contact.getId()));
        checkBox.setOnCheckedChangeListener(checkListener);
 
   
        checkBox.setText(contact.getTitle());
        // The tag carries the contact so the shared listener can tell which one was toggled.
        checkBox.setTag(contact); // 用于获取被选中的用户
        TextView sub = (TextView)view.findViewById(R.id.t_selected_contact_author);
        sub.setTag(contact.getUser());
        // A user string with commas, e.g. "a,b", splits into 2 parts, so the secondary text is
        // shown. A single user "a" gives 1, and the row text becomes "Title/a" unless the user
        // starts with an underscore.
        int label = user.split(",").length;
        
        if( label >1){
        	
        	sub.setVisibility(View.VISIBLE);
        }else{
        	sub.setVisibility(View.GONE);
        	
        	if(!contact.getUser().startsWith("_")){
        		checkBox.append("/"+user);
        	}
        }
        
        return view;
    }
   
}
