/*
 * Empty marker type that selects SubAppManager's public constructor.
 */
package com.huawei.base.appmgr;

public final class ConstructorMarker {
}
