/*
 * Contract for the presenter behind one smart-search result row. It is given a model and a view
 * through the two setters, fills the model from a query cursor, and then drives the row's display:
 * its data, highlighting and action tags, its dividers and its split-screen background. In the
 * implementation shown here, the display methods read the model and view directly, so both setters
 * must be called before any display call.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchListItemView;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.model.ISmartSearchListItemModel;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;

public interface ISmartSearchListItemPresenter {
    void controlListItemDisplayByData(final int position, final Context context,
            boolean showImage, PhoneCallDetailsHelper phoneCallDetailsHelper,
            DialerHighlighter dialerHighlighter, boolean searchOffLine,
            String highLightToken);

    void createSmartSearchDataByCursor(Cursor cursor, Context context);

    void controlDividersDisplay(boolean needShow);

    void setSmartSearchListItemModel(ISmartSearchListItemModel listModel);

    void setSmartSearchListItemView(ISmartSearchListItemView listView);

    void setViewLandBackgroundWhenNeedSplitScreen(Context context, Long rawContactId, Uri rawLookUp,
        String nameInitial, int position);
}
