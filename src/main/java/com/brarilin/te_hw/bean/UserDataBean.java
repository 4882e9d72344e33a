/*
 * The constructor sets both values once and there are no setters, so a changed password means
 * building a new object and storing it again.
 */
package com.brarilin.te_hw.bean;

/**
 * The stored login: account (phone) and password, kept under "user_data" in "sp_file".
 */
public class UserDataBean {
    private String userAccount;
    private String password;

    public UserDataBean(String userAccount, String password) {
        this.userAccount = userAccount;
        this.password = password;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getPassword() {
        return password;
    }
}
