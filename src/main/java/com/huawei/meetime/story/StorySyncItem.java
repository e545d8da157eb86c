/*
 * Tracks the last synced topic id for one account, turning null or empty inputs into empty strings
 * so neither field is ever null. Equality and hashing depend only on the account id.
 */
package com.huawei.meetime.story;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class StorySyncItem {
    private final String accountId;

    private String lastSyncTopicId = "";

    public StorySyncItem(@NonNull String accountId) {
        // TextUtils.isEmpty treats null as empty, so a null passed despite @NonNull becomes "" and
        // hashCode cannot throw.
        if (TextUtils.isEmpty(accountId)) {
            this.accountId = "";
        } else {
            this.accountId = accountId;
        }
    }

    public String getLastSyncTopicId() {
        return lastSyncTopicId;
    }

    public void setLastSyncTopicId(String lastSyncTopicId) {
        if (TextUtils.isEmpty(lastSyncTopicId)) {
            this.lastSyncTopicId = "";
        } else {
            this.lastSyncTopicId = lastSyncTopicId;
        }
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (!(obj instanceof StorySyncItem)) {
            return result;
        }

        StorySyncItem other = (StorySyncItem) obj;
        if (other == this) {
            return true;
        }

        // Two distinct items with empty account ids are never equal, even though they share one
        // hash code.
        if (!TextUtils.isEmpty(other.getAccountId()) && TextUtils.equals(other.getAccountId(), getAccountId())) {
            result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return accountId.hashCode();
    }
}
