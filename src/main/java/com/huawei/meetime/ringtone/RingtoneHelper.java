/*
 * Static helpers for the ringtone picker: they resolve a default ring URI, read a ring's title,
 * style an "unsupported" hint, set up the toolbar and start playback with vibration. The default
 * URI comes from a MediaStore lookup of a fixed file path, with a plain file URI for the same path
 * as the fallback. The chosen ring is kept as a string in Settings.System under one key.
 * writeRingtoneUri, readRingtoneUri and cleanRingtoneStorage all share that key. A null URI is
 * stored as a marker string meaning "no ring", which isCaasVoipNoRingtone detects and getRingInfo
 * refuses.
 */
package com.huawei.meetime.ringtone;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.media.MediaPlayerApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * RingtoneHelper class
 *
 */
public class RingtoneHelper {
    /**
     * Default ring path.
     */
    public static final String DEFAULT_RINGTONE_PATH = "/system/media/audio/ringtones/Bounce.ogg";

    /**
     * Default ring title.
     */
    public static final String DEFAULT_RINGTONE_TITLE = "Bounce";

    /**
     * Search text
     */
    public static final String SEARCH_TEXT = "search_text";

    /**
     * Default ringtone array size
     */
    public static final int ARRAY_DEFAULT_SIZE = 16;

    /**
     * Last ring uri
     */
    public static final String LAST_RINGTONE_URI = "last_ringtone_uri";

    /**
     * Caas Voip No need ring
     */
    public static final String CAAS_VOIP_NO_RINGTONE = "caas_no_need_ring";

    /**
     * Ring loop name
     */
    public static final String RING_LOOPER_NAME = "ring_loop";

    /**
     * Music loop name
     */
    public static final String MUSIC_LOOPER_NAME = "music_loop";

    private static final String TAG = RingtoneHelper.class.getSimpleName();
    /**
     * Key under which the stored URI string is put into the analytics payload in writeRingtoneUri.
     */
    private static final String RING_URI = "ring_uri";

    /**
     * Caas Voip MeeTime ringtone
     */
    private static final String CAAS_VOIP_RINGTONE = "meetime_ringtone";

    /**
     * Get Default RingTone Uri
     *
     * @param activity ringtone activity
     * @return Optional.ofNullable(defaultRingUri)
     */
    public static Optional<Uri> getDefaultRingUri(Context activity) {
        // A null context yields an empty result without touching the content resolver.
        if (activity == null) {
            return Optional.empty();
        }
        // The MediaStore content URI is tried first; the result is empty when the path has no row
        // or the query fails.
        Uri defaultRingUri = getDefaultRingUri(activity, DEFAULT_RINGTONE_PATH).orElse(null);
        LogUtils.info(TAG, "getDefaultRingUri uri:" + defaultRingUri);
        // Falls back to a file URI built from the same constant path, which is also the value
        // getRingInfo and RingtoneListLoader compare against.
        if (defaultRingUri == null) {
            defaultRingUri = getDefaultUri().orElse(null);
            LogUtils.info(TAG, "getDefaultRingUri fromFile uri:" + defaultRingUri);
        }
        return Optional.ofNullable(defaultRingUri);
    }

