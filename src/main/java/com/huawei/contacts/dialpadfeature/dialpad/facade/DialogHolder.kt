/*
 * Interface with no members, so implementing it adds no behaviour.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

interface DialogHolder
