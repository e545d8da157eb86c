/*
 * Names the SQLite table and the columns for stored transfer records. TransferDataBaseHelper
 * builds its schema, projection and where clauses from these constants.
 */
package com.huawei.caas.hitrans.provider;

/**
 * HiTrans的表数据
 */
public class HiTransTable {
    /**
     * Tables
     */
    public static class Tables {
        /**
         * Used by every query, insert, update, delete and by the CREATE TABLE statement.
         */
        public static final String CAAS_FILE_PROPERTY = "cass_file_property";
    }

    /**
     * Caas File info
     */
    public static class CaasFtsFileColumns {
        public static final String ID = "_id";

        public static final String FILE_PATH = "file_path";

        public static final String SHA_FILE_PATH = "sha_file_path";

        public static final String REMOTE_ID = "remote_id";

        public static final String FILE_LENGTH = "file_length";

        public static final String FILE_OFFSET = "file_offset";
    }
}
