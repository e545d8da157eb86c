/*
 * Holds one wallpaper record: conversation thread, account, peer, image uri, version, status and
 * type. Instances are made only through the nested Build class, whose setters each return the
 * builder so calls can chain before build(). The constructor copies every builder field, so later
 * builder changes do not touch a built model. Only threadId can be changed afterwards.
 */
package com.huawei.message.wallpaper.model;

/**
 * Wallpaper info entity.
 */
public class WallpaperModel {
    private int threadId;

    private String recipientId;

    private String curAccountId;

    private String wallpaperUri;

    private long version;

    private int status;

    private int type;

    /**
     * Private, so models come only from Build.build().
     */
    private WallpaperModel(Build build) {
        this.threadId = build.threadId;
        this.recipientId = build.recipientId;
        this.curAccountId = build.curAccountId;
        this.wallpaperUri = build.wallpaperUri;
        this.version = build.version;
        this.status = build.status;
        this.type = build.type;
    }

    public String getCurAccountId() {
        return curAccountId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public int getStatus() {
        return status;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getType() {
        return type;
    }

    public long getVersion() {
        return version;
    }

    public String getWallpaperUri() {
        return wallpaperUri;
    }

    /**
     * The only mutator; every other field is fixed once the model is built.
     */
    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    /**
     * Builder pattern for wallpaperModel parameters
     * <p>
     * Parameters:
     * threadId: Conversation unique ID
     * curAccountId: Current account unique ID
     * recipientId: peer unique ID
     * wallpaperUri: wallpaper uri
     * type: wallpaper type
     */
    public static class Build {
        /**
         * Fields never set on the builder keep Java defaults, 0 for numbers and null for strings,
         * and the built model inherits them.
         */
        private int threadId;

        private String recipientId;

        private String curAccountId;

        private String wallpaperUri;

        private long version;

        private int status;

        private int type;

        public Build() {
        }

        /**
         * Each call makes a new model from the builder's current values, so one builder can
         * produce several models.
         */
        public WallpaperModel build() {
            return new WallpaperModel(this);
        }

        public Build curAccountId(String curAccountId) {
            this.curAccountId = curAccountId;
            return this;
        }

        public Build recipientId(String recipientId) {
            this.recipientId = recipientId;
            return this;
        }

        public Build status(int status) {
            this.status = status;
            return this;
        }

        public Build threadId(int threadId) {
            this.threadId = threadId;
            return this;
        }

        public Build type(int type) {
            this.type = type;
            return this;
        }

        public Build version(long version) {
            this.version = version;
            return this;
        }

        public Build wallpaperUri(String wallpaperUri) {
            this.wallpaperUri = wallpaperUri;
            return this;
        }
    }
}
