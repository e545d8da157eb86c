package com.huawei.hicontacts.contacts;

/**
 * Callback interface for the contacts entry list
 */
interface IContactsEntryListCallBack {
    /**
     * display overlay view
     */
    public void handleOverLayViewDisplay(boolean phonebookEnable, String sectionTitle);

    /**
     * display phonebook overlay view
     */
    public void handlePhonebookOverLayViewDisplay(boolean phonebookEnable, String sectionTitle);

    /**
     * notify change
     */
    public void notifyChange();

    /**
     * load directory partition
     */
    public void loadDirectoryPartition(int index, DirectoryPartition partition,
            boolean mLoadPrioritalDirActive);
}
