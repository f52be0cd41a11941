/*
 * Notified by QuestionAdapter when a single-choice option's checkbox changes.
 */
package com.lorvilix.exam.adapter;

public abstract interface OnSelectionChangedListener
{
  public abstract void onSelectionChanged();
}
