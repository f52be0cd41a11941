// Stand-in for the iFlytek speech SDK (MSC) interface com.iflytek.ui.RecognizerDialogListener, which
// no registry serves, under its obfuscated names: a(results, isLast) receives recognized text, the
// last call with isLast true. Only the method the app's code implements.
package com.iflytek.ui;

import java.util.ArrayList;

public interface c {

    void a(ArrayList<com.iflytek.speech.a> results, boolean isLast);
}
