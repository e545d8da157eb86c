package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.bean.operator.NoElementOperator;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.SortOrderOperator;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.TwoElementOperator;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * IdsSelect provides an all purpose class for filtering elements of type {@literal IdsSelect<IdsBean>} over local
 * database server.
 *
 */
public final class IdsSelect<BeanClass> implements Parcelable {
    private static final String TAG = IdsSelect.class.getSimpleName();
    private final Class<BeanClass> mBeanClass;
    private final List<IdsOrmFilter> mIdsOrmFilterList;
    private final List<IdsOrmFilter> mSortingOrderFilterList;
    private final List<IdsOrmFilter> mGroupByFilterList;
    private int mLimit;
    private int mOffset;

    public static final Parcelable.Creator<IdsSelect> CREATOR = new Creator<IdsSelect>() {

        @Override
        public IdsSelect createFromParcel(Parcel parcel) {
            return new IdsSelect(parcel);
        }

        @Override
        public IdsSelect[] newArray(int size) {
            return new IdsSelect[size];
        }
    };

    /**
     * Rebuilds a select from a parcel; reads must follow the exact order of writeToParcel: bean
     * class, filter list, sort list, group-by list, limit, offset.
     */
    private IdsSelect(Parcel parcel) {
        Object obj = parcel.readSerializable();
        // A parcel whose first value is not a Class leaves the bean class null rather than
        // failing, so later users of getBeanClass must cope with null.
        if (obj instanceof Class<?>) {
            mBeanClass = (Class<BeanClass>) obj;
        } else {
            mBeanClass = null;
        }

        mIdsOrmFilterList = new ArrayList<>();
        // Each list is read into a fresh ArrayList with the IdsOrmFilter class loader so the
        // filter elements can be unparcelled outside the framework loader.
        parcel.readList(mIdsOrmFilterList, IdsOrmFilter.class.getClassLoader());

        mSortingOrderFilterList = new ArrayList<>();
        parcel.readList(mSortingOrderFilterList, IdsOrmFilter.class.getClassLoader());

        mGroupByFilterList = new ArrayList<>();
        parcel.readList(mGroupByFilterList, IdsOrmFilter.class.getClassLoader());

        // Limit precedes offset here as in writeToParcel; swapping either side alone silently
        // exchanges the two values.
        mLimit = parcel.readInt();
        mOffset = parcel.readInt();
    }

    /**
     * A new select starts with no filters, a default limit of 300 rows and offset 0.
     */
    private IdsSelect(Class<BeanClass> beanClass) {
        mBeanClass = beanClass;
        mIdsOrmFilterList = new ArrayList<>();
        mSortingOrderFilterList = new ArrayList<>();
        mGroupByFilterList = new ArrayList<>();
        mLimit = 300;
        mOffset = 0;
    }

    /**
     * Select a type of data
     *
     * @param beanClass Class of the data.
     * @param <T> Class of the data
     * @return New IdsSelect with the correct type.
     */
    public static <T> IdsSelect<T> from(Class<T> beanClass) {
        return new IdsSelect<>(beanClass);
    }

