/*
 * Names three cases for the remaining enterable length: some left, none left, or exceeded.
 */
package com.huawei.meetime.hismc.message.inputbar;

public enum RemainingEnterableLengthType {
    ENTERABLE,
    ZERO,
    EXCEEDED
}
