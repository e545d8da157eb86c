/*
 * Holds integer message codes numbered 2000 to 2018 with no gaps, plus one long delay value. The
 * private constructor keeps the class from being instantiated.
 */
package com.huawei.himsg.story.receiver;

public class DispatcherConstants {
    /**
     * The codes run consecutively from 2000, so each one is distinct as long as new codes continue
     * after 2018.
     */
    public static final int MSG_NOTIFY_REGISTRANT = 2000;
    public static final int MSG_INIT_STORY_LIST = 2001;
    public static final int MSG_FETCH_ALL_STORY_LIST = 2002;
    public static final int MSG_INIT_STORY_LIST_FROM_DB = 2003;
    public static final int MSG_NOTIFY_LIST_ON_CONTACTS_CHANGE = 2004;
    public static final int MSG_UPDATE_LIST_ON_STORY_READ = 2005;
    public static final int MSG_UPDATE_PUBLISH_STORY_LIST = 2006;
    public static final int MSG_UPDATE_COMMENT_REACTION = 2007;
    public static final int MSG_UPDATE_DOWNLOAD_STORY = 2008;
    public static final int MSG_UPDATE_PUBLISHING_STORY_AS_FAILED = 2009;
    public static final int MSG_RESET_STORY_LIST = 2010;
    public static final int MSG_UPDATE_FAILED_COMMENTS = 2011;
    public static final int MSG_UPDATE_SYNCED_STORIES = 2012;
    public static final int MSG_PERMISSION_GRANTED = 2013;
    public static final int MSG_UPDATE_MEETIME_STORY_VALIDITY = 2014;
    public static final int MSG_REMINDER_STORY_NOTIFICATION = 2015;
    public static final int MSG_NOTIFY_BLACK_LIST_CHANGE = 2016;
    public static final int MSG_NOTIFY_BLOCK_CONTACT_CHANGE = 2017;
    public static final int MSG_REMINDER_MOMENT_NOTIFICATION = 2018;
    /**
     * This is typed long, unlike the int message codes. It has the same number as
     * MSG_NOTIFY_REGISTRANT, but it is a separate value and not a message code.
     */
    public static final long NOTIFY_LIST_ON_CONTACT_CHANGE_DELAY = 2000;
    private DispatcherConstants() {
    }
}
