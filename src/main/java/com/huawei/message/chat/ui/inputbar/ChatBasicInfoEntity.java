/*
 * Holds a chat's comId, group id, thread id and group flag, set through the nested Builder and
 * changeable later through plain setters. Each Builder setter returns the same builder so calls
 * chain, and build copies its current values into a new entity; fields never set keep the Java
 * defaults of null, 0 and false.
 */
package com.huawei.message.chat.ui.inputbar;

import androidx.annotation.NonNull;

public class ChatBasicInfoEntity {
    private String comId;

    private long groupId;

    private long threadId;

    private boolean isGroup;

    /**
     * Copies the four values at construction, so later builder calls leave this entity unchanged.
     */
    public ChatBasicInfoEntity(@NonNull Builder builder) {
        groupId = builder.groupId;
        isGroup = builder.isGroup;
        threadId = builder.threadId;
        comId = builder.comId;
    }

    public static final class Builder {
        long groupId;

        long threadId;

        boolean isGroup;

        String comId;
        
        public Builder setComId(String comId) {
            this.comId = comId;
            return this;
        }

        public Builder setGroupId(long groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setThreadId(long threadId) {
            this.threadId = threadId;
            return this;
        }

        public Builder ifGroup(boolean isGroup) {
            this.isGroup = isGroup;
            return this;
        }

        /**
         * Each call returns a fresh entity, so one builder can produce several.
         */
        public ChatBasicInfoEntity build() {
            return new ChatBasicInfoEntity(this);
        }
    }

    public String getComId(){
        return comId;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getThreadId() {
        return threadId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setComId(String comId){
        this.comId = comId;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

}
