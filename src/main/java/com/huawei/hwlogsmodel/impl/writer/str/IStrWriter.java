/*
 * Contract for writing a string to a file and clearing cached log data.
 */
package com.huawei.hwlogsmodel.impl.writer.str;

import java.io.File;

public interface IStrWriter {
    boolean write(File file, String str, boolean z);

    void clearLogCache();
}
