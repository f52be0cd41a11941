/*
 * Worker loop for a SpeechTask: it loads the config, calls step until the task is exiting or exit
 * was requested, records any failure in the task's error field, and in every case ends by marking
 * the task exited.
 */
package com.iflytek.msc.task;

import com.iflytek.msc.util.DebugLog;
import com.iflytek.speech.SpeechError;

import java.io.IOException;

final class TaskRunnable implements Runnable {
    final SpeechTask session;

    TaskRunnable(SpeechTask session) {
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            session.loadConfig();

            while (session.status != Status.exiting && !session.exitRequested) {
                session.step();
            }
        } catch (IOException e) {
            e.printStackTrace();
            session.error = new SpeechError(14, 30000);
        } catch (SpeechError e) {
            e.printStackTrace();
            session.error = e;
        } catch (InterruptedException e) {
            e.printStackTrace();
            session.error = new SpeechError(e);
        } catch (Exception e) {
            e.printStackTrace();
            session.error = new SpeechError(e);
        } finally {
            if (null != session.error) {
                DebugLog.error(session.getClass().toString() + " occur Error = "
                        + session.error.toString());
            }
            session.markExited();
        }
    }

}
