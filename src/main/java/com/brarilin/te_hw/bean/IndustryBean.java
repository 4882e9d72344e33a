/*
 * Gson fills tagId and tagContent. select is screen state that starts false unless the JSON sets
 * it, and afterwards only its setter changes it.
 */
package com.brarilin.te_hw.bean;

/**
 * One industry tag; select marks the chosen one.
 */
public class IndustryBean {
    private String tagId;
    private String tagContent;
    private boolean select;

    public String getTagId() {
        return tagId;
    }

    public String getTagContent() {
        return tagContent;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
