/*
 * Receives the keys chosen once a selection finishes.
 */
package com.huawei.himsg.selector.base;

import java.util.List;

public interface BaseSelectCompleteListener {
    void onSelectCompleted(List<String> selectedKeys);
}
