/*
 * Holds one member item's view and its avatar, mic icon, fraud alert and name text children; they
 * are looked up once in the constructor and returned by getters, which the animator uses to lay
 * them out on every frame.
 */
package com.huawei.hicallmanager.multipartycall.view.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hicallmanager.R;

/**
 * MultiPartyAudioViewHolder：用于保存单个成员item的所有相关控件
 *
 */
public class MultiPartyAudioViewHolder {

    private ImageView userAvatar;

    private ImageView fraudAlert;

    private ImageView micIcon;

    private TextView userText;

    private View container;

    /**
     * The item view must contain the user text id, because setMaxLines is called on that view to
     * cap the name at maxLine lines.
     */
    public MultiPartyAudioViewHolder(View view, int maxLine) {
        this.container = view;
        userAvatar = view.findViewById(R.id.multi_party_audio_user_avatar);
        micIcon = view.findViewById(R.id.multi_party_audio_mic_icon);
        fraudAlert = view.findViewById(R.id.multi_party_audio_fraud_alert);
        userText = view.findViewById(R.id.multi_party_audio_user_text);
        userText.setMaxLines(maxLine);
    }

    public View getContainer() {
        return container;
    }

    public ImageView getFraudAlert() {
        return fraudAlert;
    }

    public ImageView getMicIcon() {
        return micIcon;
    }

    public ImageView getUserAvatar() {
        return userAvatar;
    }

    public TextView getUserText() {
        return userText;
    }
}
