// Stand-in for the iFlytek speech SDK (MSC) enum com.iflytek.msc.task.Status, which no registry
// serves: the states a SpeechTask passes through, only those the app's code names.
package com.iflytek.msc.task;

public enum Status {
    idle, init, exiting, exited
}
