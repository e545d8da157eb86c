package com.huawei.meetime.model;

/**
 * One product of the satellite message support list: the product model and what it supports
 * (2 and 3 include receiving).
 */
public class SmcSupportModel {
    private String product;
    private int value;

    public String getProduct() {
        return product;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
