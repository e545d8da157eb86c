/*
 * Fluent builder that collects the package name, caller, table name and request id into one
 * IdsCommonData, plus a separate method name. The self-referential type T lets every setter return
 * the concrete subclass, so chains can mix base setters and subclass setters. Subclasses supply
 * self and build.
 */
package com.huawei.hiai.pdk.dataservice;

public abstract class BaseBuilder<T extends BaseBuilder<T>> {
    private String mMethod;
    /**
     * Created eagerly so setters never meet null. getIdsCommonData hands out this same instance,
     * so later setter calls still change it.
     */
    private IdsCommonData mIdsCommonData = new IdsCommonData();

    public abstract BaseOperation build();

    public T setPackageName(String packageName) {
        this.mIdsCommonData.setPackageName(packageName);
        return self();
    }

    public T setCaller(String caller) {
        this.mIdsCommonData.setCaller(caller);
        return self();
    }

    public T setTableName(String tableName) {
        this.mIdsCommonData.setTableName(tableName);
        return self();
    }

    public T setRequestId(String requestId) {
        this.mIdsCommonData.setRequestId(requestId);
        return self();
    }

    public T setMethod(String method) {
        this.mMethod = method;
        return self();
    }

    public String getCaller() {
        return this.mIdsCommonData.getCaller();
    }

    public String getPackageName() {
        return this.mIdsCommonData.getPackageName();
    }

    public String getTableName() {
        return this.mIdsCommonData.getTableName();
    }

    public String getRequestId() {
        return this.mIdsCommonData.getRequestId();
    }

    public String getMethod() {
        return this.mMethod;
    }

    public IdsCommonData getIdsCommonData() {
        return this.mIdsCommonData;
    }

    /**
     * Should return this as T, since every setter returns its result.
     */
    public abstract T self();
}
