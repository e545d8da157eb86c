/*
 * Gives a contact row pressed-state feedback and starts the call on release. ACTION_DOWN tints the
 * row's info area. ACTION_UP restores the tint and calls ContactListItemView.startVideoCall with
 * the row's numbers, call type and chosen number. ACTION_CANCEL only restores the tint.
 */
package com.huawei.caasservice.list;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.hwcaasservice.R;

public class ContactItemTouchListener implements View.OnTouchListener {
    public final ContactListItemView itemView;

    public ContactItemTouchListener(ContactListItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Returns true on every path, even for null arguments, so each event counts as consumed; other
     * actions such as moves leave the tint as it is.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            itemView.infoLayout.setBackgroundResource(R.color.contact_list_item_info_background);
            ContactListItemView.startVideoCall(
                    itemView, itemView.numbers, itemView.callType, itemView.number);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            itemView.infoLayout
                    .setBackgroundResource(R.color.contact_list_item_info_background_pressed);
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                itemView.infoLayout.setBackgroundResource(R.color.contact_list_item_info_background);
            }
        }
        return true;
    }
}
