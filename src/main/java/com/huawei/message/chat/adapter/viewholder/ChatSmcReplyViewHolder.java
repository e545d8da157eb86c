/*
 * Binds a chat-list row that shows a reply to an SMC message: the reply text and time, who it was
 * sent to or came from, an optional card quoting the original message, send-failure tips and a
 * count of messages still waiting to be received. bindViewHolder drives every step in a fixed
 * order. It resets views a recycled holder may have left visible, reads the reply body, decides
 * sent versus received from the option type, and fills the quoted card before the reply name,
 * because the name lookup reads mQuotedMsgData, which setQuotedMsg sets. Each quoted-card click
 * listener reads mQuotedMessageItem at click time. Resending serialises the currently bound
 * mSmcReply again and hands it to the message manager.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.smcmodel.SmcReplyMsg;
import com.huawei.himsg.smcmodel.TextContent;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;
import java.util.Optional;

import smc2.SmcEncryptor;

import app.smc2.FontSizeUtils;
import app.smc2.SmcUtils2;

/**
 * View holder for smc reply messages.
 */
public class ChatSmcReplyViewHolder extends ChatSmcViewHolder {
    private static final String TAG = "ChatSmcReplyViewHolder";

    /**
     * Multiplier applied to the reply interval from SmcEncryptor before it is put into the
     * too-frequent-reply tip.
     */
    private static final long ONE_MINUTE = 60L;

    /**
     * WRAP_LINE and SEMICOLON_STRING flatten the quoted extended content: each line break inside
     * it becomes "; ", and one WRAP_LINE then separates it from the address line.
     */
    private static final String WRAP_LINE = "\n";

    private static final String SEMICOLON_STRING = "; ";

    /**
     * smc msg fail cause exceeds threshold
     */
    private static final int SEND_FAILED_CAUSE_EXCEEDS_THRESHOLD = 1;

    /**
     * smc msg fail cause message expired
     */
    private static final int SEND_FAILED_CAUSE_MESSAGE_EXPIRED = 2;

    /**
     * smc msg fail cause reply too frequently
     */
    private static final int SEND_FAILED_CAUSE_REPLY_TOO_FREQUENTLY = 3;

    /**
     * largest count of messages to receive shown exactly, larger counts show a plus sign
     */
    private static final int MAX_QUANTITY_TO_RECEIVE = 50;

    /**
     * option type send
     */
    private static final int OPT_TYPE_SEND = 1;

    /**
     * opt type receive via satellite
     */
    private static final int OPT_TYPE_RECEIVE_VIA_SATELLITE = 3;

    /**
     * smc reply msg
     */
    private SmcReplyMsg mSmcReply;

    /**
     * Reassigned on every bind from MessageItem.isLastReceiveSmc; setMoreMessageTips shows the
     * pending-count tip only for a received reply where this is true.
     */
    private boolean isLastReceiveBySate = false;

    /**
     *  reply time.
     */
    private TextView mSmcReplyTime;

    /**
     * quoted original msg view
     */
    private View mQuotedMsgView;

    /**
     * quoted original msg name
     */
    private TextView mQuotedMsgNameTime;

    /**
     * quoted original msg content
     */
    private TextView mQuotedMsgContent;

    /**
     * quoted original msg extends content
     */
    private TextView mQuotedMsgExtContent;

    /**
     * quoted original msg thumbnail
     */
    private ImageView mQuotedMsgImgContent;

    /**
     * quoted audio msg icon
     */
    private ImageView mQuotedAudioMsgImgContent;

    /**
     * audio quoted message container
     */
    private LinearLayout mQuotedAudioContainer;

    /**
     * quoted original msg location
     */
    private TextView mQuotedMsgLocation;

    /**
     * quoted original msg action
     */
    private ImageView mQuotedMsgAction;

    /**
     * Quoted message of the row bound last, or null. setQuotedMsg reassigns it on every bind, and
     * the click listeners read the field rather than a captured copy, so a click after rebinding
     * targets the new row's quoted message.
     */
    private MessageItem mQuotedMessageItem;

    /**
     * Parsed body of the quoted message. It is cleared at the start of setQuotedMsg, so a row
     * without a quote cannot reuse the previous row's members in getReplyAccountId or its nickname
     * in setReplyName.
     */
    private SmcMapLocationData mQuotedMsgData;

    /**
     * Fallback display name used by setReplyName when no contact or account name is found; it is
     * empty for received replies.
     */
    private String mBeidouMsgFromNickName;

