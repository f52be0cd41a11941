package com.lorvilix.fdmail.adapter;

import android.widget.Filter;

import com.lorvilix.fdmail.entity.MailEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * As you type in the "Search field" you would see the "list item"  filtered for matching entries.Say you type in "f" in the field. You would only see the "list items" which contain the value "f".This kind of filtering makes it easy for the user to locate the data instantly.
 */
final class MailFilter extends Filter {
	
	final MailListAdapter adapter;
	private String constraint;
	/**
	 * Captured once at construction, so every search runs over that list, never over an earlier
	 * filtered result.
	 */
	private List<MailEntity> sourceEntities;
	MailFilter(MailListAdapter adapter) {
		this.adapter = adapter;
		this.sourceEntities=adapter.entities;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence filterString) {
		FilterResults results = new FilterResults();
        Collection<MailEntity> filteredEntities = new ArrayList<MailEntity>();
		
		// An empty query yields no rows, not all of them.
		if (filterString == null || filterString.length() == 0) {
            results.values = filteredEntities; // empty result
            results.count = filteredEntities.size();
		} else {
			// The query is trimmed and lowercased with the default locale, like the text it is
			// matched against.
			constraint=filterString.toString().trim().toLowerCase(Locale.getDefault());
			for (MailEntity entity : sourceEntities) {
				// Fields are joined without a separator, so a match can span the end of one field
				// and the start of the next.
				String str = entity.getSubject() + entity.getSender() + entity.getReceiver();
				str = str.toLowerCase(Locale.getDefault());
				if (str.contains(constraint)) {
					filteredEntities.add(entity);
				} else {
					String[] wordsBySpace = str.split(" ");
					loop:for (String word: wordsBySpace) {
						if (word.startsWith(constraint)) {
							filteredEntities.add(entity);
							break loop;
						}
					}
				}

			}
			results.values = filteredEntities;
			results.count = filteredEntities.size();
		}
		return results;
	}
	@Override
	protected void publishResults(CharSequence filterStr, FilterResults filterResults) {
		// Filter delivers results here on the UI thread; the shown list is replaced and redrawn.
		adapter.entities = (List<MailEntity>) filterResults.values;
		adapter.notifyDataSetChanged();
	}
}
