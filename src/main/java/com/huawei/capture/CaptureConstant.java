/*
 * Holds shared constants for capture: time and size factors, MIME types, file suffixes, media URI
 * prefixes, rotation angles with tolerance windows, layout orientations, request codes, and the
 * CaptureMode, CaptureState and FlashMode enums. Three SparseIntArray tables, filled by static
 * blocks when the class loads, map a Surface display rotation to a degree value. Every member is
 * static, and the private constructor stops outside code from creating an instance.
 */
package com.huawei.capture;

import android.util.SparseIntArray;
import android.view.Surface;

public final class CaptureConstant {
    public static final float FLOAT_UNIT = 1.0f;

    /**
     * Time conversion factors. For example, 90 seconds is 90 * SECOND_TO_MILLISECOND = 90000 ms,
     * and 3725 seconds is one HOUR_TO_SECOND plus two MINUTE_TO_SECOND plus 5.
     */
    public static final int SECOND_TO_MILLISECOND = 1000;

    public static final int MINUTE_TO_SECOND = 60;

    public static final int HOUR_TO_SECOND = 3600;

    /**
     * Type flags that tell a GIF (1) apart from any other image (0).
     */
    public static final int GIF_VALUE = 1;

    public static final int IMAGE_VALUE = 0;

    /**
     * A binary factor of 1024, whereas the file limit units below are decimal, 1000 * 1000 =
     * 1,000,000; for example, 5,000,000 bytes is 5 FILE_LIMIT_SIZE_UNIT.
     */
    public static final int SIZE_UNIT = 1024;

    public static final int FILE_LIMIT_SIZE_UNIT = 1000 * 1000;

    public static final int FILE_LIMIT_SIZE_UNIT_ROUND = 1000 * 1000;

    public static final String PICTURE_HEIC_SUFFIX = ".heic";

    public static final String PICTURE_HEIF_SUFFIX = ".heif";

    public static final String PICTURE_GIF_SUFFIX = ".gif";

    /**
     * Each unit label begins with a no-break space (U+00A0), so a size such as 12 MB cannot wrap
     * between the number and the unit.
     */
    public static final String FILE_SIZE_UNIT_MB = "\u00a0MB";

    public static final String FILE_SIZE_UNIT_GB = "\u00a0GB";

    /**
     * The values 1 and 3 equal Surface.ROTATION_90 and Surface.ROTATION_270, the two landscape
     * window rotations.
     */
    public static final int WINDOW_LANDSCAPE = 1;

    public static final int WINDOW_REVERSE_LANDSCAPE = 3;

    /**
     * Video message hints
     */
    public static final int VIDEO_MSG_HINT_TOO_SHORT = 1;

    /**
     * A hint code separate from VIDEO_MSG_HINT_TOO_SHORT, so the two hints can be told apart.
     */
    public static final int VIDEO_MSG_UNFOLD = 2;

    public static final int VIDEO_MSG_HINT_TOO_SHORT_DELAY = 900;

    public static final String VIDEO_COMMON_TYPE = "video/*";

    public static final String VIDEO_MP4 = "video/mp4";

    public static final String VIDEO_TYPE = ".mp4";

    /**
     * JPEG MIME type
     */
    public static final String IMAGE_JPEG = "image/jpeg";

    public static final String IMAGE_GIF = "image/gif";

    /**
     * TIFF MIME type
     */
    public static final String IMAGE_TIFF = "image/tiff";

    /**
     * CDR MIME type
     */
    public static final String IMAGE_CDR = "image/x-coreldraw";

    public static final String VIDEO_PREFIX = "Video_";

    public static final String IMAGE_PREFIX = "Image_";

    /**
     * MediaStore content URI prefixes for external video and images; appending a row id, for
     * example 42, gives that item's URI.
     */
    public static final String VIDEO_URI_PREFIX = "content://media/external/video/media/";

    public static final String IMG_URI_PREFIX = "content://media/external/images/media/";

    public static final String ASSET_PREFIX = "file:///android_asset/";

    public static final String AUDIO_TYPE_START = "audio/";

    public static final String VIDEO_TYPE_START = "video/";

    public static final String PICTURE_TYPE = ".jpg";

    public static final String WEBP_TYPE = ".webp";

    /**
     * Filled by the static blocks at the end of the class and keyed by Surface rotation constants
     * 0 to 3.
     */
    public static final SparseIntArray DEFAULT_ORIENTATIONS = new SparseIntArray();

    public static final SparseIntArray DEFAULT_ROTAIIONS = new SparseIntArray();

    public static final SparseIntArray INVERSE_ORIENTATIONS = new SparseIntArray();

    /**
     * The two sensor mounting angles that choose between DEFAULT_ORIENTATIONS and
     * INVERSE_ORIENTATIONS.
     */
    public static final int SENSOR_ORIENTATION_DEFAULT_DEGREES = 90;

    public static final int SENSOR_ORIENTATION_INVERSE_DEGREES = 270;

    public static final int ROTATION_90 = 90;

