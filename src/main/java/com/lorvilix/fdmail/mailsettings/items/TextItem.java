/*
 * A list row that shows one string resource, given to the constructor, in the contact_corp_name
 * view of a newly inflated item_phonelist layout.
 */
package com.lorvilix.fdmail.mailsettings.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.item.ListItem;

public final class TextItem
  implements ListItem
{
  private int labelResId;

  public TextItem(int paramInt)
  {
    this.labelResId = paramInt;
  }

  @Override
  public final View createView(Context paramContext, LayoutInflater paramLayoutInflater)
  {
    View localView = paramLayoutInflater.inflate(R.layout.item_phonelist, null);
    ((TextView)localView.findViewById(R.id.contact_corp_name)).setText(this.labelResId);
    return localView;
  }

  @Override
  public final boolean isSelectable()
  {
    // CheckableItem returns true here, which sets its rows apart from these label rows.
    return false;
  }
}
