/*
 * Dialog button handler for the file picker. It hands the clicked dialog to
 * FilePickerActivity.markDialogShowing and ignores which button was pressed.
 */
package lorvilix.esion.component;

import android.content.DialogInterface;

final class FileDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final FilePickerActivity activity;

    FileDialogClickListener(FilePickerActivity filepickeractivity) {
        activity = filepickeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        FilePickerActivity.markDialogShowing(dialoginterface);
    }
}
