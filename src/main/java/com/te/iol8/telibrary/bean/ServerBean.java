/*
 * Plain holder for a server's ip, nation and status strings.
 */
package com.te.iol8.telibrary.bean;

public class ServerBean {
    public String ip;
    public String nation;
    public String status;
}
