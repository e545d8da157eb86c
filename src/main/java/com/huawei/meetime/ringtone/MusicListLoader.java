/*
 * Background loader that builds the local-music list from the primary external MediaStore volume.
 * loadInBackground reads an optional search string from the loader arguments. loadMusicDatas turns
 * it into a title filter, excludes paths containing Ringtones, and queries in the default sort
 * order. setMusicList then turns each row that passes canLocalMusicShow into a RingInfo with its
 * path, title and content URI. The constructor also points the activity's volume keys at the music
 * stream.
 */
package com.huawei.meetime.ringtone;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.api.libcore.io.ExternalStorageFileApi;
import com.huawei.meetime.vendor.constant.MediaStoreConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取本地音频，放到列表里面
 */
public class MusicListLoader extends AsyncLoader<List<RingInfo>> {
    private static final String TAG = MusicListLoader.class.getSimpleName();
    /**
     * 2048 * 400 = 819200 bytes; larger files are shown only when they are preloaded FLAC files.
     */
    private static final long LOCAL_MUSIC_FILE_LENGTH_LIMIT = 2048 * 400L; //800k
    private static final String PRELOADED_MUSIC_DIR = "/hw_product/media/Pre-loaded/Music";
    private static final String MP3_SUFFIX = ".mp3";
    private static final String FLAC_SUFFIX = ".flac";

    public MusicListLoader(Activity activity, Bundle args) {
        super(activity, args);
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * A row is shown only if its path ends in .mp3, or ends in .flac under the preloaded music
     * directory. The file must also exist, be a regular file and be readable, and an MP3 must be
     * no larger than the length limit. The suffix test is case-sensitive, so a path ending in .MP3
     * is rejected.
     */
    private static boolean canLocalMusicShow(Cursor cursor, int columnIndex) {
        if (cursor == null) {
            LogUtils.error(TAG, "canLocalMuiscShow: cursor is null");
            return false;
        }
        String filePath = cursor.getString(columnIndex);
        if (filePath == null) {
            LogUtils.error(TAG, "canLocalMuiscShow: filePath is null");
            return false;
        }
        boolean isMp3File = filePath.endsWith(MP3_SUFFIX);
        boolean isPreloadedFlacFile =
                filePath.startsWith(PRELOADED_MUSIC_DIR) && filePath.endsWith(FLAC_SUFFIX);
        if (!isMp3File && !isPreloadedFlacFile) {
            LogUtils.error(TAG, "canLocalMuiscShow: filePath is not mp3:" + filePath);
            return false;
        }
        ExternalStorageFileApi storageFileApi = ExternalStorageFileApi.create();
        storageFileApi.config(filePath);
        if (!storageFileApi.exists() || !storageFileApi.isFile() || !storageFileApi.canRead()) {
            LogUtils.error(TAG, "canLocalMuiscShow: file state error:" + filePath);
            return false;
        }
        return storageFileApi.length() <= LOCAL_MUSIC_FILE_LENGTH_LIMIT || isPreloadedFlacFile;
    }

    private List<RingInfo> loadMusicDatas(Context context, final String text) {
        // With no search text the filter is "title IS NOT NULL". With text "rain" it is "title
        // LIKE ?" bound to %rain%, which matches the text anywhere in the title. In both cases the
        // path exclusion is appended with AND.
        String selection = "";
        String[] selectionArg = null;
        if (TextUtils.isEmpty(text)) {
            selection += MediaStore.Audio.AudioColumns.TITLE;
            selection += " IS NOT NULL";
        } else {
            // 根据搜索关键字过滤model
            selection = selection + MediaStore.Audio.AudioColumns.TITLE + " LIKE ?";
            selectionArg = new String[]{"%" + text + "%"};
        }
        // 找到非模板目录下的音频
        selection = selection + " AND "
                + MediaStore.Audio.AudioColumns.DATA + " NOT LIKE " + "'%" + "Ringtones" + "%'";
        final String[] audioKeywords = new String[] {
                BaseColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStoreConstant.IS_DRM
        };
        Cursor cursor = null;
        List<RingInfo> list = new ArrayList<RingInfo>(16);
        Uri contentUri = MediaStore.Audio.Media
                .getContentUri("external_primary");
        // Failures of the caught types are logged and the rows collected so far are returned; the
        // cursor is closed in every case.
        try {
            cursor = context.getContentResolver().query(contentUri, audioKeywords, selection,
                    selectionArg, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                setMusicList(list, contentUri, cursor);
            }
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "loadMusicDatas SQLiteException");
        } catch (SQLException exception) {
            LogUtils.error(TAG, "loadMusicDatas SQLException");
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "loadMusicDatas IllegalStateException");
        } catch (OperationCanceledException exception) {
            LogUtils.error(TAG, "loadMusicDatas OperationCanceledException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public List<RingInfo> loadInBackground() {
        // Without loader arguments the result is null rather than an empty list.
        if (mBundle == null) {
            LogUtils.error(TAG, "loadInBackground mBundle null");
            return null;
        }
        // A missing search_text key gives null, which loadMusicDatas treats like empty text, so
        // every titled track is listed.
        final String text = mBundle.getString("search_text", null);
        return loadMusicDatas(getContext(), text);
    }

    /**
     * Nothing is released here: the list holds plain RingInfo objects, and the cursor was already
     * closed in loadMusicDatas.
     */
    @Override
    public void onReleaseResources(List<RingInfo> musicDatasList) {
    }

    private static void setMusicList(List<RingInfo> musicDatasList, Uri contentUri, Cursor cursor) {
        // Column indexes are looked up by name, so they do not depend on the order of the
        // projection.
        final int idColumnIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
        final int titleColumnIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
        final int dataColumnIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
        while (cursor.moveToNext()) {
            if (!canLocalMusicShow(cursor, dataColumnIndex)) {
                continue;
            }
            // Each item's URI is the volume's content URI with the row id appended, for example id
            // 42 gives that URI ending in /42.
            RingInfo info = new RingInfo();
            info.setRingInfoData(cursor.getString(dataColumnIndex));
            info.setRingInfoTitle(cursor.getString(titleColumnIndex));
            // The ID is read as a long.
            info.setRingInfoUri(ContentUris.withAppendedId(contentUri,
                    cursor.getLong(idColumnIndex)));
            musicDatasList.add(info);
        }
    }
}
