/*
 * Exercises the scene resource table through a content resolver. Before each test the provider is
 * registered for its authority, so resolver calls reach it. Rows built by row() are inserted,
 * updated, read back and deleted by thumbnail name. A second row for the same thumbnail and a
 * query for an unknown table must be refused: the first answers null, the second throws
 * IllegalArgumentException.
 */
package com.huawei.hicaas.mediaeffect.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The media effect provider keeps the scene replacement resources (one row per thumbnail) under
 * the authority "package name + .mediaeffect".
 */
@RunWith(RobolectricTestRunner.class)
public class MediaEffectProviderTest {
    private ContentResolver mResolver;

    private Uri mSceneUri;

    @Before
    public void setUp() {
        // Registering under this authority is what lets the resolver route the scene table's uri
        // to the provider.
        Robolectric.setupContentProvider(MediaEffectProvider.class, "com.huawei.meetime.mediaeffect");
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The first test checks the exact form of this uri.
        mSceneUri = MediaEffectProvider.getTableUri(MediaEffectProvider.TABLE_SCENE_PICTURE);
    }

    /**
     * Thumbnail, resource and the ordinal of the VIDEO type. The download status is left out, so
     * the update below is what sets it.
     */
    private static ContentValues row(String thumbnail, String resource) {
        ContentValues values = new ContentValues();
        values.put(SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME, thumbnail);
        values.put(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_NAME, resource);
        values.put(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_TYPE,
                SceneResourceEntity.ResourceType.VIDEO.ordinal());
        return values;
    }

    @Test
    public void sceneResourceRowIsStoredQueriedUpdatedAndDeleted() {
        assertEquals(Uri.parse("content://com.huawei.meetime.mediaeffect/sceneResource"), mSceneUri);
        Uri inserted = mResolver.insert(mSceneUri, row("beach.jpg", "beach.mp4"));
        assertNotNull(inserted);

        // One selection, with the name passed as a bound argument, serves update, query and
        // delete, so each of them hits the single row inserted for "beach.jpg".
        String where = SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME + " = ?";
        String[] args = {"beach.jpg"};
        ContentValues downloaded = new ContentValues();
        downloaded.put(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_STATUS, 1);
        // The update answers the number of rows it changed. One row matches, so the count is 1.
        assertEquals(1, mResolver.update(mSceneUri, downloaded, where, args));

        try (Cursor cursor = mResolver.query(mSceneUri, null, where, args, null)) {
            // The row must carry both the resource name given at insert and the status set by the
            // update.
            assertTrue(cursor.moveToFirst());
            assertEquals("beach.mp4", cursor.getString(
                    cursor.getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_NAME)));
            assertEquals(1, cursor.getInt(
                    cursor.getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_STATUS)));
        }
        // The delete count is 1: the row inserted at the start is gone.
        assertEquals(1, mResolver.delete(mSceneUri, where, args));
    }

    @Test
    public void duplicateThumbnailAndUnknownTableAreRefused() {
        assertNotNull(mResolver.insert(mSceneUri, row("lake.jpg", "lake.mp4")));
        // The thumbnail name is the key: a second row for it is not stored.
        assertNull(mResolver.insert(mSceneUri, row("lake.jpg", "other.mp4")));
        try {
            // "other" names no table of the provider. The provider's IllegalArgumentException
            // reaches the caller through the resolver, and the catch below takes it.
            mResolver.query(Uri.parse("content://com.huawei.meetime.mediaeffect/other"), null, null, null, null);
            fail("unknown table answered");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
