/*
 * Notified when a language name and id are chosen, and when its popup closes.
 */
package com.brarilin.te_hw.callback;

public interface LanguageSetCallback {
    void completeSetLan(String name, String id);

    void popupWindowDismiss();
}