    /**
     * Just used together with another filter and link up another filter element.
     *
     * @return IdsSelect
     */
    public IdsSelect<BeanClass> and() {
        // Pushes a bare AND connector into the same list as the comparison filters, so the filter
        // list is read in insertion order, e.g. whereEquals(a,1).and().whereEquals(b,2) gives
        // three entries.
        IdsOrmFilter ormFilter = new IdsOrmFilter(NoElementOperator.AND);
        mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get BeanClass
     *
     * @return Class<BeanClass>
     */
    public Class<BeanClass> getBeanClass() {
        return mBeanClass;
    }

    /**
     * Get Class
     *
     * @hide
     * @return Class
     */
    public Class<BeanClass> getDataClass() {
        return mBeanClass;
    }

    /**
     * Get GroupByFilterList
     *
     * @return List<IdsOrmFilter>
     */
    public List<IdsOrmFilter> getGroupByFilterList() {
        return mGroupByFilterList;
    }

    /**
     * Get IdsOrmFilterList
     *
     * @return List<IdsOrmFilter>
     */
    public List<IdsOrmFilter> getIdsOrmFilterList() {
        return mIdsOrmFilterList;
    }

    /**
     * Get the maximum size
     *
     * @return int
     */
    public int getLimit() {
        return mLimit;
    }

    /**
     * Get the offset
     *
     * @return int
     */
    public int getOffset() {
        return mOffset;
    }

    /**
     * Get SortingOrderFilterList
     *
     * @return List<IdsOrmFilter>
     */
    public List<IdsOrmFilter> getSortingOrderFilterList() {
        return mSortingOrderFilterList;
    }

    /**
     * Create a filter where the column value is bigger or equal than the filter value in the database.
     *
     * @param columnName Name of the column on which to do the filtering. Must be a valid column name of the BeanClass
     *                   well defined when creating the select.
     * @param value The filter value to use
     * @param <T> The data element type
     * @return IdsSelect instance with added filter
     */
    public <T> IdsSelect<BeanClass> greaterOrEqual(String columnName, T value) {
        IdsOrmFilter<T> ormFilter = new IdsOrmFilter<>(columnName, TwoElementOperator.GREATER_OR_EQUAL, value);
        mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * Create a filter where the column value is bigger than the filter value in the database.
     *
     * @param columnName Name of the column on which to do the filtering. Must be a valid column name of the BeanClass
     *                   well defined when creating the select.
     * @param value The filter value to use
     * @param <T> The data element type
     * @return IdsSelect instance with added filter
     */
    public <T> IdsSelect<BeanClass> greaterThan(String columnName, T value) {
        IdsOrmFilter<T> ormFilter = new IdsOrmFilter<>(columnName, TwoElementOperator.GREATER_THAN, value);
        mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * sets the limit to the number of search results to be returned. It is recommended to pass a limit smaller than 300.
     *
     * @param limitSize The maximum number of records to be returned. Limit must be (>= 1) .
     * @return {@link IdsSelect}
     */
    public IdsSelect<BeanClass> limit(int limitSize) {
        // Values below 1 are logged and ignored, keeping the previous limit (300 unless changed),
        // so limit(0) does not mean "no rows".
        if (limitSize < 1) {
            HiAILog.e(TAG, "limit can not less than :1");
            return this;
        }

        // Values above 300 are still accepted; only a warning is logged.
        if (limitSize > 300) {
            HiAILog.w(TAG, "It is recommended that the limit should not be higher than 300");
        }

        mLimit = limitSize;
        return this;
    }

    /**
     * sets the limit to the number of search results infinite.
     *
     * @return {@link IdsSelect}
     */
    public IdsSelect<BeanClass> noLimit() {
        // Integer.MAX_VALUE marks the unbounded case; it bypasses the checks in limit.
        mLimit = Integer.MAX_VALUE;
        return this;
    }

    /**
     * sets the starting index from which the records will be returned. After setting the offset, the first {@code offset}
     * records in the result set are not to be returned.
     *
     * @param offsetSize The number of records that need to be skipped.Offset must be (>= 0).
     * @return {@link IdsSelect}
     */
    public IdsSelect<BeanClass> offset(int offsetSize) {
        // A negative offset is logged and ignored, leaving the previous offset in place.
        if (offsetSize < 0) {
            HiAILog.e(TAG, "offset can not less than 0");
            return this;
        }

        mOffset = offsetSize;
        return this;
    }

    /**
     * Just used together with another filter and link up another filter element.
     *
     * @return IdsSelect
     */
    public IdsSelect<BeanClass> or() {
        // Like and, this only appends an OR connector between neighbouring filters in
        // mIdsOrmFilterList.
        IdsOrmFilter ormFilter = new IdsOrmFilter(NoElementOperator.OR);
        mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * Create a filter where the column value is smaller or equal than the filter value in the database.
     *
     * @param columnName The name of the Column on which to do the filtering. Must be a valid column name of the BeanClass
     *                   well defined when creating the select.
     * @param value The filter value to use
     * @param <T> The data element type
     * @return IdsSelect instance with added filter
     */
    public <T> IdsSelect<BeanClass> smallerOrEqual(String columnName, T value) {
        IdsOrmFilter<T> ormFilter = new IdsOrmFilter<>(columnName, TwoElementOperator.SMALLER_OR_EQUAL, value);
        mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * Create a filter where the column value is smaller than the filter value in the database.
     *
     * @param columnName Name of the column on which to do the filtering. Must be a valid column name of the BeanClass
     *                   well defined when creating the select.
     * @param value The filter value to use
     * @param <T> The data element type
     * @return IdsSelect instance with added filter
     */
    public <T> IdsSelect<BeanClass> smallerThan(String columnName, T value) {
        IdsOrmFilter<T> ormFilter = new IdsOrmFilter<>(columnName, TwoElementOperator.SMALLER_THAN, value);
        mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * Sort the result according to the passed sortColumn by ascending order.
     *
     * @param sortColumn The name of the column on which to do the sorting. Must be a valid column name of the BeanClass
     *                   well defined when creating the select.
     * @return IdsSelect instance which has changed the sorting order by added [sortColumn asc].
     */
    public IdsSelect<BeanClass> sortAsc(String sortColumn) {
        // Sort entries go to their own list and keep call order, so the first sortAsc or sortDesc
        // call is the primary sort key.
        IdsOrmFilter<SortOrderOperator> ormFilter = new IdsOrmFilter<>(sortColumn, SortOrderOperator.ASC);
        mSortingOrderFilterList.add(ormFilter);
        return this;
    }

    /**
     * Sort the result according to the passed sortColumn by descending order.
     *
     * @param sortColumn The name of the column on which to do the sorting. Must be a valid column name of the BeanClass
     *                   well defined when creating the select.
     * @return IdsSelect instance which has changed the sorting order by added [sortColumn desc].
     */
    public IdsSelect<BeanClass> sortDesc(String sortColumn) {
        IdsOrmFilter<SortOrderOperator> ormFilter = new IdsOrmFilter<>(sortColumn, SortOrderOperator.DESC);
        mSortingOrderFilterList.add(ormFilter);
        return this;
    }

    @Override
    public String toString() {
        return "IdsSelect{"
                + "mDataClass=" + mBeanClass
                + ", mIdsOrmFilterList=" + mIdsOrmFilterList
                + ", mSortingOrderFilterList=" + mSortingOrderFilterList
                + ", mGroupByFilterList=" + mGroupByFilterList
                + ", mOffset=" + mOffset
                + ", mLimit=" + mLimit
                + '}';
    }

    /**
     * Create a filter where the column equals the filter value in the database.
     *
     * @param columnName Name of the column on which to do the filtering. Must be a valid column name of the BeanClass
     *                   well defined when creating the select.
     * @param value The filter value to use
     * @param <T> The data element type
     * @return IdsSelect instance with added filter
     */
    public <T> IdsSelect<BeanClass> whereEquals(String columnName, T value) {
        IdsOrmFilter<T> ormFilter = new IdsOrmFilter<>(columnName, TwoElementOperator.EQUAL, value);
        mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * Create a filter where the column is not equal to the filter value in the database.
     *
     * @param columnName Name of the column on which to do the filtering. Must be a valid column name of the BeanClass
     *                   well defined when creating the select.
     * @param value The filter value to use.
     * @param <T> The data element type.
     * @return IdsSelect instance with added filter.
     */
    public <T> IdsSelect<BeanClass> whereNotEquals(String columnName, T value) {
        IdsOrmFilter<T> ormFilter = new IdsOrmFilter<>(columnName, TwoElementOperator.NOT_EQUAL, value);
        mIdsOrmFilterList.add(ormFilter);
        return this;
    }

    /**
     * Write order here defines the wire layout the parcel constructor reads back; both must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The bean class travels as a Serializable Class object, which the reading side checks
        // with instanceof.
        parcel.writeSerializable(mBeanClass);
        parcel.writeList(mIdsOrmFilterList);
        parcel.writeList(mSortingOrderFilterList);
        parcel.writeList(mGroupByFilterList);

        parcel.writeInt(mLimit);
        parcel.writeInt(mOffset);
    }
}
