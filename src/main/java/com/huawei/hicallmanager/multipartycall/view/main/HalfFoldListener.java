/*
 * Callbacks for changing between half-folded and expanded states, in both directions.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

interface HalfFoldListener {
    void fromHalfFoldToExpand();

    void fromExpandToHalfFold();
}
