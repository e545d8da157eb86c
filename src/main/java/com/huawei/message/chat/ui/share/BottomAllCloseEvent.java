package com.huawei.message.chat.ui.share;

/**
 * BottomAllCloseEvent: Event of all close <br/>
 *
 */
public class BottomAllCloseEvent {
}