    /**
     * Looks up the internal audio table for the row whose _data column equals the path and uses
     * only the first match.
     */
    private static Optional<Uri> getDefaultRingUri(Context activity, String defaultPath) {
        if (activity == null || defaultPath == null) {
            LogUtils.error(TAG, "getDefaultRingUri activity null or defaultPath null");
            return Optional.empty();
        }

        Uri defaultRingUri = null;
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE};

        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                projection, "_data = ? ", new String[]{defaultPath}, null);
            // An empty cursor makes moveToFirst false, so defaultRingUri stays null and the result
            // is empty.
            if (cursor != null && cursor.moveToFirst()) {
                // The row's _ID is read as a long.
                long defaultId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                // The row id is appended to the table URI, so an id of 42 gives
                // INTERNAL_CONTENT_URI followed by "/42".
                defaultRingUri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                    defaultId);
            }
        } catch (IllegalArgumentException exception) {
            // Each caught query failure is only logged, so the caller sees an empty result and
            // takes its file-URI fallback.
            LogUtils.error(TAG, "getDefaultRingUri IllegalArgumentException occured.");
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "getDefaultRingUri SQLiteException");
        } catch (SQLException exception) {
            LogUtils.error(TAG, "getDefaultRingUri SQLException");
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "getDefaultRingUri IllegalStateException");
        } catch (OperationCanceledException exception) {
            LogUtils.error(TAG, "getDefaultRingUri OperationCanceledException");
        } finally {
            // The cursor is closed on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return Optional.ofNullable(defaultRingUri);
    }

    /**
     * Clean RingTone Uri storage
     */
    public static void cleanRingtoneStorage() {
        // Uses the application context, so this can be called without an activity.
        Context context = HiCallApplication.getAppContext();
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        LogUtils.info(TAG, "cleanRingtoneStorage");
        // Writing null clears the key; readRingtoneUri then returns empty because
        // TextUtils.isEmpty is true for null.
        Settings.System.putString(context.getContentResolver(), CAAS_VOIP_RINGTONE, null);
    }

    /**
     * Finish current activity
     *
     * @param activity Current activity
     */
    public static void finishActivity(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "finishActiviy activity null");
            return;
        }
        // A BadParcelableException thrown while finishing is logged instead of propagated to the
        // caller.
        try {
            activity.finish();
        } catch (BadParcelableException exception) {
            LogUtils.error(TAG, "finish BadParcelableException");
        }
    }

    /**
     * Get default ring uri
     *
     * @return Optional.ofNullable(Uri.fromFile(track))
     */
    public static Optional<Uri> getDefaultUri() {
        // The File is not checked for existence; the URI is built from the path alone.
        final File track = new File(DEFAULT_RINGTONE_PATH);
        return Optional.ofNullable(Uri.fromFile(track));
    }

    /**
     * Get RingInfo by uri
     *
     * @param context Current context
     * @param uri uri
     * @return ringInfo
     */
    public static Optional<RingInfo> getRingInfo(Context context, Uri uri) {
        // The "no ring" marker is rejected before any query, so callers get an empty result for it
        // just as for null input.
        if (context == null || uri == null || isCaasVoipNoRingtone(uri)) {
            LogUtils.error(TAG, "getRingInfo:context or uri is null,or caasvoipnoringtone");
            return Optional.empty();
        }
        LogUtils.info(TAG, "getRingInfo uri:" + uri);
        // The URI is set before the lookup, so the result is present whenever the guards pass,
        // even if no title is found.
        RingInfo ringInfo = new RingInfo();
        ringInfo.setRingInfoUri(uri);
        Cursor cursor = null;
        try {
            // A null projection returns all columns; only TITLE is read, and only from the first
            // row.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                LogUtils.info(TAG, "getRingInfo title:" + title);
                ringInfo.setRingInfoTitle(title);
            } else {
                // When no row matches, the default file URI still gets the fixed title; any other
                // URI keeps RingInfo's default title.
                if (uri.equals(getDefaultUri().orElse(null))) {
                    LogUtils.info(TAG, "getRingInfo default title.");
                    ringInfo.setRingInfoTitle(DEFAULT_RINGTONE_TITLE);
                } else {
                    LogUtils.error(TAG, "getRingInfo other ringInfo title:" + uri);
                }
            }
        } catch (IllegalArgumentException exception) {
            LogUtils.error(TAG, "getRingInfo IllegalArgumentException");
        } catch (SQLiteException exception) {
            LogUtils.error(TAG, "getRingInfo SQLiteException");
        } catch (SQLException exception) {
            LogUtils.error(TAG, "getRingInfo SQLException");
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "getRingInfo IllegalStateException");
        } catch (OperationCanceledException exception) {
            LogUtils.error(TAG, "getRingInfo OperationCanceledException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // After a caught failure the partly filled ringInfo is still returned, with the URI set
        // but perhaps no title.
        return Optional.ofNullable(ringInfo);
    }

    /**
     * Get ring title with an unsupported hint appended and styled
     *
     * @param context context
     * @param ringInfo ringInfo
     * @return styled title
     */
    public static Optional<SpannableString> getSpannableTitle(Context context, RingInfo ringInfo) {
        if (context == null || context.getResources() == null) {
            LogUtils.error(TAG, "finishActiviy context or resources null");
            return Optional.empty();
        }
        if (ringInfo == null) {
            LogUtils.error(TAG, "finishActiviy ringInfo null");
            return Optional.empty();
        }
        String cannotUseText = context.getResources().getString(R.string.ringtone_cannot_use);
        String originTitle = ringInfo.getRingInfoTitle();
        // The hint is appended on a new line only when it is not already present, so repeated
        // calls do not stack it; the passed RingInfo is modified in place.
        if (originTitle != null && !originTitle.contains(cannotUseText)) {
            ringInfo.setRingInfoTitle(new StringBuffer(originTitle).append(System.lineSeparator())
                .append(cannotUseText).toString());
        }
        String fullTitle = ringInfo.getRingInfoTitle();
        // A null title also stays null after the step above, so this returns empty.
        if (fullTitle == null) {
            LogUtils.error(TAG, "getSpannableTitle title null");
            return Optional.empty();
        }
        // The span covers the last cannotUseText.length() characters. For example, "Ring" plus
        // "\n" plus a 12-character hint is 17 long, giving start 5 and end 17.
        int start = fullTitle.length() - cannotUseText.length();
        int end = fullTitle.length();
        SpannableString spannableTitle = new SpannableString(fullTitle);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.progress_button_new_textsize);
        int color = ContextCompat.getColor(context, R.color.ringtone_unsupported);
        // Both the smaller text size and the unsupported colour apply only to the hint, not to the
        // original title.
        spannableTitle.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTitle.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return Optional.ofNullable(spannableTitle);
    }

    /**
     * Init MeetimeToolBar
     *
     * @param activity Ringtone activity
     * @param meeTimeToolBarRes meeTimeToolBarRes
     * @param appBarRes  appBarRes
     * @return true: init Ringtone tool bar success false: failed
     */
    public static boolean initRingtoneToolBar(Activity activity, int meeTimeToolBarRes, int appBarRes) {
        if (activity == null || activity.getResources() == null) {
            LogUtils.error(TAG, "initRingtoneToolBar activity or getResources is null");
            return false;
        }

        // The view is cast to MeeTimeToolBar, so a view of any other type at that id throws
        // ClassCastException.
        MeeTimeToolBar meetimeToolbar = (MeeTimeToolBar) activity.findViewById(meeTimeToolBarRes);
        if (meetimeToolbar == null) {
            LogUtils.error(TAG, "Can not find meetimeToolbar.");
            return false;
        }
        // The action bar is set up on the delegate Toolbar, not on the wrapper view.
        Toolbar toolbar = meetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "Can not get toolbar.");
            return false;
        }

        String ringtoneActivityTitle = activity.getResources()
            .getString(appBarRes);
        UiUtils.initActionBar(ringtoneActivityTitle, toolbar, activity, true, true);
        BaseWindow.Companion.updateAppBarMargin(toolbar);
        // If the activity has an action bar at this point, the up arrow is turned on.
        final ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        return true;
    }

    /**
     * If Caas voip no ring uri
     *
     * @param uri uri
     * @return true if is caas voip no ring uri
     */
    public static boolean isCaasVoipNoRingtone(Uri uri) {
        if (uri != null) {
            // Only an exact match of the whole string with the marker counts; a null URI gives
            // false.
            return CAAS_VOIP_NO_RINGTONE.equals(uri.toString());
        }
        return false;
    }

    /**
     * Play ringtone
     *
     * @param context context
     * @param ringtoneUri ringtoneUri
     * @param type type
     * @param mediaPlayer mediaPlayer
     */
    public static void playRingtoneAndVibrator(Context context, @NonNull Uri ringtoneUri, String type,
        MediaPlayer mediaPlayer) {
        // Nothing plays when the context or the player is null.
        if (context == null) {
            return;
        }
        if (mediaPlayer != null) {
            // "follow_system_ringtone" picks a haptic by the ring's title; every other type,
            // including empty, goes through playStandardVibrator.
            if ("follow_system_ringtone".equals(type)) {
                RingInfo ringInfo = getRingInfo(context, ringtoneUri).orElse(null);
                // If the title cannot be resolved, playSystemVibrator returns early, so the player
                // is not started at all.
                if (ringInfo != null) {
                    RingtoneHelper.playSystemVibrator(mediaPlayer, ringInfo.getRingInfoTitle());
                }
            } else {
                RingtoneHelper.playStandardVibrator(mediaPlayer, type);
            }
        }
    }

    /**
     * Play standard vibrator
     *
     * @param mediaPlayer mediaPlayer
     * @param enterType enterType
     */
    public static void playStandardVibrator(MediaPlayer mediaPlayer, String enterType) {
        // An empty type starts plain playback and skips vibration entirely.
        if (TextUtils.isEmpty(enterType)) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            return;
        }
        if (mediaPlayer != null) {
            // "null_vibrate" starts playback through startWithVibrate with no haptic name; other
            // types start plain playback and vibrate separately below.
            if ("null_vibrate".equals(enterType)) {
                MediaPlayerApi.create().startWithVibrate(mediaPlayer, null);
            } else {
                mediaPlayer.start();
            }
        }
        // This vibration runs even when mediaPlayer is null, for any non-empty type other than
        // "null_vibrate".
        if (!"null_vibrate".equals(enterType)) {
            final String effectId = VibratorHelper.getVibValueByType(enterType);
            VibratorHelper.playStandardVibrator(effectId, 0);
        }
    }

    /**
     * Play system vibrator
     *
     * @param mediaPlayer mediaPlayer
     * @param systemTitle systemTitle
     */
    public static void playSystemVibrator(MediaPlayer mediaPlayer, String systemTitle) {
        if (mediaPlayer == null || TextUtils.isEmpty(systemTitle)) {
            return;
        }
        LogUtils.info(TAG, "title" + systemTitle);
        // Only spaces are replaced, so a title of "Morning Dew" gives
        // "haptic.ringtone.Morning_Dew".
        String hapticName = "haptic.ringtone." + systemTitle.replace(" ", "_");
        MediaPlayerApi.create().startWithVibrate(mediaPlayer, hapticName);
    }

    /**
     * Read Ringtone uri from system Settings
     *
     * @return Ringtone uri
     */
    public static Optional<Uri> readRingtoneUri() {
        Context context = HiCallApplication.getAppContext();
        if (context == null || context.getContentResolver() == null) {
            LogUtils.error(TAG, "readRingtoneUri Context or content provider is null");
            return Optional.empty();
        }
        final String uriString = Settings.System.getString(context.getContentResolver(), CAAS_VOIP_RINGTONE);

        LogUtils.info(TAG, "readRingtoneUri UriString:" + uriString);
        // An unset or empty value gives an empty result. The stored marker parses to a Uri whose
        // string equals the marker, so callers can detect it with isCaasVoipNoRingtone.
        if (!TextUtils.isEmpty(uriString)) {
            return Optional.ofNullable(Uri.parse(uriString));
        }
        return Optional.empty();
    }

    /**
     * Write Ringtone uri into system Settings
     *
     * @param uri uri
     */
    public static void writeRingtoneUri(Uri uri) {
        Context context = HiCallApplication.getAppContext();
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        LogUtils.info(TAG, "writeRingtoneUri UriString:" + uri);
        // A null URI is stored as the marker, so an explicit "no ring" choice differs from an
        // unset key (see cleanRingtoneStorage).
        String uriString = CAAS_VOIP_NO_RINGTONE;
        LinkedHashMap<String, String> contents = new LinkedHashMap<>();
        if (uri != null) {
            uriString = uri.toString();
        }
        contents.put(RING_URI, uriString);
        // The analytics event is sent with the same string, before the setting is written.
        HaHelper.onEvent("1485", contents);
        Settings.System.putString(context.getContentResolver(), CAAS_VOIP_RINGTONE, uriString);
    }
}
