/*
 * Filters CheckableContactAdapter's contacts by a typed substring. A contact matches when the
 * lowercased text built from its user, its title and the title's pinyin abbreviation contains the
 * lowercased query. Filtering runs on the Filter worker thread, and publishResults then replaces
 * the adapter's displayed list on the UI thread.
 */
package com.lorvilix.fdmail.adapter;

import android.widget.Filter;

import com.lorvilix.fdmail.entity.MailContact;
import com.ixretro.util.PinyinAbbreviation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ContactFilter extends Filter {
    
    final CheckableContactAdapter adapter;

    ContactFilter(CheckableContactAdapter adapter) {
    	this.adapter = adapter;
	}

	@Override
    protected FilterResults performFiltering(CharSequence constraint) {
        constraint = constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();
        final List<MailContact> filteredEntities = new ArrayList<MailContact>();
        if (constraint != null && constraint.toString().length() > 0) {
            
        	int count = adapter.allItems.size();
            for (int i = 0; i < count; i++) {
                MailContact data = adapter.allItems.get(i);
                // Joining the three fields lets one query hit the user, the title or the
                // abbreviation at any position. A match may also span the join between two fields.
                String user = data.getUser()+data.getTitle()+PinyinAbbreviation.toAbbreviation(data.getTitle());
            	if (user.toLowerCase(Locale.getDefault()).contains((CharSequence) constraint)) { // 不仅拼音和汉字都能支持了，而且不仅开头
                    filteredEntities.add(data);
                }
            }

            results.count = filteredEntities.size();
            results.values = filteredEntities;
        } else {
   
            // An empty query returns the allItems list itself, which restores the unfiltered view.
            synchronized (this) {
                results.values = adapter.allItems;
                results.count = adapter.allItems.size();
            }
        }

        return results;
    }

    /**
     * 发布过滤结果并刷新列表
     */
    @Override
    protected void publishResults(CharSequence filterStr, FilterResults filterResults) {
        // The result is assigned straight into the adapter's displayed list while allItems is
        // kept, so later queries still search every contact.
        adapter.items = (List<MailContact>) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
