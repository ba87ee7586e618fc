/*
 * Declares callbacks for text changes, submission and clearing, each receiving a String.
 */
package com.sw.edc.presenter;

public interface TextListener {
    void onTextChanged(String text);

    void onTextSubmitted(String text);

    void onTextCleared(String text);
}
