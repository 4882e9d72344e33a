/*
 * Call allocation response: data.allocateState can be compared with ALLOCATED, TR_BUSY or
 * NONE_ONLINE, and data starts null until filled in.
 */
package com.te.iol8.telibrary.result;

public class CallResult extends BaseResult {
    public static final String ALLOCATED = "Allocated";
    public static final String TR_BUSY = "TR_BUSY";
    public static final String NONE_ONLINE = "None_Online";
    public ReturnData data;


    public class ReturnData {
        public String allocateState;
        public String flowId;
        public String linkType;
        public String msg;


    }
}
