package com.huawei.meetime.platformapi.message;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.huawei.meetime.platformapi.PlatformApiFactory;
import com.huawei.meetime.platformapi.message.callback.MultiPartyCallBack;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.meetime.platformapi.message.model.GroupMultiPartyCallMember;

import java.util.List;

/**
 * 类说明 与用户数据相关的操作
 */
public interface GroupDbHelperApi {
    /**
     * 创建GroupDbHelperApi
     *
     * @return 返回GroupDbHelperApi
     */
    static GroupDbHelperApi create() {
        // The string "Platform" is the module key passed to PlatformApiFactory, and the result is
        // cast to this interface, so the key must resolve to an implementation of GroupDbHelperApi
        // or the cast fails at runtime.
        return PlatformApiFactory.create("Platform",
                GroupDbHelperApi.class);
    }

    /**
     * 通过群的Id获取缓存的成员信息
     *
     * @param groupId 群id
     * @return 成员信息列表
     */
    List<GroupMemberModel> queryGroupMembersInfoById(String groupId);

    /**
     * 查询群组下特定用户的方法
     *
     * @param groupId groupId
     * @param ids     查询的id
     * @return List<GroupMemberModel>
     */
    List<GroupMemberModel> queryGroupMembersInfoById(String groupId, List<String> ids);

    /**
     * 根据多方通话traceId弹出mpcjoindialog
     *
     * @param traceId traceId
     * @param endTime endTime
     * @param manager FragmentManager
     */
    void showMpcJoinDialog(String traceId, long endTime, FragmentManager manager);

    /**
     * 点击消息头像开启chatfragment
     */
    boolean startMessageChatActivity(Context context, String allParticipants,boolean isEmpty);

    /**
     * 点电话进入chatfragment
     */
    void startMessageChatActivityByThreadItem(Context context, String allParticipant);

    /**
     * 获取群组头像
     *
     * @param groudId 群组id
     * @return 返回头像路径
     */
    String queryGroupAvatar(String groudId, int mainType);

    /**
     * Looks up the cached name of the group with the given id.
     */
    String queryGroupName(String groudId);

    /**
     * The result is delivered through the callback, either onQuerySuccess or onQueryFailure,
     * rather than as a return value.
     */
    void multiPartyQuery(MultiPartyCallBack callMultipartyCallBack, String number);

    GroupMultiPartyCallMember.ParallelBean getParallelBean(String number);

    /**
     * Filters the given member list by number and type and returns the matching members.
     */
    List<GroupMemberModel> searchForGroupMembers(List<GroupMemberModel> accs, String number, String type);
}
