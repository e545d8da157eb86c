/*
 * Screen where the user picks one vibration type from checkable rows; each pick is previewed on
 * the device and the final choice goes back to the host activity. onCreateView binds the rows,
 * styles the follow-ringtone label, reads the ringtone URI and current type from the activity's
 * intent, checks the matching row and attaches click listeners. mVibType and isPlaying are shared
 * state: each preview sets both, and stopVibrator reads them to end the last preview before a new
 * one starts and when the fragment pauses or is destroyed. returnBackIntentUri writes mVibType to
 * system settings and returns it as a result extra.
 */
package com.huawei.meetime.ringtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.vendor.api.os.VibratorApi;
import com.huawei.meetime.vendor.resource.Resource;

import java.util.Optional;

/**
 * 常规振动设置界面
 *
 */
public class VibratorValueSettingFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = VibratorValueSettingFragment.class.getSimpleName();

    /**
     * Row positions used only inside initItemCheckView to get from a type key to a checked row;
     * they only need to be distinct.
     */
    private static final int POS_WPR = 0;

    private static final int POS_TICKING = 1;

    private static final int POS_NULL_VIBRATE = 2;

    private static final int POS_STANDARY = 3;

    private static final int POS_FLICKER = 4;

    private static final int POS_STW = 5;

    private static final int POS_DANCE = 6;

    private static final int POS_FOLLOW_SYSTEM = 7;

    /**
     * Set when a preview starts and cleared by stopVibrator, which calls the vibrator only while
     * this is true.
     */
    private boolean isPlaying = false;

    /**
     * Selected type key, not a pattern name. It is empty when the intent lacks the extra, is set
     * by each preview and by the no-vibration row, and is written out on return.
     */
    private String mVibType;

    /**
     * True when mRingtoneUri is an internal ringtone; only then is the follow-ringtone row
     * enabled.
     */
    private boolean isSysRingtone = false;

    private CheckedTextView mFollowingRingtoneVibCheck;

    private CheckedTextView mStandardVibCheck;

    private CheckedTextView mSteamWhistleVibCheck;

    private CheckedTextView mFlickerVibCheck;

    private CheckedTextView mDanceVibCheck;

    private CheckedTextView mTickingVibCheck;

    private CheckedTextView mWoodPeckerVibCheck;

    private CheckedTextView mNullVibCheck;

    private Uri mRingtoneUri;

    private View mView;

    /**
     * The host activity, captured in onCreate and used for the ringtone query and the settings
     * write.
     */
    private Context mContext;

    /**
     * Each checkCase method checks one row and previews its pattern; onClick has already cleared
     * all rows beforehand.
     */
    private void checkCaseDance() {
        mDanceVibCheck.setChecked(true);
        playStandardVibrator(VibratorHelper.DANCE_VALUE);
    }

    private void checkCaseFlicker() {
        mFlickerVibCheck.setChecked(true);
        playStandardVibrator(VibratorHelper.FLICKER_VALUE);
    }

    private void checkCaseFollowingRingtone() {
        mFollowingRingtoneVibCheck.setChecked(true);
        playSystemVibrator();
    }

    private void checkCaseStandard() {
        mStandardVibCheck.setChecked(true);
        playStandardVibrator(VibratorHelper.STANDARY_VALUE);
    }

    private void checkCaseSteamWhistle() {
        mSteamWhistleVibCheck.setChecked(true);
        playStandardVibrator(VibratorHelper.STEAM_WHISTLE_VALUE);
    }

    private void checkCaseTicking() {
        mTickingVibCheck.setChecked(true);
        playStandardVibrator(VibratorHelper.TICKING_VALUE);
    }

    private void checkCaseWoodPecker() {
        mWoodPeckerVibCheck.setChecked(true);
        playStandardVibrator(VibratorHelper.WOOD_PECKER_VALUE);
    }

    /**
     * Unchecking every row, the no-vibration row included, before any new check makes the rows act
     * as a single-choice group.
     */
    private void clearAllVibratorCheck() {
        mFollowingRingtoneVibCheck.setChecked(false);
        mStandardVibCheck.setChecked(false);
        mSteamWhistleVibCheck.setChecked(false);
        mFlickerVibCheck.setChecked(false);
        mTickingVibCheck.setChecked(false);
        mDanceVibCheck.setChecked(false);
        mWoodPeckerVibCheck.setChecked(false);
        mNullVibCheck.setChecked(false);
    }

    /**
     * Looks up the ringtone for mRingtoneUri and returns its title with spaces turned into
     * underscores. The result is empty when the ringtone is unknown or has an empty title. Each
     * call repeats the lookup.
     */
    private Optional<String> getVibratorTitle() {
        Ringtone ringtoneSetting = RingtoneManager.getRingtone(getActivity(), mRingtoneUri);
        if (ringtoneSetting != null && !TextUtils.isEmpty(ringtoneSetting.getTitle(getActivity()))) {
            return Optional.of(ringtoneSetting.getTitle(getActivity())
                .replace(VibratorHelper.NULL_VALUE, VibratorHelper.REPLACE_VALUE));
        }
        return Optional.empty();
    }

    private void initAllViewValues() {
        Intent intent = getActivity().getIntent();
        // With no intent, mVibType stays null and isSysRingtone stays false, so initItemCheckView
        // falls back to the standard row and disables the follow row.
        if (intent == null) {
            LogUtils.info(TAG, "intent is null");
            return;
        }
        mRingtoneUri = intent.getData();
        // A missing extra gives "", which initItemCheckView later turns into the standard type.
        mVibType = IntentHelper.getStringExtra(intent, VibratorHelper.CURRENT_VIB_TYPE).orElse("");
        if (VibratorHelper.isSystemRingtone(mContext, mRingtoneUri)) {
            isSysRingtone = true;
        } else {
            isSysRingtone = false;
        }
    }

    /**
     * The no-vibration row is not registered here; onCreateView gives it its own listener.
     */
    private void initClickVibratorEvent() {
        mFollowingRingtoneVibCheck.setOnClickListener(this);
        mStandardVibCheck.setOnClickListener(this);
        mSteamWhistleVibCheck.setOnClickListener(this);
        mFlickerVibCheck.setOnClickListener(this);
        mTickingVibCheck.setOnClickListener(this);
        mDanceVibCheck.setOnClickListener(this);
        mWoodPeckerVibCheck.setOnClickListener(this);
    }

    /**
     * Builds a two-line label (title, line separator, tip) and styles only the tip with a theme
     * size, the tertiary text color and the regular font.
     */
    private void initFollowingRingtoneText() {
        String followingRingtoneText = getString(R.string.vibrator_follow_ringtone);
        String followingRingtoneTip = getString(R.string.vibrator_set_following_tip);
        StringBuilder sb = new StringBuilder("");
        TypedValue textSizeValue = new TypedValue();
        int textSize = 0;
        int textColor = 0;
        String textFontFamily = null;
        sb.append(followingRingtoneText).append(System.lineSeparator()).append(followingRingtoneTip);
        // One TypedValue is reused for all three lookups. An attribute that does not resolve
        // leaves its value at 0 or null.
        if (getContext().getTheme().resolveAttribute(Resource.Attr.TEXT_SIZE_BODY2, textSizeValue, true)) {
            textSize = getResources().getDimensionPixelSize(textSizeValue.resourceId);
        }

        if (getContext().getTheme().resolveAttribute(android.R.attr.textColorTertiary, textSizeValue, true)) {
            textColor = getResources().getColor(textSizeValue.resourceId);
        }

        if (getContext().getTheme().resolveAttribute(Resource.Attr.TEXT_FONT_FAMILY_REGULAR, textSizeValue, true)) {
            textFontFamily = getResources().getString(textSizeValue.resourceId);
        }

        SpannableString ss = new SpannableString(sb.toString());
        // Each span starts at the end of the title and ends at title length + tip length + 1. With
        // "\n" as the separator, a 6-character title and a 10-character tip give span 6 to 17, the
        // whole 17-character text.
        ss.setSpan(new ForegroundColorSpan(textColor),
            followingRingtoneText.length(), followingRingtoneText.length() + followingRingtoneTip.length() + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(textSize, false),
            followingRingtoneText.length(), followingRingtoneText.length() + followingRingtoneTip.length() + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TypefaceSpan(textFontFamily),
            followingRingtoneText.length(), followingRingtoneText.length() + followingRingtoneTip.length() + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFollowingRingtoneVibCheck.setText(ss);
    }

    /**
     * 初始化各振动选项的选中状态
     */
    private void initItemCheckView() {
        clearAllVibratorCheck();

        int index = -1;
        // The follow row is enabled only for internal system ringtones.
        if (isSysRingtone) {
            setSystemFollowClickable(true);
        } else {
            setSystemFollowClickable(false);
        }

        if (TextUtils.isEmpty(mVibType)) {
            mVibType = VibratorHelper.STANDARY_VALUE;
        }

        // Maps the key to a position. An unknown key leaves index at -1, so no row is checked.
        switch (mVibType) {
            case VibratorHelper.STANDARY_VALUE:
                index = POS_STANDARY;
                break;
            case VibratorHelper.STEAM_WHISTLE_VALUE:
                index = POS_STW;
                break;
            case VibratorHelper.FLICKER_VALUE:
                index = POS_FLICKER;
                break;
            case VibratorHelper.TICKING_VALUE:
                index = POS_TICKING;
                break;
            case VibratorHelper.DANCE_VALUE:
                index = POS_DANCE;
                break;
            case VibratorHelper.WOOD_PECKER_VALUE:
                index = POS_WPR;
                break;
            case VibratorHelper.VIBRATE_TYPE_NULL_VIBRATE:
                index = POS_NULL_VIBRATE;
                break;
            case VibratorHelper.VIBRATE_TYPE_FOLLOW_SYSTEM:
                index = POS_FOLLOW_SYSTEM;
                break;
            default:
                break;
        }
        switch (index) {
            case POS_FOLLOW_SYSTEM:
                // The follow type with a non-system ringtone checks no row, yet mVibType keeps the
                // follow value.
                if (isSysRingtone) {
                    mFollowingRingtoneVibCheck.setChecked(true);
                }
                break;
            case POS_STANDARY:
                mStandardVibCheck.setChecked(true);
                break;
            case POS_STW:
                mSteamWhistleVibCheck.setChecked(true);
                break;
            case POS_DANCE:
                mDanceVibCheck.setChecked(true);
                break;
            case POS_FLICKER:
                mFlickerVibCheck.setChecked(true);
                break;
            case POS_TICKING:
                mTickingVibCheck.setChecked(true);
                break;
            case POS_WPR:
                mWoodPeckerVibCheck.setChecked(true);
                break;
            case POS_NULL_VIBRATE:
                mNullVibCheck.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void playStandardVibrator(String vibType) {
        if (TextUtils.isEmpty(vibType)) {
            return;
        }
        // Converts the type key to a pattern name and plays it once. The key, not the pattern, is
        // recorded so that stopVibrator can map it again.
        VibratorHelper.playStandardVibrator(VibratorHelper.getVibValueByType(vibType), VibratorHelper.VIBRATOR_ONCE);
        mVibType = vibType;
        isPlaying = true;
    }

    private void playSystemVibrator() {
        // Vibrates only when a title is found, but mVibType and isPlaying are set either way. A
        // later stop with no title takes the other branch and stops haptic.pattern.type1, because
        // the follow key maps there.
        if (!TextUtils.isEmpty(getVibratorTitle().orElse(null))) {
            VibratorApi.create().setHwVibrator(VibratorHelper.HAPTIC_RINGTONE + getVibratorTitle().orElse(null));
        }
        mVibType = VibratorHelper.VIBRATE_TYPE_FOLLOW_SYSTEM;
        isPlaying = true;
    }

    private void selectVibrator(int itemId) {
        // Stopping first lets stopVibrator see the previous preview's key before the selected case
        // overwrites mVibType. An unknown id only stops, leaving every row unchecked.
        stopVibrator();
        mNullVibCheck.setChecked(false);
        switch (itemId) {
            case R.id.vibrator_following_ringtone:
                checkCaseFollowingRingtone();
                break;
            case R.id.vibrator_standary:
                checkCaseStandard();
                break;
            case R.id.vibrator_steam_whistle:
                checkCaseSteamWhistle();
                break;
            case R.id.vibrator_flicker:
                checkCaseFlicker();
                break;
            case R.id.vibrator_dance:
                checkCaseDance();
                break;
            case R.id.vibrator_ticking:
                checkCaseTicking();
                break;
            case R.id.vibrator_woodpecker:
                checkCaseWoodPecker();
                break;
            default:
                break;
        }
    }

    private void setSystemFollowClickable(boolean cancontrol) {
        mFollowingRingtoneVibCheck.setEnabled(cancontrol);
    }

    private void stopVibrator() {
        if (isPlaying && mVibType != null) {
            String mVibrator;
            // Follow-system with a title stops the ringtone-derived haptic; every other key is
            // mapped back to its pattern name.
            if (VibratorHelper.VIBRATE_TYPE_FOLLOW_SYSTEM.equals(mVibType) && getVibratorTitle().orElse(null) != null) {
                mVibrator = VibratorHelper.HAPTIC_RINGTONE + getVibratorTitle().orElse(null);
                VibratorApi.create().stopHwVibrator(mVibrator);
            } else {
                mVibrator = VibratorHelper.getVibValueByType(mVibType);
                VibratorApi.create().stopHwVibrator(mVibrator);
            }
        }
        // Reset on every call, so a second call such as onDestroy after onPause does not stop
        // anything again.
        isPlaying = false;
    }

    @Override
    public void onClick(View view) {
        // Rows are cleared before the null check, so a null view leaves no row checked.
        clearAllVibratorCheck();
        if (view == null) {
            return;
        }
        selectVibrator(view.getId());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView, so that initAllViewValues can pass it to the ringtone
        // query.
        mContext = getActivity();
    }

    /**
     * create view
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState save instance
     * @return fragment view
     */
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.hi_meetime_vibrator_value_select_fragment, container, false);
        mNullVibCheck = mView.findViewById(R.id.vibrator_null_checkview);
        mFollowingRingtoneVibCheck = mView.findViewById(R.id.vibrator_following_ringtone);
        mStandardVibCheck = mView.findViewById(R.id.vibrator_standary);
        mSteamWhistleVibCheck = mView.findViewById(R.id.vibrator_steam_whistle);
        mFlickerVibCheck = mView.findViewById(R.id.vibrator_flicker);
        mTickingVibCheck = mView.findViewById(R.id.vibrator_ticking);
        mDanceVibCheck = mView.findViewById(R.id.vibrator_dance);
        mWoodPeckerVibCheck = mView.findViewById(R.id.vibrator_woodpecker);
        // Order matters: initItemCheckView needs mVibType and isSysRingtone from
        // initAllViewValues, and listeners are attached only after the initial check state is set.
        initFollowingRingtoneText();
        initAllViewValues();
        initItemCheckView();
        initClickVibratorEvent();

        mNullVibCheck.setOnClickListener(view -> // 无振动
        {
            clearAllVibratorCheck();
            mNullVibCheck.setChecked(true);
            // mVibType is set before stopVibrator runs, so the stop works from the null_vibrate
            // key, which getVibValueByType maps to haptic.pattern.type1, rather than from the
            // previous preview's key.
            mVibType = VibratorHelper.VIBRATE_TYPE_NULL_VIBRATE;
            stopVibrator();
        });

        return mView;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
        stopVibrator();
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause");
        super.onPause();
        // Ends any preview once the screen leaves the foreground.
        stopVibrator();
    }

    /**
     * exit
     *
     * @param activity
     */
    public void returnBackIntentUri(Activity activity) {
        if (activity == null) {
            activity = getActivity();
        }

        // The type key is persisted to system settings and returned to the caller under
        // CURRENT_VIB_TYPE.
        VibratorHelper.writeVibrationType(mContext, mVibType);
        Intent intent = new Intent();
        intent.putExtra(VibratorHelper.CURRENT_VIB_TYPE, mVibType);
        activity.setResult(Activity.RESULT_OK, intent);
        try {
            activity.finish();
        } catch (BadParcelableException ex) {
            LogUtils.error(TAG, "finish BadParcelableException");
        }
    }
}
