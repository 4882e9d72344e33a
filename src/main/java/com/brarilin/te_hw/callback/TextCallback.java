/*
 * Receives the text when it is selected, or when selection is cancelled.
 */
package com.brarilin.te_hw.callback;

public interface TextCallback {
    void onSelect(String txt);
    void onCancel(String txt);
}
