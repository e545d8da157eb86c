package com.huawei.hicontacts.utils;

/**
 * Named default constants; the nested interfaces Int, Long, Short, Float and Double hide the
 * java.lang type names inside this interface.
 */
public interface ContactsListDefaultValue {

    /**
     * Int default value.
     */
    interface Int {
        int DEFAULT_ID_MINUS_ONE = -1;
        int DEFAULT_ID_ZERO = 0;
    }

    /**
     * Long default value.
     */
    interface Long {
        long DEFAULT_ID_MINUS_ONE = -1L;
        long DEFAULT_ID_ZERO = 0L;
    }

    /**
     * Short default value.
     */
    interface Short {
        short DEFAULT_VALUE_ZERO = 0;
    }

    /**
     * Float default value.
     */
    interface Float {
        float DEFAULT_VALUE_ZERO = 0f;
    }

    /**
     * Double default value.
     */
    interface Double {
        double DEFAULT_VALUE_ZERO = 0.0d;
    }
}
