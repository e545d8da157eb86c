/*
 * Carries two keyed selections, groups and members, across an Android Parcel. writeToParcel writes
 * a count and then key/value pairs for the groups, and then the same for the members. Both the
 * Parcel constructor (used by CREATOR) and readFromParcel read back in that exact order, so the
 * writer and the readers must change together. A null or empty map is written as count 0 and comes
 * back as null rather than as an empty map. The getters and setters hand the maps over by
 * reference.
 */
package com.huawei.himsg.selector.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.members.Member;

import java.util.HashMap;
import java.util.Map;

public class ParcelableThreadMap implements Parcelable {
    /**
     * 最大数量，默认1000，超过最大数量此参数无效。
     */
    private static final int MAX_SELECT_THREAD_COUNT = 1000;

    private static final String TAG = SelectorGroup.class.getSimpleName();

    /**
     * Keyed by the id string written before each group; null until it is set or read with a
     * positive count.
     */
    private Map<String, SelectorGroup> mSelectedGroups;

    private Map<String, Member> mSelectedMembers;

    public ParcelableThreadMap() {
    }

    /**
     * A null parcel returns before anything is read, so both maps stay null.
     */
    public ParcelableThreadMap(Parcel in) {
        if (in == null) {
            return;
        }

        // 首位为Map长度
        int groupSize = in.readInt();
        // The map is built for any positive count and every entry is read, so the member count
        // that follows is read from the right position. A count of 0 or a negative count leaves
        // the map null and reads no entries.
        if (groupSize > 0) {
            // The cap bounds only the initial capacity. For a count of 5000 the map starts sized
            // for 1000, yet the loop still reads and stores all 5000 entries.
            mSelectedGroups = new HashMap<>(Math.min(groupSize, MAX_SELECT_THREAD_COUNT));
            for (int i = 0; i < groupSize; i++) {
                String id = in.readString();
                SelectorGroup group = BundleHelper.readParcelable(in, SelectorGroup.class);
                // An entry whose value reads back null is dropped after its id has been read. If
                // an id repeats, put keeps the last value.
                if (group == null) {
                    continue;
                }
                // Keys are stored as read, so a null id becomes the map's null key.
                mSelectedGroups.put(id, group);
            }
        }

        // 次位为Map长度
        int memberSize = in.readInt();
        // Same rule as for groups: a positive member count builds the map, any other value
        // leaves it null.
        if (memberSize > 0) {
            mSelectedMembers = new HashMap<>(Math.min(memberSize, MAX_SELECT_THREAD_COUNT));
            for (int i = 0; i < memberSize; i++) {
                String id = in.readString();
                Member group = BundleHelper.readParcelable(in, Member.class);
                if (group == null) {
                    continue;
                }
                mSelectedMembers.put(id, group);
            }
        }
    }

    /**
     * Android's Parcelable contract looks up this field to rebuild instances, and it delegates to
     * the Parcel constructor.
     */
    public static final Creator<ParcelableThreadMap> CREATOR = new Creator<ParcelableThreadMap>() {
        @Override
        public ParcelableThreadMap createFromParcel(Parcel in) {
            return new ParcelableThreadMap(in);
        }

        @Override
        public ParcelableThreadMap[] newArray(int size) {
            return new ParcelableThreadMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored map itself, which is null if nothing was set or read.
     */
    public Map<String, SelectorGroup> getSelectedGroups() {
        return mSelectedGroups;
    }

    public Map<String, Member> getSelectedMembers() {
        return mSelectedMembers;
    }

    /**
     * Repeats the constructor's reading. A map is replaced only when its count is positive;
     * otherwise the previous map is kept rather than cleared.
     */
    public void readFromParcel(Parcel in) {
        if (in == null) {
            return;
        }

        // 首位为Map长度
        int groupSize = in.readInt();
        if (groupSize > 0) {
            mSelectedGroups = new HashMap<>(Math.min(groupSize, MAX_SELECT_THREAD_COUNT));
            for (int i = 0; i < groupSize; i++) {
                String id = in.readString();
                SelectorGroup group = BundleHelper.readParcelable(in, SelectorGroup.class);
                if (group == null) {
                    continue;
                }
                mSelectedGroups.put(id, group);
            }
        }

        // 次位为Map长度
        int memberSize = in.readInt();
        if (memberSize > 0) {
            mSelectedMembers = new HashMap<>(Math.min(memberSize, MAX_SELECT_THREAD_COUNT));
            for (int i = 0; i < memberSize; i++) {
                String id = in.readString();
                Member group = BundleHelper.readParcelable(in, Member.class);
                if (group == null) {
                    continue;
                }
                mSelectedMembers.put(id, group);
            }
        }
    }

    public void setSelectedGroups(Map<String, SelectorGroup> selectedGroups) {
        mSelectedGroups = selectedGroups;
    }

    public void setSelectedMembers(Map<String, Member> selectedMembers) {
        mSelectedMembers = selectedMembers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no destination nothing is written, not even the two counts.
        if (dest == null) {
            LogUtils.error(TAG, "writeToParcel dest is null.");
            return;
        }

        // 首位写 Map长度，未设置时写 0
        dest.writeInt(mSelectedGroups == null ? 0 : mSelectedGroups.size());
        // Each key is written just before its value, matching the readString then readParcelable
        // pairs on the reading side. Entries come out in the map's iteration order.
        if (mSelectedGroups != null) {
            for (Map.Entry<String, SelectorGroup> entry : mSelectedGroups.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }

        // 次位写 Map长度，未设置时写 0
        dest.writeInt(mSelectedMembers == null ? 0 : mSelectedMembers.size());
        // A map with zero entries writes count 0 and no pairs, the same as a null map.
        if (mSelectedMembers != null) {
            for (Map.Entry<String, Member> entry : mSelectedMembers.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
    }
}
