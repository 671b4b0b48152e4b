/*
 * Mutable pair of a boolean flag and an int value, which start at false and 0 until set.
 */
package com.teldalor.android.data.models.web;

public class ViewState {
    public boolean flag;
    public int value;


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
