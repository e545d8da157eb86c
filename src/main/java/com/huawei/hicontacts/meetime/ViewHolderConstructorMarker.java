/*
 * Empty final class that declares no members; NumberSelectionViewHolder's public constructor takes
 * it as a parameter type.
 */
package com.huawei.hicontacts.meetime;

public final class ViewHolderConstructorMarker {
}
