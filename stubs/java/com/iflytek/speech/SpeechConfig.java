// Stand-in for the iFlytek speech SDK (MSC) class com.iflytek.speech.SpeechConfig, which no registry
// serves: only the sample-rate choices the app's code passes to the recognizer dialog.
package com.iflytek.speech;

public final class SpeechConfig {

    private SpeechConfig() {
    }

    /** Audio sample rates of a recognition. */
    public enum RATE {
        rate8k, rate11k, rate16k, rate22k
    }
}
