package com.lorvilix.lockscreenmobilephone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

/**
 * The gesture lock screen, started with the user's preferences name in "sp_name". When that user
 * has a pattern ("unlock" true) and "change" is not asked, the pattern unlocks: UnlockActivity
 * takes over and hands its result to the caller. Otherwise a pattern is set: drawn, continued,
 * drawn again to confirm; GestureCheckHandler saves it and returns RESULT_OK.
 */
public class GestureActivity extends Activity
{

    LockPatternView lockPatternView;
    TextView headerText;
    GestureStage stage = GestureStage.Introduction;
    String prefsName;
    Animation shakeAnimation;
    Runnable resetTask = new GestureResetTask(this);
    private Button backButton;
    private Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        prefsName = getIntent().getStringExtra("sp_name");
        if (!getIntent().getBooleanExtra("change", false)
                && getSharedPreferences(prefsName, MODE_APPEND).getBoolean("unlock", false))
        {
            Intent intent = new Intent(getIntent());
            intent.setClass(this, UnlockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_gesture);
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        headerText = (TextView) findViewById(R.id.gesture_header);
        backButton = (Button) findViewById(R.id.gesture_back_button);
        continueButton = (Button) findViewById(R.id.gesture_continue_button);
        shakeAnimation = createShakeAnimation();
        lockPatternView.bind(getSharedPreferences(prefsName, MODE_APPEND),
                new GestureCheckHandler(this));
        updateStage(stage);
    }

    /** A short side-to-side shake for a refused pattern's header. */
    static Animation createShakeAnimation()
    {
        Animation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(500);
        return shake;
    }

    /** Shows the header and the two buttons of a step. */
    final void updateStage(GestureStage stage)
    {
        this.stage = stage;
        headerText.setText(stage.headerRes);
        backButton.setText(stage.backButton.textRes);
        continueButton.setText(stage.continueButton.textRes);
        continueButton.setEnabled(stage.continueButton.enabled);
        continueButton.setVisibility(stage.continueButton == ButtonMode.Gone ? View.INVISIBLE
                : View.VISIBLE);
    }

    public void onClickBack(View view)
    {
        if (stage.backButton == ButtonAction.Cancel)
        {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        lockPatternView.clearFirstPattern();
        lockPatternView.clearSecondPattern();
        resetTask.run();
        headerText.setTextColor(-1);
        updateStage(GestureStage.Introduction);
    }

    public void onClickContinue(View view)
    {
        if (stage == GestureStage.FirstChoiceValid)
        {
            resetTask.run();
            updateStage(GestureStage.NeedToConfirm);
        }
    }
}
