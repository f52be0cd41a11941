// Stand-in for the iFlytek speech SDK (MSC) class com.iflytek.ui.RecognizerDialog, which no registry
// serves, under its obfuscated names. Speech recognition is a microphone and a server: here, when the
// dialog is shown it "hears" the text that the run supplies in the system property
// "iflytek.speech.result", hands it to the listener as the last result and closes. Without that
// setting it hears nothing and stays open, saying so, until it is cancelled. The engine and the
// sample rate only concern the audio, which this stand-in has none of.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;

public class b extends Dialog {

    /** The setting that holds the text of the next recognition. */
    public static final String RESULT_PROPERTY = "iflytek.speech.result";

    private final TextView status;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private c listener;

    /** A recognizer dialog; params holds the application's "appid=..." login. */
    public b(Context context, String params) {
        super(context);
        setCancelable(true);
        status = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        status.setPadding(pad, pad, pad, pad);
        setContentView(status);
    }

    /** Recognition engine and its parameters. */
    public void a(String engine, String params) {
    }

    /** Sample rate of the recorded audio. */
    public void a(com.iflytek.speech.SpeechConfig.RATE rate) {
    }

    /** The listener that receives the results. */
    public void a(c listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        status.setText("请说话…");
        handler.post(new Runnable() {
            @Override
            public void run() {
                recognize();
            }
        });
    }

    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private void recognize() {
        String text = System.getProperty(RESULT_PROPERTY);
        if (text == null || text.length() == 0) {
            status.setText("没有听到声音");
            return;
        }
        ArrayList<com.iflytek.speech.a> results = new ArrayList<com.iflytek.speech.a>();
        results.add(new com.iflytek.speech.a(text));
        if (listener != null) {
            listener.a(results, true);
        }
        dismiss();
    }
}
