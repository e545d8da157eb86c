package com.huawei.hwlogsmodel.impl.writer.bytes;

import java.io.File;

/**
 * interface of bytes writer.
 *
 */
interface IBytesWriter {
    /**
     * write data to file.
     *
     * @param file not null
     * @param data data for write
     * @param flag whether flush after write
     * @return write status
     */
    boolean write(File file, byte[] data, boolean flag);

    /**
     * flush the data from cache to file.
     *
     * @param file not null
     * @param close whether close the file after flush
     */
    void flush(File file, boolean close);

    /**
     * clear the cached data.
     */
    void clearLogCache();
}
