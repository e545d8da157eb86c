package com.huawei.hicallmanager.cover;

/**
 * Marks the in-call fragments that show on the phone cover's window, so that the main screen's
 * code leaves them out.
 */
public interface CoverInterfaceListener {
}
