/*
 * Carries a ParcelLocalDevInfoEntity in one package-private field so it can travel as a single
 * event object.
 */
package com.huawei.hicontacts.meetime.detail;

import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;

/**
 * Entity for public name bus
 */
public class PublicNameEvent {
    ParcelLocalDevInfoEntity devInfoEntity;

    public PublicNameEvent(ParcelLocalDevInfoEntity devInfoEntity) {
        this.devInfoEntity = devInfoEntity;
    }
}
