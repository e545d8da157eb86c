/*
 * Shows a centered system hint row in the chat when the message body is JSON containing the
 * "device_system_notify" key text, and hides the row otherwise. An "action" value of 1 in the body
 * replaces the plain hint with a guide text in which one tip phrase becomes a clickable span. That
 * span carries an Intent whose extras hold action 2 and the body's "url", and a tap opens that url
 * in a browser. Any other action shows the body's "device_system_notify" string as it is.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.message.R;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *聊天页面卡片提示信息视图的持有者
 */
public class ChatCardHintViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatCardHintViewHolder.class.getSimpleName();

    private static final String TYPEFACE_SERIF_MEDIUM = "sans-serif-medium";

    /**
     * These keys name both the JSON fields read from the message body and the Intent extras that
     * carry the click target to startGuideActivity.
     */
    private static final String KEY_PERSONIFY_GUIDE_ACTION = "action";

    private static final String KEY_PERSONIFY_GUIDE_URL = "url";

    /**
     * Action written into the Intent and read back by startGuideActivity; it is distinct from the
     * body's action value 1 that triggers the guide text.
     */
    private static final int PERSONIFY_GUIDE_ACTION_URL = 2;

    private TextView mMessageText;

    private View mMessageLayout;

    public ChatCardHintViewHolder(@NonNull View itemView) {
        super(itemView);
        mMessageText = itemView.findViewById(R.id.chat_message_item_info);
        mMessageLayout = itemView.findViewById(R.id.chat_message_item_info_layout);
    }

    /**
     * The span colors the linked phrase with the highlight color, drops the underline and uses
     * bold sans-serif-medium. A tap hands the prepared Intent to openGuideActivity.
     */
    private static ClickableSpan getPersonifyGuideClickableSpan(Activity activity, Intent intent) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                openGuideActivity(activity, intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (ds == null) {
                    return;
                }
                super.updateDrawState(ds);
                ds.setColor(activity.getResources()
                        .getColor(R.color.personify_guide_hint_highlight_color, activity.getTheme()));
                ds.setUnderlineText(false);
                ds.setTypeface(Typeface.create(TYPEFACE_SERIF_MEDIUM, Typeface.BOLD));
            }
        };
    }

    /**
     * Only the first occurrence of key in msgContent becomes clickable. If key doesn't occur or
     * activity is null, the text is returned with no span.
     */
    private static SpannableString getSpannableString(Activity activity, String msgContent, String key,
            int actionType, String url) {
        SpannableString spannableString = new SpannableString(msgContent);
        if (activity != null && msgContent.contains(key)) {
            // For an unknown action type the Intent carries no extras, so a tap reads action 0 in
            // startGuideActivity and only logs.
            Intent intent = new Intent();
            switch (actionType) {
                case PERSONIFY_GUIDE_ACTION_URL:
                    intent.putExtra(KEY_PERSONIFY_GUIDE_ACTION, PERSONIFY_GUIDE_ACTION_URL);
                    intent.putExtra(KEY_PERSONIFY_GUIDE_URL, url);
                    break;
                default:
                    LogUtils.info(TAG, "unknown actionType=" + actionType);
                    break;
            }
            spannableString.setSpan(getPersonifyGuideClickableSpan(activity, intent), msgContent.indexOf(key),
                    msgContent.indexOf(key) + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private CharSequence getTextContent(Activity activity, int tipsRes, int contentRes, int actionType, String url) {
        String tips = mContext.getString(tipsRes);
        // The tip string is substituted into the content template with an English locale, and the
        // same tip is then searched for in the result to place the link. For example, a template
        // "Open %s now" with the tip "Settings" yields a link over "Settings".
        String content = String.format(Locale.ENGLISH, mContext.getString(contentRes), tips);
        return getSpannableString(activity, content, tips, actionType, url);
    }

    private static void startGuideActivity(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing action extra reads as 0 and falls to the default branch; an absent or empty
        // url opens nothing.
        int action = IntentHelper.getIntExtra(intent, KEY_PERSONIFY_GUIDE_ACTION, 0);
        switch (action) {
            case PERSONIFY_GUIDE_ACTION_URL:
                Optional<String> url = IntentHelper.getStringExtra(intent, KEY_PERSONIFY_GUIDE_URL);
                String urlStr = url.orElse("");
                if (!TextUtils.isEmpty(urlStr)) {
                    ActivityStartUtils.startBrowserActivity(activity, urlStr);
                }
                break;
            default:
                LogUtils.info(TAG, "unknown action type=" + action);
                break;
        }
    }

    public static void openGuideActivity(Activity activity, Intent intent) {
        startGuideActivity(activity, intent);
    }

    /**
     * The message time is hidden whether the row is being shown or hidden.
     */
    private void updateVisibility(int visibility) {
        this.hideMessageTime();
        mMessageText.setVisibility(visibility);
        mMessageLayout.setVisibility(visibility);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int width) {
        // This is a plain substring test, so a body that merely mentions the key still reaches the
        // JSON parse. A parse failure then hides the row in the catch block.
        if (TextUtils.isEmpty(messageItem.getBody())
                || !(messageItem.getBody().contains("device_system_notify"))) {
            updateVisibility(View.GONE);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(messageItem.getBody().trim());
            CharSequence text;
            // action 1 in the message body shows the guide hint with a clickable link
            switch (jsonObject.optInt(KEY_PERSONIFY_GUIDE_ACTION)) {
                case 1:
                    // The activity may be null here; the text then gets no clickable span.
                    Activity activity = PersonificationUtil.getActivity(getAdapter()).orElse(null);
                    String url = jsonObject.optString(KEY_PERSONIFY_GUIDE_URL);
                    text = getTextContent(activity, R.string.personify_guide_open_on_huawei_vision,
                            R.string.personify_guide_register_weldefen, PERSONIFY_GUIDE_ACTION_URL, url);
                    // A transparent highlight keeps the tapped link from being tinted.
                    // LinkMovementMethod is what lets the TextView deliver taps to the
                    // ClickableSpan.
                    mMessageText.setHighlightColor(mContext.getColor(android.R.color.transparent));
                    mMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                default:
                    // optString yields an empty string when the key is absent, so the row is then
                    // shown with no text.
                    text = jsonObject.optString("device_system_notify");
                    break;
            }
            mMessageText.setText(text);
            updateVisibility(View.VISIBLE);
            mMessageText.setGravity(Gravity.CENTER);
            setTipsMsgBackground(mMessageText);
        } catch (JSONException exception) {
            LogUtils.error(TAG, "bindViewHolder JSONException");
            updateVisibility(View.GONE);
        }
    }
}
