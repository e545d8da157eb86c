/*
 * Computes widths for chat-screen elements as multiples of grid columns and caches them in a
 * process-wide singleton. init must run first: it always sets a full width from the total column
 * count. Only for the pad-or-folded device type does it also size bubbles, files, voice records,
 * pop-ups, middle content, invisible messages and a single column. getWidth then returns the
 * cached value for a type constant. getGutter and getMargin build a fresh column-system helper on
 * each call and leave the cache untouched.
 */
package com.huawei.hiuikit.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * MessageColumnUtils
 */
public class MessageColumnUtils {
    /**
     * pad的类型
     */
    public static final int DEVICE_TYPE_PAD_OR_FOLDED = 1001;

    /**
     * 手机类型
     */
    public static final int DEVICE_TYPE_HANDSET = 1002;

    /**
     * 全屏宽度
     */
    public static final int FULL_TYPE = 2001;

    /**
     * 会话气泡气泡宽度
     */
    public static final int MAX_BUBBLE_TYPE = 2002;

    /**
     * 会话文件气泡宽度
     */
    public static final int FILE_TYPE = 2003;

    /**
     * 会话语音消息气泡宽度
     */
    public static final int MESSAGE_RECORD_TYPE = 2004;

    /**
     * 弹窗的宽度
     */
    public static final int POP_WINDOW_TYPE = 2005;

    /**
     * 聊天中部元素宽度
     */
    public static final int MIDDLE_CONTENT_TYPE = 2006;

    /**
     * 不可见字符宽度
     */
    public static final int INVISIBLE_MESSAGE_TYPE = 2007;

    /**
     * 单栏宽度
     */
    public static final int ONE_COLUMN_TYPE = 2008;

    /**
     * Read once when the class loads; it is true only when the build characteristics property
     * reads exactly "tablet".
     */
    public static final boolean IS_TABLET =
            "tablet".equals(SystemPropertiesUtil.get("ro.build.characteristics", "default"));

    private static final String TAG = "MessageColumnUtils";
    /**
     * Column counts passed to getColumnWidth in init.
     */
    private static final int MESSAGE_COLUMN_ONE = 1;
    private static final int MESSAGE_COLUMN_TWO = 2;
    private static final int MESSAGE_COLUMN_THREE = 3;
    private static final int MESSAGE_COLUMN_FOUR = 4;
    private static final int MESSAGE_COLUMN_FIVE = 5;
    private static final int MESSAGE_COLUMN_SIX = 6;
    private static final int MESSAGE_COLUMN_EIGHT = 8;

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each create an
     * instance.
     */
    private static MessageColumnUtils sInstance;
    /**
     * Cached widths in pixels, truncated from float by init. They stay 0 until init sets them, and
     * the element widths stay 0 when init is given the handset type.
     */
    private int mFullWidth;
    private int mTotalColumnCount;
    private int mBubbleWidth;
    private int mFileWidth;
    private int mRecordWidth;
    private int mPopWindowWidth;
    private int mMiddleContentWidth;
    private int mInvisibleMessageWidth;
    private int mOneColumnWidth;

    private MessageColumnUtils() {
    }

    public static synchronized MessageColumnUtils getInstance() {
        if (sInstance == null) {
            sInstance = new MessageColumnUtils();
        }
        return sInstance;
    }

    /**
     * 是否是折叠屏展开态
     * @param context 上下文对象
     * @return 折叠屏展开态返回true，否则返回false
     */
    public static boolean isFoldScreenAndUnfolded(Context context){
        if(context == null){
            return false;
        }
        return UiUtils.isFoldScreen(context) && UiUtils.isUnfoldedState(context);
    }

    /**
     * 获取栅格栏间距
     *
     * @param context 上下文对象
     * @return 栅格栏间距
     */
    public int getGutter(Context context) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // Column type 0 is the same type init uses, so gutter and widths come from one grid.
        columnSystem.setColumnType(0);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // When the window width is anything other than MATCH_PARENT, the grid is recomputed
            // from that width plus the screen height and density. The gutter then fits the window
            // rather than the whole display.
            if (layoutParams.width != WindowManager.LayoutParams.MATCH_PARENT) {
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                columnSystem.updateConfigation(activity, layoutParams.width, displayMetrics.heightPixels,
                        displayMetrics.density);
            }
        }
        return columnSystem.getGutter();
    }

    /**
     * 获取栅格栏页边距
     *
     * @param context 上下文对象
     * @return 栅格栏页边距
     */
    public int getMargin(Context context) {
        if (context == null) {
            return 0;
        }
        // Unlike getGutter, this sets no column type and ignores the window width.
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        return columnSystem.getMargin();
    }

    /**
     * 获取控件应该显示的宽度
     *
     * @param type 控件类型。比如全屏宽度，气泡宽度等等
     * @return 获取控件应该显示的宽度
     */
    public int getWidth(int type) {
        // Type constants not listed here, including the device-type ones, give -1; a listed type
        // read before init gives 0.
        switch (type) {
            case FULL_TYPE:
                return mFullWidth;
            case MAX_BUBBLE_TYPE:
                return mBubbleWidth;
            case FILE_TYPE:
                return mFileWidth;
            case MESSAGE_RECORD_TYPE:
                return mRecordWidth;
            case POP_WINDOW_TYPE:
                return mPopWindowWidth;
            case MIDDLE_CONTENT_TYPE:
                return mMiddleContentWidth;
            case INVISIBLE_MESSAGE_TYPE:
                return mInvisibleMessageWidth;
            case ONE_COLUMN_TYPE:
                return mOneColumnWidth;
            default:
                break;
        }
        return -1;
    }

    /**
     * 根据设备类型初始化控件显示的宽度
     *
     * @param context    上下文对象
     * @param deviceType 设备类型
     */
    public void init(Context context, int deviceType) {
        if (context == null) {
            return;
        }
        // A new helper is built on every call, so calling init again after a configuration change
        // recomputes the cached widths.
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(0);
        mTotalColumnCount = columnSystem.getTotalColumnCount();
        // Full width spans every column; for example, with 12 total columns this is
        // getColumnWidth(12).
        mFullWidth = (int) columnSystem.getColumnWidth(mTotalColumnCount);
        // For any other device type only mTotalColumnCount and mFullWidth change; the other widths
        // keep whatever an earlier call left, or 0.
        if (deviceType == DEVICE_TYPE_PAD_OR_FOLDED) {
            mBubbleWidth = (int) columnSystem.getColumnWidth(MESSAGE_COLUMN_SIX);
            mFileWidth = (int) columnSystem.getColumnWidth(MESSAGE_COLUMN_FOUR);
            mRecordWidth = (int) columnSystem.getColumnWidth(MESSAGE_COLUMN_FIVE);
            mPopWindowWidth = (int) columnSystem.getColumnWidth(MESSAGE_COLUMN_SIX);
            mMiddleContentWidth = (int) columnSystem.getColumnWidth(MESSAGE_COLUMN_SIX);
            mInvisibleMessageWidth = (int) columnSystem.getColumnWidth(MESSAGE_COLUMN_THREE);
            mOneColumnWidth = (int) columnSystem.getColumnWidth(MESSAGE_COLUMN_ONE);
        }
    }
}
