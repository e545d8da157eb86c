/*
 * Describes the service whose detail page is asked for: a bundle name, plus module names and forms
 * that are set afterwards, each form being a pair of module and form name.
 */
package com.huawei.appgallery.agd.api;

import java.util.ArrayList;
import java.util.List;

/** The service (bundle and modules) whose detail page is asked for. */
public class ServiceInfo {
    private final String bundleName;
    /**
     * Starts as an empty list, so getModuleNames returns null only after a null list has been set.
     */
    private List<String> moduleNames = new ArrayList<>();
    private List<FormInfo> formInfos = new ArrayList<>();

    public ServiceInfo(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show here.
     */
    public void setModuleNames(List<String> moduleNames) {
        this.moduleNames = moduleNames;
    }

    public void setFormInfos(List<FormInfo> formInfos) {
        this.formInfos = formInfos;
    }

    /** A service form of a module. */
    public static class FormInfo {
        private final String moduleName;
        private final String formName;

        public FormInfo(String moduleName, String formName) {
            this.moduleName = moduleName;
            this.formName = formName;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getFormName() {
            return formName;
        }
    }
}
