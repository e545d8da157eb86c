package com.huawei.message.chat.tips;

import static org.junit.Assert.assertEquals;

import com.huawei.himsg.tips.model.GroupInfo;
import com.huawei.himsg.tips.model.GroupInfoChangeTip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The chat's tip texts: a template whose placeholder has no argument keeps that placeholder, and
 * a group announcement change whose value carries escaped quotes shows its notes.
 */
@RunWith(RobolectricTestRunner.class)
public class TipFormatterTest {
    @Test
    public void placeholderWithoutArgumentIsKept() throws InterruptedException {
        CharSequence[] text = new CharSequence[1];
        Thread formatting = new Thread(() -> text[0] = SpannableStringFormatter.format("%1$s invited %2$s", "Tom"));
        formatting.setDaemon(true);
        formatting.start();
        formatting.join(5000);
        assertEquals("Tom invited %2$s", String.valueOf(text[0]));
    }

    @Test
    public void announcementWithEscapedQuotesShowsItsNotes() {
        GroupInfo info = new GroupInfo();
        info.setKey("groupAnnouncement");
        info.setValue("{\\\"notes\\\":\\\"Meeting at 9\\\"}");
        GroupInfoChangeTip tip = new GroupInfoChangeTip();
        tip.setGroupInfoField(Collections.singletonList(info));
        assertEquals("Meeting at 9", TipMessageFormatter.getGroupAnnouncement(tip));
    }
}
