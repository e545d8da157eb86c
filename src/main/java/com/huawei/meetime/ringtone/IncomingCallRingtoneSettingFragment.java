/*
 * Shows the incoming-call ringtone picker: a list of system ringtones from a loader, an optional
 * "my ringtone" entry for a current URI that is not in that list, a no-ringtone entry and a
 * vibration label. Each click handler updates mCurrentUri (and sometimes mVibType), then calls
 * requestAudioFocus, notifyDataSetChanged and changeRingtone in that order. The local-music and
 * vibration cards open other activities for a result, and onActivityResult takes the URI and
 * vibration type back from them. returnBackIntentUri hands the final choice to the hosting
 * activity as an RESULT_OK intent. The no-ringtone choice is kept as the "caas_no_need_ring" URI.
 */
package com.huawei.meetime.ringtone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.meetime.R;
import com.huawei.meetime.util.AppConfig;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import java.util.List;

/**
 * Incoming call ringtoneSettingFragment
 */
public class IncomingCallRingtoneSettingFragment extends RingtoneFragment {
    /**
     * Loader id shared by restartLoader in onResume and destroyLoader in onDestroy, so both act on
     * the same loader.
     */
    private static final int LOADER_ID_DIY_RINGTONE = 102;

    /**
     * Request code for the local music screen; onActivityResult takes both URI and vibration type
     * back for it.
     */
    private static final int LOCAL_MUSIC_REQUESTCODE = 1;

    /**
     * Request code for the vibration screen; onActivityResult takes only the vibration type back
     * for it.
     */
    private static final int VIBRATOR_REQUESTCODE = 2;

    private static final String TAG = IncomingCallRingtoneSettingFragment.class.getSimpleName();

    private HwAdvancedCardView mLocalMusicView;

    private HwAdvancedCardView mMyRingtoneCheckView;

    private HwAdvancedCardView mVibratorView;

    private RelativeLayout mMyRingToneTipView;

    private RingtoneListView mSysRingListView;

    private SystemRingtoneListAdapter mSysRingListAdapter;

    private View mView;

    private CheckedTextView mMyRingtoneCheck;

    private CheckedTextView mNullRingtoneCheck;

    private HwScrollbarView mScrollbarView;

    private ScrollView mScrollView;

    /**
     * Set by setLocalMusicViewVisible when the current URI is not a system ringtone, and read by
     * the "my ringtone" click to restore mCurrentUri.
     */
    private RingInfo mMyRingInfo;

    @Override
    public void onLoadFinished(@NonNull Loader<List<RingInfo>> loader, List<RingInfo> ringInfoList) {
        if (mSysRingListAdapter == null || mSysRingListView == null) {
            LogUtils.error(TAG, "onLoadFinished ListAdapter or ListView null");
            return;
        }
        // An empty or null result returns early, so the adapter keeps its old rows and the "my
        // ringtone" row is not changed.
        if (ringInfoList == null || ringInfoList.size() <= 0) {
            return;
        }
        mSysRingListAdapter.clear();
        mSysRingListAdapter.addData(ringInfoList);
        // isMusic starts true and turns false on the first match. Example: with list URIs A and B
        // and mCurrentUri B, it becomes false and the "my ringtone" row is hidden; with
        // mCurrentUri C it stays true.
        boolean isMusic = true;
        for (RingInfo info : ringInfoList) {
            if (mCurrentUri != null && !RingtoneHelper.isCaasVoipNoRingtone(mCurrentUri)
                    && mCurrentUri.equals(info.getRingInfoUri())) {
                isMusic = false;
                break;
            }
        }
        setLocalMusicViewVisible(isMusic);
        // The no-ringtone marker is left out of the match above, so here it checks the no-ringtone
        // entry.
        if (mCurrentUri != null && RingtoneHelper.isCaasVoipNoRingtone(mCurrentUri)) {
            mNullRingtoneCheck.setChecked(true);
        }
    }

    public static String getRingtoneTag() {
        return TAG;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<RingInfo>> loader) {
    }

