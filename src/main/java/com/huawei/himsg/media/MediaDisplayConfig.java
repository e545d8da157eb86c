/*
 * Holds the options of a media display as values that are fixed once built: group flag and id,
 * thread id, select support and watch flag. The private constructor is reached only through
 * Builder.build. Each fluent setter stores one value on the builder and returns the same builder
 * for chaining. Any value never set keeps its default of 0 or false. A builder can be built more
 * than once, and each build copies the values current at that moment.
 */
package com.huawei.himsg.media;

/**
 * Config configuration file
 */
public class MediaDisplayConfig {
    private long groupId;
    private boolean isGroup;
    private boolean isSupportSelect;
    private boolean isWatch;
    private long threadId;

    /**
     * Copies each value out of the builder through its static accessors, so later builder changes
     * do not affect this instance.
     */
    private MediaDisplayConfig(Builder builder) {
        this.isGroup = Builder.isGroup2(builder);
        this.groupId = Builder.getGroupId2(builder);
        this.threadId = Builder.getThreadId2(builder);
        this.isSupportSelect = Builder.isSupportSelect2(builder);
        this.isWatch = Builder.isWatch2(builder);
    }

    public long getGroupId() {
        return this.groupId;
    }

    public long getThreadId() {
        return this.threadId;
    }

    public boolean isGroup() {
        return this.isGroup;
    }

    public boolean isSupportSelect() {
        return this.isSupportSelect;
    }

    public boolean isWatch() {
        return this.isWatch;
    }

    /**
     * builder
     */
    public static final class Builder {
        private long groupIdBuilder;
        private boolean isGroupBuilder;
        private boolean isSupportSelectBuilder;
        private boolean isWatchBuilder;
        private long threadIdBuilder;

        /**
         * These static accessors read a given builder's fields. A null builder throws
         * NullPointerException.
         */
        public static long getGroupId2(Builder builder) {
            return builder.groupIdBuilder;
        }

        public static boolean isGroup2(Builder builder) {
            return builder.isGroupBuilder;
        }

        public static boolean isSupportSelect2(Builder builder) {
            return builder.isSupportSelectBuilder;
        }

        public static boolean isWatch2(Builder builder) {
            return builder.isWatchBuilder;
        }

        public static long getThreadId2(Builder builder) {
            return builder.threadIdBuilder;
        }

        /**
         * Creates a new config from the builder's current values on every call.
         */
        public MediaDisplayConfig build() {
            return new MediaDisplayConfig(this);
        }

        public Builder groupId(long groupId) {
            this.groupIdBuilder = groupId;
            return this;
        }

        public Builder isGroup(boolean group) {
            this.isGroupBuilder = group;
            return this;
        }

        public Builder isSupportSelect(boolean select) {
            this.isSupportSelectBuilder = select;
            return this;
        }

        public Builder isWatch(boolean watch) {
            this.isWatchBuilder = watch;
            return this;
        }

        public Builder threadId(long threadId) {
            this.threadIdBuilder = threadId;
            return this;
        }
    }
}
