/*
 * Names three outcomes of a database write, each carrying a lowercase string label that getName
 * returns.
 */
package com.huawei.himsg.manager;

/**
 *
 * handle db result
 *
 */
public enum HandleDbResultEnum {
    /**
     * insert success
     */
    INSERT_SUCCESS("insert_success"),

    /**
     * update success
     */
    UPDATE_SUCCESS("update_success"),

    /**
     * failed
     */
    HANDLE_DB_FAILED("handle_db_failed");

    private final String name;

    HandleDbResultEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
