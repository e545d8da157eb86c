/*
 * Holds one group as the selector shows it, sorted in the alphabet index by its name, and flattens
 * it to and from an Android Parcel. copyFromGroup builds one from a Group plus a per-group
 * member-count map. copyFromSelectorThread overlays a selector thread's group fields onto an
 * existing instance. writeToParcel and both readers (the Parcel constructor used by CREATOR, and
 * readFromParcel) walk the same nine fields in the same order. Boxed numbers go through
 * writeValue/readValue so that nulls survive, and the match type travels as its ordinal, with -1
 * for null.
 */
package com.huawei.himsg.selector.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.Group;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexBean;

import java.util.Map;

public class SelectorGroup implements HiAlphaIndexBean, Parcelable {
    private static final String TAG = SelectorGroup.class.getSimpleName();

    /**
     * 匹配类型枚举值.
     */
    public enum MatchType {
        /**
         * Its ordinal is what goes into the parcel, so new constants should be appended.
         * Reordering them would change which constant an existing ordinal reads back as.
         */
        GROUP_NAME,       // 会话名称
    }

    /**
     * 群组Id
     */
    private Long id;

    /**
     * 群组名字
     */
    private String name;

    /**
     * 群组本地名字
     */
    private String localName;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 群Id
     */
    private String globalGroupId;

    /**
     * 群成员数量
     */
    private Integer groupMembersNum;

    /**
     * 更新时间
     */
    private Long updateTime;

    /**
     * 群类型
     */
    private Integer type;

    /**
     * 匹配类型.
     */
    private MatchType mMatchType;


    /**
     * parcelData需要顺序一致
     *
     * @param in Parcel
     */
    public SelectorGroup(Parcel in) {
        // On a null parcel every field stays null, including the match type.
        if (in == null) {
            LogUtils.error(TAG, "SelectorGroup params error.");
            return;
        }
        // writeToParcel 用 writeValue 写入，此处需用 readValue 读取
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.localName = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.globalGroupId = in.readString();
        this.groupMembersNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.updateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());

        // -1 means no match type. Any other value is used directly as an index into values(), so
        // GROUP_NAME travels as 0.
        int matchType = in.readInt();
        this.mMatchType = matchType == -1 ? null : MatchType.values()[matchType];
    }

    public SelectorGroup() {

    }

    public static final Parcelable.Creator<SelectorGroup> CREATOR = new Creator<SelectorGroup>() {
        @Override
        public SelectorGroup createFromParcel(Parcel source) {
            return new SelectorGroup(source);
        }

        @Override
        public SelectorGroup[] newArray(int size) {
            return new SelectorGroup[size];
        }
    };

    /**
     * 根据Group 数据转换为SelectGroup实例
     *
     * @param group 群信息对象
     * @return SelectorGroup 实例
     */
    @NonNull
    public static SelectorGroup copyFromGroup(Group group, Map<Long, Integer> groupMemberCountMap) {
        // A null group yields a blank instance rather than null, which keeps the @NonNull return.
        if (group == null) {
            return new SelectorGroup();
        }
        SelectorGroup selectGroup = new SelectorGroup();
        selectGroup.setId(group.getId());
        selectGroup.setName(group.getName());
        selectGroup.setLocalName(group.getLocalName());
        selectGroup.setStatus(group.getStatus());
        selectGroup.setGlobalGroupId(group.getGlobalGroupId());
        selectGroup.setUpdateTime(group.getUpdateTime());
        selectGroup.setType(group.getType());
        // Without a count map, groupMembersNum stays null. With one, a group missing from it gets
        // 0: id 42 absent from the map gives 0, not null.
        if (groupMemberCountMap != null) {
            Integer groupMembersNum = groupMemberCountMap.getOrDefault(group.getId(), 0);
            selectGroup.setGroupMembersNum(groupMembersNum);
        }
        return selectGroup;
    }

    /**
     * Only three fields are overwritten. The thread's group id becomes this id and its recipient
     * id becomes the global group id, and every other field keeps its value.
     */
    public void copyFromSelectorThread(SelectorThread selectThread) {
        if (selectThread == null) {
            LogUtils.error(TAG, "copyFromSelectorThread params error.");
            return;
        }
        this.setName(selectThread.getName());
        this.setId(selectThread.getGroupId());
        this.setGlobalGroupId(selectThread.getRecipientId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The alphabet index sorts and buckets by the name, which may be null.
     */
    @Override
    public String getAlphaTitle() {
        return getName();
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public Integer getGroupMembersNum() {
        return groupMembersNum;
    }

    public Long getId() {
        return id;
    }

    public String getLocalName() {
        return localName;
    }

    public MatchType getMatchType() {
        return mMatchType;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getType() {
        return type;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    /**
     * Follows the same field order as the Parcel constructor and overwrites every field of this
     * instance.
     */
    public void readFromParcel(Parcel in) {
        if (in == null) {
            LogUtils.error(TAG, "readFromParcel params error.");
            return;
        }
        // writeToParcel 用 writeValue 写入，此处需用 readValue 读取
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.localName = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.globalGroupId = in.readString();
        this.groupMembersNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.updateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());

        // Same -1 convention as the constructor: 0 reads back as GROUP_NAME.
        int matchType = in.readInt();
        this.mMatchType = matchType == -1 ? null : MatchType.values()[matchType];
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setGroupMembersNum(Integer groupMembersNum) {
        this.groupMembersNum = groupMembersNum;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setMatchType(MatchType matchType) {
        this.mMatchType = matchType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Name, local name and match type are not part of this text.
        return "SelectorGroup{"
            + "id=" + id
            + ", status=" + status
            + ", globalGroupId='" + globalGroupId + '\''
            + ", groupMembersNum=" + groupMembersNum
            + ", updateTime=" + updateTime
            + ", type=" + type
            + '}';
    }

    /**
     * parcelData需要顺序一致
     *
     * @param dest stands for destination
     * @param flags 标识位
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            LogUtils.error(TAG, "writeToParcel params error.");
            return;
        }
        // Boxed fields use writeValue so a null is recorded and read back as null. Both readers
        // rely on this order.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.localName);
        dest.writeValue(this.status);
        dest.writeString(this.globalGroupId);
        dest.writeValue(this.groupMembersNum);
        dest.writeValue(this.updateTime);
        dest.writeValue(this.type);

        // Writes the ordinal, or -1 for null, which the readers turn back through values().
        dest.writeInt(this.mMatchType == null ? -1 : this.mMatchType.ordinal());
    }
}
