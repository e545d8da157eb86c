/*
 * Holds a room that can arrive in two JSON shapes: its id may come under roomId or id, and its
 * name under value or name. The setters copy a non-null id into mId and a non-empty name into
 * mName, so getId and getName answer for either shape. getResponseRoomId and getResponseRoomName
 * keep the raw id and name values. Members reuse the RoomMemberInfo.Members type.
 */
package com.huawei.velritra.service.kit.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.velritra.service.kit.model.RoomMemberInfo.Members;

import java.util.List;

public class RoomInfo {
    @JSONField(name = "description")
    public String mDescription;

    /**
     * Filled by setId or by setResponseRoomId; a null from either leaves the earlier value in
     * place.
     */
    @JSONField(name = "roomId")
    public Long mId;

    @JSONField(name = "members")
    public List<Members> mMembers;

    /**
     * Mapped from the key "value", and also written by setResponseRoomName when the "name" key
     * holds non-empty text.
     */
    @JSONField(name = "value")
    public String mName;

    @JSONField(name = "operations")
    public List<String> mOperations;

    /**
     * Raw value of "id"; unlike mId, it is overwritten even when the new value is null.
     */
    @JSONField(name = "id")
    public Long mResponseId;

    @JSONField(name = "name")
    public String mResponseName;

    @JSONField(name = "role")
    public String mRole;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "zhValue")
    public String mZhValue;

    @JSONField(name = "i18nkey")
    public String mInitializeKey;

    @JSONField(name = "description")
    public String getDescription() {
        return mDescription;
    }

    @JSONField(name = "roomId")
    public Long getId() {
        return mId;
    }

    @JSONField(name = "i18nkey")
    public String getInitializeKey() {
        return mInitializeKey;
    }

    @JSONField(name = "members")
    public List<Members> getMembers() {
        return mMembers;
    }

    @JSONField(name = "value")
    public String getName() {
        return mName;
    }

    @JSONField(name = "operations")
    public List<String> getOperations() {
        return mOperations;
    }

    @JSONField(name = "id")
    public Long getResponseRoomId() {
        return mResponseId;
    }

    @JSONField(name = "name")
    public String getResponseRoomName() {
        return mResponseName;
    }

    @JSONField(name = "role")
    public String getRole() {
        return mRole;
    }

    @JSONField(name = "type")
    public String getType() {
        return mType;
    }

    @JSONField(name = "zhValue")
    public String getZhValue() {
        return mZhValue;
    }

    @JSONField(name = "description")
    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * A null id is ignored so it cannot erase an id already taken from "id"; for example,
     * setResponseRoomId(7) followed by setId(null) leaves mId at 7.
     */
    @JSONField(name = "roomId")
    public void setId(Long id) {
        if (id != null) {
            this.mId = id;
        }
    }

    @JSONField(name = "i18nkey")
    public void setInitializeKey(String initializeKey) {
        this.mInitializeKey = initializeKey;
    }

    @JSONField(name = "members")
    public void setMembers(List<Members> members) {
        this.mMembers = members;
    }

    /**
     * TextUtils.isEmpty skips null and empty names; for example, setResponseRoomName("Kitchen")
     * followed by setName("") keeps mName as "Kitchen".
     */
    @JSONField(name = "value")
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.mName = name;
        }
    }

    @JSONField(name = "operations")
    public void setOperations(List<String> operations) {
        this.mOperations = operations;
    }

    /**
     * Stores the raw id first, then copies a non-null id into mId, so the later of the two id
     * setters decides. setId(5) then setResponseRoomId(7) gives 7, and the reverse order gives 5.
     */
    @JSONField(name = "id")
    public void setResponseRoomId(Long responseId) {
        this.mResponseId = responseId;
        if (responseId != null) {
            mId = responseId;
        }
    }

    /**
     * mResponseName takes the value even when it is empty, but mName changes only for a non-empty
     * name, the same rule setName follows.
     */
    @JSONField(name = "name")
    public void setResponseRoomName(String responseName) {
        this.mResponseName = responseName;
        if (!TextUtils.isEmpty(responseName)) {
            mName = responseName;
        }
    }

    @JSONField(name = "role")
    public void setRole(String role) {
        this.mRole = role;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }

    @JSONField(name = "zhValue")
    public void setZhValue(String zhValue) {
        this.mZhValue = zhValue;
    }

}
