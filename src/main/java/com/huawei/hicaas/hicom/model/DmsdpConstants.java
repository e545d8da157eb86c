package com.huawei.hicaas.hicom.model;

/**
 * Constants for dmsdp
 *
 */
public class DmsdpConstants {
    /** key of dmsdp message type */
    public static final String DMSDP_MESSAGE_KEY = "dmsdpMessageKey";

    /** key of message for transferring call in continuous mode */
    public static final String KEY_TRANSFER_CONTINUE = "transferContinue";

    /** event of call transferred */
    public static final String EVENT_TRANSFERRED = "huawei.telephony.event.EVENT_TRANSFERRED";

    /** event of call transferred back successfully */
    public static final String EVENT_TRANSFER_BACK_SUCCESS =
            "huawei.telephony.event.EVENT_TRANSFERRED_BACK_SUCCESS";
    /**
     * Event for closing the virtual camera. The string ends in CLOSE_VIRTUAL_CAMERA, not SUCCESS,
     * so match on the value rather than on the constant name.
     */
    public static final String EVENT_CLOSE_CAMERA_SUCCESS =
            "huawei.telephony.event.EVENT_CLOSE_VIRTUAL_CAMERA";

    /**
     * event of reopening virtual camera
     */
    public static final String EVENT_REOPEN_VIRTUAL_CAMERA =
            "huawei.voip.event.EVENT_REOPEN_VIRTUAL_CAMERA";

    /** event of disconnecting all dmsdp devices */
    public static final String EVENT_DISCONNECT_ALL_DEVICES =
            "huawei.voip.event.EVENT_DISCONNECT_ALL_DMSDP_DEVICES";

    /** event of projecting device */
    public static final String EVENT_DMSDP_DEVICE_PROJECTION =
            "huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION";

    /**
     * Unlike the other events, this value has no dotted namespace prefix.
     */
    public static final String EVENT_DMSDP_SWITCH_CAMERA = "DMSDP_SWITCH_CAMERA";

    /**
     * Holds constants only and is never instantiated.
     */
    private DmsdpConstants() {
    }

    /**
     * Message type requesting enter into PIN message
     */
    public static final String MSG_DMSDP_INPUT_PIN = "DMSDP_INPUT_PIN";

    /**
     * Message type requesting wrong PIN code
     */
    public static final String MSG_DMSDP_PIN_ERROR = "DMSDP_PIN_ERROR";

    /**
     * Message type notified to client that it is connecting with successful pairing
     */
    public static final String MSG_DMSDP_CONNECT = "DMSDP_CONNECT";

    /**
     * Message type notified to client that it is connecting with failed pairing
     */
    public static final String MSG_DMSDP_CONNECT_FAILED = "DMSDP_CONNECT_FAILED";

    /**
     * Message type notified to client that it is disconnected from the pairing device
     */
    public static final String MSG_DMSDP_DISCONNECT = "DMSDP_DISCONNECT";

    /**
     * Message type notified to client that it has successfully connected with the pairing device
     */
    public static final String MSG_DMSDP_CONNECTED = "DMSDP_CONNECTED";

    /**
     * Message type notified to client of current camera
     */
    public static final String MSG_CURRENT_CAMERA = "CURRENT_CAMERA";

    /**
     * Keys of the JSON object that DeviceFilter.checkDevice builds for each device. Receivers
     * parse these exact strings, including the nickname key and the snake_case device type key.
     */
    public static final String JSON_KEY_DEVICE_ID = "deviceId";
    public static final String JSON_KEY_DEVICE_COM_ID = "deviceComId";
    public static final String JSON_KEY_DEVICE_NAME = "deviceNickName";
    public static final String JSON_KEY_IS_DMSDP_DEVICE = "isDmsdpDevice";
    public static final String JSON_KEY_DEVICE_TYPE = "device_type";
}
