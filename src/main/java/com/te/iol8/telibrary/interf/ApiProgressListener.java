/*
 * Adds a progress(int) callback to the successDo/errorDo pair.
 */
package com.te.iol8.telibrary.interf;

public interface ApiProgressListener {
    void successDo(String result, int what);
    void progress(int progress);
    void errorDo();

}