    public static final int ROTATION_180 = 180;

    public static final int ROTATION_270 = 270;

    public static final int ROTATION_360 = 360;

    public static final int ROTATION_THRESHOLD = 20;

    /**
     * Each tolerance window is 20 degrees wide, matching ROTATION_THRESHOLD. The 0 degree window
     * wraps around 360, so its minimum 350 is larger than its maximum 10.
     */
    public static final int ROTATION_0_ANGE_MIN = 350;

    public static final int ROTATION_0_ANGE_MAX = 10;

    /**
     * Windows of plus or minus 10 degrees around 90, 180 and 270.
     */
    public static final int ROTATION_90_RANGE_MIN = 80;

    public static final int ROTATION_90_RANGE_MAX = 100;

    public static final int ROTATION_180_RANGE_MIN = 170;

    public static final int ROTATION_180_RANGE_MAX = 190;

    public static final int ROTATION_270_RANGE_MIN = 260;

    public static final int ROTATION_270_RANGE_MAX = 280;

    public static final int ROTATION_0 = 0;

    /**
     * Capture modes: ONLY_PREVIEW, ONLY_PICTURE, ONLY_RECORDER, PICTURE_AND_RECORDER
     */
    public enum CaptureMode {
        /**
         * Only preview
         */
        ONLY_PREVIEW,
        /**
         * Only support taking pictures.
         */
        ONLY_PICTURE,
        /**
         * Only support video recording
         */
        ONLY_RECORDER,
        /**
         * Both take pictures and video
         */
        PICTURE_AND_RECORDER
    }

    /**
     * Denote the current flow (or state) in capturing
     */
    public enum CaptureState {
        /**
         * Camera preview
         */
        STATE_PREVIEW,
        /**
         * Waiting for focus locked
         */
        STATE_WAITING_LOCK,
        /**
         * Waiting for lock the exposure
         */
        STATE_WAITING_PRE_CAPTURE,
        /**
         * Waiting the exposure to be some not-precapture state (converged or null)
         */
        STATE_WAITING_NON_PRE_CAPTURE,
        /**
         * Take a picture is completed
         */
        STATE_PICTURE_TAKEN
    }

    /**
     * Flash modes
     */
    public enum FlashMode {
        ON,
        OFF,
        AUTO,
        ALWAYS
    }

    /**
     * Default preview size of 1920 by 1080, a 16:9 ratio.
     */
    public static final int DEFAULT_PREVIEW_WIDTH = 1920;

    public static final int DEFAULT_PREVIEW_HEIGHT = 1080;

    /**
     * The same value as OrientationEventListener.ORIENTATION_UNKNOWN.
     */
    public static final int ORIENTATION_UNKNOWN = -1;

    public static final int HIGH_QUALITY = 100;

    public static final int ZOOM_NOT_SUPPORTED = 1;

    public static final int BIG_IMAGE_TYPE = -1;

    /**
     * The values 0, 1, 8 and 9 equal the ActivityInfo SCREEN_ORIENTATION_LANDSCAPE, PORTRAIT,
     * REVERSE_LANDSCAPE and REVERSE_PORTRAIT constants, so they can be passed to
     * setRequestedOrientation.
     */
    public static final int LAYOUT_SCREEN_ORIENTATION_LANDSCAPE = 0;

    public static final int LAYOUT_SCREEN_ORIENTATION_PORTRAIT = 1;

    public static final int LAYOUT_SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;

    public static final int LAYOUT_SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;

    public static final int GALLERY_SELECTOR_REQUEST = 1011;

    /**
     * Maximum preview size
     */
    public static final int MAX_PREVIEW_LIMIT = 4096;

    public static final int EDIT_REQUEST = 1011;

    public static final int MEDIA_EDITOR_REQUEST = 1010;

    /**
     * Every member is static, so nothing here needs an instance.
     */
    private CaptureConstant() {
    }

    static {
        // For the default sensor mounting, display rotation 0 maps to 90 degrees and each further
        // quarter turn adds 90, wrapping to 0 at ROTATION_270. For example, Surface.ROTATION_180
        // gives 270.
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_0, SENSOR_ORIENTATION_DEFAULT_DEGREES);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_90, 180);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_180, 270);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }

    static {
        // For the inverse sensor mounting, the degrees step down instead: 270, 180, 90, then 0.
        // For example, Surface.ROTATION_90 gives 180.
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_0, SENSOR_ORIENTATION_INVERSE_DEGREES);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_90, 180);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_180, 90);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }

    static {
        // Maps each Surface rotation constant to its angle in degrees, so Surface.ROTATION_90,
        // whose value is 1, gives 90.
        DEFAULT_ROTAIIONS.append(Surface.ROTATION_0, ROTATION_0);
        DEFAULT_ROTAIIONS.append(Surface.ROTATION_90, ROTATION_90);
        DEFAULT_ROTAIIONS.append(Surface.ROTATION_180, ROTATION_180);
        DEFAULT_ROTAIIONS.append(Surface.ROTATION_270, ROTATION_270);
    }
}
