/*
 * Lists contacts as single text rows showing each title. The row whose user matches
 * UserPrefs.getUsernameProxy, compared without case, gets a right-arrow drawable. The list is used
 * as given.
 */
package com.lorvilix.fdmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.util.UserPrefs;

import java.util.List;

public final class ContactAdapter extends BaseAdapter {

    Context context;
    List<MailContact> contacts;

    public ContactAdapter(Context context, List<MailContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public final int getCount() {
        return contacts.size();
    }


    public final Object getItem(int position) {
        return contacts.get(position);
    }


    public final long getItemId(int position) {
        return position;
    }


    public final View getView(int position, View view, ViewGroup vp) {

        // A view is inflated only when no recycled one is supplied, so every row's drawable must
        // be set explicitly below.
        if (view == null)
            // 为该项设定自定义的布局
            view = LayoutInflater.from(context).inflate(
                    R.layout.row_receiver_list, null);

        // 获得自定义布局中的控件
        TextView title = (TextView) view.findViewById(R.id.t_receiver_title);


        MailContact entity = contacts.get(position);
        String user = entity.getUser();
        title.setText(entity.getTitle());
        if(user.equalsIgnoreCase(UserPrefs.getUsernameProxy(context))){
        	title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right_18px, 0);
        }else{
        	// The drawable is cleared because a recycled view may still carry the arrow from
        	// another row.
        	title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return view;
    }


}
