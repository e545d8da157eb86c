/*
 * Package-private event with no fields; only its type carries meaning.
 */
package com.huawei.hicontacts.mpc;

class RemoveAllChipEvent {

    public RemoveAllChipEvent() {

    }
}
