/*
 * Declares another empty final class that has no fields or methods.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

public final class DialPadPresenterStubAlt {

}
