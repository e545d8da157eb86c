package com.huawei.hicaas.base.state;

/**
 * Listener that HiCallQueryStateManager tells when the query state of the HiCall switch or of the
 * privacy agreement changes.
 */
public interface QueryStateListener {
    void onHiCallQueryStateChange(int state);

    void onPrivacyQueryStateChange(int state);
}
