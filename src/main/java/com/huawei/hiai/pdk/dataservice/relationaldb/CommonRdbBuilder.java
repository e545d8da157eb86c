package com.huawei.hiai.pdk.dataservice.relationaldb;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.relationaldb.bean.RelationInfo;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * common rdb related operation
 */
public class CommonRdbBuilder {
    /**
     * delete operation builder
     */
    public static class DeleteBuilder extends RdbBaseBuilder<DeleteBuilder> {
        private static final String TAG = "DeleteBuilder";

        @Override
        public DeleteBuilder self() {
            return this;
        }

        /**
         * Delete carries no row values. Any list passed in is dropped and null is stored instead,
         * so values set earlier are cleared too.
         */
        @Override
        public DeleteBuilder setValues(List<Map<String, Object>> values) {
            HiAILog.w(TAG, "not support this operation");
            super.setValues(null);
            return this;
        }

        /**
         * set where condition of the delete, currently only support query where showed below:
         * for example, sql like "delete from person where age = 12 and height > 177"
         * where age = 12 and height > 177
         * should be:
         * val where = new WhereBuilder
         * where.equal("age", 12).and().greater("height", 177)
         *
         * @param where search criteria that is used to filter the data been delete
         * @return delete builder
         */
        public DeleteBuilder setWhere(WhereBuilder where) {
            // A null where leaves any previously set conditions untouched instead of clearing
            // them.
            if (where == null) {
                HiAILog.e(TAG, "whereBuilder is null");
                return this;
            }
            // The relation list and the and-flag list are copied over as a pair. They are parallel
            // by index, so both must always be set together.
            super.getSearchCriteria().setRelationInfoList(where.getRelationInfoList());
            super.getSearchCriteria().setAndList(where.getAndList());
            return this;
        }

        @Override
        public BaseOperation build() {
            // The method name selects the remote operation. It is set at build time, so build
            // decides the operation regardless of earlier setMethod calls.
            setMethod("ids_rdb_local_delete");
            return new BaseOperation(new RdbCallImpl(this));
        }
    }

    /**
     * insert operation builder
     */
    public static class InsertBuilder extends RdbBaseBuilder<InsertBuilder> {
        @SuppressWarnings("unused")
        private static final String TAG = "InsertBuilder";

