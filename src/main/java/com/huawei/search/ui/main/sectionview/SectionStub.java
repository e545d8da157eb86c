/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.search.ui.main.sectionview;

public final class SectionStub {
}