    /**
     * Maps mVibType to the label shown on the vibration card. An empty type is first set to
     * "standard_vibrator", and that change stays in the field.
     */
    private String getVibratorViewValue() {
        if (TextUtils.isEmpty(mVibType)) {
            mVibType = "standard_vibrator";
        }
        // Any type not in the switch returns this empty string. Example: "standard_vibrator_dance"
        // gives the dance label, and an unknown value gives "".
        String standaryVibratorValue = "";
        switch (mVibType) {
            case "follow_system_ringtone":
                standaryVibratorValue = getString(R.string.vibrator_follow_ringtone);
                break;
            case "null_vibrate":
                standaryVibratorValue = getString(R.string.null_vibrator);
                break;
            case "standard_vibrator":
                standaryVibratorValue = getString(R.string.rb_standard_vibrator);
                break;
            case "standard_vibrator_woodpecker":
                standaryVibratorValue = getString(R.string.vibrator_standary_woodpecker);
                break;
            case "standard_vibrator_flicker":
                standaryVibratorValue = getString(R.string.vibrator_standary_flicker);
                break;
            case "standard_vibrator_ticking":
                standaryVibratorValue = getString(R.string.vibrator_standary_ticking);
                break;
            case "standard_vibrator_steamwhistle":
                standaryVibratorValue = getString(R.string.vibrator_standary_steam_whistle);
                break;
            case "standard_vibrator_dance":
                standaryVibratorValue = getString(R.string.vibrator_standary_dance);
                break;
            default:
                break;
        }
        return standaryVibratorValue;
    }

    /**
     * The card is optional in the layout, so no listener is set when it is absent;
     * NoDuplicateClickListener sends repeated clicks to the empty onDuplicateClick.
     */
    private void initLocalMusicClickListener() {
        if (mLocalMusicView != null) {
            mLocalMusicView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    if (getActivity() == null) {
                        return;
                    }
                    // The current URI is written before the activity opens, and the same URI and
                    // vibration type are also passed in the intent.
                    RingtoneHelper.writeRingtoneUri(mCurrentUri);
                    Intent intent = new Intent(getActivity(), LocalMusicSettingActivity.class);
                    intent.setData(mCurrentUri);
                    intent.putExtra("current_vib_type", mVibType);
                    LogUtils.info(
                            getRingtoneTag(),
                            "Start localmusicsetting ringUri:" + mCurrentUri + ",vibType:" + mVibType);
                    ActivityHelper.startActivityForResult(
                            IncomingCallRingtoneSettingFragment.this, intent, LOCAL_MUSIC_REQUESTCODE);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }
    }

    /**
     * Picks the URI shown in the "my ringtone" row. Any ringtone already playing is stopped before
     * the selection changes.
     */
    private void initMyRingtoneCheckOnClickListener() {
        if (mMyRingtoneCheck != null) {
            mMyRingtoneCheck.setOnClickListener(
                    view -> {
                        if (mMyRingtoneCheck != null) {
                            mMyRingtoneCheck.setChecked(true);
                        }
                        stopAnyPlayingRingtone();
                        // "follow_system_ringtone" is not kept for this choice: it is replaced
                        // with "standard_vibrator" and the vibration label is refreshed.
                        if ("follow_system_ringtone".equals(mVibType)) {
                            transferToStandardVibType();
                        }
                        // When mMyRingInfo is null, mCurrentUri stays as it was, yet the row is
                        // still checked and the ringtone change still runs.
                        if (mMyRingInfo != null) {
                            mCurrentUri = mMyRingInfo.getRingInfoUri();
                        }
                        requestAudioFocus();
                        notifyDataSetChanged();
                        changeRingtone();
                    });
        }
    }

