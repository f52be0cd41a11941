/*
 * Turns integer codes posted by LoginActivity into UI work. Code 0 starts a LoginTask with the
 * trimmed password field; 1 shows the activity's message as an alert; 4 opens the retry dialog; 5
 * opens a fixed over-retry dialog; 6 opens the password dialog; 7 shows toastMessage as a long
 * toast. Any other code does nothing. Since login only posts codes, the dialogs for login results
 * are built on this handler's thread.
 */
package lorvilix.esion.login;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import lorvilix.esion.R;

final class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                String password = activity.passwordEdit.getText().toString().trim();
                // Each code 0 creates a new LoginTask, because one task instance can be executed
                // only once.
                new LoginTask(activity).execute(password);
                break;
            }
            case 1: {
                activity.showAlert(activity.activityContext, "", activity.message);
                break;
            }
            case 4: {
                LoginActivity.showApplyDialog(activity);
                break;
            }
            case 5: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);

                builder.setTitle(R.string.message_tips)
                        .setMessage(R.string.over_retry)
                        .setCancelable(true)
                        .setPositiveButton(R.string.label_close, new ExitClickListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                break;
            }
            case 6: {
                // loginFailedTooOften is set by login after repeated password prompts, so the
                // dialog then opens with an error on its field.
                LoginActivity.showPasswordDialog(activity, activity.loginFailedTooOften);
                break;
            }
            case 7: {
                Toast.makeText(activity.activityContext, activity.toastMessage,
                        Toast.LENGTH_LONG).show();
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
