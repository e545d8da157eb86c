/*
 * Declares a widget contract with one readable and writable component string.
 */
package com.huawei.contacts.dialpadfeature.dialpad.awt

interface AbsWidget {
    var component: String
}
