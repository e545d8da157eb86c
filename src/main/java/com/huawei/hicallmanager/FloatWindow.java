/*
 * Shows a one-line overlay window at the top centre of the screen. It rotates through a list of
 * strings in a TextSwitcherLooper next to an icon. show fills the list, colours the text and icon
 * for dark or light mode, and adds the layout to the WindowManager only on the first call; later
 * calls just replace the content. mAdded tracks whether the view is attached, so dismiss removes
 * it at most once per add.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hicallmanager.view.TextSwitcherLooper;

import java.util.ArrayList;
import java.util.Locale;

public class FloatWindow {
    private static final String TAG = "FloatWindow";
    /**
     * A raw window flag mask that is combined with FLAG_SHOW_WHEN_LOCKED in initFloatLayoutParams.
     */
    private static final int PARAM_FLAGS = 4194600;
    private static final int INDEX_INTELLIGENT_SCREEN_ANSWERED_TYPE = 7;
    private static final int HEIGHT_ONE_LINE = 28;
    private static final int HEIGHT_NOTCH_SCREEN = 28;
    private LinearLayout mFloatLayout;
    private WindowManager mWindowManager;
    private TextSwitcherLooper mFloatView;
    private ImageView mFloatImagerView;
    private final float mDensity;
    private boolean mAdded = false;

    /**
     * If the inflated root is not a LinearLayout, every view field stays null and show returns
     * early.
     */
    public FloatWindow(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mWindowManager = context.getSystemService(WindowManager.class);
        View layout = LayoutInflater.from(context).inflate(R.layout.va_hangup_float_layout, null);
        if (layout instanceof LinearLayout) {
            mFloatLayout = (LinearLayout) layout;
            mFloatView = mFloatLayout.findViewById(R.id.one_shot_float_id);
            mFloatImagerView = (ImageView) mFloatLayout.findViewById(R.id.one_shot_float_iamge);
            mFloatLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns "" when the context is null or the index is outside the VOICE_ASSISTANT_ANSWER_TYPE
     * array. For index 7, the array needs at least 8 entries. Otherwise the chosen entry is
     * inserted into the voice_call_answer_transfer template.
     */
    private String getDiscoveredVoiceText(Context context, int index) {
        if (context == null) {
            return "";
        }
        String[] answerTypes = context.getResources().getStringArray(R.array.VOICE_ASSISTANT_ANSWER_TYPE);
        if (index < 0 || index >= answerTypes.length) {
            return "";
        }
        return String.format(Locale.ROOT,
                context.getResources().getString(R.string.voice_call_answer_transfer),
                answerTypes[index]);
    }

    private WindowManager.LayoutParams initFloatLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Converts 28 dp to pixels; at density 3.0 this gives 84 px.
        params.height = (int) (HEIGHT_ONE_LINE * mDensity);
        params.format = PixelFormat.RGBA_8888;
        params.flags = PARAM_FLAGS | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // Without overlay permission the type is left at the LayoutParams default.
        if (Settings.canDrawOverlays(InCallApp.getContext())) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.x = 0;
        // Places the window just below the status bar, so a 72 px status bar gives y = 72.
        int statusBar = CallUtils.getStatusBarHeight(mFloatLayout.getContext());
        if (statusBar > 0) {
            params.y = statusBar;
        } else {
            // Fall back to a fixed offset when no status bar height is reported.
            params.y = (int) (HEIGHT_NOTCH_SCREEN * mDensity);
        }
        return params;
    }

    /**
     * Clearing mAdded before removeView means a second dismiss returns early instead of removing a
     * detached view.
     */
    public void dismiss() {
        Log.info(TAG, "dismiss");
        if (mWindowManager == null || !mAdded || mFloatView == null) {
            return;
        }
        mAdded = false;
        mFloatView.dismiss();
        mWindowManager.removeView(mFloatLayout);
    }

    /**
     * The list is rotated in order: messageText, then answer, then the voice-assistant text, which
     * is added only in dark mode when hasVoiceAssistant is true. Dark mode uses the primary
     * inverse colour; otherwise the secondary inverse colour is used.
     */
    public void show(String messageText, String answer, boolean isDarkMode, boolean hasVoiceAssistant) {
        if (mFloatLayout == null) {
            Log.info(TAG, "show():mFloatLayout is null");
            return;
        }
        if (mFloatView == null) {
            Log.info(TAG, "show():mFloatView is null");
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(messageText);
        list.add(answer);
        if (isDarkMode) {
            mFloatView.setTextColor(CallUtils.getSystemColor(
                    mFloatLayout.getContext(), android.R.attr.textColorPrimaryInverse));
            mFloatImagerView.setColorFilter(CallUtils.getSystemColor(
                    mFloatLayout.getContext(), android.R.attr.textColorPrimaryInverse));
            if (hasVoiceAssistant) {
                String type = getDiscoveredVoiceText(mFloatLayout.getContext(),
                        INDEX_INTELLIGENT_SCREEN_ANSWERED_TYPE);
                list.add(type);
            }
        } else {
            mFloatView.setTextColor(CallUtils.getSystemColor(
                    mFloatLayout.getContext(), android.R.attr.textColorSecondaryInverse));
            mFloatImagerView.setColorFilter(CallUtils.getSystemColor(
                    mFloatLayout.getContext(), android.R.attr.textColorSecondaryInverse));
        }
        mFloatView.setContents(list);
        mFloatView.startSwitching();
        // mAdded stops a second addView of the same layout on repeated show calls.
        if (mWindowManager != null && !mAdded) {
            mAdded = true;
            WindowManager.LayoutParams params = initFloatLayoutParams();
            mWindowManager.addView(mFloatLayout, params);
        }
        // Measures the layout at its unconstrained natural size after the new content is set.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
