/*
 * Holds one int code read through getCode; toString prints it, for example
 * CollectTranlastorResultBean{code=0} for a new instance.
 */
package com.brarilin.te_hw.activity.telerecordsdetail;

public class CollectTranlastorResultBean {
    @Override
    public String toString() {
        return "CollectTranlastorResultBean{" +
               "code=" + code +
               '}';
    }

    private int code;

    public int getCode() {
        return code;
    }
}
