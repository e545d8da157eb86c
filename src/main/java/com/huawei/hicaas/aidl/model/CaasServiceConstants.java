/*
 * Defines integer codes that identify CaaS service kinds, from register and login through call,
 * data sync, multiparty call and call transfer; the private constructor keeps the class from being
 * instantiated.
 */
package com.huawei.hicaas.aidl.model;

public final class CaasServiceConstants {

    /**
     * Codes run consecutively from 0x01 to 0x0c with no gaps or duplicates.
     */
    public static final int CAAS_SERVICE_REGISTER = 0x01;

    public static final int CAAS_SERVICE_LOGIN = 0x02;

    public static final int CAAS_SERVICE_MESSAGE = 0x03;

    public static final int CAAS_SERVICE_CALL = 0x04;

    public static final int CAAS_SERVICE_MSN = 0x05;

    public static final int CAAS_SERVICE_MTS = 0x06;

    public static final int CAAS_SERVICE_STORY = 0x07;

    public static final int CAAS_SERVICE_USER = 0x08;

    public static final int CAAS_SERVICE_DATASYNC = 0x09;

    public static final int CAAS_SERVICE_TRANS = 0x0a;

    /**
     * multiparty call.
     **/
    public static final int CAAS_SERVICE_MULTIPARTY_CALL = 0x0b;

    public static final int CAAS_SERVICE_CALL_TRANSFER = 0x0c;

    private CaasServiceConstants() {
        // no instances.
    }
}
