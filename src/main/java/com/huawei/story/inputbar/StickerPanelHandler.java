/*
 * Connects an emoticons keyboard to a dialog fragment, its input field and a given emoticons view.
 * The constructor creates the callback first, and init then passes it to the keyboard builder with
 * the fragment, the edit text and the input limits. After the build, init asks the shared
 * emoticons loader to set up its customized data. The callback is an inner class, so it reads
 * mEmoticonsView from this handler, and init assigns that field before the keyboard is built.
 */
package com.huawei.story.inputbar;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.emoticons.EmoticonsView;
import com.huawei.emoticons.entity.EmojiMessageBean;

/**
 * Logic inside Sticker panel.
 *
 */
public class StickerPanelHandler {
    private final StickerViewCallback mStickerViewCallback;

    private EmoticonsView mEmoticonsView;

    private EmoticonsKeyboard mEmoticonsKeyBoard;

    public StickerPanelHandler(@NonNull DialogFragment dialogFragment, @NonNull EmoticonsView emoticonsView,
            EditText inputEditText, int maxInputSize,
            int maxInputLineLimit) {
        // Init the emoticons API.
        mStickerViewCallback = new StickerViewCallback();
        // The callback must exist before init runs, because init passes it to the keyboard
        // builder.
        init(dialogFragment, emoticonsView, inputEditText, maxInputSize, maxInputLineLimit);
    }

    private void init(@NonNull DialogFragment dialogFragment, @NonNull EmoticonsView emoticonsView,
            EditText inputEditText, int maxInputSize, int maxInputLineLimit) {
        mEmoticonsView = emoticonsView;
        // The show type and both limits go to the builder unchanged, and the handler keeps no copy
        // of them.
        mEmoticonsKeyBoard = new EmoticonsKeyboard.Builder(mStickerViewCallback)
                .bindDialogFragment(dialogFragment)
                .bindEditText(inputEditText)
                .setEmoticonShowType(272)
                .setMaxInputSize(maxInputSize)
                .setMaxInputLineLimit(maxInputLineLimit)
                .build();
        EmoticonsLoader.getInstance().initCustomizedData();
    }

    public void refresh() {
        // Forwards to the keyboard, and skips the call if the builder returned null.
        if (mEmoticonsKeyBoard != null) {
            mEmoticonsKeyBoard.refresh();
        }
    }

    /**
     * Every hook except getStickerLayoutView is empty, so keyboard, sticker and send events are
     * ignored here.
     */
    public class StickerViewCallback implements EmoticonsKeyboard.LayoutCallBack {
        @Override
        public View getStickerLayoutView() {
            return mEmoticonsView;
        }

        @Override
        public void beforeKeyBoardShow() {}

        @Override
        public void afterKeyBoardShow() {}

        @Override
        public void beforeStickerShow() {}

        @Override
        public void afterStickerShow() {}

        @Override
        public void onStickerHidden() {}

        @Override
        public void sendImageEmoticon(String embed) {}

        @Override
        public void sendAudioEmojiMessage(EmojiMessageBean bean) {}
    }
}
