/*
 * Declares an empty ModuleProvider subclass for the kid watch package, adding no members or
 * behavior.
 */
package com.huawei.hicontacts.kidwatch;

import com.huawei.hmf.services.ModuleProvider;

public class KidWatchModule extends ModuleProvider {
}