    /**
     * Version string put into the pipeline content that reSend builds.
     */
    private static final String OPTION_COMMAND_SDK_VERSION = "1.0.0";

    /**
     * ChatSmcReplyViewHolder
     *
     * @param itemView item view
     */
    public ChatSmcReplyViewHolder(@NonNull View itemView) {
        super(itemView);
        LogUtils.info(TAG, "ChatSmcLocationViewHolder");
        // The reply layout has to be inflated into the body container before the findViewById
        // lookups below, because those views live inside it.
        if (mMsgBodyContentView != null) {
            mMsgBodyContentView.setLayoutResource(R.layout.im_chat_message_smc_reply_left);
            mMsgBodyContentView.inflate();
        }

        mSmcMessageItemView = itemView.findViewById(R.id.im_chat_message_item_smc_view);
        mSmcMessageItemViewName = itemView.findViewById(R.id.im_chat_message_item_smc_name);
        mSmcMessageItemViewContent = itemView.findViewById(R.id.im_chat_message_item_smc_content);
        mSmcName = itemView.findViewById(R.id.smc_from_or_to_name);
        mSmcMsg = itemView.findViewById(R.id.chat_message_item_smc_msg);
        mSmcReplyTime = itemView.findViewById(R.id.chat_message_item_reply_time);

        mQuotedMsgView = itemView.findViewById(R.id.im_chat_message_item_smc_quoted_message_view);
        mQuotedMsgNameTime = itemView.findViewById(R.id.im_chat_message_item_smc_quoted_message_name);
        mQuotedMsgContent = itemView.findViewById(R.id.im_chat_message_item_smc_quoted_message_content);
        mQuotedMsgExtContent = itemView.findViewById(R.id.im_chat_message_item_smc_quoted_message_ext_content);
        mQuotedMsgImgContent = itemView.findViewById(R.id.im_chat_message_item_smc_quoted_message_img);
        mQuotedAudioMsgImgContent = itemView.findViewById(R.id.im_chat_message_item_smc_audio_quoted);
        mQuotedAudioContainer = itemView.findViewById(R.id.im_chat_message_item_smc_audio_container);
        mQuotedMsgLocation = itemView.findViewById(R.id.im_chat_message_item_smc_quoted_message_location);
        mQuotedMsgAction = itemView.findViewById(R.id.im_chat_message_item_smc_quoted_message_action);
        // The satellite flag views are read by the inherited initSatelliteFlag and by getHeight.
        mSmcSatelliteFlagView = itemView.findViewById(R.id.chat_message_item_satellite_flag);
        mSmcSatelliteFlagTips = itemView.findViewById(R.id.chat_message_item_satellite_flag_text);
    }

    /**
     * get reply account id by looking up the number among the quoted message members
     *
     * @param number phone number
     * @return account id
     */
    private String getReplyAccountId(String number) {
        // Without a number or quote data there is nothing to match, so an empty account id is
        // returned, and AccountNameUtils then looks the name up by number alone.
        if (number == null || number.isEmpty()) {
            return "";
        }
        if (mQuotedMsgData == null) {
            return "";
        }

        List<Member> members = mQuotedMsgData.getMembers();
        if (members == null || members.isEmpty()) {
            return "";
        }

        // Both sides go through formatNumber, so two spellings of the same number still match.
        // Null members are skipped, and with duplicate numbers the first matching member's account
        // id wins.
        String matNumber = formatNumber(number);
        for (Member member : members) {
            if (member == null) {
                continue;
            }
            if (matNumber.equals(formatNumber(member.getNumber()))) {
                return member.getAccountId();
            }
        }
        return "";
    }

    /**
     * get reason
     *
     * @param sendStatus sendStatus
     * @return reason
     */
    private String getSendFailTips(int sendStatus) {
        // Status 0 and any status this switch does not list give an empty string, so the caller
        // shows the fail icon but no tip text.
        String failTips = "";
        switch (sendStatus) {
            case SEND_FAILED_CAUSE_EXCEEDS_THRESHOLD:
                failTips = mContext.getResources().getString(R.string.im_message_smc_reply_time_limit);
                break;
            case SEND_FAILED_CAUSE_MESSAGE_EXPIRED:
                // The reply period from SmcEncryptor is substituted into the format placeholder of
                // the expired-reply string.
                String errMsg = String.format(mContext.getResources()
                        .getString(R.string.im_message_smc_overtime_cannot_reply), SmcEncryptor.getInstance()
                        .getReplyPeriod());
                failTips = errMsg;
                break;
            case SEND_FAILED_CAUSE_REPLY_TOO_FREQUENTLY:
                long replyInterval = SmcEncryptor.getInstance().getReplyInterval();
                // The interval from SmcEncryptor is scaled by ONE_MINUTE (60) and truncated to int
                // for the message, so an interval of 0.5 would show 30 and an interval of 2 would show
                // 120.
                failTips = mContext.getResources()
                        .getString(R.string.im_message_smc_min_reply_interval, (int) (replyInterval * ONE_MINUTE));
                break;
            default:
                break;
        }
        LogUtils.info(TAG, "failTips is " + failTips);

        return failTips;
    }

