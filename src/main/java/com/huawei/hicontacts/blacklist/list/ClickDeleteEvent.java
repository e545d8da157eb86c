package com.huawei.hicontacts.blacklist.list;

/**
 * Posted through EventBus when the user confirms removing the selected numbers from the blocklist;
 * BlackListFragment then removes its current selection. Carries no fields.
 */
public class ClickDeleteEvent {
}
