/*
 * Holds the state of one speech job and moves it through its statuses. startWorker sets init and
 * runs a TaskRunnable, either on a new thread or on the caller's thread; that runnable reads the
 * config, repeats step until exit is requested, then marks the task exited. stop sets the exit
 * flag and moves the status to exiting.
 */
package com.iflytek.msc.task;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.msc.util.DebugLog;
import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;

public class SpeechTask {

    protected int defaultTimeout = 30000;
    protected boolean plr = true;
    protected Context context = null;
    private com.iflytek.param.HashParam params = new com.iflytek.param.HashParam();

    /** 标识退出. */
    protected volatile boolean exitRequested = false;

    /** 当前状态信息. */
    protected volatile Status status = Status.idle;

    /** 进入当前状态的时间点. */
    protected long statusTime = 0l;

    protected int timeout = 20000;

    protected SpeechError error = null;

    private Runnable workerRunnable = new TaskRunnable(this);

    public SpeechTask(Context context) {
        this.context = context;

        exitRequested = false;
    }

    /**
     * 设置状态.
     *
     * @param status
     */
    protected final synchronized void setStatus(Status status) {
        DebugLog.debug("curStatus=" + this.status + ",setStatus=" + status);
        // 已退出后不再变化；正在退出时只允许切换到 exited
        if (this.status == Status.exited
                || (this.status == Status.exiting && status != Status.exited)) {
            return;
        }

        // Only allowed changes reach here; for example, from exiting a request for init returned
        // above and left statusTime unchanged, while exited is accepted.
        DebugLog.debug("setStatus success=" + status);
        this.status = status;
        statusTime = SystemClock.elapsedRealtime();
    }

    protected final void loadParams(String param) {
        params.parse(param, com.iflytek.param.ParamConstants.PARSE_OPTION);
    }

    public void stop() {
        // The worker loop checks both this flag and the status, so either one ends it once the
        // current step returns.
        exitRequested = true;

        beginExit();
    }

    protected void step() throws SpeechError, UnsupportedEncodingException,
            InterruptedException {
    }

    protected void markExited() {

        setStatus(Status.exited);
    }

    protected void loadConfig() {
        // The current timeout, 20000 unless changed, is passed as the fallback, while plr is given
        // false rather than its initial true.
        timeout = params.getInt("timeout", timeout);
        plr = params.getBoolean("plr", false);
    }

    /** 开始退出流程. */
    protected final synchronized void beginExit() {
        DebugLog.debug(getClass().toString() + " exit called");
        setStatus(Status.exiting);
    }

    /**
     * 获取状态.
     *
     * @return 状态
     */
    protected final synchronized Status getStatus() {
        DebugLog.debug("getStatus =" + status);
        return status;
    }

    /**
     * Gets the params.
     *
     * @return the params
     */
    public final com.iflytek.param.HashParam getParams() {
        return params;
    }

    protected final void startWorker() {
        setStatus(Status.init);
        // When crt is absent the default true starts a new thread; with crt false, run blocks the
        // caller until the task has exited.
        if (params.getBoolean("crt", true)) {
            (new Thread(workerRunnable)).start();
        } else {
            workerRunnable.run();
        }
    }

}
