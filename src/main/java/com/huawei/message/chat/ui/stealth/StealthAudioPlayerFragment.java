/*
 * Shows the audio attached to a message that arrives as JSON in the fragment arguments, and plays
 * it through an AudioPlayView. onCreateView inflates the layout, initView finds the views and
 * parses the message, and showAudio reads the first file item's wave data, path and duration to
 * either hide the audio body or fill the play view. onResume rebuilds the play view on every
 * resume except the one right after creation. onStop and stopMediaPlay release the shared
 * AudioPlayer only while it holds this message's id. refreshMessage in the base class swaps
 * messageItem and reruns showAudio through refreshView.
 */
package com.huawei.message.chat.ui.stealth;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.message.R;
import com.huawei.message.chat.ui.audio.AudioPlayView;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Manage stealth audio message item
 */
public class StealthAudioPlayerFragment extends StealthBaseFragment {
    private static final String TAG = StealthAudioPlayerFragment.class.getSimpleName();

    private MessageFileItem mMessageFileItem;

    private Resources mResources;

    private int mAudioDuration;

    /**
     * Starts empty with capacity 28, and showAudio replaces it only when the file item has wave
     * JSON; otherwise the earlier list stays in use.
     */
    private List<Short> mAudioWaveDataList = new ArrayList<>(28);

    private String mAudioPath;

    private AudioPlayView mAudioPlayView;

    private View mAudioItemView;

    private View view;

    /**
     * Set in onCreateView so that the onResume which directly follows creation skips a second play
     * view setup, because showAudio has just done it; each onResume clears it.
     */
    private boolean mIsFirst = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "StealthAudioPlayer Fragment onCreateView");
        view = inflater.inflate(R.layout.im_stealth_info_audio_layout, container, false);
        mIsFirst = true;
        initView();
        showAudio();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
        // A null mMessageFileItem means showAudio found no file item, and initAudioPlayView would
        // then fail on getPlayState.
        if(!mIsFirst && mMessageFileItem != null){
            initAudioPlayView();
        }
        mIsFirst = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
        stopAudioPlayer();
    }

    @Override
    public void refreshView(){
        showAudio();
    }

    @Override
    public void stopMediaPlay(){
        super.stopMediaPlay();
        stopAudioPlayer();
    }

    private void extractMessage() {
        // If the argument is absent or empty, messageItem keeps whatever value it already holds.
        String json = BundleHelper.getString(getArguments(), "stealth_info_message", "");
        if (!TextUtils.isEmpty(json)) {
            messageItem = JsonUtils.fromJson(json, MessageItem.class);
        }
    }

    private void initAudioPlayView() {
        AudioPlayViewData data = new AudioPlayViewData();
        data.setAudioType(AudioVideoUtil.getAudioViewType(messageItem));
        data.setAudioDuration(mAudioDuration);
        data.setAudioWaveDataList(mAudioWaveDataList);
        data.setAudioPath(mAudioPath);
        // Depends on mMessageFileItem, which only showAudio sets, so this method must run after a
        // successful showAudio.
        data.setIsPlayed(AudioVideoUtil.getAudioPlayFlag(mMessageFileItem.getPlayState()));
        data.setClickable(true);
        mAudioPlayView.initPlayViewData(data, messageItem);
        mAudioPlayView.setVisibility(View.VISIBLE);
        LogUtils.info(TAG, "initAudioPlayView : mAudioPlayView width is " + mAudioPlayView.getWidth());
    }

    private void initView() {
        mAudioItemView = view.findViewById(R.id.stealth_info_audio_item);
        mAudioPlayView = view.findViewById(R.id.stealth_info_audio_play_view);
        mAudioPlayView.initView(1);
        // Parsing happens here so that messageItem is ready before onCreateView calls showAudio.
        extractMessage();
    }

    private void showAudio() {
        if (messageItem == null || messageItem.getFirstMessageFileItem() == null) {
            LogUtils.error(TAG, "message item is null");
            return;
        }

        mMessageFileItem = messageItem.getFirstMessageFileItem();
        String audioWaveData = mMessageFileItem.getFileSoundWave();
        if (!TextUtils.isEmpty(audioWaveData)) {
            // The TypeToken subclass keeps the List<Short> element type at runtime, so Gson builds
            // a list of Short values rather than a raw list.
            mAudioWaveDataList = (List<Short>)JsonUtils.fromJson(
                audioWaveData, new ListTypeToken().getType());
        }

        mAudioPath = mMessageFileItem.getFileLocalPath();
        long duration = mMessageFileItem.getFileDuration();
        mAudioDuration = AudioVideoUtil.formatAudioVideoDuration(duration);
        LogUtils.info(TAG, "showAudio: duration is " + duration + ", durationText is " + mAudioDuration);

        // A formatted duration below 1 (for example 0) hides the whole audio body and skips play
        // view setup.
        if (mAudioDuration < 1) {
            showAudioItemBody(false);
        } else {
            showAudioItemBody(true);
            initAudioPlayView();
        }
    }

    private void showAudioItemBody(boolean show) {
        mAudioItemView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void stopAudioPlayer() {
        LogUtils.info(TAG, "stopAudioPlayer");
        if (messageItem == null) {
            LogUtils.warn(TAG, "stopAudioPlayer messageItem is null");
            return;
        }
        // The player is a shared singleton, so it is released only when it holds this message's
        // id, which leaves playback of any other message alone; Objects.equals also accepts null
        // ids.
        if (Objects.equals(AudioPlayer.getInstance().getAudioMessageId(), messageItem.getId())) {
            AudioPlayer.getInstance().releaseAudioPlayer();
        }
    }

    public static class ListTypeToken extends TypeToken<List<Short>> {
        private ListTypeToken() {}
    }
}
