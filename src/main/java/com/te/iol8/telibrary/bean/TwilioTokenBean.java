/*
 * Holds an ip and token pair; both fields are package-private and have no accessors.
 */
package com.te.iol8.telibrary.bean;

public class TwilioTokenBean {
    String ip;
    String token;
}
