/*
 * Holds one reply to the package query: a size value, the total count that the list activity uses
 * to stop paging, and the list of package items. This class exposes them through getters only.
 */
package com.brarilin.te_hw.activity.userpackage;

import java.util.ArrayList;

/**
 * 描述：获取到的数据的类
 */

public class UserPackageInfoResultBean {

    private int size;
    private int totalCount;
    private ArrayList<UserPackgeInfoBean> list;

    public int getSize() {
        return size;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<UserPackgeInfoBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "UserPackageInfoResultBean{" +
                "size=" + size +
                ", totalCount=" + totalCount +
                ", list=" + list +
                '}';
    }
}
