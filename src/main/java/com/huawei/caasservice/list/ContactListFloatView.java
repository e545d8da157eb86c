package com.huawei.caasservice.list;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Point;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.caasservice.HwCaasServiceImpl;
import com.huawei.caasservice.avatar.AvatarLoader2;
import com.huawei.caasservice.avatar.ContactPhotoManager2;
import com.huawei.caasservice.util.AvatarBitmaps;
import com.huawei.caasservice.util.HwLog;
import com.huawei.caasservice.util.LocationUtils2;
import com.huawei.support.utils.HwSectionLocaleUtils;

/**
 * The floating contact list that the call service lays over a third-party app: the contacts'
 * MeeTime devices, sorted by name, with an index bar; a row calls its device. The service builds
 * its window and views (HwCaasServiceImpl.initContactFloatView) and adds it to the window; this
 * keeps the window's state, places it, loads the rows and hides it.
 */
public class ContactListFloatView implements AbsListView.OnScrollListener, ContactListSlideBar.OnLetterChangedListener {
    private static final String TAG = "ContactListFloatView";
    private static final int COLUMN_SORT_KEY = 6;

    /**
     * The group_by and group_concat parameters make one row of each device of a contact, with the
     * device's communication ids joined by '|'.
     */
    private static final String GROUP_BY = "contact_id,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 "
        + "THEN 3 WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 THEN 7 "
        + "WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 "
        + "ELSE - 1 END)";

    public static volatile boolean isInitialized = false;

    public static ContactListFloatView sInstance;

    public Context context;

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    public int contentWidth;

    public int contentHeight;

    public View rootView;

    public View background;

    public ListView listView;

    public TextView titleView;

    public View toolbarContainer;

    public View closeButton;

    public ContactListSlideBar slideBar;

    public ContactListAdapter adapter;

    public ContactPhotoManager2 photoManager;

    public volatile boolean isShowing = false;

    public Loader<Cursor> loader;

    public Cursor cursor;

    public int appUid = -1;

    public final Loader.OnLoadCompleteListener<Cursor> loadCompleteListener = (loadedLoader, data) -> onLoaded(data);

    private ContactListFloatView(Context context) {
        this.context = context;
        Point size = LocationUtils2.getInstance(context).getClampedSize();
        this.contentWidth = size.x;
        this.contentHeight = size.y;
    }

    public static synchronized ContactListFloatView getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactListFloatView(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Sets the window's size; a shown window is laid out again.
     */
    public void updateViewSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        if (isShowing && windowManager != null && rootView != null) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /**
     * Sizes the window as the calling app asked (the popup size), puts it at the app's location
     * (or in the middle of the screen) and loads the contacts.
     */
    public void show(Point location, int appUid) {
        if (!isInitialized || layoutParams == null) {
            HwLog.e(TAG, "show: not initialized.");
            return;
        }
        this.appUid = appUid;
        if (slideBar != null) {
            slideBar.listener = this;
        }
        Point size = LocationUtils2.getInstance(context).getClampedSize();
        updateViewSize(size.x, size.y);
        if (location != null) {
            layoutParams.x = location.x;
            layoutParams.y = location.y;
        } else {
            Point screen = AvatarBitmaps.getRealScreenSize(context);
            layoutParams.x = Math.max(0, (screen.x - contentWidth) / 2);
            layoutParams.y = Math.max(0, (screen.y - contentHeight) / 2);
        }
        refresh(false);
    }

    /**
     * Loads the contacts' devices; a first call starts the loader, later ones load again only when
     * forced.
     */
    public void refresh(boolean isForce) {
        if (!isInitialized || context == null) {
            return;
        }
        if (loader == null) {
            loader = new CursorLoader(context, ContactsContract.Data.CONTENT_URI.buildUpon()
                .appendQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX", "true")
                .appendQueryParameter("group_by", GROUP_BY)
                .appendQueryParameter("group_concat", "data1,'|'").build(),
                AvatarBitmaps.CONTACT_PROJECTION, AvatarBitmaps.buildDeviceQuery(1), null, "sort_key");
            loader.registerListener(0, loadCompleteListener);
            loader.startLoading();
        } else if (isForce) {
            loader.forceLoad();
        } else {
            HwLog.d(TAG, "refresh: already loaded.");
        }
    }

    private void onLoaded(Cursor data) {
        if (!isInitialized || adapter == null) {
            return;
        }
        cursor = data;
        adapter.changeCursor(data);
        int count = data == null ? 0 : data.getCount();
        HwLog.i(TAG, "contacts loaded: " + count);
        if (slideBar != null) {
            slideBar.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Removes the window. Closed by its button (isClick), the start float ball comes back.
     */
    public void hide(boolean isClick) {
        if (isShowing && isInitialized) {
            windowManager.removeView(rootView);
            isShowing = false;
        }
        if (isClick && HwCaasServiceImpl.isServiceStart() && HwCaasServiceImpl.getService() != null) {
            HwCaasServiceImpl.getService().showOrHideStartFloatBall(true);
            HwCaasServiceImpl.getService().handleEvent(0, -1);
        }
    }

    /**
     * The first row whose name falls under the letter ('#': names under no letter A to Z), or -1.
     */
    public int positionForLetter(String letter) {
        if (cursor == null || cursor.isClosed() || letter == null) {
            return -1;
        }
        HwSectionLocaleUtils sectionUtils = HwSectionLocaleUtils.getInstance();
        for (int position = 0; cursor.moveToPosition(position); position++) {
            String sortKey = AvatarBitmaps.getStringOrDefault(cursor, COLUMN_SORT_KEY, "");
            String label = sortKey == null || sortKey.isEmpty() ? "#" : sectionUtils.getLabel(sortKey);
            boolean isOther = label == null || label.length() != 1 || label.charAt(0) < 'A' || label.charAt(0) > 'Z';
            if ("#".equals(letter) ? isOther : letter.equalsIgnoreCase(label)) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public void onLetterChanged(String letter) {
        int position = positionForLetter(letter);
        if (position >= 0 && listView != null) {
            listView.setSelection(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!(photoManager instanceof AvatarLoader2) || adapter == null) {
            return;
        }
        AvatarLoader2 avatarLoader = (AvatarLoader2) photoManager;
        if (scrollState == SCROLL_STATE_FLING) {
            // Photos are not loaded while the list flings; the loader resumes when it settles.
            avatarLoader.paused = true;
            adapter.needResumePhotoLoader = true;
        } else if (adapter.needResumePhotoLoader) {
            adapter.needResumePhotoLoader = false;
            avatarLoader.paused = false;
            if (!avatarLoader.pendingRequests.isEmpty()) {
                avatarLoader.requestLoading();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
