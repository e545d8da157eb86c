package com.huawei.hms.support.api.usermanager.manager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.usermanager.module.entity.Contact;
import com.huawei.hms.support.api.usermanager.module.entity.DelUserNotify;
import com.huawei.hms.support.api.usermanager.module.entity.OtherUserInfo;
import com.huawei.hms.support.api.usermanager.module.entity.QrCodeResult;
import com.huawei.hms.support.api.usermanager.module.entity.User;
import com.huawei.hms.support.api.usermanager.module.entity.UserNotifyInfoList;
import com.huawei.hms.support.api.usermanager.module.entity.UserSetting;
import com.huawei.hms.support.api.usermanager.module.entity.UserSettingResult;
import com.huawei.hms.support.api.usermanager.module.entity.UserUpdateInfo;
import com.huawei.hms.support.api.usermanager.module.request.AddFriendRequest;
import com.huawei.hms.support.api.usermanager.module.response.MatchResult;
import com.huawei.hms.support.api.usermanager.module.response.UserInfoList;
import com.huawei.hms.support.api.usermanager.module.response.UserResult;

import java.util.List;

/**
 * 联系人服务接口
 */
public interface UserManager {

    /**
     * 添加好友
     *
     * @param remark      备注
     * @param addFriendRequest         添加好友请求
     * @param friendUserId 好友用户id
     */
    Task<UserResult> addFriend(String friendUserId, String remark, AddFriendRequest addFriendRequest);

    /**
     * 检测二维码
     *
     * @param qrCode 二维码
     */
    Task<QrCodeResult> checkQrCode(String qrCode);

    /**
     * 删除用户通知列表
     *
     * @param delUserNotifyList 删除用户的通知
     */
    Task<IMVoidEntity> delUserNotifyList(List<DelUserNotify> delUserNotifyList);

    /**
     * 删除好友
     *
     * @param friendUserId 好友用户Id
     */
    Task<IMVoidEntity> deleteFriend(String friendUserId);

    /**
     * 查找某个用户
     *
     * @param userId 用户ID
     */
    Task<User> findUser(String userId);

    /**
     * 获取好友数据列表
     *
     * @param ts 时间戳
     */
    @Deprecated
    Task<UserInfoList> getFriendList(String ts);

    /**
     * 分页获取好友数据列表
     *
     * @param ts                      上一次获取的时间戳
     * @param newTs                   当前获取的时间戳
     * @param fromSeq                 从第几个开始分页获取
     * @param maxNum                  需要获取的数量
     */
    Task<UserInfoList> getFriendList(String ts, String newTs, Integer fromSeq, Integer maxNum);

    /**
     * 获取更新好友设置属性值
     *
     * @param friendUserId 好友用户ID
     */
    Task<UserSetting> getFriendSettings(String friendUserId);

    /**
     * 获取对应的好友信息
     *
     * @param friendUserId 好友ID
     * @param srcType              来源类型
     */
    Task<OtherUserInfo> getFriendUserInfo(String friendUserId, int srcType);

    /**
     * 获取对应的群内好友信息
     *
     * @param friendUserId 好友ID
     * @param srcType              来源类型
     * @param groupId              群ID
     */
    Task<OtherUserInfo> getGroupUserInfo(String friendUserId, int srcType, String groupId);

    /**
     * 获取其他用户信息
     *
     * @param userId   用户ID
     * @param srcType                 来源类型
     * @param groupId                 群ID
     */
    Task<OtherUserInfo> getOtherUserInfo(String userId, int srcType, String groupId);

    /**
     * 获取陌生人关系信息
     *
     * @param userId 用户ID
     */
    Task<OtherUserInfo> getStrangeUserInfo(String userId);

    /**
     * 获取用户信息
     */
    Task<User> getUserInfo();

    /**
     * 获取用户通知信息列表
     *
     * @param lastUpdateTime 最后通知更新时间
     */
    @Deprecated
    Task<UserNotifyInfoList> getUserNotifyList(String lastUpdateTime);

    /**
     * 分页获取用户通知信息列表
     *
     * @param lastUpdateTime 最后通知更新时间
     * @param maxNum                  最大数量
     */
    Task<UserNotifyInfoList> getUserNotifyList(String lastUpdateTime, Integer maxNum);

    /**
     * 匹配电话联系人
     *
     * @param contactsList 联系人信息列表
     */
    Task<MatchResult> matchContacts(List<Contact> contactsList);

    /**
     * 回复添加好友
     *
     * @param answerNote  回答通知
     * @param reply       回复
     * @param friendUserId 好友用户Id
     */
    Task<UserResult> replyAddFriend(String friendUserId, int reply, String answerNote);

    /**
     * 更新朋友备注名
     *
     * @param friendUserId 好友用户ID
     * @param remarkName              备注名
     */
    Task<IMVoidEntity> updateFriendRemarkName(String friendUserId, String remarkName);

    /**
     * 更新用户好友设置
     *
     * @param userSetting 用户设置信息
     */
    Task<UserSettingResult> updateFriendSettings(UserSetting userSetting);

    /**
     * 更新push令牌
     *
     * @param pushToken 令牌
     */
    Task<IMVoidEntity> updatePushToken(String pushToken);

    /**
     * 更新用户信息
     *
     * @param userUpdateInfo 用户更新信息
     */
    Task<IMVoidEntity> updateUserInfo(UserUpdateInfo userUpdateInfo);
}
