package com.huawei.himsg.model.story;

/**
 * StoryIcon 消息体
 *
 */
public class StoryIconInfo {
    /**
     * 过期时间
     */
    private long expireTime;

    /**
     * iconPath
     */
    private String iconPath;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 获取 获得过期时间
     *
     * @return 返回 过期时间
     */
    public long getExpireTime() {
        // Expiry time as a long; it is 0 when never set.
        return expireTime;
    }

    public String getIconPath() {
        return iconPath;
    }

    /**
     * 获取 开始时间
     *
     * @return 返回 开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置 过期时间
     *
     * @param expireTime 设置 过期时间
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * 设置 iconPath
     *
     * @param iconPath 设置 iconPath
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * 设置 开始时间
     *
     * @param startTime 设置 开始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * toString
     *
     * @return toString
     */
    @Override
    public String toString() {
        // The text includes the icon path, so logging it also logs that path.
        return "StoryIconInfo {startTime = " + startTime
                + ", expireTime = " + expireTime
                + ", iconPath = " + iconPath + "}";
    }
}
