/*
 * Shows one page of a full person list. Adapter positions are offsets within page pageNo, which is
 * 1-based, and they are mapped to indexes in the complete list. The caller sets the page number
 * and page count and must refresh the view afterwards.
 */
package com.lorvilix.fdmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailPerson;

import java.util.List;

public final class PagedPersonAdapter extends BaseAdapter {

    List<MailPerson> persons;
    Context context;
    int pageNo;
    int pageCount;
    int pageSize;
    LayoutInflater inflater;
    
    public PagedPersonAdapter(List<MailPerson> entities, Context context,int pageNo,int pageCount, int pageSize) {
        super();
        this.persons = entities;
        this.context = context;
        this.pageNo=pageNo;
        this.pageCount=pageCount;
        this.pageSize=pageSize;
        inflater = LayoutInflater.from(context);
    }
    public MailPerson getPerson(int position){
    	// With pageSize 20, page 3 and position 5, this reads index (3-1)*20+5 = 45.
    	return persons.get((pageNo - 1) * pageSize + position);
    }
    public void setPageNo(int pageNo) {
		// Zero or negative page numbers become 1; values above pageCount are kept as given.
		this.pageNo = (pageNo <= 0)  ?  1 : pageNo ;
	}

    public int getPageNo() {
    	return pageNo;
    }
    public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	


    
        
    @Override
    public int getCount() {
        // Every page before the last holds pageSize rows, and the last holds the remainder. For
        // example, 45 persons with pageSize 20 on page 3 of 3 give 45-40 = 5.
        return pageNo < pageCount ?   pageSize :  persons.size() - (pageNo - 1) * pageSize;
    }

   
    @Override
    public Object getItem(final int i) {
        return getPerson(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PersonHolder holder;
        if (convertView == null) {
            holder = new PersonHolder(this);
            convertView =LayoutInflater.from(context).inflate(R.layout.row_mail_list_no_read,null);
            convertView.setTag(holder);
            holder.text = (TextView) convertView.findViewById(R.id.t_receiver_title);
        } else {
            holder = (PersonHolder) convertView.getTag();
        }
        StringBuffer sb=new StringBuffer();
        int pos = (pageNo - 1) * pageSize + position;
        // An empty list leaves the row's text as it was.
        if(persons.size()>0){
        	MailPerson  person=persons.get(pos);
        	 // The row text joins the id, name, department id and suoxie value with single spaces.
        	 sb.append(person.getId()).append(" ").
        	 	append(person.getName()).append(" ").
        	 	append(person.getDeptID()).append(" ").
        	 	append(person.getSuoxie());
        	 holder.text.setText(sb.toString());
        }
       
        return convertView;
    }
}
