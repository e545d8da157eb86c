package com.huawei.himsg.story.util;

import android.text.TextUtils;

import com.huawei.himsg.model.story.StoryUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a story user list into users with unread stories ("read" is "0") and the others, and
 * joins them again, unread first. Each part keeps the order of the input.
 */
public final class StoryReadUnReadUtil {
    private static final String UNREAD = "0";

    private StoryReadUnReadUtil() {
    }

    /**
     * The users whose stories are unread.
     *
     * @param storyUserList all users
     * @return the unread ones, in input order
     */
    public static List<StoryUser> getUnReadStoryUserList(List<StoryUser> storyUserList) {
        List<StoryUser> unRead = new ArrayList<>();
        if (storyUserList == null) {
            return unRead;
        }
        for (StoryUser user : storyUserList) {
            if (user != null && TextUtils.equals(UNREAD, user.getRead())) {
                unRead.add(user);
            }
        }
        return unRead;
    }

    /**
     * The users not in the unread list.
     *
     * @param unReadStoryUserList the unread users
     * @param storyUserList all users
     * @return the read ones, in input order
     */
    public static List<StoryUser> getReadStoryUserList(List<StoryUser> unReadStoryUserList,
            List<StoryUser> storyUserList) {
        List<StoryUser> read = new ArrayList<>();
        if (storyUserList == null) {
            return read;
        }
        for (StoryUser user : storyUserList) {
            if (user != null && (unReadStoryUserList == null || !unReadStoryUserList.contains(user))) {
                read.add(user);
            }
        }
        return read;
    }

    /**
     * Unread users first, then read users.
     *
     * @param unReadStoryUserList the unread users
     * @param readStoryUserList the read users
     * @return both lists joined
     */
    public static List<StoryUser> combineStoryReadandUnReadList(List<StoryUser> unReadStoryUserList,
            List<StoryUser> readStoryUserList) {
        List<StoryUser> combined = new ArrayList<>();
        if (unReadStoryUserList != null) {
            combined.addAll(unReadStoryUserList);
        }
        if (readStoryUserList != null) {
            combined.addAll(readStoryUserList);
        }
        return combined;
    }
}
