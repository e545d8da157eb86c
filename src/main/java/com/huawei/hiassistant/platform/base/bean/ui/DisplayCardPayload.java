/*
 * UI payload carrying one UiConversationCard, which is stored and returned by reference with no
 * checks.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;

public class DisplayCardPayload extends UiPayload {
    private UiConversationCard card;

    public UiConversationCard getCard() {
        return card;
    }

    public void setCard(UiConversationCard uiConversationCard) {
        this.card = uiConversationCard;
    }
}
