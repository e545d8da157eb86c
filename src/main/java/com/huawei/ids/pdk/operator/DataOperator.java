package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.databean.outer.ContactsInfo;
import com.huawei.ids.pdk.databean.outer.PublicDataInfo;
import com.huawei.ids.pdk.databean.outer.UserDataInfo;
import com.huawei.ids.pdk.service.CloudDataService;

/**
 * 数据操作者类
 *
 */
public class DataOperator {
    /**
     * The only instance is the one built by SingletonHolder, so callers must go through
     * getInstance().
     */
    private DataOperator() {
    }

    /**
     * 懒汉模式
     */
    public static class SingletonHolder {
        /**
         * 通过静态表达式在加载时就会初始化私有实例对象
         */
        private static final DataOperator INSTANCE = new DataOperator();

        private SingletonHolder() {
        }
    }

    /**
     * 获取DataOperator对象实例，采用单例模式
     *
     * @return DataOperator对象实例
     */
    public static DataOperator getInstance() {
        // The holder class is loaded on first call, so the instance is created lazily and once,
        // with the JVM's class-init lock making this thread-safe without explicit locking.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 删除手机端联系人的所有数据
     *
     * @param contactsInfo 删除联系人需要的数据 {@link ContactsInfo}
     * @param callback 删除联系人操作结果通知 {@link ICloudDataCallback}
     */
    public void deleteContacts(ContactsInfo contactsInfo, ICloudDataCallback callback) {
        // Contacts and user data share one delete path in CloudDataService, which reports results
        // only through the callback and returns nothing here.
        CloudDataService.getInstance().deleteData(contactsInfo, callback);
    }

    /**
     * 删除手机端用户信息的数据
     *
     * @param userDataInfo 删除用户信息需要的数据 {@link UserDataInfo}
     * @param callback 删除用户信息操作结果通知 {@link ICloudDataCallback}
     */
    public void deleteUserData(UserDataInfo userDataInfo, ICloudDataCallback callback) {
        CloudDataService.getInstance().deleteData(userDataInfo, callback);
    }

    /**
     * 从云侧查询终端的公有数据，公有数据的具体定义请见 {@link PublicDataInfo}
     *
     * @param dataInfo 需要查询的终端公有数据内容 {@link PublicDataInfo}
     * @return 返回查询结果 {@link QueryCloudPublicDataResponse}
     */
    public QueryCloudPublicDataResponse queryPublicData(PublicDataInfo dataInfo) {
        // Unlike the upload and delete calls, this query is synchronous and the response is
        // returned directly.
        return CloudDataService.getInstance().queryPublicData(dataInfo);
    }

    /**
     * 上传更新手机端联系人的所有数据
     *
     * @param contactsInfo 联系人的所有数据 {@link ContactsInfo}
     * @param callback 上传更新联系人操作结果通知 {@link ICloudDataCallback}
     */
    public void uploadContacts(ContactsInfo contactsInfo, ICloudDataCallback callback) {
        CloudDataService.getInstance().uploadData(contactsInfo, callback);
    }

    /**
     * 上传更新手机端用户信息的数据
     *
     * @param userDataInfo 手机端用户信息的数据 {@link UserDataInfo}
     * @param callback 上传更新用户信息操作结果通知 {@link ICloudDataCallback}
     */
    public void uploadUserData(UserDataInfo userDataInfo, ICloudDataCallback callback) {
        CloudDataService.getInstance().uploadData(userDataInfo, callback);
    }
}
