/*
 * Settings screen for the gesture lock. Its checkboxes mirror preferences stored in a
 * SharedPreferences file named after the current username. When the unlock flag is not set,
 * onCreate launches GestureActivity for a result with request code 200, and onActivityResult
 * reacts when that screen is cancelled. Checkbox changes go to GestureOpenListener and
 * GesturePatternListener, which both receive this activity.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import lorvilix.esion.core.BaseActivity;

import com.lorvilix.util.UserPrefs;
import com.lorvilix.lockscreenmobilephone.GestureActivity;

public class GestureSettingsActivity extends BaseActivity {


    CheckBox gestureCheckBox;
   CheckBox patternCheckBox;
    Button changeButton;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 equals RESULT_CANCELED. A cancelled pattern screen unchecks the gesture
        // box, except for the unlock check (request code 200 once a pattern is set), which closes
        // the settings.
        switch (resultCode) {
            case 0:
                if (requestCode == 200 && preferences.getBoolean("unlock", false)) {
                    finish();
                    break;
                }
                gestureCheckBox.setChecked(false);
                break;

            default:
                break;
        }

    }

    public void onClickCancel(View view) {

        finish();
    }

    public void onClickChange(View view) {
        Intent intent=new Intent(this, GestureActivity.class);
                 // The change extra set to true separates this launch from the one in onCreate,
                 // which sends only sp_name.
                 intent.putExtra("sp_name", UserPrefs.getUsername(activityContext));
                 intent.putExtra("change",true);
                 this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gesture_settings);
        gestureCheckBox = (CheckBox) findViewById(R.id.checkbox_zhikong);
         patternCheckBox = (CheckBox) findViewById(R.id.checkbox_pattern);
         changeButton = (Button) findViewById(R.id.change_pattern);

        // preferences is read later in onActivityResult. The listeners are attached before the
        // stored values are applied below, so any setChecked that changes a box's layout state
        // also fires its listener.
        preferences = getSharedPreferences(UserPrefs.getUsername(activityContext), MODE_APPEND);

        gestureCheckBox.setOnCheckedChangeListener(new GestureOpenListener(this));
        patternCheckBox.setOnCheckedChangeListener(new GesturePatternListener(this));

        // Both settings default to true when nothing has been stored yet.
        boolean flag = preferences.getBoolean("gesture_open", true);
        boolean pattern = preferences.getBoolean("pattern", true);
        gestureCheckBox.setChecked(flag);
        patternCheckBox.setChecked(pattern);

        boolean unlockF = preferences.getBoolean("unlock", false);
        if (!unlockF) {
            Intent intent=new Intent(this, GestureActivity.class);
             intent.putExtra("sp_name", UserPrefs.getUsername(activityContext));
             // Request code 200 must match the check in onActivityResult, where cancelling this
             // screen leads to the code handling request 200.
             startActivityForResult(intent, 200);
        }
    }
    SharedPreferences preferences;
}
