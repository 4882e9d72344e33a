/*
 * API callback: successDo receives the result string and a what code, while errorDo carries no
 * detail.
 */
package com.te.iol8.telibrary.interf;

public interface ApiClientListener {
    void successDo(String result, int what);
    void errorDo();
}
