/*
 * Declares an empty final class in the remote install package, with no members.
 */
package com.huawei.android.bundlecore.install.remote;

public final class RemoteInstallConstants {
}
