/*
 * Defines integer codes for device kinds, several paired as device and app codes (handset 1/2,
 * voice box 3/4, watch 5/6, TV 7/8, camera 10/11). The codes are not declared in numeric order: 12
 * follows 13, 14 is absent, and 10006 comes after 10008, so a new value must be checked against
 * all existing ones. Utils compares only against DEVICE_VALUE_WATCH_DEV.
 */
package com.huawei.hicontacts.meetime.model

/**
 * Constant of meetime device type
 *
 **/
object DeviceTypeValue {
    const val DEVICE_VALUE_UNKNOWN = 0

    /** handset */
    const val DEVICE_VALUE_HANDSET_APP = 1
    const val DEVICE_VALUE_HANDSET = 2

    /** VBOX */
    const val DEVICE_VALUE_VOICEBOX_APP = 3
    const val DEVICE_VALUE_VOICEBOX_DEV = 4

    /** watch */
    const val DEVICE_VALUE_WATCH_DEV = 5
    const val DEVICE_VALUE_WATCH_APP = 6

    /** TV */
    const val DEVICE_VALUE_TV_DEV = 7
    const val DEVICE_VALUE_TV_APP = 8

    /** pad */
    const val DEVICE_VALUE_PAD = 9

    /** Camera */
    const val DEVICE_VALUE_CAMERA = 10
    const val DEVICE_VALUE_CAMERA_APP = 11

    /** Learning pad */
    const val DEVICE_VALUE_LEARNING_PAD = 13

    /**Intelligent watch */
    const val DEVICE_VALUE_SMART_WATCH = 12;

    /** Service*/
    const val DEVICE_VALUE_SERVICE = 15;

    /** PC*/
    const val DEVICE_VALUE_PC = 16;

    /** Car*/
    const val DEVICE_VALUE_CAR_DEV = 17;

    /** HuaweiRobot*/
    const val DEVICE_VALUE_HUAWEI_ROBOT = 18;
    /**
     * Codes from 10000 upward form a range apart from the small codes above.
     */
    const val DEVICE_VALUE_SMART_CAMERA_HAIQUE = 10000
    const val DEVICE_VALUE_SMART_DOORBELL_HAIQUE = 10001
    /** SmartProjector */
    const val SMART_PROJECTOR_DEV = 10002

    /** SmartBox */
    const val SMART_BOX_DEV = 10003

    /** IntelligentCentralControl */
    const val INTELLIGENT_CENTRAL_CONTROL_DEV = 10004

    /** OfficeTreasure */
    const val OFFICE_TREASURE_DEV = 10007

    /** LearningTableLamp */
    const val LEARNING_TABLE_LAMP_DEV = 10008

    /** PortableSmartScreen */
    const val PORTABLE_SMART_SCREEN_DEV = 10006
}
