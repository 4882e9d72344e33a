/*
 * Wraps a list of participant beans. getList returns the held list itself, which stays null unless
 * reflection fills it.
 */
package com.brarilin.te_hw.activity.telephoneDialogue;

import java.util.ArrayList;

public class AddThreePhoneResultBean {

    private ArrayList<AddThreePhoneBean> list;

    public ArrayList<AddThreePhoneBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "AddThreePhoneResultBean{" +
                "list=" + list +
                '}';
    }
}
