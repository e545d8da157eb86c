package com.huawei.hicarsdk.builder;

import android.content.Context;

import com.huawei.hicarsdk.builder.impl.AbstractCardBuilder;

/**
 * Entry point for building a car card.
 */
public final class Card {
    private Card() {
    }

    /**
     * Creates a builder for a card of the given type and priority; every setting goes into the
     * builder's bundle.
     *
     * @param context  the app's context
     * @param cardType the card type (3 is the call card)
     * @param priority the card priority
     * @return a new builder
     */
    public static CardBuilder createCardBuilder(Context context, int cardType, int priority) {
        return new AbstractCardBuilder(context, cardType, priority) {
        };
    }
}
