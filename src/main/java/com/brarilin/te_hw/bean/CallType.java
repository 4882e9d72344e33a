/*
 * Lists the two dial modes, each paired with the integer that getCallType returns: 1 for all
 * translators and 2 for a specified phone.
 */
package com.brarilin.te_hw.bean;

/**
 * 拨号类型
 */

public enum CallType {
    /**
     * 全翻译官
     */
    ALL_TRANALSTOR(1),
    /**
     * 指定电话
     */
    LINK_SPECIAL(2);

    private int callType;

    CallType(int type) {
        this.callType = type;
    }

    public int getCallType() {
        return callType;
    }
}
