package com.huawei.libcore.io;

import java.io.File;

/*
 * Stand-in for the system extension com.huawei.libcore.io.ExternalStorageFile of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class ExternalStorageFile extends File {
    private static final long serialVersionUID = 1L;

    public ExternalStorageFile(String path) {
        super(path);
    }
}
