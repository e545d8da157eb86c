/*
 * Hosts two switches for message notifications, one for sound and one for vibration. Each is
 * loaded from MessageNotificationHelper when the view is built and written back to it when the
 * user toggles it. A cached flag per switch holds the last applied value. The toggle handlers
 * compare against that flag, log an analytics event, and either apply the change or flip the
 * switch back after a short delay if the network check fails. onCreate stores the context the
 * handlers use, and onCreateView inflates the view before the switches are looked up in it.
 */
package com.huawei.meetime.login.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.MessageNotificationHelper;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.util.LinkedHashMap;

public class NotificationInChatSettingFragment extends Fragment {
    private static final String TAG = NotificationInChatSettingFragment.class.getName();
    /**
     * Delay in milliseconds (300) before a rejected toggle is flipped back on the switch.
     */
    private static final long SWITCH_RESET_DELAY = 300L;

    /**
     * Bound to the main looper so the delayed revert changes the switch on the UI thread.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private View mView;
    /**
     * Last value pushed to MessageNotificationHelper; the handler uses it to ignore callbacks that
     * repeat the applied state, including the one a revert causes.
     */
    private boolean mSoundNotificationCheck;
    private boolean mVibrationNotificationCheck;

    private void initSoundSwitch() {
        HwSwitch soundNotificationSwitch = mView.findViewById(R.id.sound_notification_switch);
        mSoundNotificationCheck = MessageNotificationHelper.getInstance().isSoundNotificationEnable();
        soundNotificationSwitch.setChecked(mSoundNotificationCheck);
        // The listener is attached after setChecked, so setting the initial value does not call
        // the update handler.
        soundNotificationSwitch.setOnCheckedChangeListener((CompoundButton sw, boolean isChecked) -> updateSoundNotificationMode(soundNotificationSwitch, isChecked));
    }

    private void initVibrationSwitch() {
        HwSwitch vibrationNotificationSwitch = mView.findViewById(R.id.vibration_notification_switch);
        mVibrationNotificationCheck = MessageNotificationHelper.getInstance().isVibrationNotificationEnabled();
        vibrationNotificationSwitch.setChecked(mVibrationNotificationCheck);
        vibrationNotificationSwitch.setOnCheckedChangeListener((CompoundButton sw, boolean isChecked) ->
                updateVibrationNotificationMode(vibrationNotificationSwitch, isChecked));
    }

    private void updateSoundNotificationMode(HwSwitch switchView, boolean isChecked) {
        LogUtils.info(TAG, "update sound notification mode, is Checked:" + isChecked);
        // Example: stored true, the user turns the switch off (false), and the network check
        // fails. The revert posts setChecked(true), the listener fires with true, which equals the
        // stored value, so it returns here without sending a second event.
        if (mSoundNotificationCheck == isChecked) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("selectType", isChecked ? "on" : "off");
        // The event is sent before the network check, so it is recorded even when the change is
        // reverted below.
        HaHelper.onEvent("1377", map);
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(mContext)) {
            // Revert the switch since the change could not be applied without network
            mMainThreadHandler.postDelayed(() ->
                switchView.setChecked(!isChecked), SWITCH_RESET_DELAY);
            return;
        }

        // The stored flag changes only after the network check passes, so it keeps the value last
        // handed to the helper.
        mSoundNotificationCheck = isChecked;
        MessageNotificationHelper.getInstance().setSoundNotificationEnable(mSoundNotificationCheck);
    }

    private void updateVibrationNotificationMode(HwSwitch switchView, boolean isChecked) {
        LogUtils.info(TAG, "update vibration notification mode, is Checked:" + isChecked);
        // Same guard as the sound path; this path differs only in its event id and helper setter.
        if (mVibrationNotificationCheck == isChecked) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("selectType", isChecked ? "on" : "off");
        HaHelper.onEvent("1378", map);
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(mContext)) {
            // Revert the switch since the change could not be applied without network
            mMainThreadHandler.postDelayed(() -> switchView.setChecked(!isChecked), SWITCH_RESET_DELAY);
            return;
        }

        mVibrationNotificationCheck = isChecked;
        MessageNotificationHelper.getInstance().setVibrationNotificationEnable(mVibrationNotificationCheck);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the network check in the toggle handlers.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView must be set before the init methods run, because they look up their switches in
        // it.
        mView = inflater.inflate(R.layout.hi_menu_notification_in_chat_fragment, container, false);
        initSoundSwitch();
        initVibrationSwitch();
        RingUtil.adjustMargin(getActivity(), mView);
        return mView;
    }
}
