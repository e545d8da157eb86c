package com.huawei.hicontacts.sim;

/**
 * Provide SIM Account type and SIM persistence manager to various others classes.
 */
public abstract class SimFactory {

    /**
     * Get SIM persistence manager.
     */
    public abstract SimPersistanceManager getSimPersistanceManager();

    /**
     * Used to get SIM account type.
     */
    public abstract SimAccountType getSimAccountType();

    /**
     * Returns the SIM configuration for this factory, alongside the persistence manager and
     * account type.
     */
    public abstract SimConfig getSimConfig();
}