    /**
     * Hides the quoted card, audio container, tip and fail icon that a recycled holder may still
     * show from an earlier row; later steps of bindViewHolder show them again only when the
     * current item needs them.
     */
    private void initItem() {
        setViewVisibility(mQuotedMsgView, View.GONE);
        setViewVisibility(mQuotedAudioContainer, View.GONE);
        setViewVisibility(mSmcMessageTips, View.GONE);
        setViewVisibility(mSendFailImage, View.GONE);
    }

    /**
     * Rebuilds the outgoing message from the item and replaces its pipeline content with a fresh
     * one. The text content is the JSON of mSmcReply, wrapped with card type 0, so mSmcReply must
     * come from binding this same item. The original message id is kept on the data. Nothing is
     * sent when no manager instance exists or tryLoginBeforeSendingMessage returns false.
     */
    private void reSend(MessageItem messageItem) {

        HwMessageData messageData = MessageItemUtil
                .convertToMessageData(messageItem, false, false, true);
        NewPipelineMsgContent newPipelineMsgContent = new NewPipelineMsgContent("", 40, null, OPTION_COMMAND_SDK_VERSION);
        TextContent textContent = new TextContent();
        String body = GsonUtils.toJson(mSmcReply);
        textContent.setContent(body);
        textContent.setCardType(0);
        newPipelineMsgContent.setTextContent(GsonUtils.toJson(textContent));
        messageData.setNewPipelineMsgContent(newPipelineMsgContent);
        messageData.setMsgId(messageItem.getId());
        HiMsgManagerFactory.getMessageInstance().ifPresent(manager -> {
            if (manager.tryLoginBeforeSendingMessage()) {
                LogUtils.info(TAG, "re-sending");
                HwMsgManager.resendMessage(messageData);
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        // Posting needs an Activity; with any other context, or a null runnable, the work is
        // dropped without error.
        if (!(mContext instanceof Activity) || runnable == null) {
            return;
        }

        ((Activity) mContext).runOnUiThread(runnable);
    }

    /**
     * Only a received reply that was the last received one shows the count of messages still to be
     * received. The plural form is chosen from the real count while the text may be capped: 73
     * shows "50+" using the quantity form for 73, and 12 shows "12". A count of 0 or less leaves
     * the tip hidden by initItem.
     */
    private void setMoreMessageTips() {
        if (isSend || !isLastReceiveBySate) {
            return;
        }
        int toReceiveNumbers = SharedPreferencesHelper.getSmcNumberToReceive(mContext);
        LogUtils.info(TAG, "toReceiveNumbers:" + toReceiveNumbers);
        if (toReceiveNumbers > 0) {
            mSmcMessageTips.setVisibility(View.VISIBLE);
            String displayedCount = "";
            if (toReceiveNumbers > MAX_QUANTITY_TO_RECEIVE) {
                displayedCount = MAX_QUANTITY_TO_RECEIVE + "+";
            } else {
                displayedCount += toReceiveNumbers;
            }
            String tipsStr = mContext.getResources().getQuantityString(
                    R.plurals.im_message_smc_to_receive, toReceiveNumbers, displayedCount);
            mSmcMessageTips.setText(tipsStr);
            // With large system fonts the tip is rescaled through FontSizeUtils so it does not
            // grow past the bubble layout.
            if (FontSizeUtils.isLargeFontSize()) {
                FontSizeUtils.setTextSizeScaled(mSmcMessageTips, 12.f, 1.45f);
            }
        }
    }

    /**
     * The bubble and the quoted card get the same width, so the card lines up with the bubble
     * above it; either view may be missing.
     */
    private void setMsgBubbleWidth(int msgBubbleWidth) {
        if (mSmcMessageItemView != null) {
            ViewGroup.LayoutParams layoutParams = mSmcMessageItemView.getLayoutParams();
            layoutParams.width = msgBubbleWidth;
            mSmcMessageItemView.setLayoutParams(layoutParams);
        }

        if (mQuotedMsgView != null) {
            ViewGroup.LayoutParams layoutParams = mQuotedMsgView.getLayoutParams();
            layoutParams.width = msgBubbleWidth;
            mQuotedMsgView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A sent reply uses the "reply to" string and a received one the "reply from" string; the name
     * passes through MessageUtils.getConvertContent before it is formatted in.
     */
    private void setName(String userName) {
        if (mSmcName != null) {
            int resId = R.string.im_message_smc_reply_from;
            if (isSend) {
                resId = R.string.im_message_smc_reply_to;
            }
            String displayName = MessageUtils.getConvertContent(userName);
            mSmcName.setText(mContext.getResources().getString(resId, displayName));
        }
    }
    
    /**
     * When the flag is true, shows the address label followed by the subtitle, or the not-shared
     * text when the subtitle is empty. When it is false, shows a risk text chosen by
     * getTextSecResult: 4 picks the manual text and any other value the machine text.
     */
    private void setQuotedImgMsgLocation(SmcMapLocationData data, boolean hasReadContactsPermission) {
        if (mQuotedMsgLocation == null) {
            return;
        }
        mQuotedMsgLocation.setVisibility(View.VISIBLE);
        StringBuilder locationMsg = new StringBuilder();

        if (hasReadContactsPermission) {
            locationMsg.append(mContext.getResources()
                    .getString(R.string.im_message_smc_address_details));
            locationMsg.append(": ");
            if (!TextUtils.isEmpty(data.getSubTitle())) {
                locationMsg.append(data.getSubTitle());
            } else {
                locationMsg.append(mContext.getResources()
                    .getString(R.string.im_message_smc_is_not_shared));
            }
        } else {
            if (data.getTextSecResult() == 4) {
                locationMsg.append(mContext.getResources()
                        .getString(R.string.im_chat_smc_txt_risk_manual));
            } else {
                locationMsg.append(mContext.getResources()
                        .getString(R.string.im_chat_smc_txt_risk_machine));
            }
        }
        mQuotedMsgLocation.setText(locationMsg.toString());
        mQuotedMsgLocation.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                targetToQuotedMsgOriginalPos(mQuotedMessageItem);
            }

            @Override
            public void onDuplicateClick() {
                LogUtils.info(TAG, "onClick: onDuplicateClick");
            }
        });
    }

    /**
     * Parses the quoted body in one of two ways. When it holds pipeline content with non-empty
     * text content, the data comes from that text, with its MTS flag and content type. Otherwise
     * the whole body is parsed directly, and the flag is true for content types 43 and 44. On an
     * early return the card stays hidden by initItem.
     */
    private void setQuotedMsg(MessageItem messageItem, boolean hasReadContactsPermission) {
        if (mQuotedMsgView == null) {
            return;
        }
        MessageItem quoteMessageItem = messageItem.getQuotedMessageItem();
        mQuotedMessageItem = quoteMessageItem;
        mQuotedMsgData = null;
        if (mQuotedMessageItem == null) {
            LogUtils.debug(TAG, "quoted msg is null");
            return;
        }

        boolean isQuotedMessage = false;
        int quotedMsgContentType = 0;
        NewPipelineMsgContent newPipelineMsgContent =
                JsonUtils.fromJson(quoteMessageItem.getBody(), NewPipelineMsgContent.class);

        if (newPipelineMsgContent != null && !TextUtils.isEmpty(newPipelineMsgContent.getTextContent())) {
            mQuotedMsgData = JsonUtils.fromJson(newPipelineMsgContent.getTextContent(), SmcMapLocationData.class);
            isQuotedMessage = newPipelineMsgContent.isMts();
            quotedMsgContentType = newPipelineMsgContent.getNewContentType();
        } else {
            mQuotedMsgData = JsonUtils.fromJson(mQuotedMessageItem.getBody(), SmcMapLocationData.class);
            isQuotedMessage = mQuotedMessageItem.getContentType() == 43
                    || mQuotedMessageItem.getContentType() == 44;
            quotedMsgContentType = mQuotedMessageItem.getContentType();
        }

        if (mQuotedMsgData == null) {
            LogUtils.debug(TAG, "quoted msg body is null");
            return;
        }
        
        // The media card is chosen from the quoted item's own content type, not from
        // quotedMsgContentType. For example, a type 43 item with text security result 0 and no MTS
        // flag gets the text card, while the same item with result 2 gets the media card showing
        // the text placeholder image.
        if (quoteMessageItem.getContentType() == 43
                || quoteMessageItem.getContentType() == 44) {
            if (isQuotedMessage || (mQuotedMsgData.getTextSecResult() != 0
                && mQuotedMsgData.getTextSecResult() != 3)) {
                setQuotedMtsMsgView(hasReadContactsPermission, mQuotedMsgData, isQuotedMessage, quotedMsgContentType);
                // The MTS flag is passed as the second argument, so the address line appears only
                // for quotes whose pipeline content is marked MTS; other media quotes get one of
                // the risk texts.
                setQuotedImgMsgLocation(mQuotedMsgData, isQuotedMessage);
                
            } else {
                setQuotedMsgView(hasReadContactsPermission, mQuotedMsgData);
            }
        } else {
            setQuotedMsgView(hasReadContactsPermission, mQuotedMsgData);
        }

        if (mQuotedMsgAction != null) {
            mQuotedMsgAction.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    targetToQuotedMsgOriginalPos(mQuotedMessageItem);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }
    }

    /**
     * Empty extended content hides the line; callers check that mQuotedMsgExtContent exists before
     * calling.
     */
    private void setQuotedMsgExtContent(String extContent) {
        if (TextUtils.isEmpty(extContent)) {
            mQuotedMsgExtContent.setVisibility(View.GONE);
        } else {
            mQuotedMsgExtContent.setVisibility(View.VISIBLE);
            mQuotedMsgExtContent.setText(extContent);
            mQuotedMsgExtContent.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    targetToQuotedMsgOriginalPos(mQuotedMessageItem);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }
    }

    /**
     * For a quote the user sent, the name is the user's own nickname from preferences. For a
     * received quote, the name comes from the contact or account lookup by the sender's account id
     * and phone, falling back to the sender's nickname. The name is ellipsized and converted, then
     * joined with the sent time as "name • time".
     */
    private void setQuotedMsgName(MessageItem quotedMsgItem,
        SmcMapLocationData data, boolean hasReadContactsPermission) {
        String name = "";
        if (data.isSend()) {
            name = HiSharedPreferencesUtils.getMtNickName(mContext);
        } else {
            String accountName = AccountNameUtils.getNumberName(mContext,
                    data.getFromActId(), data.getFromPhone(), hasReadContactsPermission, true);
            if (TextUtils.isEmpty(accountName)) {
                name = data.getFromNickName();
            } else {
                name = accountName;
            }
        }
        name = ellipsizeQuotedMsgName(name);
        name = MessageUtils.getConvertContent(name);
        String quotedMsgNameTime = MessageDateUtils.getTextFormatTime(mContext,
                quotedMsgItem.getSentDate(), 5);
        quotedMsgNameTime = name + " \u2022 " + quotedMsgNameTime;
        mQuotedMsgNameTime.setText(quotedMsgNameTime);
        mQuotedMsgNameTime.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                targetToQuotedMsgOriginalPos(mQuotedMessageItem);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Text-only quote card. It hides the image and location views, which the media card may have
     * shown in a recycled holder.
     */
    private void setQuotedMsgView(boolean hasReadContactsPermission, SmcMapLocationData data) {
        mQuotedMsgView.setVisibility(View.VISIBLE);
        mQuotedMsgImgContent.setVisibility(View.GONE);
        mQuotedMsgLocation.setVisibility(View.GONE);
        if (mQuotedMsgNameTime != null) {
            setQuotedMsgName(mQuotedMessageItem, data, hasReadContactsPermission);
        }

        if (mQuotedMsgContent != null) {
            if (TextUtils.isEmpty(data.getMsgContent())) {
                mQuotedMsgContent.setVisibility(View.GONE);
            } else {
                mQuotedMsgContent.setVisibility(View.VISIBLE);
                mQuotedMsgContent.setText(data.getMsgContent());
                mQuotedMsgContent.setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(View view) {
                        targetToQuotedMsgOriginalPos(mQuotedMessageItem);
                    }

                    @Override
                    public void onDuplicateClick() {
                    }
                });
            }
        }
        if (mQuotedMsgExtContent != null) {
            // For example, extended content "a\nb" with subtitle "X" becomes "a; b", a line break,
            // then the address label, ": " and "X". Extended content without a subtitle keeps its
            // trailing line break.
            StringBuilder quotedMsgExtContent = new StringBuilder();
            if (!TextUtils.isEmpty(data.getExtContent())) {
                quotedMsgExtContent.append(
                        data.getExtContent().replaceAll(WRAP_LINE, SEMICOLON_STRING));
                quotedMsgExtContent.append(WRAP_LINE);
            }
            if (!TextUtils.isEmpty(data.getSubTitle())) {
                quotedMsgExtContent.append(mContext.getResources()
                        .getString(R.string.im_message_smc_address_details));
                quotedMsgExtContent.append(": ").append(data.getSubTitle());
            }
            setQuotedMsgExtContent(quotedMsgExtContent.toString());
        }
    }

    /**
     * Media quote card. It hides the text lines and shows the thumbnail view, which is then filled
     * according to the quoted content type.
     */
    private void setQuotedMtsMsgView(boolean hasReadContactsPermission, SmcMapLocationData data,
        boolean isQuotedMessage, int quotedMsgContentType) {
        if (data == null) {
            return;
        }
        mQuotedMsgView.setVisibility(View.VISIBLE);
        mQuotedMsgContent.setVisibility(View.GONE);
        mQuotedMsgExtContent.setVisibility(View.GONE);
        if (mQuotedMsgNameTime != null) {
            setQuotedMsgName(mQuotedMessageItem, data, hasReadContactsPermission);
        }

        mQuotedMsgImgContent.setVisibility(View.VISIBLE);
        mQuotedMsgImgContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Content type 43 goes through the image path and 44 through the audio path; any other
        // type leaves the thumbnail view visible with whatever drawable it already holds.
        if (quotedMsgContentType == 43) {
            showQuotedImgMsg(data);
        }
        if (quotedMsgContentType == 44) {
            showQuotedAudioMsg(data);
        }
        // For a quote without the MTS flag, this placeholder replaces any image that
        // showQuotedImgMsg set just above.
        if (!isQuotedMessage) {
            mQuotedMsgImgContent.setImageDrawable(AppCompatResources.getDrawable(mContext,
                R.drawable.emptypage_notxt));
        }

        mQuotedMsgImgContent.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                targetToQuotedMsgOriginalPos(mQuotedMessageItem);
            }

            @Override
            public void onDuplicateClick() {
                LogUtils.info(TAG, "onClick: onDuplicateClick");
            }
        });
    }
    
    /**
     * A stored template string wins. Otherwise the text is resolved by template version, current
     * language tag and template code through the framework helper, so the same reply follows the
     * device language.
     */
    private void setReplyMsgContent() {
        if (mSmcMsg != null) {
            if (!TextUtils.isEmpty(mSmcReply.getTemplateString())) {
                mSmcMsg.setText(mSmcReply.getTemplateString());
            } else {
                mSmcMsg.setText(SmcFrameworkHelperApi.create().getReplyMsgResource(
                        mSmcReply.getTemplateVersion(), SmcUtils2.getCurrentLanguageTag(),
                        mSmcReply.getTemplateCode()));
            }
        }
        if (mSmcReplyTime != null) {
            String time = MessageDateUtils.getTextFormatTime(mContext,
                    mSmcReply.getReplyTime(), 5);
            mSmcReplyTime.setText(time);
        }
    }

    /**
     * A sent reply takes the sender's number and account id from the reply itself. A received
     * reply takes the replier's number and finds the account id among the quoted message's
     * members. The contact lookup uses the formatted number, while the fallback shown is the
     * nickname or, failing that, the raw number.
     */
    private void setReplyName(boolean hasReadContactsPermission) {
        String number = "";
        String accountId = "";
        if (isSend) {
            number = mSmcReply.getSenderPhoneNumber();
            accountId = mSmcReply.getSenderActId();
            // For a sent reply the quoted sender's nickname is kept as the fallback name; for a
            // received reply there is no fallback nickname.
            mBeidouMsgFromNickName = mQuotedMsgData != null ? mQuotedMsgData.getFromNickName() : "";
        } else {
            mBeidouMsgFromNickName = "";
            number = mSmcReply.getReplyPhoneNumber();
            accountId = getReplyAccountId(number);
        }
        String matNumber = formatNumber(number);
        String userName = AccountNameUtils.getNumberName(mContext,
                accountId, matNumber, hasReadContactsPermission, true);
        if (TextUtils.isEmpty(userName)) {
            String tmpUserName = TextUtils.isEmpty(mBeidouMsgFromNickName) ? number : mBeidouMsgFromNickName;
            String tmpAccountId = accountId;
            SmcReplyMsg tmpReply = mSmcReply;
            // When the synchronous lookup finds nothing, the fallback is shown at once and the
            // account name is loaded on a background thread. A non-empty result is posted back to
            // the UI thread.
            ThreadExecutor.getInstance().execute(() -> {
                String name = AvatarLoader.getInstance(mContext).loadAccountNameSync(tmpAccountId, false);
                if (!TextUtils.isEmpty(name)) {
                    runOnUiThread(() -> {
                        // A reference comparison on the captured reply: if the holder was rebound
                        // to another message in the meantime, mSmcReply is a different object and
                        // the late name is discarded instead of overwriting the new row.
                        if (tmpReply == mSmcReply) {
                            setName(name);
                        }
                    });
                }
            });
            userName = tmpUserName;
        }
        setName(userName);
    }

    private void setSendStatusAndTips(MessageItem messageItem, int position) {
        if (mSmcMessageTips == null || mSendFailImage == null) {
            LogUtils.error(TAG, "setSendFailTips view is invalid");
            return;
        }
        int sendStatus = messageItem.getBeidouReplyMsgStatus();
        LogUtils.info(TAG, "bei dou reply status is " + sendStatus);
        // The inherited isSendFail is set for every bind: a message type of 4 or any non-zero
        // reply status counts as failed, even for received replies. Tips and the icon are only
        // shown for sent ones.
        isSendFail = messageItem.getType() == 4
                || sendStatus != 0;
        if (isSend && isSendFail) {
            String failTips = getSendFailTips(sendStatus);
            if (!TextUtils.isEmpty(failTips)) {
                mSmcMessageTips.setVisibility(View.VISIBLE);
                mSmcMessageTips.setText(failTips);
                if (FontSizeUtils.isLargeFontSize()) {
                    FontSizeUtils.setTextSizeScaled(mSmcMessageTips, 12.f, 1.45f);
                }
            }
            mSendFailImage.setVisibility(View.VISIBLE);
            // Only status 0 or 3 leaves the fail icon enabled at full opacity. Statuses 1 and 2
            // show it dimmed to 0.4 and disabled. For example, type 4 with status 0 shows an
            // enabled icon with no tip text, and status 3 shows the interval tip with an enabled
            // icon.
            if (sendStatus == 0
                || sendStatus == 3) {
                mSendFailImage.setAlpha(1.0f);
                mSendFailImage.setEnabled(true);
            } else {
                mSendFailImage.setAlpha(0.4f);
                mSendFailImage.setEnabled(false);
            }
            if (mAdapter instanceof MessageListAdapter) {
                MessageListAdapter adapter = (MessageListAdapter) mAdapter;
                // When this failed row is the last item in the adapter's data, the fragment, if
                // present, scrolls to the bottom using the data size.
                if (position == adapter.getData().size() - 1) {
                    Optional.ofNullable(adapter.getFragment()).ifPresent(
                        fragment -> fragment.scrollToRecyclerViewBottom(adapter.getData().size()));
                }
            }
        }
    }

    /**
     * Null-safe setter, used because layouts for this holder may omit some of the optional views.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Switches the quoted card to audio: the thumbnail is hidden and the audio container shown.
     * The voice icon appears only when the picture security result is 0 or 3 and the local file
     * path passes AudioVideoUtil.isAudioMsgPath; every other case shows the no-voice placeholder.
     * The quoted item is expected to have a first file item.
     */
    private void showQuotedAudioMsg(SmcMapLocationData data) {
        if (data == null) {
            return;
        }

        String quotedMessageImgPath;
        quotedMessageImgPath = mQuotedMessageItem.getFirstMessageFileItem().getFileLocalPath();
        mQuotedMsgImgContent.setVisibility(View.GONE);
        mQuotedAudioContainer.setVisibility(View.VISIBLE);
        mQuotedAudioMsgImgContent.setVisibility(View.VISIBLE);
        if (data.getPicSecResult() != 0 && data.getPicSecResult() != 3) {
            mQuotedAudioMsgImgContent.setImageDrawable(AppCompatResources.getDrawable(mContext,
                    R.drawable.emptypage_novoice));
        } else if (AudioVideoUtil.isAudioMsgPath(quotedMessageImgPath)) {
            mQuotedAudioMsgImgContent.setImageDrawable(AppCompatResources.getDrawable(mContext,
                    R.drawable.reply_voice));
        } else {
            mQuotedAudioMsgImgContent.setImageDrawable(AppCompatResources.getDrawable(mContext,
                    R.drawable.emptypage_novoice));
        }
    }

    /**
     * Chooses the image in order: the no-image placeholder when the picture security result is
     * neither 0 nor 3, then the full local image, then the thumbnail, then the placeholder. The
     * chosen file is decoded with BitmapFactory.decodeFile on the calling thread, without sampling
     * options.
     */
    private void showQuotedImgMsg(SmcMapLocationData data) {
        String thumbPath = mQuotedMessageItem.getFirstMessageFileItem().getThumbLocalPath();
        String quotedMessageImgPath = mQuotedMessageItem.getFirstMessageFileItem().getFileLocalPath();
        if (data.getPicSecResult() != 0 && data.getPicSecResult() != 3) {
            mQuotedMsgImgContent.setImageDrawable(AppCompatResources.getDrawable(mContext,
                    R.drawable.emptypage_noimage));
        } else if (FileUtils.isValidImg(quotedMessageImgPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(quotedMessageImgPath);
            mQuotedMsgImgContent.setImageBitmap(bitmap);
        } else if (FileUtils.isValidImg(thumbPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
            mQuotedMsgImgContent.setImageBitmap(bitmap);
        } else {
            mQuotedMsgImgContent.setImageDrawable(AppCompatResources.getDrawable(mContext,
                    R.drawable.emptypage_noimage));
        }
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int listSize) {
        // The superclass bind runs first, so its state (context, adapter, item) is set before this
        // holder reads it. initItem then clears views left over from the previous row.
        super.bindViewHolder(messageItem, position, listSize);

        initItem();
        LogUtils.info(TAG, "bindViewHolder: message id is " + messageItem.getId());
        mSmcReply = messageItem.getBeidouReplyBody();

        // Without a reply body, only the resets from initItem apply and the rest of the row keeps
        // its previous contents.
        if (mSmcReply == null) {
            LogUtils.error(TAG, "mSmcReply is null.");
            return;
        }

        int optType = mSmcReply.getOptType();
        isLastReceiveBySate = messageItem.isLastReceiveSmc();
        LogUtils.info(TAG, "isLastReceiveBySate:" + isLastReceiveBySate);
        // Only option type 1 counts as sent; every other value, including the satellite type 3, is
        // treated as received.
        isSend = optType == OPT_TYPE_SEND;

        // Contacts access is read once and shared by the quoted-name and reply-name lookups, so
        // both lines agree.
        boolean hasReadContactsPermission = SmcSpHelperApi.create().hasContactsAccess();
        // setQuotedMsg has to run before setReplyName, which reads mQuotedMsgData for the member
        // lookup and the fallback nickname.
        setQuotedMsg(messageItem, hasReadContactsPermission);
        setReplyName(hasReadContactsPermission);
        setReplyMsgContent();
        initSatelliteFlag(optType == OPT_TYPE_RECEIVE_VIA_SATELLITE, isSend);

        int msgBubbleWidth = getMsgBubbleWidth(listSize);
        setMsgBubbleWidth(msgBubbleWidth);

        // Both of the next calls write mSmcMessageTips, but they do not clash: the fail tip is
        // only for sent replies and the pending-count tip returns early for them.
        setSendStatusAndTips(messageItem, position);
        setMoreMessageTips();
        setBackground(mSmcMessageItemView);
    }

    /**
     * Estimates the row height from the visible name, content and satellite flag, plus the side
     * padding counted twice and the top padding. For example, a 40 px name, 100 px content, hidden
     * flag, 12 px padding and 8 px top padding give 40 + 100 + 24 + 8 = 172. The quoted card and
     * reply time are not included.
     */
    @Override
    public int getHeight() {
        int height = 0;
        if (mSmcMessageItemViewName != null
            && mSmcMessageItemViewName.getVisibility() == View.VISIBLE) {
            height += mSmcMessageItemViewName.getHeight();
        }
        if (mSmcMessageItemViewContent != null
            && mSmcMessageItemViewContent.getVisibility() == View.VISIBLE) {
            height += mSmcMessageItemViewContent.getHeight();
        }
        if (mSmcSatelliteFlagView != null
                && mSmcSatelliteFlagView.getVisibility() == View.VISIBLE) {
            height += mSmcSatelliteFlagView.getHeight();
        }
        height += mContext.getResources()
            .getDimensionPixelOffset(R.dimen.im_chat_message_item_smc_padding) * 2
            + mContext.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_message_item_smc_padding_top);
        LogUtils.info(TAG, "getHeight:" + height + " itemHeight:" + mSmcMessageItemView.getHeight()
                + " id:" + mMessageItem.getId());
        return height;
    }

    @Override
    public ImageView getSendFailImage() {
        return mSendFailImage;
    }

    @Override
    public void onResendMessage(MessageItem messageItem) {
        LogUtils.info(TAG, "onResendMessage");
        reSend(messageItem);
    }
}
