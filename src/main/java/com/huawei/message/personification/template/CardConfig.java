package com.huawei.message.personification.template;

/**
 * Which card template a card id uses, and each template's id and address (the CardConfig.json
 * asset): the official accounts' card configuration (jscard.CardConfig), which this one repeats.
 */
public class CardConfig extends com.huawei.message.officialaccount.common.template.jscard.CardConfig {
}
