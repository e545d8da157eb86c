package com.huawei.story.mediaedit.ui;

import android.content.Context;
import android.view.View;

/**
 * The contract of InputBarWidget.
 */
public interface InputBarContract {
    /**
     * The contract of InputBarWidget, the client calls this contract for communication.
     */
    interface Widget {
        /**
         * init the widget view.
         *
         * @param context the context to init view.
         */
        void init(Context context);

        /**
         * get the bottom container view.
         *
         * @return the bottom container view.
         */
        View getBottomContainer();

        /**
         * get sticker button view.
         *
         * @return sticker button view.
         */
        View getStickerBtn();

        /**
         * is extensions panel showing.
         *
         * @return is extensions panel showing?
         */
        boolean isShowingPanel();

        /**
         * show extensions panel.
         */
        void showEmojiPanel();

        /**
         * show keyboard.
         */
        void showKeyboard();

        /**
         * hide extension panel.
         */
        void hideExtensionPanel();
    }
}
