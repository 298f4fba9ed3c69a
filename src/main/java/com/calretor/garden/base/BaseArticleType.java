/*
 * Stores an integer article type through setType, while each subclass decides what getType
 * reports.
 */
package com.calretor.garden.base;

public abstract class BaseArticleType {
    protected int type;

    public void setType(int type) {
        this.type = type;
    }

    public abstract int getType();
}
