/*
 * Runs drag-and-drop both ways for message items: a long click packs shared files and text into a
 * ClipData with a drag shadow, and drops from other windows fill a shared ShareInfo for a
 * DragDropListener. Outgoing drags start only when a dock, cast or split-screen mode is active or
 * the transfer-station property is set. Incoming drops are parsed and accumulated on one static
 * HandlerThread. Cast drops can arrive in batches, and the listener is only called once the
 * batch's final drop is seen. A DragDataProvider must be set before long clicks are routed here,
 * since onLongClick calls it without a null check.
 */
package com.huawei.himsg.coordination;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentResolverHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.MultiWindowUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.coordination.widget.DragViewShadowBuilder;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.os.VibratorApi;
import com.huawei.meetime.vendor.constant.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DragViewManager implements View.OnDragListener, View.OnLongClickListener {
    private static final String TAG = DragViewManager.class.getSimpleName();

    /**
     * Drops whose clip label contains this marker are part of a cast batch; onDrag treats them as
     * non-final unless LAST_FILE_FLAG is also present.
     */
    private static final String WINDOW_CAST_LABEL = "windowscast";

    private static final String LAST_FILE_FLAG = "windowscast end";

    /**
     * Intent MIME type that getListFromData counts as a directory entry rather than a plain file.
     */
    private static final CharSequence FILE_MANAGER_DIR = "filemanagerdir";

    /**
     * Label on clips this class creates, and onDrag ignores drops carrying it, so a drag from this
     * view is never received back as new content.
     */
    private static final String CLIP_DATA_LABEL = "meetime data";

    /**
     * Drops with this label are routed to processAppDragShare instead of the file and text path.
     */
    private static final String CLIP_DATA_APPSHARE_LABEL = "MeetimeLabel";

    private static final int SHADOW_DX = 0;

    private static final int SHADOW_DY = 0;

    private static final int SHADOW_COLOR = 0x26000000;

    private static final int SHADOW_RADIUS = 6;

    /**
     * Drops with more than this many clip items are rejected with a toast in showMaxNum.
     */
    private static final int IMAGE_MAX_NUM = 27;

    /**
     * Global drag with read and write URI grants, so other apps can receive the drag and open the
     * shared content URIs.
     */
    private static final int DRAG_FLAG =
        View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ | View.DRAG_FLAG_GLOBAL_URI_WRITE;

    private static final String DRAG_MY_LOCAL_STATE = "drag to other activity";

    private static final float FLOAT_COMPARE_VALUE = 0.000001f;

    private static final int HALF_NUM = 2;

    /**
     * Not read by the methods here; movement is judged against the system touch slop in
     * addForegroundFirst.
     */
    private static final int DRAG_MOVE_MIN_DISTANCE = 50;

    private static final String HANDLER_THREAD_NAME = "drag_thread";

    private static final String CLASS_HWPCMANAGEREX = Constants.CLASS_PC_HW_MANAGER_EX;

    private static final String METHOD_HWPCMANAGEREX = "isInWindowsCastMode";

    private static final String METHOD_HWPCMANAGEREX_SINK = "isInSinkWindowsCastMode";

    private static final String METHOD_HWPCMANAGEREX_PAD_PC_CAST_MODE = "isModeSupportDrag";

    private static final String KEY_MULTIDEVICE_HWDRAGDROP_ENABLE = "hw_mc.multidevice.hwdragdrop_enable";

    private static final String DESKTOP_LONG_PRESS = "haptic.common.long_press3";

    private static final int LONG_PRESS_VIBRATOR_DURATION = 35;

    private static final VibratorApi VIBRATOR_EX = VibratorApi.create();

    private static final int ANIMATION_DURATION = 50;

    /**
     * One background thread and handler shared by every instance; processDragInfo and
     * processAppDragShare post their work to it.
     */
    private static volatile HandlerThread sHandlerThread;

    private static volatile Handler sThreadHandler;

    private static final int CHECKED_FRAME_COLOR = 0x80FFFFFF;

    private static final int CHECKED_FRAME_COLOR_SECOND = 0x3FFFFFFF;

    private static final int CHECKED_FRAME_COLOR_FIRST = 0x19FFFFFF;

    private static final int CHECKED_FRAME_COLOR_THIRD = 0x66FFFFFF;

    private static final int CHECKED_FRAME_COLOR_CLEAR = 0x00FFFFFF;

    private static final int TEXT_DRAG_OUT_MAX_LINE = 14;

    private static final int SELECTED_ITEMS_TWO = 2;

    /**
     * Static, so a change made through setIsOnlySupportDragText affects drop handling in every
     * instance.
     */
    private static boolean isOnlySupportDragText = false;

    private Context mContext;

    private DragDropListener dragDropListener;

    private DragDataProvider mDragDataProvider = null;

    private TextConfig textConfig;

    /**
     * Accumulates dropped URIs and text across a batch of cast drops; it is changed on the handler
     * thread and cleared after each dispatch.
     */
    private ShareInfo mShareInfo = new ShareInfo();

    public DragViewManager(Context context) {
        initHandler();
        mContext = context;
    }

    /**
     * Synchronized, so concurrent constructors start at most one thread; later calls see
     * sHandlerThread set and do nothing.
     */
    public static synchronized void initHandler() {
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
            sHandlerThread.start();
            sThreadHandler = new Handler(sHandlerThread.getLooper());
        }
    }

    private static Class<?> sHwPCManagerExClass = null;
    private static Method sCheckModeMethod = null;
    private static Method sCheckSinkModeMethod = null;
    private static Method sCheckPadPcCastModeMethod = null;
    static {
        try {
            sHwPCManagerExClass = Class.forName(CLASS_HWPCMANAGEREX);
            sCheckModeMethod = sHwPCManagerExClass.getMethod(METHOD_HWPCMANAGEREX);
            sCheckSinkModeMethod = sHwPCManagerExClass.getMethod(METHOD_HWPCMANAGEREX_SINK);
            sCheckPadPcCastModeMethod = sHwPCManagerExClass.getMethod(METHOD_HWPCMANAGEREX_PAD_PC_CAST_MODE);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, CLASS_HWPCMANAGEREX + " ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, METHOD_HWPCMANAGEREX + " NoSuchMethodException");
        }
    }

    /**
     * Reads the system haptic feedback setting; a missing value defaults to 1, so vibration counts
     * as enabled unless it is explicitly 0.
     */
    private static boolean isSystemVibrateEnabled(Context context) {
        boolean vibraterEnable = false;

        if (context == null) {
            LogUtils.warn(TAG, "isSystemVibrateEnabled: context is null.");
            return vibraterEnable;
        }
        int systemSetting = Settings.System.getInt(context.getContentResolver(),
            Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        vibraterEnable = (systemSetting != 0);
        return vibraterEnable;
    }

    /**
     * Requires both the system haptic setting and vendor support for the named effect.
     */
    private static boolean isVibrateExEnabled(Context context, String vibrationName) {
        boolean vibratorExEnable = false;
        if (!isSystemVibrateEnabled(context)) {
            LogUtils.error(TAG, "system vibrate disabled.");
            return vibratorExEnable;
        }

        LogUtils.info(TAG, "vibratorex support check");
        return VIBRATOR_EX.isSupportHwVibrator(vibrationName);
    }

    /**
     * Selects the long-press haptic effect on the vendor vibrator, then fires a 35 ms vibration
     * through the platform Vibrator service.
     */
    private static void doStartDragVibrate(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "context is null, do vibrator fail");
            return;
        }
        boolean isSupport = isVibrateExEnabled(context, DESKTOP_LONG_PRESS);
        if (!isSupport) {
            LogUtils.error(TAG, "system vibrate not enabled");
            return;
        }
        VIBRATOR_EX.setHwVibrator(DESKTOP_LONG_PRESS);
        Object service = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (service instanceof Vibrator) {
            LogUtils.info(TAG, "drag vibrate");
            ((Vibrator) service).vibrate(LONG_PRESS_VIBRATOR_DURATION);
        } else {
            LogUtils.error(TAG, "Get vibrator service fail.");
        }
    }

    /**
     * Attached to each dragged view other than the first; while a global drag runs, the view gets
     * these events, fades in the mask on start and fades it out on end.
     */
    private void addForeground(View textView) {
        if (textView == null) {
            return;
        }
        textView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                if (dragEvent == null) {
                    LogUtils.info(TAG, "event is null");
                    return false;
                }
                int action = dragEvent.getAction();
                if (action == DragEvent.ACTION_DRAG_STARTED) {
                    addMask(textView, CHECKED_FRAME_COLOR_FIRST,
                        CHECKED_FRAME_COLOR_THIRD, CHECKED_FRAME_COLOR);
                } else if (action == DragEvent.ACTION_DRAG_ENDED) {
                    removeForeground(textView);
                }
                // Returning true keeps the view subscribed, so it also receives the later
                // ACTION_DRAG_ENDED.
                return true;
            }
        });
    }

    /**
     * Attached to the first dragged view: besides the mask, it hides the provider's menu once the
     * drag really starts, at most once per listener.
     */
    private void addForegroundFirst(View textView) {
        if (textView == null) {
            return;
        }
        textView.setOnDragListener(new View.OnDragListener() {
            private float downX = 0f;

            private float downY = 0f;

            private float distanceX = 0f;

            private float distanceY = 0f;

            private boolean isStart = false;

            // Built when the listener is created, so mContext must be non-null at that point.
            private int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                int action = dragEvent.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        LogUtils.info(TAG, "ACTION_DRAG_STARTED");
                        addMask(textView, CHECKED_FRAME_COLOR_FIRST,
                            CHECKED_FRAME_COLOR_THIRD, CHECKED_FRAME_COLOR);
                        // For a TextView the menu is hidden as soon as the drag starts; other
                        // views wait for movement past the touch slop.
                        if (!isStart && textView instanceof TextView) {
                            isStart = true;
                            Optional.ofNullable(mDragDataProvider).ifPresent(DragDataProvider::hideMenu);
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        removeForeground(textView);
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // The first location event has downX and downY still at zero, so it
                        // records the starting point; later events measure from there.
                        if (Math.abs(downX) <= FLOAT_COMPARE_VALUE && Math.abs(downY) <= FLOAT_COMPARE_VALUE) {
                            downX = dragEvent.getX();
                            downY = dragEvent.getY();
                        }
                        distanceX = Math.abs(dragEvent.getX() - downX);
                        distanceY = Math.abs(dragEvent.getY() - downY);

                        // Example: with a touch slop of 16 px, moving from x=100 to x=120 gives
                        // distanceX 20, which is more than 16, so the menu is hidden once.
                        if (!isStart && (distanceX > touchSlop || distanceY > touchSlop)) {
                            isStart = true;
                            Optional.ofNullable(mDragDataProvider).ifPresent(DragDataProvider::hideMenu);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Four frames of 50 ms each, 200 ms in total; as a one-shot animation, the last frame stays as
     * the view's foreground.
     */
    private void addMask(View textView, int startColor, int centerColor, int endColor) {
        AnimationDrawable animation = new AnimationDrawable();
        ColorDrawable startDrawable = new ColorDrawable(startColor);
        ColorDrawable secondDrawable = new ColorDrawable(CHECKED_FRAME_COLOR_SECOND);
        ColorDrawable centerColorDrawable = new ColorDrawable(centerColor);
        ColorDrawable endDrawable = new ColorDrawable(endColor);
        animation.addFrame(startDrawable, ANIMATION_DURATION);
        animation.addFrame(secondDrawable, ANIMATION_DURATION);
        animation.addFrame(centerColorDrawable, ANIMATION_DURATION);
        animation.addFrame(endDrawable, ANIMATION_DURATION);
        animation.setOneShot(true);
        textView.setForeground(animation);
        animation.start();
    }

    /**
     * Plays the mask in reverse, ending on the fully transparent color, and detaches the drag
     * listener so the next drag must attach a new one.
     */
    public void removeForeground(View textView) {
        if (textView != null) {
            addMask(textView, CHECKED_FRAME_COLOR_THIRD,
                CHECKED_FRAME_COLOR_FIRST, CHECKED_FRAME_COLOR_CLEAR);
            textView.setOnDragListener(null);
        }
    }

    public interface DragDropListener {
        void onDrop(ShareInfo shareInfo);
    }

    public interface DragDataProvider {
        void recoveryStatus();

        ShareInfo getShareInfo();

        List<View> getChildViews();

        void hideMenu();

        boolean onLongClick(View view);
    }

    /**
     * Snapshot of the view at its current size; a view with zero width or height makes
     * Bitmap.createBitmap throw.
     */
    private Bitmap createBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a shadow image for dragged text: the text is wrapped to the view's width minus twice
     * its left padding and drawn over a background that has a margin_8x border on each side.
     */
    private Bitmap createTextBitmap(TextView view, String longText) {
        LogUtils.info(TAG, "createTextBitmap.");
        if (TextUtils.isEmpty(longText)) {
            LogUtils.info(TAG, "createTextBitmap showText is null:" + TextUtils.isEmpty(longText));
            return null;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textConfig.getSize());
        textPaint.setColor(textConfig.getColor());
        textPaint.setShadowLayer(SHADOW_RADIUS, SHADOW_DX, SHADOW_DY, SHADOW_COLOR);
        int width = view.getWidth();
        // This first layout only measures; if it reports more than TEXT_DRAG_OUT_MAX_LINE lines,
        // the text is cut down to its first lines.
        StaticLayout staticLayout = StaticLayout.Builder.obtain(longText, 0,
            longText.length(), textPaint, width - view.getPaddingLeft() * HALF_NUM)
            .setMaxLines(TEXT_DRAG_OUT_MAX_LINE).build();
        String showText = longText;
        if (staticLayout.getLineCount() > TEXT_DRAG_OUT_MAX_LINE) {
            showText = getMaxLineText(staticLayout);
        }
        int maxLines = TEXT_DRAG_OUT_MAX_LINE;
        StaticLayout validStaticLayout = StaticLayout.Builder.obtain(showText, 0,
            showText.length(), textPaint, width - view.getPaddingLeft() * HALF_NUM).setMaxLines(maxLines).build();
        LogUtils.info(TAG, "validLayout lineCount = " + validStaticLayout.getLineCount());
        int height = validStaticLayout.getHeight();
        // Example: a view 600 px wide with 24 px left padding gives a text width of 552; with
        // margin_8x = m, the bitmap is 552 + 2m wide and (layout height + 2m) tall.
        Bitmap bitmap = Bitmap.createBitmap(width - view.getPaddingLeft() * HALF_NUM +
            mContext.getResources().getDimensionPixelSize(R.dimen.margin_8x) * HALF_NUM,
            height + mContext.getResources().getDimensionPixelSize(R.dimen.margin_8x) * HALF_NUM,
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.drag_text_background, null);
        if (drawable != null) {
            drawable.setBounds(0, 0,
                width - view.getPaddingLeft() * HALF_NUM +
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_8x) * HALF_NUM,
                height + mContext.getResources().getDimensionPixelSize(R.dimen.margin_8x) * HALF_NUM);
            drawable.draw(canvas);
        }

        // Moves the origin by one margin in each direction so the text sits inside the background
        // border.
        canvas.translate(mContext.getResources().getDimensionPixelSize(R.dimen.margin_8x),
            mContext.getResources().getDimensionPixelSize(R.dimen.margin_8x));
        validStaticLayout.draw(canvas);
        return bitmap;
    }

    /**
     * The first URI creates the clip through the content resolver; later URIs are added as extra
     * items to the same clip.
     */
    private ClipData generateClipData(ClipData clipData, Uri uri) {
        if (clipData == null) {
            clipData = ClipData.newUri(mContext.getApplicationContext().getContentResolver(),
                CLIP_DATA_LABEL, uri);
        } else {
            clipData.addItem(new ClipData.Item(uri));
        }

        return clipData;
    }

    /**
     * The same rule for text: the first string makes a plain-text clip and later strings are
     * appended as items.
     */
    private ClipData generateClipData(ClipData clipData, String text) {
        if (clipData == null) {
            clipData = ClipData.newPlainText(CLIP_DATA_LABEL, text);
        } else {
            clipData.addItem(new ClipData.Item(text));
        }
        return clipData;
    }

    /**
     * Only an Activity can be checked for split screen, so any other Context counts as not split.
     */
    private static boolean isInSplitWindowMode(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        LogUtils.info(TAG, "isInSplitWindowMode");
        return MultiWindowUtils.isInHwSplitScreenMode((Activity) context);
    }

    /**
     * 判断应用是否处于悬浮窗口状态
     *
     * @return true 悬浮窗口可见
     */
    public static boolean isInDockWindowMode() {
        ActivityManagerApi am = ActivityManagerApi.create();
        return am.isFreeFormVisible();
    }

    /**
     * 判断应用是否处于windowsCast状态
     *
     * @return true 处于mirror状态
     */
    public static boolean isInCastMode() {
        // Each of the three reflected static methods is invoked with a null receiver; a method
        // that failed to resolve or returns a non-Boolean leaves its flag false. An exception
        // during one call skips the remaining calls but keeps the flags already read.
        boolean result = false;
        boolean castSourceMode = false;
        boolean castSinkMode = false;
        boolean isPadPcCastMode = false;

        try {
            Object modeResult = null;
            if (sCheckModeMethod != null) {
                modeResult = sCheckModeMethod.invoke(null);
                if (modeResult instanceof Boolean) {
                    castSourceMode = (Boolean) modeResult;
                }
            }
            if (sCheckSinkModeMethod != null) {
                modeResult = sCheckSinkModeMethod.invoke(null);
                if (modeResult instanceof Boolean) {
                    castSinkMode = (Boolean) modeResult;
                }
            }
            if (sCheckPadPcCastModeMethod != null) {
                modeResult = sCheckPadPcCastModeMethod.invoke(null);
                if (modeResult instanceof Boolean) {
                    isPadPcCastMode = (Boolean) modeResult;
                }
            }
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "InvocationTargetException");
        }

        if (castSourceMode || castSinkMode || isPadPcCastMode) {
            result = true;
        }
        return result;
    }

    /**
     * The log statement evaluates every check a first time, and the return line evaluates them
     * again with short-circuiting.
     */
    public static boolean isInMultiWindowMode(Context context) {
        LogUtils.info(TAG, "isInDockWindowMode: " + isInDockWindowMode()
            + " isInCastMode: " + isInCastMode() + " isInSplitWindowMode: " + isInSplitWindowMode(context));
        return isInDockWindowMode() || isInCastMode() || isInSplitWindowMode(context);
    }

    /**
     * A null context always gives false; otherwise the transfer-station property or any
     * multi-window mode allows dragging.
     */
    public static boolean isNowCanDrag(Context context) {
        return context != null && (isTransferStationEnable() || isInMultiWindowMode(context));
    }

    public static boolean isTransferStationEnable() {
        // Reads the multidevice drag-drop system property, which is false when unset.
        return SystemPropertiesApi.create().getBoolean(KEY_MULTIDEVICE_HWDRAGDROP_ENABLE, false);
    }

    @Override
    public boolean onLongClick(View v) {
        LogUtils.info(TAG, "onLongClick: view:" + v);
        mDragDataProvider.onLongClick(v);
        // A Boolean tag on the view means check boxes are shown; that changes the shadow text and
        // skips the start vibration.
        Object data = v.getTag();
        boolean showCheckBox = false;
        if (data instanceof Boolean) {
            showCheckBox = (Boolean) data;
        }
        if (!isInMultiWindowMode(mContext) && !isTransferStationEnable()) {
            LogUtils.warn(TAG, "onLongClick: no need to response to the drag event");
            return true;
        }
        ShareInfo shareInfo = mDragDataProvider.getShareInfo();
        if (shareInfo == null) {
            LogUtils.info(TAG, "onLongClick: shareInfo null.");
            return true;
        }
        // 仅处理文件(1)、文本(2)及文件加文本(11)类型
        if (shareInfo.getInfoType() != 1 && shareInfo.getInfoType() != 2
            && shareInfo.getInfoType() != 11) {
            LogUtils.info(TAG, "onLongClick: shareInfo null.");
            return true;
        }
        ClipData clipData = null;
        // Type 11 builds one clip with all texts first, then all URIs; types 1 and 2 use only
        // their own list.
        if (shareInfo.getInfoType() == 11) {
            clipData = getClipMultiData(shareInfo.getUriList(), shareInfo.getTextList()).orElse(null);
        } else if (shareInfo.getInfoType() == 1) {
            clipData = getClipData(shareInfo.getUriList()).orElse(null);
        } else if (shareInfo.getInfoType() == 2) {
            clipData = getClipData(shareInfo.getTextList()).orElse(null);
        } else {
            LogUtils.info(TAG, "onLongClick: share type is not file or text.");
        }
        if (clipData == null) {
            LogUtils.info(TAG, "onLongClick: data is null");
            return true;
        }
        List<View> views = mDragDataProvider.getChildViews();
        if (CollectionHelper.isEmpty(views)) {
            LogUtils.info(TAG, "onLongClick: views is null");
            return true;
        }
        startDrag(v, shareInfo, clipData, views, showCheckBox);
        return true;
    }

    /**
     * Attaches the drag listeners to every child view before building the shadow. The shadow is
     * drawn from the first view: as wrapped text when there is text to share and a TextConfig is
     * set, otherwise as a snapshot of the view.
     */
    private void startDrag(View view, ShareInfo shareInfo, ClipData data, List<View> views, boolean showCheckBox) {
        LogUtils.info(TAG, "startDrag, isCheckBoxEnable is " + showCheckBox);
        View firstView = views.get(0);
        if (firstView == null) {
            return;
        }
        addForegroundFirst(firstView);
        for (int i = 1; i < views.size(); i++) {
            addForeground(views.get(i));
        }

        Bitmap bitmap;
        if (!CollectionHelper.isEmpty(shareInfo.getTextList()) && textConfig != null) {
            if (!(firstView instanceof TextView)) {
                LogUtils.info(TAG, "startDrag: firstView is null.");
                return;
            }
            TextView firstTextView = (TextView) firstView;
            // With check boxes shown, the shadow uses the TextView's visible text; otherwise it
            // uses the first shared string.
            String itemText = showCheckBox ? firstTextView.getText().toString() : shareInfo.getTextList().get(0);
            bitmap = createTextBitmap(firstTextView, itemText);
        } else {
            bitmap = createBitmap(firstView);
        }
        // Runs before the drag begins, so the provider restores its state while the drag is
        // starting.
        mDragDataProvider.recoveryStatus();
        dragCommon(view, data, bitmap, showCheckBox);
    }

    /**
     * A null bitmap, such as the one createTextBitmap returns for empty text, means no drag
     * starts. A drag also starts only when mContext is an Activity, since the shadow builder needs
     * one.
     */
    private void dragCommon(View view, ClipData data, Bitmap bitmap, boolean showCheckBox) {
        if (bitmap == null) {
            return;
        }
        LogUtils.info(TAG, "startDrag: data:" + data.getItemCount());
        DragViewShadowBuilder shadowBuilder = null;
        try {
            DragViewShadowBuilder.DragShadowParam param = new DragViewShadowBuilder.DragShadowParam();
            param.setBitmap(bitmap);
            // The item count is passed to the shadow builder along with the image.
            param.setCount(data.getItemCount());
            if (mContext instanceof Activity) {
                shadowBuilder =
                    new DragViewShadowBuilder((Activity) mContext, param);
                if (!showCheckBox) {
                    doStartDragVibrate(mContext);
                }
                view.startDragAndDrop(data, shadowBuilder, DRAG_MY_LOCAL_STATE, DRAG_FLAG);
            }
        } finally {
            if (shadowBuilder != null) {
                shadowBuilder.recycleBitmap();
            }
        }
    }

    /**
     * Both lists must be non-empty, otherwise the result is empty. The instanceof checks are false
     * only for null entries, so nulls are skipped. Each URI is granted to receivers before it is
     * added.
     */
    private Optional<ClipData> getClipMultiData(List<Uri> uriList, List<String> textList) {
        if (CollectionHelper.isEmpty(uriList) || CollectionHelper.isEmpty(textList)) {
            return Optional.empty();
        }
        ClipData clipData = null;
        for (String text : textList) {
            if (text instanceof String) {
                clipData = generateClipData(clipData, text);
            }
        }
        for (Uri uri : uriList) {
            if (uri instanceof Uri) {
                ContentResolverHelper.grantUriPermissionToReceiver(mContext, uri);
                clipData = generateClipData(clipData, uri);
            }
        }
        return Optional.ofNullable(clipData);
    }

    /**
     * Takes a raw list of Strings or Uris; other element types and nulls are ignored, and a list
     * with no usable element gives an empty Optional.
     */
    private Optional<ClipData> getClipData(List sourceData) {
        if (CollectionHelper.isEmpty(sourceData)) {
            return Optional.empty();
        }
        ClipData clipData = null;
        for (Object object : sourceData) {
            if (object instanceof String) {
                clipData = generateClipData(clipData, (String) object);
            }
            if (object instanceof Uri) {
                Uri tempUri = (Uri) object;
                ContentResolverHelper.grantUriPermissionToReceiver(mContext, tempUri);
                clipData = generateClipData(clipData, tempUri);
            }
        }
        return Optional.ofNullable(clipData);
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if ((dragDropListener == null) || (dragEvent == null)) {
            LogUtils.info(TAG, "dragDropListener or dragEvent is null");
            return false;
        }
        mShareInfo.setIsFromDrag(true);

        int action = dragEvent.getAction();
        LogUtils.info(TAG, "onDrag: dragEvent action:" + action);
        if (action == DragEvent.ACTION_DROP) {
            ClipData clipData = dragEvent.getClipData();
            if (clipData == null) {
                LogUtils.info(TAG, "clipData is null");
                return false;
            }
            if (clipData.getDescription() == null) {
                LogUtils.info(TAG, "description is null");
                return false;
            }
            CharSequence label = clipData.getDescription().getLabel();
            // Clips made by this class are refused; app-share clips are handed off and accepted at
            // once.
            if (CLIP_DATA_LABEL.equals(label)) {
                LogUtils.info(TAG, "do not handle meetime drag in");
                return false;
            } else if (CLIP_DATA_APPSHARE_LABEL.equals(label)) {
                processAppDragShare(clipData);
                return true;
            }
            boolean isEnd = false;
            // A drop counts as final when it has no label, is not a cast drop, or carries the cast
            // end marker. Example: the label "windowscast" gives isEnd false, and "windowscast
            // end" gives isEnd true.
            if (label == null || !label.toString().contains(WINDOW_CAST_LABEL)
                || label.toString().contains(LAST_FILE_FLAG)) {
                isEnd = true;
            }
            // Asks the platform for the URI permissions carried by this drag event before the
            // items are read on the background thread.
            if (mContext instanceof Activity) {
                ((Activity) mContext).requestDragAndDropPermissions(dragEvent);
            }
            processDragInfo(clipData, isEnd);
        }
        return true;
    }

    /**
     * Runs on the handler thread, so the listener is also called there. It receives a clone of the
     * shared ShareInfo, which is then cleared.
     */
    private void proc3rdAppDragShare(Intent intent) {
        final int infoType = getDragShareType(intent);
        LogUtils.info(TAG, "proc3rdAppDragShare: " + infoType);
        mShareInfo.set3rdAppShareInfo(ThirdAppShareUtils.get3rdAppShareInfoFromDrag(intent));
        mShareInfo.setInfoType(infoType);
        Optional.ofNullable(dragDropListener).ifPresent(listener -> listener.onDrop(mShareInfo.clone()));
        mShareInfo.clear();
    }

    /**
     * A missing "ShareType" extra defaults to 1, which getDragShareTypeEx maps to 5.
     */
    private int getDragShareType(Intent intent) {
        int type = IntentHelper.getIntExtra(intent, "ShareType", 1);
        return getDragShareTypeEx(type);
    }

    /**
     * Only 4, 6 and 7 pass through unchanged; every other input value becomes 5.
     */
    private int getDragShareTypeEx(int type) {
        // 未识别的分享类型按默认类型5处理
        int infoType = 5;
        switch (type) {
            case 4:
                infoType = 4;
                break;
            case 6:
                infoType = 6;
                break;
            case 7:
                infoType = 7;
                break;
            default:
                break;
        }
        return infoType;
    }

    /**
     * Handles only the first item whose intent has a non-empty title or description; the return
     * ends the loop, so later items are ignored.
     */
    private void processAppDragShare(ClipData clipData) {
        int itemsSize = clipData.getItemCount();
        sThreadHandler.post(() -> {
            for (int k = 0; k < itemsSize; k++) {
                ClipData.Item clipItem = clipData.getItemAt(k);
                if (clipItem == null) {
                    continue;
                }
                Intent intent = clipItem.getIntent();
                String title = IntentHelper.getStringExtra(intent, "Title").orElse("");
                String content = IntentHelper.getStringExtra(intent, "Description").orElse("");
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
                    proc3rdAppDragShare(intent);
                    return;
                }
            }
        });
    }

    /**
     * Example: a 28-item drop shows the limit toast and is rejected as a whole; 27 items are
     * accepted.
     */
    private boolean showMaxNum(int size) {
        if (size > IMAGE_MAX_NUM) {
            HiToast.toastOnUiThread(mContext,
                mContext.getString(R.string.im_message_drap_limit_max_number_tip, IMAGE_MAX_NUM));
            return true;
        }
        return false;
    }

    /**
     * Splits the drop into URIs and text on the handler thread, then either shows a toast or
     * merges the result into mShareInfo. The listener is notified only for the final drop of a
     * batch.
     */
    private void processDragInfo(ClipData clipData, boolean isEnd) {
        if (showMaxNum(clipData.getItemCount())) {
            return;
        }
        sThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Uri> uriList = new ArrayList<>();
                List<String> textList = new ArrayList<>();
                int fileDirCount = getListFromData(uriList, textList, clipData.getItemCount(), clipData);

                // In text-only mode, URIs with no text are refused outright, and URIs mixed with
                // text get the format toast.
                boolean isTextOnlyDrag =
                    isOnlySupportDragText && !CollectionHelper.isEmpty(uriList) && CollectionHelper.isEmpty(textList);
                boolean isUnSupportFileDrag =
                    isOnlySupportDragText && !CollectionHelper.isEmpty(uriList) && !CollectionHelper.isEmpty(
                        textList);
                // Example: 2 URIs, both directories, and no text gives fileDirCount 2, equal to
                // the URI count, so the drop is refused as unsupported.
                if ((!CollectionHelper.isEmpty(uriList) && uriList.size() == fileDirCount
                    && CollectionHelper.isEmpty(textList)) || isTextOnlyDrag) {
                    Toast.makeText(mContext, R.string.im_message_unsupport_single_drag_tips, Toast.LENGTH_SHORT)
                        .show();
                } else if (!CollectionHelper.isEmpty(uriList) && uriList.size() == fileDirCount &&
                    !CollectionHelper.isEmpty(textList)) {
                    Toast.makeText(mContext, R.string.im_message_drag_support_format, Toast.LENGTH_SHORT)
                        .show();
                } else if (fileDirCount > 0 && fileDirCount < uriList.size() || isUnSupportFileDrag) {
                    // there are more than one different type format to dragin at least one of them being not supported.
                    Toast.makeText(mContext, R.string.im_message_drag_support_format, Toast.LENGTH_SHORT).show();
                } else {
                    LogUtils.info(TAG, "run: fileDirCount");
                    processUriAndText(uriList, textList);
                    // Non-final cast drops leave their items in mShareInfo so the next drop in the
                    // batch adds to them.
                    if (!isEnd) {
                        return;
                    }
                    LogUtils.warn(TAG, "run: shareInfo.getInfoType:" + mShareInfo.getInfoType());
                    // A type of 0 means nothing was gathered, for example on an empty drop, so the
                    // listener is not called.
                    if (mShareInfo.getInfoType() != 0) {
                        Optional.ofNullable(dragDropListener)
                            .ifPresent(listener -> listener.onDrop(mShareInfo.clone()));
                        mShareInfo.clear();
                    }
                }
            }
        });
    }

    /**
     * Fills both lists and returns how many URI items have the directory MIME type. An item with
     * non-empty text counts only as text, even if it also has a URI.
     */
    private int getListFromData(List<Uri> uriList, List<String> textList, int itemCount, ClipData clipData) {
        int fileDirCount = 0;
        for (int i = 0; i < itemCount; i++) {
            ClipData.Item item = clipData.getItemAt(i);
            if (item == null) {
                continue;
            }
            CharSequence text = clipData.getItemAt(i).getText();
            if (!TextUtils.isEmpty(text)) {
                textList.add(text.toString());
                continue;
            }
            Uri uri = clipData.getItemAt(i).getUri();
            if (uri != null) {
                Intent intent = item.getIntent();
                if (intent != null && !TextUtils.isEmpty(intent.getType())
                    && TextUtils.equals(intent.getType(), FILE_MANAGER_DIR)) {
                    /*如果进入此分支，说明已经发现了一个filemanagerdir类型的文件夹目录*/
                    fileDirCount++;
                }
                uriList.add(uri);
            }
        }
        return fileDirCount;
    }

    /**
     * Both lists non-empty gives type 11, with URIs and text appended. Otherwise URIs give type 1
     * unless text-only mode is on, then text gives type 2. Items are added to the existing lists,
     * while the type is overwritten.
     */
    private void processUriAndText(List<Uri> uriList, List<String> textList) {
        if (!(CollectionHelper.isEmpty(uriList) || CollectionHelper.isEmpty(textList))) {
            mShareInfo.setInfoType(11);
            mShareInfo.getUriList().addAll(uriList);
            mShareInfo.getTextList().addAll(textList);
            return;
        }
        if (!isOnlySupportDragText && !CollectionHelper.isEmpty(uriList)) {
            LogUtils.info(TAG, "run: uriList size:" + uriList.size());
            mShareInfo.setInfoType(1);
            mShareInfo.getUriList().addAll(uriList);
        } else if (!CollectionHelper.isEmpty(textList)) {
            LogUtils.info(TAG, "run: textList size:" + textList.size());
            mShareInfo.setInfoType(2);
            mShareInfo.getTextList().addAll(textList);
        } else {
            LogUtils.info(TAG, "run: processDragInfo");
        }
    }

    /**
     * Joins the text of the layout's first TEXT_DRAG_OUT_MAX_LINE lines; it is only called when
     * the layout has more lines than that.
     */
    private String getMaxLineText(StaticLayout textLayout2) {
        if (textLayout2 == null) {
            return "";
        }
        String fullText = textLayout2.getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < TEXT_DRAG_OUT_MAX_LINE; i++) {
            sb.append(fullText.substring(textLayout2.getLineStart(i), textLayout2.getLineEnd(i)));
        }
        return sb.toString();
    }

    public void setDragDropListener(DragDropListener drapDropListener) {
        this.dragDropListener = drapDropListener;
    }

    public void setTextConfig(TextConfig textConfig) {
        this.textConfig = textConfig;
    }

    public void setDragDataProvider(DragDataProvider dragDataProvider) {
        this.mDragDataProvider = dragDataProvider;
    }

    /**
     * Sets the static text-only flag that processDragInfo and processUriAndText read in every
     * instance.
     */
    public static void setIsOnlySupportDragText(boolean existFile) {
        isOnlySupportDragText = existFile;
    }

    /**
     * 拖拽文字参数配置
     */
    public static class TextConfig {
        /**
         * The text color and size are applied to the paint in createTextBitmap.
         */
        private int color;

        private int size;

        private float scale;

        public TextConfig(int color, int size, float scale) {
            this.color = color;
            this.size = size;
            this.scale = scale;
        }

        public int getColor() {
            return color;
        }

        public int getSize() {
            return size;
        }

        public float getScale() {
            return scale;
        }
    }
}
