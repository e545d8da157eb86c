/*
 * Defines the list adapter that callers fill with detail entries through setAllEntries and then
 * read by position. Callers can also switch divider, nickname-tip and scroll-state flags, and must
 * call onStop and onDestroy at those lifecycle points. The nested IUceDetailAdapter exposes only a
 * refresh.
 */
package com.huawei.hicontacts.detail;

import java.util.ArrayList;

public interface IContactDetailAdapter {

    int getCount();

    ContactDetailEntry.ViewEntry getItem(int position);

    void notifyDataSetChanged();

    void onDestroy();

    void setAllEntries(ArrayList<ContactDetailEntry.ViewEntry> ali);

    void setIsScrollStopStatus(boolean isScrollStopStatus);

    void setIsShowContactDetailDivider(boolean isShowContactDetailDivider);

    void setIsShowHiCallDetailDividerSlender(boolean isShowHiCallDetailDividerSlender);

    void setIsShowNickNameTips(boolean isShowNickNameTips);

    void setIsShowPhoneDividerSlender(boolean isShowPhoneDividerSlender);

    void onStop();

    interface IUceDetailAdapter {
        void notifyDataSetChanged();
    }
}
