package com.huawei.hicallmanager.multipartycall.rankengine;

import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.rankengine.data.RankResultInfo;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeSortInfo;

import java.util.ArrayList;
import java.util.Optional;

/**
 * 排序接口
 * */
interface IRankExecutor<K> {
    /**
     * 顺序向volumeInfo添加数据
     * */
    void addVolumeFrameInfo(K volumeInfo);

    /**
     * 触发排序
     * return 返回具体排序结果
     * */
    Optional<RankResultInfo> executeRanking();

    /**
     * 移除一个排序成员
     * */
    void removeRankMember(CallParty callParty);

    /**
     * 移除执行器所有排序成员的所有帧数据
     * */
    void removeAll();

    /**
     * 获取当前排序列表，降序排列
     * */
    Optional<ArrayList<VolumeSortInfo>> getRankSortList();

    /**
     * 获取排序列表头元素
     * */
    Optional<CallParty> getRankSortTopOne();

    /**
     * 设置音量更新监听，排序器内部调用
     * */
    void setVoiceInfoListener(RankExecutor.IVoiceInfoExecutorListener voiceInfoListener);
}