        @Override
        public InsertBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            // Insert has no where support. The rows come only from the values set on the base
            // builder.
            setMethod("ids_rdb_local_insert");
            return new BaseOperation(new RdbCallImpl(this));
        }
    }

    /**
     * query operation builder
     */
    public static class QueryBuilder extends RdbBaseBuilder<QueryBuilder> {
        private static final String TAG = "QueryBuilder";

        @Override
        public QueryBuilder self() {
            return this;
        }

        /**
         * set start row to query
         * for example: query data from index 20 (inclusive)
         * then argument is 20
         *
         * @param startRow index of the first row to be query
         * @return query builder
         */
        public QueryBuilder setStartRow(int startRow) {
            // The start row is zero-based and inclusive. For example, 20 with limit 10 asks for
            // rows 20 through 29.
            super.getSearchCriteria().setStartRow(startRow);
            return this;
        }

        /**
         * set limit to query
         * for example: select * from table where age < 12 limit 10
         * 10 is limit, the result row is 10. which means the max result rows is 10
         * so argument is 10
         *
         * @param limit result rows to be query
         * @return query builder
         */
        public QueryBuilder setLimit(int limit) {
            super.getSearchCriteria().setLimit(limit);
            return this;
        }

        /**
         * set column name of select
         *
         * @param select column name to select
         * @return query builder
         */
        public QueryBuilder setSelectColumn(List<String> select) {
            super.getSearchCriteria().setSelectColumn(select);
            return this;
        }

        /**
         * set order by column name
         *
         * @param orderBy order by column name
         * @return query builder
         */
        public QueryBuilder setOrderBy(String orderBy) {
            super.getSearchCriteria().setOrderBy(orderBy);
            return this;
        }

        /**
         * set order by descending column name
         *
         * @param descBy order by descending column name
         * @return query builder
         */
        public QueryBuilder setDescBy(String descBy) {
            super.getSearchCriteria().setDescBy(descBy);
            return this;
        }

        /**
         * set where condition of the query, currently only support query where showed below:
         * for example, sql like "select * from person where age = 12 and height > 177"
         * where age = 12 and height > 177
         * should be:
         * val where = new WhereBuilder
         * where.equal("age", 12).and().greater("height", 177)
         *
         * @param where search criteria that is used to filter the data been query
         * @return query builder
         */
        public QueryBuilder setWhere(WhereBuilder where) {
            // A null where is logged and ignored, keeping any earlier conditions.
            if (where == null) {
                HiAILog.e(TAG, "whereBuilder is null");
                return this;
            }
            // The relation list and the and-flag list are parallel lists and are set together.
            super.getSearchCriteria().setRelationInfoList(where.getRelationInfoList());
            super.getSearchCriteria().setAndList(where.getAndList());
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_rdb_local_query");
            return new BaseOperation(new RdbCallImpl(this));
        }
    }

    /**
     * update operation builder
     */
    public static class UpdateBuilder extends RdbBaseBuilder<UpdateBuilder> {
        private static final String TAG = "UpdateBuilder";

        @Override
        public UpdateBuilder self() {
            return this;
        }

        /**
         * set where condition of the update, currently only support query where showed below:
         * for example, sql like "update person set age = 12 where height > 177"
         * where height > 177
         * should be:
         * val where = new WhereBuilder
         * where.greater("height", 177)
         *
         * @param where search criteria that is used to filter the data been updated
         * @return update builder
         */
        public UpdateBuilder setWhere(WhereBuilder where) {
            // A null where is logged and ignored, keeping any earlier conditions.
            if (where == null) {
                HiAILog.e(TAG, "whereBuilder is null");
                return this;
            }
            // The relation list and the and-flag list are parallel lists and are set together.
            super.getSearchCriteria().setRelationInfoList(where.getRelationInfoList());
            super.getSearchCriteria().setAndList(where.getAndList());
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_rdb_local_update");
            return new BaseOperation(new RdbCallImpl(this));
        }
    }

    /**
     * where builder to support the where condition
     */
    public static class WhereBuilder {
        private List<RelationInfo> mRelationInfoList;
        private List<Boolean> mAndList;
        /**
         * This is the connector applied to the next condition added. It starts as true, so a
         * condition added without and() or or() is recorded as AND.
         */
        private boolean isAndState;

        public WhereBuilder() {
            mRelationInfoList = new ArrayList<>();
            mAndList = new ArrayList<>();
            isAndState = true;
        }

        /**
         * collection delete or query condition to and
         *
         * @return where builder
         */
        public WhereBuilder and() {
            // and() only changes the state for conditions added after it, and the state persists.
            // After or(), every later condition stays OR until and() is called again.
            isAndState = true;
            return this;
        }

        /**
         * collection delete or query condition to or
         *
         * @return where builder
         */
        public WhereBuilder or() {
            isAndState = false;
            return this;
        }

        /**
         * equal condition
         * should be col = ?
         *
         * @param columnName column name
         * @param value      value
         * @return where builder
         */
        public WhereBuilder equal(String columnName, Object value) {
            // Each condition appends to both lists in the same call, keeping mRelationInfoList and
            // mAndList the same length with matching indexes. The operator is named by a string
            // tag such as "equal".
            RelationInfo relationInfo = new RelationInfo(columnName, value, "equal");
            mRelationInfoList.add(relationInfo);
            // This records the connector in effect now. For example, equal("a",1).or().less("b",2)
            // stores the flags [true, false].
            mAndList.add(isAndState);
            return this;
        }

        /**
         * unequal condition
         * should be col <> ?
         *
         * @param columnName column name
         * @param value      value
         * @return where builder
         */
        public WhereBuilder notEqual(String columnName, Object value) {
            RelationInfo relationInfo = new RelationInfo(columnName, value, "notEqual");
            mRelationInfoList.add(relationInfo);
            mAndList.add(isAndState);
            return this;
        }

        /**
         * less condition
         * should be col < ?
         *
         * @param columnName column name
         * @param value      value
         * @return where builder
         */
        public WhereBuilder less(String columnName, Object value) {
            RelationInfo relationInfo = new RelationInfo(columnName, value, "less");
            mRelationInfoList.add(relationInfo);
            mAndList.add(isAndState);
            return this;
        }

        /**
         * less or equal condition
         * should be col <= ?
         *
         * @param columnName column name
         * @param value      value
         * @return where builder
         */
        public WhereBuilder lessOrEqual(String columnName, Object value) {
            RelationInfo relationInfo = new RelationInfo(columnName, value, "lessOrEqual");
            mRelationInfoList.add(relationInfo);
            mAndList.add(isAndState);
            return this;
        }

        /**
         * greater condition
         * should be col greater ?
         *
         * @param columnName column name
         * @param value      value
         * @return where builder
         */
        public WhereBuilder greater(String columnName, Object value) {
            // The "greater" tag is used for a strict comparison, as with less.
            RelationInfo relationInfo = new RelationInfo(columnName, value, "greater");
            mRelationInfoList.add(relationInfo);
            mAndList.add(isAndState);
            return this;
        }

        /**
         * greater or equal condition
         * should be col greater or equal ?
         *
         * @param columnName column name
         * @param value      value
         * @return where builder
         */
        public WhereBuilder greaterOrEqual(String columnName, Object value) {
            RelationInfo relationInfo = new RelationInfo(columnName, value, "greaterOrEqual");
            mRelationInfoList.add(relationInfo);
            mAndList.add(isAndState);
            return this;
        }

        /**
         * @return relation list
         */
        public List<RelationInfo> getRelationInfoList() {
            // This returns the builder's own list rather than a copy. Adding conditions after
            // passing it to setWhere also changes what was passed.
            return mRelationInfoList;
        }

        /**
         * @return and list, if the same position of the relation list is true
         * means the relation should be "and"
         * else, the relation should be "or"
         */
        public List<Boolean> getAndList() {
            // The first entry's flag is recorded like the others, even though no condition
            // precedes it to join with.
            return mAndList;
        }
    }
}
