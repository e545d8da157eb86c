package com.huawei.message.chat.ui.stealth;

/**
 * Holds no members and is final, so it cannot be subclassed.
 */
public final class StealthPlaceholder {}
