/*
 * Mutable holder for one setting row: a label, icon and title resource ids, and a checked flag.
 * CheckableItem reads the package-private fields directly, which is how iconResId, having no
 * getter, reaches the view.
 */
package com.lorvilix.fdmail.mailsettings.items;

public final class MailSetting {
  String label;
  int iconResId;
  boolean checked;
  int titleResId;

  public final void setTitleResId(int paramInt) {
    this.titleResId = paramInt;
  }

  public final void setLabel(String paramString) {
    this.label = paramString;
  }

  public final void setChecked(boolean paramBoolean) {
    this.checked = paramBoolean;
  }

  public final void setIconResId(int paramInt) {
    this.iconResId = paramInt;
  }

  public final boolean isChecked() {
    return this.checked;
  }

  public final String getLabel() {
    return this.label;
  }

  public final int getTitleResId() {
    return this.titleResId;
  }
}
