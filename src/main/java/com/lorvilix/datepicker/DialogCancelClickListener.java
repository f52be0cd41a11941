package com.lorvilix.datepicker;

import android.view.View;

/**
 * The Class DialogCancelClickListener.
 */
final class DialogCancelClickListener implements View.OnClickListener {
    final DateTimePickerDialog dialog;
    
    /**
     * Instantiates a new dialog cancel click listener.
     * 
     * @param dialog
     *            the dialog
     */
    DialogCancelClickListener(DateTimePickerDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
