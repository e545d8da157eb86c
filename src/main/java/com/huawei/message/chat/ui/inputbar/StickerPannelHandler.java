/*
 * Connects the chat screen to an emoticon keyboard and sends the sticker and audio emoji messages
 * picked from it. The constructor builds the keyboard with StickerViewCallBack. That callback
 * supplies the sticker view and passes show and send events back to this class. Image stickers go
 * through getSendEmotionPath, which copies each file to a "send_" sibling, and then through
 * handleSendImageEmoticon. Both image sends and audio sends fill the shared MessageFileHelper
 * singleton before handing it the result. The chat fragment is held through a WeakReference, so
 * once the fragment is gone, sends do nothing. An optional IEmotcionEventCallback is told about
 * sticker and keyboard showing and about completed sends.
 */
package com.huawei.message.chat.ui.inputbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.emoticons.EmoticonsView;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.AudioEmojiMessageUtils;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 表情面板Handler
 */
public class StickerPannelHandler {
    private static final String TAG = StickerPannelHandler.class.getSimpleName();

    /**
     * Weak, so this handler does not keep a closed chat fragment alive. Every use goes through
     * Optional and is skipped when it is cleared.
     */
    private WeakReference<MessageChatFragment> mFragment;

    /**
     * Stays null when the context is not a FragmentActivity. For that reason every method that
     * uses it checks for null first.
     */
    private EmoticonsKeyboard mEmoticonsKeyBoard;

    private EmoticonsView mEmoticonsView;

    /**
     * A single instance is shared by the builder and resetCustomEmojiCallback, so the keyboard
     * always reports to the same object.
     */
    private StickerViewCallBack mStickerViewCallBack = new StickerViewCallBack();

    private Context mContext;

    /**
     * Set through setEeventCallback. While it is null, each notification is skipped.
     */
    private IEmotcionEventCallback mEventCallback;

    public StickerPannelHandler(@NonNull Context context,
                                @NonNull MessageChatFragment fragment,
                                @NonNull EmoticonsView emoticonsView,
                                EditText editText,
                                boolean isTouchAble) {
        init(context, fragment, emoticonsView, editText, isTouchAble);
    }

    private void init(@NonNull Context context,
                      @NonNull MessageChatFragment fragment,
                      @NonNull EmoticonsView emoticonsView,
                      EditText editText,
                      boolean isTouchAble) {
        mContext = context;
        mFragment = new WeakReference<>(fragment);
        mEmoticonsView = emoticonsView;
        EmoticonsKeyboard.Builder build = new EmoticonsKeyboard.Builder(mStickerViewCallBack);
        // The show type takes one of two values depending on isTouchAble. The maximum input size
        // depends on whether the thread type is 70.
        if (mContext instanceof FragmentActivity) {
            mEmoticonsKeyBoard = build
                .bindActivity((FragmentActivity) mContext)
                .bindFragment(fragment)
                .bindEditText(editText)
                .setEmoticonShowType(isTouchAble ? 273 : 272)
                .setMaxInputSize(fragment.getThreadType() == 70 ? 200 : 5574)
                .build();
        }
        // Runs even when no keyboard was built.
        EmoticonsLoader.getInstance().initCustomizedData();
    }

    /**
     * 刷新表情
     */
    public void refresh() {
        if (mEmoticonsKeyBoard != null) {
            mEmoticonsKeyBoard.refresh();
        }
    }

    /**
     * 设置touch事件监听
     *
     * @param callback touch事件监听
     */
    public void setEeventCallback(IEmotcionEventCallback callback) {
        mEventCallback = callback;
    }

    /**
     * 重置自定义表情回调
     */
    public void resetCustomEmojiCallback() {
        if (mEmoticonsKeyBoard != null) {
            // Registers the same StickerViewCallBack again, in case something else replaced the
            // layout callback on the keyboard.
            mEmoticonsKeyBoard.setStickerViewLayoutCallback(mStickerViewCallBack);
        }
    }

