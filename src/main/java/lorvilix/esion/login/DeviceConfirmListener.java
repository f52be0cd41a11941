/*
 * Confirms the device tag typed on LoginDeviceActivity. It checks the trimmed text and appends the
 * name of the selected type. It then stores the index and tag in the "EsionHD_M" preferences and
 * returns the tag under the "TAG" extra with RESULT_OK, which LoginActivity.onActivityResult shows
 * before this screen closes.
 */
package lorvilix.esion.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class DeviceConfirmListener implements android.view.View.OnClickListener {
    final LoginDeviceActivity activity;

    DeviceConfirmListener(LoginDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String tag = activity.tagEdit.getText().toString().trim();

        // Empty input and input of the wrong length each get their own error on the field; in
        // either case nothing is stored and the screen stays open.
        if ("".equals(tag)) {
            activity.tagEdit.setError("\u8bf7\u8f93\u5165\u8d26\u53f7\uff01");
        }
        else if (tag.length() != 5) {
            activity.tagEdit.setError("\u5de5\u53f7\u5fc5\u987b\u8f93\u5165\u4e94\u4f4d\uff01");
        }
        else {
            Intent intent = new Intent();
            int index = activity.typeSpinner.getSelectedItemPosition();
            // The suffix is picked by spinner position, so "12345" with position 2 becomes "12345"
            // followed by typeNames[2].
            tag += activity.typeNames[index];
            SharedPreferences pref = activity.getSharedPreferences("EsionHD_M", Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("INDEX", index);
            editor.putString("TAG", tag);
            editor.commit();

            Toast toast = Toast.makeText(activity, "\u8bf7\u8bb0\u4f4f\u60a8\u7684\u8bbe\u5907\u6807\u8bc6\uff0c\u4ee5\u514d\u91cd\u65b0\u6ce8\u518c\u7533\u8bf7\uff01", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            //返回至登陆页
            intent.putExtra("TAG", tag);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
