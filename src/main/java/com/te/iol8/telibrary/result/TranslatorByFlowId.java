/*
 * Translator lookup response; data starts as an empty ReturnData rather than null, so its fields
 * can be read before filling.
 */
package com.te.iol8.telibrary.result;

public class TranslatorByFlowId extends BaseResult {
    public ReturnData data=new ReturnData();

    public class ReturnData {
        public String msg;
        public String translatorIcon;
        public String translatorName;
        public String translatorId;


    }
}