    /**
     * 发送图片表情
     *
     * @param uri 本地图片Uri
     */
    public void sendImageEmotionUri(Uri uri) {
        if (uri == null) {
            LogUtils.error(TAG, "sendImageEmotionUri but uri is null");
            return;
        }
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            // The Uri is turned into a file path. Anything that fails CommonUtils.isValidImg is
            // dropped without logging, and no callback fires.
            String imageAbsPath = FileHelper.getFilePathFromUri(fragment.getContext(), uri);
            if (CommonUtils.isValidImg(imageAbsPath)) {
                MediaEntity mediaEntity = new MediaEntity.Builder().build();
                mediaEntity.setPath(imageAbsPath);
                mediaEntity.setMediaType(1);
                handleSendImageEmoticon(mediaEntity);
            }
        });
    }

    /**
     * Builds a "send_" copy next to the source file. For "/a/b/x.png", lastIndex is 4, fileName is
     * "x.png", and the copy path is "/a/b/send_x.png". An existing copy is reused without copying
     * again. After a successful copy the copy path is returned. If the copy fails, or the string
     * has no separator, the input comes back unchanged. Null input gives "".
     */
    private String getSendEmotionPath(String emotionStr) {
        if (emotionStr == null) {
            return "";
        }
        int lastIndex = emotionStr.lastIndexOf(File.separator);
        if (lastIndex >= 0 && lastIndex < emotionStr.length()) {
            String fileName = emotionStr.substring(lastIndex + 1);
            StringBuilder sb = new StringBuilder(emotionStr.substring(0, lastIndex + 1));
            sb.append("send_");
            sb.append(fileName);
            File copyFile = new File(sb.toString());
            if (copyFile.exists()) {
                LogUtils.debug(TAG, "allready exists");
                return sb.toString();
            }
            boolean copyResult = FileUtils.copyFile(new File(emotionStr), copyFile);
            if (copyResult) {
                emotionStr = sb.toString();
            }
        }
        return emotionStr;
    }

    /**
     * 处理图片表情
     *
     * @param mediaEntity sticker image media
     */
    public void handleSendImageEmoticon(MediaEntity mediaEntity) {
        // MessageFileHelper is a shared singleton. The message item and the group flag must be set
        // before handleEmoticonImgResult, so that the result goes to this chat's message. The
        // message is created with an empty body.
        MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            messageFileHelper.setMessageItem(fragment.createMessageObj(""));
            messageFileHelper.setIsGroup(fragment.isGroup());
            messageFileHelper.handleEmoticonImgResult(mediaEntity);
            if (mEventCallback != null) {
                // Fires only after the media has been passed to the helper. If the fragment is
                // gone, it never fires.
                mEventCallback.onImageEmotionSend();
            }
        });
    }

    /**
     * 表情面板touch事件监听
     */
    public interface IEmotcionEventCallback {
        /**
         * 表情弹出面板之前
         */
        void beforeStickerShown();

        /**
         * 软键盘弹出面板之前
         */
        void beforeKeyboardShow();

        /**
         * 发送图片表情之后
         */
        void onImageEmotionSend();

        /**
         * 发送语音表情消息之后
         */
        void afterAudioEmojiSend();
    }

    /**
     * An inner class, so it reads the outer handler's mEmoticonsView and mEventCallback. Its
     * private constructor means only StickerPannelHandler creates it.
     */
    public class StickerViewCallBack implements EmoticonsKeyboard.LayoutCallBack {
        private StickerViewCallBack() {
        }

        @Override
        public View getStickerLayoutView() {
            // This is the view the keyboard shows as the sticker panel.
            return mEmoticonsView;
        }

        @Override
        public void beforeStickerShow() {
            if (mEventCallback != null) {
                mEventCallback.beforeStickerShown();
            }
        }

        @Override
        public void afterStickerShow() {
        }

        @Override
        public void onStickerHidden() {
        }

        @Override
        public void beforeKeyBoardShow() {
            if (mEventCallback != null) {
                mEventCallback.beforeKeyboardShow();
            }
        }

        @Override
        public void afterKeyBoardShow() {
        }

        @Override
        public void sendImageEmoticon(String emotionPath) {
            // The path is converted to its "send_" copy before validation. The entity is built the
            // same way as in sendImageEmotionUri.
            String path = getSendEmotionPath(emotionPath);
            if (!CommonUtils.isValidImg(path)) {
                LogUtils.error(TAG, "sendImageEmoticon image invalid");
                return;
            }
            MediaEntity mediaEntity = new MediaEntity.Builder().build();
            mediaEntity.setPath(path);
            mediaEntity.setMediaType(1);
            handleSendImageEmoticon(mediaEntity);
        }

        @Override
        public void sendAudioEmojiMessage(EmojiMessageBean bean) {
            MessageFileHelper messageFileHelper = MessageFileHelper.getInstance();
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
                NewPipelineMsgContent newPipelineMsgContent =
                    AudioEmojiMessageUtils.obtainNewPipelineMsgContent(bean);
                // When no content can be built from the bean, nothing is sent, the list is not
                // scrolled, and no callback fires.
                if (newPipelineMsgContent == null) {
                    return;
                }
                // Unlike image stickers, the message body is the JSON form of the pipeline
                // content. Helper state is set before handleAudioEmojiResult, in the same order as
                // for images.
                messageFileHelper.setMessageItem(fragment.createMessageObj(JsonUtils.toJson(newPipelineMsgContent)));
                messageFileHelper.setIsGroup(fragment.isGroup());
                messageFileHelper.handleAudioEmojiResult(newPipelineMsgContent);
                fragment.getInputBarContract().scrollMessageViewToBottom();
                if (mEventCallback != null) {
                    mEventCallback.afterAudioEmojiSend();
                }
            });
        }
    }

    /**
     * 动态加载表情背景
     *
     * @param background 背景
     * @param navColor   导航栏颜色
     */
    public void updateBackground(Drawable background, int navColor) {
        // A null background is ignored, so the current background and navigation color remain.
        if (background == null) {
            return;
        }
        if (mEmoticonsKeyBoard != null) {
            mEmoticonsKeyBoard.setBackground(background, navColor);
        }
    }

    /**
     * Rebinds the keyboard's input target. Like the other keyboard calls, it has no effect when no
     * keyboard was built.
     */
    public void updateEditText(MeeTimeEmoticonsEditText editText) {
        if (mEmoticonsKeyBoard != null) {
            mEmoticonsKeyBoard.setEditText(editText);
        }
    }
}
