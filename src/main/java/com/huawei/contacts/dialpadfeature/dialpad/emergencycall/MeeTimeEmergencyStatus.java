package com.huawei.contacts.dialpadfeature.dialpad.emergencycall;

/**
 * INIT_STATUS, LOCATION_DISABLE and GET_EMERGENCY_STATUS_FAIL let initGeoCode query again; the
 * other values stop it.
 */
public enum MeeTimeEmergencyStatus {
   /**
    * init status
    */
   INIT_STATUS,
   /**
    * querying
    */
   QUERYING,
   /**
    * location disable
    */
   LOCATION_DISABLE,
   /**
    * emergency support
    */
   EMERGENCY_SUPPORT,
   /**
    * emergency no support
    */
   EMERGENCY_NO_SUPPORT,
   /**
    * get emergency status fail
    */
   GET_EMERGENCY_STATUS_FAIL,
}
