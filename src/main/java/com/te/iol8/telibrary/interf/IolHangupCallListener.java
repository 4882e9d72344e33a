/*
 * Hang-up callback: successDo passes a result string and a what code, and errorDo carries nothing.
 */
package com.te.iol8.telibrary.interf;

public interface IolHangupCallListener {
    void successDo(String result, int what);

    void errorDo();
}
