/*
 * Adds one text field, isTrue, to what it inherits from BaseABS.
 */
package com.gardevio.jw._bean;

public class PublishCancelVO extends BaseABS {

    private String isTrue;

    public String getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(String isTrue) {
        this.isTrue = isTrue;
    }
}
