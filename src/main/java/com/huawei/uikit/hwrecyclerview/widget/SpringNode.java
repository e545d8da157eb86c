/*
 * A spring node in HwChainAnimationHelper's chain. On each update it invalidates the helper's view
 * if the helper has asked for that, then records the node's value under its position relative to
 * the control node.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import com.huawei.animation.physical2.SimpleSpringNodeEx;

/**
 * SpringNode
 *
 */
class SpringNode extends SimpleSpringNodeEx {
    final HwChainAnimationHelper helper;

    public SpringNode(HwChainAnimationHelper helper, int index) {
        super(index);
        this.helper = helper;
    }

    @Override
    public void onUpdate(float value, float velocity) {
        // Clearing the flag after invalidating means later updates skip the invalidate until the
        // helper sets the flag again.
        if (HwChainAnimationHelper.isInvalidated(helper)) {
            HwChainAnimationHelper.getView(helper).invalidate();
            HwChainAnimationHelper.setInvalidated(helper, false);
        }

        // child index number into animation index number
        final int index = getIndex() - HwChainAnimationHelper.getControl(helper).getControlIndex();
        // Example: node 7 with control index 5 stores its value under key 2, and nodes before the
        // control get negative keys.
        HwChainAnimationHelper.getPositions(helper).put(index, value);
    }
}
