/*
 * Creates one FoldScreenManagerApi at class load and reads its fold-state and listener-type ints
 * once, in textual order.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;

public class FoldScreenManagerConstant {
    public static final FoldScreenManagerApi FOLD_SCREEN_MANAGER_API = FoldScreenManagerApi.create();
    /**
     * These are runtime values, not constant expressions, so code switching on fold state has to
     * use if/else comparisons.
     */
    public static final int FOLD_STATE_EXPAND = FOLD_SCREEN_MANAGER_API.getFoldStateExpand();
    public static final int FOLD_STATE_FOLDED = FOLD_SCREEN_MANAGER_API.getFoldStateFolded();
    public static final int FOLD_STATE_HALF_FOLDED = FOLD_SCREEN_MANAGER_API.getFoldStateHalfFolded();
    public static final int LISTENER_TYPE_FOLD = FOLD_SCREEN_MANAGER_API.getListenerTypeFold();
}
