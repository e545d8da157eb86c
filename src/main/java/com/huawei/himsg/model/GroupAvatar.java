/*
 * Mutable holder linking a cached avatar file path to a global group id, with a row id and an int
 * type. Getters and setters pass values through unchanged.
 */
package com.huawei.himsg.model;

/**
 * A group's avatar file as cached for its global group id.
 */
public class GroupAvatar {
    /**
     * Boxed Long, so it stays null until set instead of reading 0; unboxing it into a long before
     * it is set throws NullPointerException.
     */
    private Long id;

    private int type;

    private String filePath;

    private String globalGroupId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }
}
