/*
 * Returns a new StringBuilder seeded with str; a null str becomes "null".
 */
package com.huawei.petalpaysdk;

/**
 * StringBuilder连接工厂类
 */
public class StringBuilderFactory {
    public static StringBuilder newStringBuilder(String str){
        return new StringBuilder().append(str);
    }
}
