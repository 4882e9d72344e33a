/*
 * Plain holder with one public, mutable field, set by the constructor.
 */
package com.te.iol8.telibrary.bean;

/**
 * The IM account that just logged in.
 */
public class LoginInfo {
    public String account;

    public LoginInfo(String account) {
        this.account = account;
    }
}
