/*
 * Pairs each IM result outcome with a fixed integer code and message text, read through the two
 * getters; ImageUtils, for example, turns FILE_URI_UN_VALID's code and message into an
 * IMException.
 */
package com.huawei.hms.support.api.im;

public enum IMResultCode {

    SUCCESS(0, "success. "),

    /**
     * Constants are not declared in code order, so look them up by constant or getCode(), never by
     * ordinal().
     */
    INTERNAL_ERROR(907134000, "The module is not initialized properly. the init interface is not invoked"),

    INVALID_PARAM(907134002, "Invalid parameter."),

    OTHER_ERROR(907134300, "Other Error. "),

    FILE_TYPE_UNSUPPORTED(907134012, "IM does not support the file type!"),

    JSON_RUNTIME_ERROR(907134102, "Json runtime error. "),
    FILE_URI_UN_VALID(907134010, "file uri invalid"),
    INNER_RESPONSE_DATA_SERIALIZATION_FAILED(907134105, "inner response data serialization failed.");

    IMResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    private final int code;
    private final String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
