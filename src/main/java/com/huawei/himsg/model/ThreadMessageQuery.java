/*
 * Carries the identifiers used to look up the messages of one thread: the thread id, a group flag,
 * local and peer account ids and phone numbers, and a peer com id. Instances come only from
 * Builder.build, which copies each builder field into the new query through the builder's private
 * static read methods. After that, the query's own setters can change any field, and later changes
 * to the builder do not reach it. Builder fields that were never set arrive as null strings,
 * thread id 0 and a false group flag.
 */
package com.huawei.himsg.model;

public class ThreadMessageQuery {
    private boolean isGroup;

    private long threadId;

    private String localAccountId;

    private String localPhoneNumber;

    private String peerAccountId;

    private String peerPhoneNumber;

    private String peerComId;

    /**
     * Private, so Builder is the only way to create a query; it takes a snapshot of the builder's
     * current values.
     */
    private ThreadMessageQuery(Builder builder) {
        localAccountId = Builder.readLocalAccountId(builder);
        threadId = Builder.readThreadId(builder);
        peerComId = Builder.readPeerComId(builder);
        peerAccountId = Builder.readPeerAccountId(builder);
        peerPhoneNumber = Builder.readPeerPhoneNumber(builder);
        localPhoneNumber = Builder.readLocalPhoneNumber(builder);
        isGroup = Builder.readGroupFlag(builder);
    }

    public String getLocalAccountId() {
        return localAccountId;
    }

    public String getLocalPhoneNumber() {
        return localPhoneNumber;
    }

    public String getPeerAccountId() {
        return peerAccountId;
    }

    public String getPeerComId() {
        return peerComId;
    }

    public String getPeerPhoneNumber() {
        return peerPhoneNumber;
    }

    public long getThreadId() {
        return threadId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Changes only this query; the builder that produced it keeps its own flag.
     */
    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setLocalAccountId(String localAccountId) {
        this.localAccountId = localAccountId;
    }

    public void setLocalPhoneNumber(String localPhoneNumber) {
        this.localPhoneNumber = localPhoneNumber;
    }

    public void setPeerAccountId(String peerAccountId) {
        this.peerAccountId = peerAccountId;
    }

    public void setPeerComId(String peerComId) {
        this.peerComId = peerComId;
    }

    public void setPeerPhoneNumber(String peerPhoneNumber) {
        this.peerPhoneNumber = peerPhoneNumber;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * Mutable and reusable: each setter stores one value and returns this for chaining, and build
     * can be called repeatedly, each time yielding a new independent query from the values the
     * builder then holds.
     */
    public static final class Builder {
        private boolean isGroupBuilder;

        private long threadIdBuilder;

        private String localAccountIdBuilder;

        private String localPhoneNumberBuilder;

        private String peerAccountIdBuilder;

        private String peerPhoneNumberBuilder;

        private String peerComIdBuilder;

        public Builder() {
        }

        /**
         * The ThreadMessageQuery constructor is the only caller of these static readers, which it
         * uses to pull the builder's state; each one returns its field unchanged.
         */
        private static boolean readGroupFlag(Builder builder) {
            return builder.isGroupBuilder;
        }

        private static String readLocalAccountId(Builder builder) {
            return builder.localAccountIdBuilder;
        }

        private static String readLocalPhoneNumber(Builder builder) {
            return builder.localPhoneNumberBuilder;
        }

        private static String readPeerAccountId(Builder builder) {
            return builder.peerAccountIdBuilder;
        }

        private static String readPeerComId(Builder builder) {
            return builder.peerComIdBuilder;
        }

        private static String readPeerPhoneNumber(Builder builder) {
            return builder.peerPhoneNumberBuilder;
        }

        private static long readThreadId(Builder builder) {
            return builder.threadIdBuilder;
        }

        public ThreadMessageQuery build() {
            return new ThreadMessageQuery(this);
        }

        public Builder isGroup(boolean isGroup) {
            isGroupBuilder = isGroup;
            return this;
        }

        public Builder localAccountId(String localAccountId) {
            localAccountIdBuilder = localAccountId;
            return this;
        }

        public Builder localPhoneNumber(String localPhoneNumber) {
            localPhoneNumberBuilder = localPhoneNumber;
            return this;
        }

        public Builder peerAccountId(String peerAccountId) {
            peerAccountIdBuilder = peerAccountId;
            return this;
        }

        public Builder peerComId(String peerComId) {
            peerComIdBuilder = peerComId;
            return this;
        }

        public Builder peerPhoneNumber(String peerPhoneNumber) {
            peerPhoneNumberBuilder = peerPhoneNumber;
            return this;
        }

        /**
         * Thread id defaults to 0 if never set, so new Builder().isGroup(true).build() gives
         * threadId 0 with all ids and numbers null.
         */
        public Builder threadId(long threadId) {
            threadIdBuilder = threadId;
            return this;
        }
    }
}
