/*
 * Shows one stealth message in a single fragment. onCreate reads the message as a JSON string from
 * the intent and parses it into a MessageItem, closing the screen when that yields null. It then
 * picks a fragment class by the item's content type and hands that fragment the same JSON string
 * in its arguments. When the activity is re-created and the fragment manager already holds a
 * fragment under FRAGMENT_TAG, that fragment is kept and no new one is made.
 */
package com.huawei.message.chat.ui.stealth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.viewholder.ChatStealthViewHolder;

/**
 * 隐身消息页: shows one stealth message, which ChatStealthViewHolder hands over as JSON, in the
 * page of its content type (text, voice, voice emoji, file, location, pictures and videos).
 */
public class StealthMsgActivity extends BaseAppCompatActivity {
    private static final String TAG = "StealthMsgActivity";

    /**
     * The fragments must read the message from their arguments under this same key.
     */
    private static final String KEY_STEALTH_INFO_MESSAGE = "stealth_info_message";

    /**
     * This tag is used both to add the fragment and to look it up on re-creation, so the two must
     * stay equal.
     */
    private static final String FRAGMENT_TAG = "stealth_message";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_stealth_msg_activity);
        // A missing extra is read as an empty string rather than null. Any parse result of null
        // then ends the screen below.
        String itemJson = IntentHelper.getStringExtra(getIntent(), ChatStealthViewHolder.STEALTH_MESSAGE_JSON)
                .orElse("");
        MessageItem messageItem = JsonUtils.fromJson(itemJson, MessageItem.class);
        if (messageItem == null) {
            LogUtils.warn(TAG, "no stealth message");
            finish();
            return;
        }
        // The restored fragment keeps its state. Without this check, a new fragment would replace
        // it on every re-creation.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null) {
            return;
        }
        Fragment fragment = createFragment(messageItem.getContentType());
        Bundle arguments = new Bundle();
        // The raw JSON is passed instead of the parsed item. Arguments survive re-creation, so the
        // fragment can still read the message after a restore.
        arguments.putString(KEY_STEALTH_INFO_MESSAGE, itemJson);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.im_stealth_msg_container, fragment, FRAGMENT_TAG)
                .commit();
    }

    /**
     * Any content type not listed here falls to the text fragment. For example, 21 gives
     * StealthMediaFragment, while an unlisted value such as 99 gives StealthTextFragment.
     */
    private static Fragment createFragment(int contentType) {
        switch (contentType) {
            case 2:
                return new StealthAudioPlayerFragment();
            case 32:
                return new StealthAudioEmojiFragment();
            case 5:
                return new StealthFileFragment();
            case 7:
                return new StealthLocationFragment();
            case 3:
            case 4:
            case 6:
            case 21:
                return new StealthMediaFragment();
            default:
                return new StealthTextFragment();
        }
    }
}
