/*
 * Base for speech engines. The constructor parses a parameter string and, when given a Context,
 * keeps its application context and starts an InitThread, which calls the overridable doInit on a
 * new thread. The task field holds the current SpeechTask; isIdle and exit read it to report
 * idleness or to ask that task to stop.
 */
package com.iflytek.msc.task;

import android.content.Context;

import com.iflytek.msc.util.DebugLog;
import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;

/** 语音引擎 */
public class SpeechEngine {

    /** 引擎参数. */
    protected com.iflytek.param.HashParam params = new com.iflytek.param.HashParam();

    /** 应用的 Context，可以为 null。 */
    public Context context = null;

    protected Object lock = new Object();

    /** 当前正在执行的任务. */
    public volatile SpeechTask task = null;

    protected SpeechEngine(Context context, String param) {
        synchronized (lock) {
            params.parse(param, com.iflytek.param.ParamConstants.PARSE_OPTION);

            // Without a Context no init thread starts, so doInit never runs for that engine.
            if (context != null) {
                this.context = context.getApplicationContext();

                // 在新线程中初始化引擎
                startInitThread();
            } else
                this.context = null;
        }
    }

    private synchronized void startInitThread() {
        new InitThread(this).start();
    }

    protected void doInit() throws SpeechError, UnsupportedEncodingException {

    }

    /** 引擎是否处于空闲状态. */
    public final boolean isIdle() {
        // A missing task counts as idle, as does a task whose status is idle or exited; init and
        // exiting are busy.
        return task == null || task.getStatus() == Status.idle
                || task.getStatus() == Status.exited;
    }

    /**
     * 获取引擎参数.
     *
     * @return the params
     */
    public final com.iflytek.param.HashParam getParams() {
        return params;
    }

    public final void exit() {
        // With no current task there is nothing to stop, so the call does nothing.
        if (task != null) {
            task.stop();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        DebugLog.debug(getClass().toString() + " finalize called");
        super.finalize();
    }

}
