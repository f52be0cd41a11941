package com.lorvilix.lockscreenmobilephone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Unlocks with the saved pattern of the user named in "sp_name": the right pattern returns
 * RESULT_OK; each wrong one costs one of five attempts, and "forget" (or the last attempt) returns
 * -2, for the caller to ask for the password instead.
 */
public class UnlockActivity extends Activity
{

    LockPatternView lockPatternView;
    TextView headerText;
    Animation shakeAnimation;
    Runnable resetTask = new UnlockResetTask(this);
    int remainingAttempts = 5;
    String attemptsFormat;
    View forgetButton;
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        SharedPreferences prefs = getSharedPreferences(getIntent().getStringExtra("sp_name"),
                MODE_APPEND);
        prefsEditor = prefs.edit();
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        headerText = (TextView) findViewById(R.id.gesture_header);
        forgetButton = findViewById(R.id.unlock_forget_button);
        attemptsFormat = getString(R.string.lockpattern_attempts_left);
        shakeAnimation = GestureActivity.createShakeAnimation();
        lockPatternView.bind(prefs, new UnlockCheckHandler(this));
        lockPatternView.setPatternVisible(prefs.getBoolean("pattern", true));
        CheckBox patternCheckBox = (CheckBox) findViewById(R.id.unlock_pattern_checkbox);
        patternCheckBox.setChecked(lockPatternView.isPatternVisible());
        patternCheckBox.setOnCheckedChangeListener(new PatternSwitchListener(this));
    }

    public void onClickForget(View view)
    {
        setResult(-2);
        finish();
    }
}
