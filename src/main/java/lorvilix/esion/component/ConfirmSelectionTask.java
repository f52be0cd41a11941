/*
 * Background task run when the image selection is confirmed. onPreExecute shows a loading dialog
 * that cannot be cancelled. doInBackground reads the file path that each thumbnail in the selected
 * bar carries as its tag, then passes those paths with the activity's image quality to
 * compressImages. onPostExecute puts the returned list in an Intent under "paths". The Intent is
 * either returned as the activity's result or used to start HomeActivity, and then the dialog is
 * dismissed.
 */
package lorvilix.esion.component;

import android.content.Intent;
import android.os.AsyncTask;

import lorvilix.esion.browser.HomeActivity;
import com.lorvilix.fdmail.dialog.LoadingDialog;

import java.util.ArrayList;

final class ConfirmSelectionTask extends AsyncTask {
    final ImagePickerActivity activity;

    ConfirmSelectionTask(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        int i = activity.selectedBar.getChildCount();
        ArrayList arraylist = new ArrayList();
        for (int j = 0; j < i; j++)
            arraylist.add((String) activity.selectedBar.getChildAt(j).getTag());

        return ImagePickerActivity.compressImages(arraylist, activity.imageQuality);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList arraylist = (ArrayList) obj;
        super.onPostExecute(arraylist);
        Intent intent = new Intent();
        intent.putStringArrayListExtra("paths", arraylist);
        if (activity.returnResult) {
            // -1 is Activity.RESULT_OK, so the caller sees a successful result carrying the paths.
            activity.setResult(-1, intent);
            activity.finish();
        } else {
            intent.setClass(activity, HomeActivity.class);
            activity.startActivity(intent);
        }
        activity.loadingDialog.dismiss();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.loadingDialog = new LoadingDialog(activity, "\u6b63\u5728\u5904\u7406...");
        activity.loadingDialog.setCancelable(false);
        activity.loadingDialog.show();
    }
}
