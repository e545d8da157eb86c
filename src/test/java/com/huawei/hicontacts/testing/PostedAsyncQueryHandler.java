package com.huawei.hicontacts.testing;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * An AsyncQueryHandler whose query answer comes back as a message on the handler's looper, as on
 * a device (Robolectric's own shadow answers within startQuery, before a screen that queries in
 * its fragment's onCreate has its views).
 */
@Implements(AsyncQueryHandler.class)
public class PostedAsyncQueryHandler extends ShadowAsyncQueryHandler {
    @RealObject
    private AsyncQueryHandler mRealHandler;

    @Override
    @Implementation
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, projection, selection, selectionArgs, orderBy);
        mRealHandler.post(() -> ReflectionHelpers.callInstanceMethod(AsyncQueryHandler.class, mRealHandler,
                "onQueryComplete", ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie),
                ClassParameter.from(Cursor.class, cursor)));
    }
}
