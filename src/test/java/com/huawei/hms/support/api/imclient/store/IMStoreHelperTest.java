/*
 * Fills a plain message and a file message with the same five base values through fill, converts
 * each one with IMStoreHelper.constructMessageItem and checks the resulting MessageItem field by
 * field. The file case checks the subclass's media fields and the inherited base fields together,
 * so a conversion that read only the fields declared on the runtime class would fail.
 */
package com.huawei.hms.support.api.imclient.store;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.support.api.imclient.module.entity.FileMessageInfo;
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.imstore.entity.MessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A message the IM client keeps is turned into a store row by field name: the message's own
 * fields, and for a file message its media fields as well as those of the message it extends.
 */
@RunWith(RobolectricTestRunner.class)
public class IMStoreHelperTest {
    /**
     * Generic over T, so one helper serves both message types and the caller keeps its concrete
     * type for setting type-specific fields afterwards.
     */
    private static <T extends MessageInfo> T fill(T message) {
        message.setMsgId("m1");
        message.setChatType(1);
        message.setSenderId("alice");
        message.setMessageContent("hello");
        message.setSendMessageStatus(2);
        return message;
    }

    @Test
    public void textMessageFieldsReachTheStoreRow() {
        MessageInfo message = fill(new MessageInfo());
        message.setMsgContentType(1);

        MessageItem item = IMStoreHelper.constructMessageItem(message);

        assertEquals("m1", item.getMsgId());
        assertEquals(1, item.getChatType());
        assertEquals(1, item.getMsgContentType());
        assertEquals("alice", item.getSenderId());
        assertEquals("hello", item.getMessageContent());
        // The value 2, set as sendMessageStatus, is read back through getSendOrReceiveMsgStatus, a
        // row field under a different name.
        assertEquals(2, item.getSendOrReceiveMsgStatus());
    }

    @Test
    public void fileMessageKeepsItsMediaAndItsMessageFields() {
        FileMessageInfo message = fill(new FileMessageInfo());
        message.setMsgContentType(2);
        message.setMediaUrl("https://files.example.com/1.jpg");
        message.setMediaAttribute("640*480");

        MessageItem item = IMStoreHelper.constructMessageItem(message);

        // The media URL and the "640*480" attribute arrive unchanged as text, next to base fields
        // that come from the parent class.
        assertEquals("https://files.example.com/1.jpg", item.getMediaUrl());
        assertEquals("640*480", item.getMediaAttribute());
        assertEquals("m1", item.getMsgId());
        assertEquals(2, item.getMsgContentType());
        assertEquals("hello", item.getMessageContent());
    }
}