    /**
     * Saved state takes priority over the launching intent. The keys must match those written in
     * onSaveInstanceState. A missing vibration extra becomes "", which getVibratorViewValue later
     * turns into "standard_vibrator".
     */
    private void initRingtoneValues(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentUri = BundleHelper.getParcelable(savedInstanceState, "last_ringtone_uri", null);
            mVibType = BundleHelper.getString(savedInstanceState, "last_vibrate_type", null);
        } else {
            if (getActivity() != null) {
                Intent intent = getActivity().getIntent();
                if (intent != null) {
                    mCurrentUri = intent.getData();
                    mVibType = IntentHelper.getStringExtra(intent, "current_vib_type").orElse("");
                } else {
                    LogUtils.error(TAG, "initDefaultValues getIntent null");
                }
            } else {
                LogUtils.error(TAG, "initDefaultValues getActivity null");
            }
        }
    }

    /**
     * Selecting a system ringtone clears the no-ringtone check, and clears the "my ringtone" check
     * only while that row is visible.
     */
    private void initSysRingtoneItemClickListener() {
        if (mSysRingListView != null) {
            mSysRingListView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            if (mSysRingListAdapter != null) {
                                // getItem returns an Optional, so a position outside the data is
                                // logged and ignored and the selection does not change.
                                RingInfo ringInfo = mSysRingListAdapter.getItem(pos).orElse(null);
                                if (ringInfo == null) {
                                    LogUtils.error(
                                            getRingtoneTag(), "SysRingtoneItemClick ringInfo is null,pos:" + pos);
                                    return;
                                }
                                mCurrentUri = ringInfo.getRingInfoUri();
                                if (mNullRingtoneCheck != null) {
                                    mNullRingtoneCheck.setChecked(false);
                                }
                                if (mMyRingtoneCheck != null && mMyRingtoneCheck.getVisibility() == View.VISIBLE) {
                                    mMyRingtoneCheck.setChecked(false);
                                }
                                requestAudioFocus();
                                notifyDataSetChanged();
                                changeRingtone();
                            }
                        }
                    });
        }
    }

    /**
     * Single choice mode lets the list hold one checked row. The adapter is created here, and
     * onLoadFinished later fills it.
     */
    private void initSystemRingtoneSetting() {
        if (mSysRingListView != null) {
            mSysRingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mSysRingListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            mSysRingListAdapter = new SystemRingtoneListAdapter(getActivity());
            mSysRingListView.setAdapter(mSysRingListAdapter);
        }
    }

    /**
     * Runs only when vibration settings are supported. It sets the card label from mVibType, so
     * initRingtoneValues must run before it.
     */
    private void initVibratorSettings() {
        if (mVibratorView != null) {
            setVibratorView(getVibratorViewValue());
            mVibratorView.setOnClickListener(
                    new NoDuplicateClickListener() {
                        @Override
                        public void onNormalClick(View view) {
                            if (getActivity() == null) {
                                return;
                            }
                            RingtoneHelper.writeRingtoneUri(mCurrentUri);
                            Intent intent = new Intent(getActivity(), VibratorValueSettingActivity.class);
                            intent.setData(mCurrentUri);
                            intent.putExtra("current_vib_type", mVibType);
                            // If no activity handles the intent, the error is logged instead of
                            // crashing, and the current selection stays.
                            try {
                                LogUtils.info(
                                        getRingtoneTag(), "Start vibrationsetting ringUri:" + mCurrentUri + ",vibType:" + mVibType);
                                ActivityHelper.startActivityForResult(
                                        IncomingCallRingtoneSettingFragment.this, intent, VIBRATOR_REQUESTCODE);
                            } catch (ActivityNotFoundException exception) {
                                LogUtils.error(getRingtoneTag(), "Vibrator activiy has not be found");
                            }
                        }

                        @Override
                        public void onDuplicateClick() {
                        }
                    });
        }
    }

    /**
     * Shows and checks the "my ringtone" row only when isMusic is true, the URI is set, the URI is
     * not the no-ringtone marker and RingtoneHelper can resolve it to a RingInfo.
     */
    private void setLocalMusicViewVisible(boolean isMusic) {
        LogUtils.info(TAG, "setLocalMusicViewVisible ringUri:" + mCurrentUri + ",isMusic:" + isMusic);
        if (mCurrentUri != null && !RingtoneHelper.isCaasVoipNoRingtone(mCurrentUri) && isMusic) {
            // An empty result, such as a URI that cannot be resolved, hides the row the same way
            // as the no-music case.
            mMyRingInfo = RingtoneHelper.getRingInfo(getActivity(), mCurrentUri).orElse(null);
            if (mMyRingInfo != null) {
                mMyRingToneTipView.setVisibility(View.VISIBLE);
                mMyRingtoneCheckView.setVisibility(View.VISIBLE);
                mMyRingtoneCheck.setText(mMyRingInfo.getRingInfoTitle());
                mMyRingtoneCheck.setChecked(true);
            } else {
                setMyRingtoneViewGone();
                LogUtils.error(TAG, "setLocalMusicViewVisible mMyRingInfo is null");
            }
        } else {
            setMyRingtoneViewGone();
        }
    }

    /**
     * The title and check are reset as well as hidden, so a later show cannot display old text.
     */
    private void setMyRingtoneViewGone() {
        mMyRingToneTipView.setVisibility(View.GONE);
        mMyRingtoneCheck.setText("");
        mMyRingtoneCheck.setChecked(false);
        mMyRingtoneCheckView.setVisibility(View.GONE);
    }

    /**
     * A null intent leaves mVibType unchanged. A result without the extra resets it to "", which
     * getVibratorViewValue then makes "standard_vibrator".
     */
    private void setVibratorInfo(Intent intent) {
        if (intent != null) {
            mVibType = IntentHelper.getStringExtra(intent, "current_vib_type").orElse("");
            setVibratorView(getVibratorViewValue());
        }
    }

    /**
     * Looks the label view up on each call. Before onCreateView, mView is null and the call does
     * nothing.
     */
    private void setVibratorView(String value) {
        if (mView == null) {
            return;
        }
        HwTextView contentVibratorView = mView.findViewById(R.id.content_vibrator);
        if (contentVibratorView != null) {
            contentVibratorView.setText(value);
        }
    }

    /**
     * Used when a selection cannot keep "follow_system_ringtone"; it also refreshes the shown
     * label.
     */
    private void transferToStandardVibType() {
        mVibType = "standard_vibrator";
        setVibratorView(getVibratorViewValue());
    }

    /* Null ringtone selected */
    public void initNullRingtoneCheckOnClickListener() {
        // Selecting no ringtone stores the marker URI instead of null. playRing and
        // notifyDataSetChanged test for that marker by its string form.
        if (mNullRingtoneCheck != null) {
            mNullRingtoneCheck.setOnClickListener(
                    view -> {
                        if (view != null) {
                            mNullRingtoneCheck.setChecked(true);
                            if (mMyRingtoneCheck != null) {
                                mMyRingtoneCheck.setChecked(false);
                            }
                            if ("follow_system_ringtone".equals(mVibType)) {
                                transferToStandardVibType();
                            }
                            // playRing compares this exact string, so the two literals must stay
                            // identical.
                            mCurrentUri = Uri.parse("caas_no_need_ring");
                            LogUtils.info(TAG, "Set null ringtone ringUri:" + mCurrentUri + ",vibType:" + mVibType);
                            requestAudioFocus();
                            notifyDataSetChanged();
                            changeRingtone();
                        }
                    });
        }
    }

    /**
     * Redraws the list so row checks follow mCurrentUri. It also clears the no-ringtone check
     * whenever the URI is set and is anything other than the marker.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mSysRingListAdapter != null) {
            mSysRingListAdapter.notifyDataSetChanged();
        }
        // Example: after a system ringtone click, mCurrentUri is that ringtone, so the no-ringtone
        // check is cleared. With the marker URI or a null URI, the check is left as it is.
        if (mCurrentUri != null && !"caas_no_need_ring".equals(mCurrentUri.toString())
                && mNullRingtoneCheck != null) {
            mNullRingtoneCheck.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null intent is used. A cancelled screen leaves the selection
        // unchanged.
        switch (requestCode) {
            case LOCAL_MUSIC_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The local music screen may return a null URI, which then replaces the
                    // current one.
                    this.mCurrentUri = data.getData();
                    setVibratorInfo(data);
                }
                break;
            case VIBRATOR_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    setVibratorInfo(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Assigned before initServiceHandler is called.
        mLooper = "ring_loop";
        initServiceHandler();
    }

    @NonNull
    @Override
    public Loader<List<RingInfo>> onCreateLoader(int id, @Nullable Bundle args) {
        // The id and args are not used, so every loader created here is the same kind with a null
        // second argument.
        return new RingtoneListLoader(getActivity(), null);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        // Views are looked up before initRingtoneValues and the init methods because those methods
        // test or use these fields.
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(
                R.layout.hi_meetime_incoming_call_ringtone_fragment, container, false);
        mVibratorView = mView.findViewById(R.id.phone_vibrator);
        mLocalMusicView = mView.findViewById(R.id.local_music_select_cardview);
        mMyRingToneTipView = mView.findViewById(R.id.my_ringtone_tip);
        mMyRingtoneCheckView = mView.findViewById(R.id.local_music_checked);
        mSysRingListView = mView.findViewById(R.id.system_ringtone_listview);
        mScrollView = mView.findViewById(R.id.ringtone_scroll);
        mScrollbarView = mView.findViewById(R.id.ringtone_scrollbar);
        mNullRingtoneCheck = mView.findViewById(R.id.null_ringtone);
        mMyRingtoneCheck = mView.findViewById(R.id.local_music_ringtone);
        // Must precede initVibratorSettings, which builds the vibration label from mVibType.
        initRingtoneValues(savedInstanceState);
        if (AppConfig.getInstance().isSupportVibrationSetting()) {
            mVibratorView.setVisibility(View.VISIBLE);
            initVibratorSettings();
        } else {
            mVibratorView.setVisibility(View.GONE);
        }
        // The adapter is created here, before onResume restarts the loader, so onLoadFinished
        // finds it non-null.
        initSystemRingtoneSetting();
        initLocalMusicClickListener();
        initSysRingtoneItemClickListener();
        initMyRingtoneCheckOnClickListener();
        initNullRingtoneCheckOnClickListener();
        // Links the scroll view to its scrollbar view.
        HwScrollbarHelper.bindScrollView(mScrollView, mScrollbarView);
        return mView;
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
        // Frees the loader that onResume restarted, using the same id.
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(LOADER_ID_DIY_RINGTONE);
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        // Restarting on each resume reloads the ringtone list, for example after returning from
        // the local music screen. An IllegalStateException from the loader manager is logged and
        // the old list is kept.
        try {
            LoaderManager loaderManager = getLoaderManager();
            loaderManager.restartLoader(LOADER_ID_DIY_RINGTONE, null, this);
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "onResume exception");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }
        // The same keys are read back by initRingtoneValues.
        outState.putParcelable("last_ringtone_uri", mCurrentUri);
        outState.putString("last_vibrate_type", mVibType);
    }

    @Override
    public void playRing() {
        // Holds playRingLock so stopping and starting do not interleave between threads. Any
        // current playback is stopped first, even when there is nothing new to play.
        synchronized (playRingLock) {
            stopRing();
            if (mCurrentUri == null) {
                return;
            }
            LogUtils.info(TAG, "playRing ringUri:" + mCurrentUri + ",vibType:" + mVibType);
            // With the no-ringtone marker, only vibration plays, and none at all for
            // "null_vibrate". Any other URI goes to mediaPlayRingtone with the vibration type.
            if ("caas_no_need_ring".equals(mCurrentUri.toString())) {
                if (!"null_vibrate".equals(mVibType)) {
                    VibratorHelper.playStandardVibrator(VibratorHelper.getVibValueByType(mVibType), 0);
                }
            } else {
                mediaPlayRingtone(mCurrentUri, getActivity(), mVibType);
            }
        }
    }

    /**
     * Return back the ringtone uri obtained at user choice (if/when)
     *
     * @param activity Activity
     */
    public void returnBackIntentUri(Activity activity) {
        // Falls back to the fragment's own activity when none is passed.
        Activity finishActivity = activity == null ? (Activity) getActivity() : activity;
        // Completely unsupported ringtone uri should not be set.
        if (isValidRingtone && (mCurrentUri == null || !unsupportedRingtones.contains(mCurrentUri))) {
            RingtoneHelper.writeRingtoneUri(mCurrentUri);
            Intent returnBackIntent = new Intent();
            returnBackIntent.setData(mCurrentUri);
            returnBackIntent.putExtra("current_vib_type", mVibType);
            if (finishActivity != null) {
                finishActivity.setResult(Activity.RESULT_OK, returnBackIntent);
            }
            RingtoneHelper.finishActivity(finishActivity);
            return;
        }
        // Don't save the ringinfo, simply back to incoming call setting.
        if (finishActivity != null && !finishActivity.isFinishing() && !finishActivity.isDestroyed()) {
            RingtoneHelper.finishActivity(finishActivity);
        }
    }

    @Override
    public void stopRing() {
        // Stops both the ringtone and the vibration.
        stopRingtoneAndVibration();
    }

    /**
     * SystemRingtoneListAdapter
     */
    public class SystemRingtoneListAdapter extends LoaderAdapter<RingInfo> {
        private final String tag = SystemRingtoneListAdapter.class.getSimpleName();

        private LayoutInflater mInflater;

        /**
         * The inflater comes from the context's system service and is used by getView.
         */
        public SystemRingtoneListAdapter(@NonNull Context context) {
            super(context, R.layout.hi_meetime_ringtone_music_item);
            mInflater = context.getSystemService(LayoutInflater.class);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View musicItemView = null;
            if (convertView == null) {
                // Inflated with a null parent, so the layout's root layout parameters are not
                // applied against the list.
                musicItemView = mInflater.inflate(R.layout.hi_meetime_ringtone_music_item, null);
                holder = new ViewHolder();
                holder.checkedTextView = (CheckedTextView) musicItemView
                        .findViewById(R.id.ringtone_music_item_checkedtextview);
                holder.mDivider = musicItemView.findViewById(R.id.divider_line2);
                musicItemView.setTag(holder);
            } else {
                musicItemView = convertView;
                if (musicItemView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) musicItemView.getTag();
                }
                if (holder == null) {
                    LogUtils.error(tag, "getView holder null,pos:" + pos);
                    return musicItemView;
                }
            }
            RingInfo ringInfo = getItem(pos).orElse(null);
            if (ringInfo == null) {
                LogUtils.error(tag, "getView ringInfo null,pos:" + pos);
                return musicItemView;
            }
            holder.checkedTextView.setText(ringInfo.getRingInfoTitle());
            // Checks the row whose URI equals getCurrentUri(). Because views are recycled, the
            // check is set explicitly either way.
            if (getCurrentUri() != null && getCurrentUri().equals(ringInfo.getRingInfoUri())) {
                holder.checkedTextView.setChecked(true);
            } else {
                holder.checkedTextView.setChecked(false);
            }
            // Sets the item unchecked if not supported.
            if (ringInfo.getRingInfoUri() != null
                    && ringInfo.getRingInfoTitle() != null
                    && unsupportedRingtones.contains(ringInfo.getRingInfoUri())) {
                // Runs after the check above, so an unsupported ringtone is always shown
                // unchecked, even when it is the current URI, and gets a spannable title when one
                // is available.
                holder.checkedTextView.setChecked(false);
                SpannableString str = RingtoneHelper.getSpannableTitle(getActivity(), ringInfo)
                        .orElse(null);
                if (str != null) {
                    holder.checkedTextView.setText(str);
                }
            }
            // hide last data set divider
            if (pos == getCount() - 1) {
                // Only the last row hides its divider. Example: with 5 rows, position 4 hides it
                // and positions 0 to 3 show it. The else branch restores a divider that a recycled
                // view may have hidden.
                holder.mDivider.setVisibility(View.GONE);
            } else {
                holder.mDivider.setVisibility(View.VISIBLE);
            }
            return musicItemView;
        }

        @Override
        public void bindView(View view, RingInfo object, int position) {
        }

        /**
         * Holds the row's check view and divider so getView avoids repeated findViewById calls.
         */
        public class ViewHolder {
            CheckedTextView checkedTextView;

            View mDivider;
        }
    }
}
