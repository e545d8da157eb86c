/*
 * A LinearLayout that gives a context menu an AdapterContextMenuInfo naming itself as the target
 * view and the position last passed to setPosition, so a menu opened on it knows which adapter
 * item it belongs to.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.LinearLayout;

class ActionsViewContainer extends LinearLayout {
    /**
     * Context menu info reported for this view.
     */
    private AdapterView.AdapterContextMenuInfo mContextMenuInfo;

    public ActionsViewContainer(Context c) {
        super(c);
    }

    public ActionsViewContainer(Context c, AttributeSet attrs) {
        this(c, attrs, 0);
    }

    public ActionsViewContainer(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // This is null until setPosition has been called at least once.
        return mContextMenuInfo;
    }

    public void setPosition(int pos) {
        if (mContextMenuInfo == null) {
            // Create the AdapterContextMenuInfo object the first time
            this.mContextMenuInfo = new AdapterView.AdapterContextMenuInfo(this, pos, -1);
        } else {
            // Reuse this object to avoid an extra allocation
            mContextMenuInfo.targetView = this;
            mContextMenuInfo.position = pos;
            // The id is always -1, so menu handlers must use position rather than id.
            mContextMenuInfo.id = -1;
        }
    }
}
