/*
 * Holds one page of the use-detail response as Gson parses it. totalCount drives the activity's
 * paging and empty state, and list holds this page's rows.
 */
package com.brarilin.te_hw.activity.userpackage;

import java.util.ArrayList;

public class UserPackageUseInfoResultBean {
    private int size;
    private int totalCount;
    private ArrayList<UserPackgeUseInfoBean> list;

    public int getSize() {
        return size;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<UserPackgeUseInfoBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "UserPackageUseInfoResultBean{" +
                "size=" + size +
                ", totalCount=" + totalCount +
                ", list=" + list +
                '}';
    }
}
