package com.huawei.himsg.smcmodel;

/**
 * Text content of a message (JSON): the text and the kind of card it is shown as.
 */
public class TextContent {
    private String content;

    private int cardType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
