package com.huawei.himsg.inf;

import androidx.annotation.NonNull;

import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.UserContact;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Contact and group lookup contract. Query methods wrap results in Optional, so callers must
 * handle an empty result instead of a null map.
 */
public interface IGroupManager {
    /**
     * 清除所有联系人数据
     */
    void clearAllUser();

    /**
     * 查询所有联系人数据
     * @param permissions 人员权限列表
     * @return Map[Key, User] > key:  userId, User: 联系人信息
     */
    Optional<Map<String, User>> getAllContacts(List<String> permissions);

    /**
     * 查询所有设备联系人
     *
     *
     * @param permissions 人员权限列表
     * @return Map[Key, Member] > key: userId, Member: 联系人信息
     */
    Optional<Map<String, Member>> getAllDeviceMembers(List<String> permissions);

    /**
     * 查询所有通讯录联系人数据(仅缓存中存在对应联系人会被查询)
     * @param permissions 人员权限列表
     * @return Map[Key, User] > key:  userId, User: 联系人信息
     */
    Optional<Map<String, User>> getAllPhoneContacts(List<String> permissions);

    /**
     * 获取所有User
     * @param permissions 人员权限列表
     * @param source 查询信息来源
     * @return 获取到的联系人信息
     */
    Optional<Map<String, User>> getAllUsers(List<String> permissions, String source);

    /**
     * 获取所有User
     * @param permissions 人员权限列表
     * @param shouldQueryServer 是否应该向服务器重新查询
     * @return 获取到的联系人信息
     */
    Optional<Map<String, User>> getAllUsers(List<String> permissions, boolean shouldQueryServer);

    /**
     * Return all Contact Users with headers
     * @param permissions 人员权限列表
     * @return Map[Key, UserContact] > key: userId, value: UserContact
     */
    Optional<Map<String, UserContact>> getContactUsers(List<String> permissions);

    /**
     * Returns users currently logged. Returns empty if there are none
     * @return Optional[User] > User: 当前用户信息
     */
    Optional<User> getCurrentUser();

    /**
     * 根据comId查询人员信息
     * @param comId 内部编号
     * @return Optional[User] > User: 联系人信息
     */
    Optional<User> getUserByComId(String comId);

    /**
     * 根据Id查询人员信息
     * @param id account id or phone number
     * @return Optional[User] > User: 联系人信息
     */
    Optional<User> getUserById(String id);

    /**
     * 根据展示名称搜索联系人
     * @param criteria 搜索条件
     * @param shouldQueryServer 是否应该向服务器重新查询
     * @return Optional[Map[Key, User]] > Key: userId, User: 联系人信息
     */
    Optional<Map<String, User>> getUsersBySearch(String criteria, boolean shouldQueryServer);

    /**
     * 根据展示名称搜索联系人
     * @param critearia 搜索条件
     * @param permissions 人员权限列表
     * @param shouldQueryServer 是否应该向服务器重新查询
     * @return Optional[Map[Key, User]] > Key: userId, User: 联系人信息
     */
    Optional<Map<String, User>> getUsersBySearch(List<String> permissions, String critearia, boolean shouldQueryServer);

    /**
     * 注册联系人监听
     */
    void registerContactsObserver();

    /**
     * 解除注册联系人监听
     */
    void unRegisterContactsObserver();

    /**
     * 缓存群组
     */
    void cacheGroup();

    /**
     * 获取账号联系人
     * @param  isPartial  是否根据关键字进行搜索
     * @return 账号联系人
     */
    @NonNull
    Map<String, Member> getAccountContacts(boolean isPartial);

    /**
     * 获取号码联系人
     * @param  isPartial  是否根据关键字进行搜索
     * @return 号码联系人
     */
    @NonNull
    Map<String, Member> getNumberContacts(boolean isPartial);

    /**
     * 查询号码联系人
     * @param  isPartial  是否根据关键字进行搜索
     * @param  criteria  搜索条件
     * @return 号码联系人
     */
    @NonNull
    Map<String, Member> searchNumberContacts(boolean isPartial, @NonNull String criteria);

    /**
     * 查询账号联系人
     * @param  isPartial  是否根据关键字进行搜索
     * @param  criteria  搜索条件
     * @return 账号联系人
     */
    @NonNull
    Map<String, Member> searchAccountContacts(boolean isPartial, @NonNull String criteria);

    /**
     * 从本地搜索设备成员
     * @param  criteria  搜索关键字
     * @param  orgId 组织ID
     * @return 设备成员
     */
    @NonNull
    Map<String, Member> searchDeviceContacts(@NonNull String criteria, int orgId);

    /**
     * 执行业务操作前尝试登录
     * @param task 业务操作
     * @param taskTag 业务标签
     */
    void tryLoginHmsBeforeOperation(Runnable task, String taskTag);

    /**
     * 查询默认主叫号码
     */
    void queryMeeTimeDefaultNumber();
}
