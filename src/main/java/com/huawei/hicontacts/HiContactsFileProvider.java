/*
 * Subclasses FileProvider without adding or overriding any members.
 */
package com.huawei.hicontacts;

import androidx.core.content.FileProvider;

public class HiContactsFileProvider extends FileProvider {
}
