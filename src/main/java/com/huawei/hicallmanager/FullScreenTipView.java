/*
 * Shows a tip that offers to switch the in-call screen to landscape, with a close button. The
 * layout is inflated into this LinearLayout, and its three clickable views share one listener. Any
 * click hides the tip first. The button or text then reports statistics and asks the activity for
 * landscape, while the close button tells the call tips fragment that the tip was closed.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.CallUtil;
import com.huawei.hicallmanager.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Optional;

public class FullScreenTipView extends LinearLayout {
    private static final String TAG = "FullScreenTipFragment";
    private static final String STATUES = "status";

    private ImageView mFullScreenBtn;
    private TextView mFullScreenTxt;
    private ImageView mCloseFullScreenTipBtn;
    /**
     * The tip is hidden before the id check, so even an unknown view id closes it.
     */
    private OnClickListener mOnViewClickListener = v -> {
        if (v == null) {
            return;
        }
        int id = v.getId();
        //全屏提示框关闭
        onCloseTip();
        if (id == R.id.enter_full_screen_btn || id == R.id.enter_full_screen_text) {
            //埋点
            StatisticalHelper.reportRotationByClickButton("tip_btn");
            onClickForSwitchRotate();

        } else if (id == R.id.close_full_screen_tip_btn) {
            setIsTipClosed(true);
        } else {
            Log.error(TAG, "Unknown click event type");
        }
    };

    public FullScreenTipView(Context context) {
        super(context);
        initView();

    }

    public FullScreenTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public FullScreenTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    private void initView() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as root, the layout's views become its children and are looked up from
        // it.
        View view = inflater.inflate(R.layout.enter_full_screen_tip, this);

        mFullScreenBtn = view.findViewById(R.id.enter_full_screen_btn);
        mFullScreenTxt = view.findViewById(R.id.enter_full_screen_text);
        mCloseFullScreenTipBtn = view.findViewById(R.id.close_full_screen_tip_btn);
        ViewUtils.setViewOnClickListener(mFullScreenBtn, mOnViewClickListener);
        ViewUtils.setViewOnClickListener(mFullScreenTxt, mOnViewClickListener);
        ViewUtils.setViewOnClickListener(mCloseFullScreenTipBtn, mOnViewClickListener);
    }

    /**
     * 全屏按钮切换
     * 请求横竖屏状态
     */
    private void onClickForSwitchRotate() {
        // Statistics are sent before the orientation check, so a tap counts even when the screen
        // is already landscape. Only a non-landscape screen sets the clicked-orientation flag and
        // requests landscape.
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        reportVoipVideoResizeTimes(activity);
        int current = activity.getResources().getConfiguration().orientation;
        if (current != Configuration.ORIENTATION_LANDSCAPE) {
            CallUtil.setClickedChangeOrientation(true);
            //切换到横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void onCloseTip() {
        ViewUtils.setViewVisibility(this, View.GONE);
    }

    private void reportVoipVideoResizeTimes(BaseInCallActivity activity) {
        LinkedHashMap<String, String> clickMap = new LinkedHashMap<>();
        //上报当前请求的屏幕方向
        clickMap.put(STATUES, activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? "1" : "0");
        StatisticalHelper.onEvent("8009", clickMap);
    }

    /**
     * Reaches the call tips fragment through getInCallActivity. A null activity or fragment leaves
     * the closed flag unchanged.
     */
    private void setIsTipClosed(boolean isClosed) {
        InCallActivity inCallActivity = InCallPresenter.getInstance().getInCallActivity();
        if (inCallActivity != null) {
            CallTipsFragment callTipsFragment = inCallActivity.getCallTipsFragment();
            Optional.ofNullable(callTipsFragment).ifPresent(item -> item.setIsCallFullScreenTipClosed(isClosed));
        }
    }
}
