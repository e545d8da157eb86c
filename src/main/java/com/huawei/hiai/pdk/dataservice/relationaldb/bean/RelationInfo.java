/*
 * Carries one query condition (a field name, a value and a relation string) across process
 * boundaries as a Parcelable. writeToParcel writes the three fields in the same order the Parcel
 * constructor reads them back. CREATOR lets Android rebuild instances, including elements of lists
 * written with Parcel.writeList.
 */
package com.huawei.hiai.pdk.dataservice.relationaldb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表示查询的参数
 */
public class RelationInfo implements Parcelable {
    /**
     * 创建RelationInfo实例，接收一个Parcel对象
     */
    public static final Creator<RelationInfo> CREATOR = new Creator<RelationInfo>() {
        @Override
        public RelationInfo createFromParcel(final Parcel in) {
            return new RelationInfo(in);
        }

        @Override
        public RelationInfo[] newArray(final int size) {
            return new RelationInfo[size];
        }
    };
    private String mFieldName;
    /**
     * Untyped so that any value Parcel.writeValue supports can be sent; a value of another type
     * makes writeToParcel fail at runtime.
     */
    private Object mValue;
    private String mRelation;

    /**
     * 构造函数
     *
     * @param fieldName 字段名
     * @param value 字段值
     * @param relation 关系
     */
    public RelationInfo(final String fieldName, final Object value, final String relation) {
        this.mFieldName = fieldName;
        this.mValue = value;
        this.mRelation = relation;
    }

    /**
     * 使用Parcel对象初始化实例
     *
     * @param parcel 要读取的Parcel对象
     */
    public RelationInfo(final Parcel parcel) {
        mFieldName = parcel.readString();
        // The class's own loader lets readValue resolve Parcelable or Serializable values whose
        // classes belong to the app.
        mValue = parcel.readValue(getClass().getClassLoader());
        mRelation = parcel.readString();
    }

    /**
     * 返回内容的类型位掩码
     *
     * @return 内容类型
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取字段
     *
     * @return 字段
     */
    public String getFieldName() {
        return mFieldName;
    }

    /**
     * 获取关系
     *
     * @return 关系
     */
    public String getRelation() {
        return mRelation;
    }

    /**
     * 获取值
     *
     * @return 值
     */
    public Object getValue() {
        return mValue;
    }

    /**
     * 将对象的数据写入到指定的Parcel对象中
     *
     * @param dest 要写入数据的Parcel对象
     * @param flags 写入数据时的标志
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order must stay field name, value, relation to match the Parcel constructor;
        // reordering would misread every field.
        dest.writeString(mFieldName);
        dest.writeValue(mValue);
        dest.writeString(mRelation);
    }
}
