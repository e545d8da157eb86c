/*
 * Builds the request metadata that asks the cloud service to cancel a privacy agreement. The outer
 * object holds app id, device id and device category. Its inner CancelPrivacyMetadata fills the
 * inherited session and event list from those fields through the static accessors, which take the
 * outer instance as an argument.
 */
package com.huawei.hiai.asr.cloud;

import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.bean.Metadata;

public class CancelPrivacyBody {
    private String deviceId;
    private String appId;
    private String deviceCategory;
    private CancelPrivacyBody.CancelPrivacyMetadata metadata;

    public CancelPrivacyBody.CancelPrivacyMetadata getMetadata() {
        return this.metadata;
    }

    public static String getDeviceId(CancelPrivacyBody cancelPrivacyBody) {
        return cancelPrivacyBody.deviceId;
    }

    public static String getAppId(CancelPrivacyBody cancelPrivacyBody) {
        return cancelPrivacyBody.appId;
    }

    public static String getDeviceCategory(CancelPrivacyBody cancelPrivacyBody) {
        return cancelPrivacyBody.deviceCategory;
    }

    public static String setDeviceCategory(CancelPrivacyBody cancelPrivacyBody, String deviceCategory) {
        cancelPrivacyBody.deviceCategory = deviceCategory;
        return deviceCategory;
    }

    /**
     * appId and deviceId must be assigned before the metadata is created, because initSession
     * reads them from this outer instance rather than from the constructor arguments.
     */
    public CancelPrivacyBody(String appId, String deviceId, String deviceCategory) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.metadata = this.new CancelPrivacyMetadata(appId, deviceId);
        this.deviceCategory = deviceCategory;
    }

    public class CancelPrivacyMetadata extends Metadata {
        public CancelPrivacyMetadata(String appId, String deviceId) {
            this.initSession();
            this.buildEvents();
            this.initReserved();
        }

        private void initReserved() {
        }

        /**
         * Adds two events in this order: a System CancelPrivacyAgreement event with an empty
         * Payload, then a System Device event carrying the device category and an empty second
         * value.
         */
        private void buildEvents() {
            Header header = new Header("System", "CancelPrivacyAgreement");
            Payload payload = new Payload();
            Event event = new Event(header, payload);
            Header devicePayLoadHeader = new Header("System", "Device");
            // falls back to "phone" when no device category was given
            if (TextUtils.isEmpty(CancelPrivacyBody.getDeviceCategory(CancelPrivacyBody.this))) {
                CancelPrivacyBody.setDeviceCategory(CancelPrivacyBody.this, "phone");
            }

            DevicePayload devicePayload =
                new DevicePayload(CancelPrivacyBody.getDeviceCategory(CancelPrivacyBody.this), "");
            Event devicePayLoadEvent = new Event(devicePayLoadHeader, devicePayload);
            this.events.add(event);
            this.events.add(devicePayLoadEvent);
        }

        /**
         * Sender "APP" and receiver "APA" are defaults here; CancelPrivacyBusiness.buildBody later
         * replaces the sender with the package name when one is available.
         */
        private void initSession() {
            this.session.setAppId(CancelPrivacyBody.getAppId(CancelPrivacyBody.this));
            this.session.setDeviceId(CancelPrivacyBody.getDeviceId(CancelPrivacyBody.this));
            this.session.setMessageName("CancelPrivacyAgreement");
            this.session.setReceiver("APA");
            this.session.setSender("APP");
            this.session.setExperiencePlan(false);
        }
    }
}
