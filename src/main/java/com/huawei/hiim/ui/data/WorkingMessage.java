/*
 * Holds the draft of one outgoing message (its text, its conversation and an optional pending
 * recipient) and sends it through HwMessageEngine. A caller creates it with createEmpty, sets the
 * conversation, text and recipient, then calls send. send first copies the pending recipient onto
 * a conversation that has no thread yet, then runs the send on ThreadExecutor. The send task makes
 * sure the conversation has a thread id, requires exactly one recipient, sends to that recipient's
 * number and reports progress through the MessageStatusListener given at creation.
 */
package com.huawei.hiim.ui.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.message.engine.HwMessageData;
import com.huawei.caas.message.engine.HwMessageEngine;
import com.huawei.hiim.ui.util.StatisticalUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class WorkingMessage {
    private static final String TAG = "WorkingMessage";
    private static final String KEY_HICALL_PHONE_NUMBER = "hicall_phone_number";
    private static final String SP_NAME = "hwvoip_preference";

    private CharSequence mText = "";
    private Context mContext;
    private Conversation mConversation;
    /**
     * Pending recipient numbers; setWorkingRecipient keeps at most one, and syncWorkingRecipients
     * sets this back to null after use.
     */
    private List<String> mWorkingRecipients;
    private MessageStatusListener mStatusListener;

    /**
     * Starts with empty text, as setText(null) leaves it.
     */
    public static WorkingMessage createEmpty(Context ctx, MessageStatusListener listener) {
        return new WorkingMessage(ctx, listener);
    }

    private WorkingMessage(Context ctx, MessageStatusListener listener) {
        mContext = ctx;
        mStatusListener = listener;
    }

    public void setConversation(Conversation conversation) {
        mConversation = conversation;
    }

    public Conversation getConversation() {
        return mConversation;
    }

    /**
     * Empty or null input is ignored, so an earlier recipient stays; otherwise the new one
     * replaces it.
     */
    public void setWorkingRecipient(String recipient) {
        if (TextUtils.isEmpty(recipient)) {
            return;
        }
        if (mWorkingRecipients == null) {
            mWorkingRecipients = new ArrayList<String>(1);
        }
        mWorkingRecipients.clear();
        mWorkingRecipients.add(recipient);
    }

    /**
     * Returns the recipients of the current conversation, if any.
     *
     * @return The contacts of the conversation's recipients.
     */
    public Optional<ContactList> constructContactsFromInput() {
        if (mConversation == null) {
            return Optional.empty();
        }
        // Returns empty when there is no conversation or when its recipients are null.
        return Optional.ofNullable(mConversation.getRecipients());
    }

    public void setText(CharSequence s) {
        if (s != null) {
            // Stores a String copy, so later edits to the caller's CharSequence are not seen.
            mText = s.toString();
        } else {
            mText = "";
        }
    }

    public CharSequence getText() {
        return mText;
    }

    private void syncWorkingRecipients() {
        if (mWorkingRecipients != null) {
            // Recipients are only applied when the thread id is 0 or less, so an existing thread
            // keeps its recipients; the pending list is dropped either way, so a later send does
            // not apply it again.
            ContactList contactList = ContactList.getByNumbers(mWorkingRecipients, false);
            if (mConversation != null && mConversation.getThreadId() <= 0) {
                mConversation.setRecipients(contactList);
            }
            mWorkingRecipients = null;
        }
    }

    private void prepareForSave() {
        // Apply the working recipients to a conversation that has no thread yet.
        syncWorkingRecipients();
    }

    private void preSendMessage(Conversation conversation, String text) {
        // Runs inside the executor task; a thread id of 0 or less reports failure through the
        // listener and stops.
        long threadId = conversation.ensureThreadId();
        if (threadId <= 0) {
            Log.e(TAG, "preSendMessage, failed to get threadId");
            if (mStatusListener != null) {
                mStatusListener.onMessageSendFailed("Please input recipient");
            }
            return;
        }
        // onPreMessageSent fires before the recipient count check, so with two recipients the
        // listener gets this call but neither onMessageSent nor onMessageSendFailed.
        if (mStatusListener != null) {
            mStatusListener.onPreMessageSent();
        }
        ContactList list = conversation.getRecipients();
        if (list.size() != 1) {
            Log.e(TAG, "preSendMessage, only support single recipient, current size: " + list.size());
            return;
        }
        HwMessageData messageData = new HwMessageData(text);
        if (mContext != null) {
            // The sender number is only set when a context was supplied.
            messageData.setSenderPhoneNumber(SharedPreferencesUtils.getPhoneNumber(mContext));
        }
        HwMessageEngine.sendMessage(threadId, list.get(0).getNumber(), messageData);
        // The text path passes 1 and the character count; the voice path passes 2 and its length
        // argument.
        StatisticalUtils.reportSendMsg(list.get(0).getDevType(), 1, text.length());
        if (mStatusListener != null) {
            mStatusListener.onMessageSent();
        }
    }

    /**
     * The recipient sync runs on the caller's thread before the task is queued, while
     * mConversation and mText are read only when the task runs, so changes made in between are
     * what gets sent.
     */
    public void send() {
        prepareForSave();
        ThreadExecutor.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        preSendMessage(mConversation, mText.toString());
                    }
                });
    }

    private void preSendAudioMessage(Conversation conversation, String path, int length, String note,
            String waveData) {
        long threadId = conversation.ensureThreadId();
        if (threadId <= 0) {
            Log.e(TAG, "preSendMessage, failed to get threadId");
            if (mStatusListener != null) {
                mStatusListener.onMessageSendFailed("Please input recipient");
            }
            return;
        }
        ContactList list = conversation.getRecipients();
        // Unlike the text path, the recipient count is checked before any listener call, so a
        // rejected voice message produces no callback.
        if (list.size() != 1) {
            Log.e(TAG, "preSendAudioMessage, only support single recipient, current size: " + list.size());
            return;
        }
        if (mStatusListener != null) {
            mStatusListener.onPreAudioMessageSent();
        }
        // Path, duration, wave data and note are passed to the engine as given.
        HwMessageEngine.MessageFileContent item = new HwMessageEngine.MessageFileContent();
        item.setFilePath(path);
        item.setFileDuration(length);
        item.setFileSoundWave(waveData);
        item.setFileNote(note);
        HwMessageEngine.sendVoice(threadId, list.get(0).getNumber(), item);
        StatisticalUtils.reportSendMsg(list.get(0).getDevType(), 2, length);
        if (mStatusListener != null) {
            mStatusListener.onMessageSent();
        }
    }

    /**
     * Called from inside the executor task, not on the thread that called send.
     */
    public interface MessageStatusListener {
        void onPreMessageSent();

        void onMessageSent();

        void onMessageSendFailed(String reason);

        void onPreAudioMessageSent();
    }
}
