/*
 * Stand-in for the module framework's (HMF) module provider: the object that stands for a module
 * of the app. The app's providers add nothing to it.
 */
package com.huawei.hmf.services;

public class ModuleProvider {
    /**
     * Called when the module is set up; a module overrides it to prepare its services.
     */
    public void initialize() {
    }
}
