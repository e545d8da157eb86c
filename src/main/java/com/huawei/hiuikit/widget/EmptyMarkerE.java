package com.huawei.hiuikit.widget;

/*
 * 空占位类
 */
public final class EmptyMarkerE {
}
