/*
 * Bundles the parts of a relational query into a Parcelable: selected columns, ascending and
 * descending sort fields, a list of RelationInfo conditions with a separate list of AND flags, a
 * row limit and a start offset. Callers fill it through the setters. writeToParcel flattens the
 * seven fields in a fixed order, and the Parcel constructor reads them back in that same order, so
 * both must change together. Nothing is validated here, and setters and getters store and return
 * the caller's list objects themselves.
 */
package com.huawei.hiai.pdk.dataservice.relationaldb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 表示查询的参数
 */
public class SearchCriteria implements Parcelable {
    /**
     * 创建SearchCriteria实例，接收一个Parcel对象
     */
    public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(final Parcel in) {
            return new SearchCriteria(in);
        }

        @Override
        public SearchCriteria[] newArray(final int size) {
            return new SearchCriteria[size];
        }
    };
    private List<String> mSelectColumn;
    private String mOrderBy;
    private String mDescBy;
    private List<RelationInfo> mRelationInfoList;
    /**
     * Stored independently of mRelationInfoList; nothing here checks that the two lists have
     * matching sizes.
     */
    private List<Boolean> mAndList;
    /**
     * Both counters default to 0 and, like every field, travel as plain ints with no range check.
     */
    private int mLimit = 0;
    // 查询开始索引
    private int mStartRow = 0;

    /**
     * 构造函数
     */
    public SearchCriteria() {
    }

    /**
     * 使用Parcel对象初始化实例
     *
     * @param parcel 要读取的Parcel对象
     */
    public SearchCriteria(final Parcel parcel) {
        // createStringArrayList pairs with writeStringList, and a list written as null comes back
        // as null.
        mSelectColumn = parcel.createStringArrayList();
        mOrderBy = parcel.readString();
        mDescBy = parcel.readString();
        // readArrayList fills an untyped list through readValue, rebuilding each RelationInfo
        // through its CREATOR via this class's loader; the unchecked assignment relies on the
        // writer having put only RelationInfo objects in.
        mRelationInfoList = parcel.readArrayList(getClass().getClassLoader());
        // The Booleans come back through readValue as Boolean objects, and a null list stays null.
        mAndList = parcel.readArrayList(getClass().getClassLoader());
        mLimit = parcel.readInt();
        mStartRow = parcel.readInt();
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
     * 获取逻辑运算的集合
     *
     * @return 逻辑运算的集合
     */
    public List<Boolean> getAndList() {
        return mAndList;
    }

    /**
     * 获取倒序字段
     *
     * @return 要倒序的字段名
     */
    public String getDescBy() {
        return mDescBy;
    }

    /**
     * 获取查询条数
     *
     * @return 查询条数
     */
    public int getLimit() {
        return mLimit;
    }

    /**
     * 获取升序字段
     *
     * @return 要升序的字段名
     */
    public String getOrderBy() {
        return mOrderBy;
    }

    /**
     * 获取查询参数的集合
     *
     * @return 查询参数的集合
     */
    public List<RelationInfo> getRelationInfoList() {
        return mRelationInfoList;
    }

    /**
     * 获取查询字段的集合
     *
     * @return 查询字段的集合
     */
    public List<String> getSelectColumn() {
        return mSelectColumn;
    }

    /**
     * 获取开始条数
     *
     * @return 开始查询的条数
     */
    public int getStartRow() {
        return mStartRow;
    }

    /**
     * 设置逻辑运算的集合
     *
     * @param andList 逻辑运算的集合
     */
    public void setAndList(final List<Boolean> andList) {
        this.mAndList = andList;
    }

    /**
     * 设置降序字段
     *
     * @param descBy 降序字段
     */
    public void setDescBy(final String descBy) {
        this.mDescBy = descBy;
    }

    /**
     * 设置查询条数
     *
     * @param limit 查询条数
     */
    public void setLimit(final int limit) {
        this.mLimit = limit;
    }

    /**
     * 设置升序字段
     *
     * @param orderBy 升序字段
     */
    public void setOrderBy(final String orderBy) {
        this.mOrderBy = orderBy;
    }

    /**
     * 设置查询参数
     *
     * @param relationInfoList 查询参数
     */
    public void setRelationInfoList(final List<RelationInfo> relationInfoList) {
        this.mRelationInfoList = relationInfoList;
    }

    /**
     * 设置查询字段
     *
     * @param selectColumn 查询字段
     */
    public void setSelectColumn(final List<String> selectColumn) {
        this.mSelectColumn = selectColumn;
    }

    /**
     * 设置开始查询条数
     *
     * @param startRow 开始查询的条数
     */
    public void setStartRow(final int startRow) {
        this.mStartRow = startRow;
    }

    /**
     * 将对象的数据写入到指定的Parcel对象中
     *
     * @param dest 要写入数据的Parcel对象
     * @param flags 写入数据时的标志
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order must mirror the Parcel constructor exactly: columns, order-by, desc-by,
        // conditions, AND flags, limit, start row.
        dest.writeStringList(mSelectColumn);
        dest.writeString(mOrderBy);
        dest.writeString(mDescBy);
        // writeList writes each element with writeValue, so each RelationInfo goes out as a
        // Parcelable and a null list as a null marker.
        dest.writeList(mRelationInfoList);
        dest.writeList(mAndList);
        dest.writeInt(mLimit);
        dest.writeInt(mStartRow);
    }
}
