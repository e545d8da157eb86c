package com.huawei.hicontacts.utils;

/**
 * Event bus event: the detail or chat in the split-screen pane is to be removed (the call log
 * clears its clicked row then).
 */
public class RemoveSpiltFragmentEvent {
}
