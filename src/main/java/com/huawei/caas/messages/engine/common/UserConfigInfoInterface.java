package com.huawei.caas.messages.engine.common;

/**
 * Each method gets a default value that the implementation may return when it has no value;
 * SharedPreferencesUtils always passes "" or 0.
 */
public interface UserConfigInfoInterface {
    /**
     * 获取账号ID的接口
     * @param accountId  defValue
     * @return accountId
     */
    String getAccountId(String accountId);

    /**
     * 获取COM ID接口
     * @param comId  defValue
     * @return comId
     */
    String getComId(String comId);

    /**
     * 获取设备ID的接口
     * @param deviceId  defValue
     * @return deviceId
     */
    String getDeviceId(String deviceId);

    /**
     * 获取设备类型的接口
     * @param deviceType  defValue
     * @return deviceType
     */
    int getDeviceType(int deviceType);

    /**
     * 获取电话号码的接口
     * @param phoneNumber  defValue
     * @return phoneNumber
     */
    String getPhoneNumber(String phoneNumber);
}
