/*
 * Declares an empty final class with no members in this package.
 */
package com.huawei.search.ui.contact;

public final class SearchContactsTag {
}
