/*
 * Groups seven string parameters for a card: bundle, module, ability and form names, a dimension,
 * call parameters and a snapshot URL. Each field is set and read on its own through plain
 * accessors. None has a default, so any field that is never set stays null, and nothing here
 * checks that the values agree with one another.
 */
package com.huawei.hiassistant.platform.base.bean;

public class FaCardParams {
    private String bundleName;
    private String moduleName;
    private String abilityName;
    private String formName;
    private String dimension;
    /**
     * Kept as one opaque string; no parsing or format check happens in this class.
     */
    private String callParams;
    private String snapshotUrl;

    public String getAbilityName() {
        return abilityName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getCallParams() {
        return callParams;
    }

    public String getDimension() {
        return dimension;
    }

    public String getFormName() {
        return formName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setCallParams(String callParams) {
        this.callParams = callParams;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }
}
