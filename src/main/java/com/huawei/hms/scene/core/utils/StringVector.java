/*
 * A growable list of String values; it adds nothing to ArrayList.
 */
package com.huawei.hms.scene.core.utils;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
