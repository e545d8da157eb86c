/*
 * Local alias of the library's RCSServiceListener, adding no methods.
 */
package com.android.contacts.appfeature.rcs.external;

import com.huawei.rcs.RCSServiceListener;

public interface RcsServiceListener extends RCSServiceListener {

}
