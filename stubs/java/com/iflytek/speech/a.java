// Stand-in for the iFlytek speech SDK (MSC) class com.iflytek.speech.RecognizerResult, which no
// registry serves, under its obfuscated name: one piece of recognized text, in the field a.
package com.iflytek.speech;

public class a {

    /** The recognized text. */
    public String a;

    public a(String text) {
        this.a = text;
    }
}
