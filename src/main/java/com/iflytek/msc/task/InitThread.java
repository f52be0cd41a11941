/*
 * Runs an engine's doInit off the caller's thread and logs how many milliseconds of elapsed
 * realtime it took.
 */
package com.iflytek.msc.task;

import android.os.SystemClock;

import com.iflytek.msc.util.DebugLog;
import com.iflytek.speech.SpeechError;

import java.io.IOException;

final class InitThread extends Thread {
    final SpeechEngine engine;

    InitThread(SpeechEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        long timeStart = SystemClock.elapsedRealtime();
        // Every exception is printed and swallowed, so the timing log below is written whether
        // init succeeded or failed.
        try {
            engine.doInit();
        } catch (SpeechError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        long timeEnd = SystemClock.elapsedRealtime();
        DebugLog.debug(engine.getClass().toString() + " init request time:"
                + (timeEnd - timeStart));
    }

}
