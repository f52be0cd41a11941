// Stand-in for the iFlytek speech SDK (MSC) class com.iflytek.param.ParamConstants, which no
// registry serves: only the constant the app's code passes to HashParam.parse.
package com.iflytek.param;

public final class ParamConstants {

    /** Tells HashParam.parse that a key given again replaces the value it had. */
    public static final boolean PARSE_OPTION = true;

    private ParamConstants() {
    }
}
