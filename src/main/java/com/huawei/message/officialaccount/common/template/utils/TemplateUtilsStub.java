/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.message.officialaccount.common.template.utils;

public final class TemplateUtilsStub {
}
