/*
 * Ranks the members of a multi-party call by recent voice activity and decides which single swap,
 * if any, the video layout should make next. addVolumeFrameInfo appends reported volume frames per
 * call id into a static map that every instance shares, and trims frames 30 seconds or more older
 * than the newest frame in the batch; it also passes each batch to VoiceFilter for the voice-icon
 * listener. executeRanking turns the stored frames into four per-call ranks, combines them into a
 * weighted score and stores the sorted list in mSortInfoList under LOCK. It then compares that
 * order with the video and audio members from RankEngine to fill a RankResultInfo naming who is
 * replaced, who comes in and who is queued. getRankSortTopOne and getRankSortList read the last
 * stored ranking, so they reflect the most recent executeRanking call.
 */
package com.huawei.hicallmanager.multipartycall.rankengine;

import android.text.TextUtils;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.Priority;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.rankengine.data.RankResultInfo;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeInfo;
import com.huawei.hicallmanager.multipartycall.rankengine.data.VolumeSortInfo;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hwvoipservice.mpc.ParcelVolumeFrameInfo;
import com.huawei.hwvoipservice.mpc.ParcelVolumeInfo;

import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class RankExecutor implements IRankExecutor<List<ParcelVolumeInfo>> {
    private static final String TAG = "RankExecutor";

    /**
     * Long window in milliseconds, the same unit as the System.currentTimeMillis fallback clock:
     * frames at least this far behind the newest frame of a batch are dropped, so the long
     * statistics cover about 30 seconds.
     */
    private static final int LONG_RANK_RETENTION_DURATION = 30 * 1000;

    /**
     * Short window: in rankTimeList a frame counts toward the short statistics when it is at most
     * 3000 behind the newest stored frame, with the bound inclusive.
     */
    private static final int SHORT_RANK_RETENTION_DURATION = 3 * 1000;

    /**
     * Guards mSortInfoList, which executeRanking replaces and extends while getRankSortTopOne and
     * getRankSortList read it.
     */
    private static final Object LOCK = new Object();

    /**
     * W_TIME_SHORT and W_TIME_LONG are two complementary weights (0.25 + 0.75 = 1) inside each
     * period: the short period gives 0.25 to the frame-count rank and 0.75 to the strength rank,
     * and the long period swaps them.
     */
    private static final float W_TIME_SHORT = 0.25f;

    private static final float W_TIME_LONG = 0.75f;

    /**
     * weight of the short period, the long period gets the rest
     **/
    private static final float W_SHORT = 0.85f;

    /**
     * frames of each call, kept for the last 30 seconds
     **/
    private static Map<String, ArrayDeque<ParcelVolumeFrameInfo>> sAllVolumeFrameMap
            = new HashMap();

    /**
     * Last combined ranking, best score first; addUnVolumeToList also adds members without frames
     * to it, so it can hold more entries than the frame map.
     */
    private ArrayList<VolumeSortInfo> mSortInfoList;

    /**
     * Set on each round by getQueueFirst and cleared by filterQueueFirstRankResultInfo before
     * executeRanking returns, so it does not carry over to the next round.
     */
    private String mQueueFirstCallId;

    /**
     * Call id of the first shared audio member found by getQueueFirst; it is cleared only when
     * filterShareInQueue or the no-video branch of stabilityLayoutSortResult consumes it.
     */
    private String mShareQueueCallId;

    /**
     * Created on first use in hasVoice and reused for later batches.
     */
    private VoiceFilter mVoiceFilter;

    /**
     * Receives the per-call voice flags; while it is null, batches are not passed to the filter at
     * all.
     */
    private IVoiceInfoExecutorListener mVoiceListener;

    /**
     * Frames are appended in the order given, so each deque stays oldest-first only if frames
     * arrive in rising timestamp order; the trim below depends on that because it stops at the
     * first head frame still inside the window.
     */
    @Override
    public void addVolumeFrameInfo(List<ParcelVolumeInfo> volumeInfoList) {
        // 遍历 allVolumeFrameInfo 放到 sAllVolumeFrameMap 中
        if (volumeInfoList != null && !volumeInfoList.isEmpty()) {
            // The listener hears about the whole batch before any validation, so entries with no
            // frames still reach it, flagged as having no voice.
            hasVoice(volumeInfoList);

            // Newest last-frame timestamp in this batch; it stays -1 when no entry passes the
            // checks, and then the trim is skipped.
            long lastFrameTimes = -1L;
            for (ParcelVolumeInfo parcelVolumeInfo : volumeInfoList) {
                if (parcelVolumeInfo == null) {
                    Log.error(TAG, "parcelVolumeInfo null");
                    continue;
                }

                String callIdKey = parcelVolumeInfo.getCallId();
                Log.debug(TAG, "addVolumeFrameInfo callId :" + parcelVolumeInfo.getCallId());
                // 获取原有的 volumeInfoList
                List<ParcelVolumeFrameInfo> parcelVolumeFrameInfoList
                        = parcelVolumeInfo.getParcelVolumeFrameInfoList();

                // Entries without a call id or without frames add nothing and do not move
                // lastFrameTimes.
                if (TextUtils.isEmpty(callIdKey)
                        || parcelVolumeFrameInfoList == null
                        || parcelVolumeFrameInfoList.isEmpty()) {
                    continue;
                }

                Log.debug(TAG, "addVolumeFrameInfo volumeInfoList :"
                        + parcelVolumeInfo.getParcelVolumeFrameInfoList().size());

                // 获取已有集合（若存在）
                ArrayDeque<ParcelVolumeFrameInfo> parcelVolumeFrameInfos
                        = sAllVolumeFrameMap.get(callIdKey);

                if (parcelVolumeFrameInfos == null) {
                    parcelVolumeFrameInfos = new ArrayDeque<>();
                }

                // 获取最新的数据量，用于删除30s内的数据
                if (lastFrameTimes < parcelVolumeFrameInfoList.get(
                        parcelVolumeFrameInfoList.size() - 1).getTimeStamp()) {
                    // Only the last frame of each entry is read; for example, entries ending at
                    // 5000 and 7000 leave lastFrameTimes at 7000.
                    lastFrameTimes = parcelVolumeFrameInfoList.get(parcelVolumeFrameInfoList.size()
                            - 1).getTimeStamp();
                }

                // Repeated reports for one call accumulate in the same deque.
                parcelVolumeFrameInfos.addAll(parcelVolumeFrameInfoList);
                // The put is needed for a newly created deque; for an existing one it stores the
                // same object again.
                sAllVolumeFrameMap.put(callIdKey, parcelVolumeFrameInfos);
            }

            if (lastFrameTimes == -1L) {
                return;
            }

            // 遍历sAllVolumeFrameMap 中个例数据超过三十秒删除
            for (Map.Entry<String, ArrayDeque<ParcelVolumeFrameInfo>> entry :
                    sAllVolumeFrameMap.entrySet()) {
                ArrayDeque<ParcelVolumeFrameInfo> parcelVolumeFrameInfos = entry.getValue();
                // Every call's deque is trimmed against this batch's newest time, including calls
                // absent from the batch. Example: lastFrameTimes 40000 removes head frames stamped
                // 10000 or earlier and keeps 10001 onward.
                while (parcelVolumeFrameInfos != null && !parcelVolumeFrameInfos.isEmpty()
                        && (lastFrameTimes - parcelVolumeFrameInfos.getFirst().getTimeStamp()
                        >= LONG_RANK_RETENTION_DURATION)) {
                    parcelVolumeFrameInfos.removeFirst();
                }

                // Replacing the value of an existing key is not a structural change to a HashMap,
                // so the running entrySet iteration stays valid; an emptied deque stays in the
                // map.
                sAllVolumeFrameMap.put(entry.getKey(), parcelVolumeFrameInfos);
            }
        } else {
            Log.debug(TAG, "addVolumeFrameInfo null");
        }
    }

    /**
     * Forwards the batch to VoiceFilter only when a listener is set; the ranking does not use its
     * outcome.
     */
    private void hasVoice(List<ParcelVolumeInfo> volumeInfoList) {
        if (mVoiceFilter == null) {
            mVoiceFilter = new VoiceFilter();
        }

        if (mVoiceListener != null) {
            mVoiceFilter.filterVoiceList(volumeInfoList, mVoiceListener);
        }
    }

    /**
     * 组装VolumeSortInfo
     *
     * @param shortRankTimeMap        Short period timestamp Ranking
     * @param longRankTimeMap         long period timestamp Ranking
     * @param shortRankStrengthMap    Short period strength Ranking
     * @param longRankStrengthMap     long period strength Ranking
     * @param volumeSortInfoByTimeList Returns the VolumeSortInfo list after ranking
     */
    private ArrayList<VolumeSortInfo> sortCallByRanking(
            Map<String, Integer> shortRankTimeMap, Map<String, Integer> longRankTimeMap,
            Map<String, Integer> shortRankStrengthMap, Map<String, Integer> longRankStrengthMap,
            List<VolumeSortInfo> volumeSortInfoByTimeList) {
        // 按综合排名成绩升序排序
        ArrayList<VolumeSortInfo> rankingVolumeSortInfoList = new ArrayList<>(
                volumeSortInfoByTimeList.size());

        // 综合排名算法：综合排名成绩=（短期时长名次×0.25+短期音量名次×0.75）×0.85+（（近30秒）长期时长名
        // 次*0.75+（近30秒）长期音量名次×0.25）×0.15
        for (VolumeSortInfo volumeInfo : volumeSortInfoByTimeList) {
            // 计算 RankScore
            volumeInfo.setRankScore(calculationFormula(
                    shortRankTimeMap.get(volumeInfo.getCallId()),
                    shortRankStrengthMap.get(volumeInfo.getCallId()),
                    longRankTimeMap.get(volumeInfo.getCallId()),
                    longRankStrengthMap.get(volumeInfo.getCallId())));
            // The same VolumeSortInfo objects are reused, so the elements of the input list now
            // carry their scores too.
            rankingVolumeSortInfoList.add(volumeInfo);
        }

        // 升序排序
        rankingVolumeSortInfoList.sort(Comparator.comparing(VolumeSortInfo::getRankScore));
        // A lower score is better; ties keep the input order because List.sort is stable for
        // objects.
        return rankingVolumeSortInfoList;
    }

    /**
     * A null rank is treated as Integer.MAX_VALUE, which outweighs any real rank and pushes that
     * call to the end. Example: ranks short time 1, short strength 2, long time 1, long strength 3
     * give (0.25 + 1.5) * 0.85 + (0.75 + 0.75) * 0.15 = 1.4875 + 0.225, about 1.7125.
     */
    private float calculationFormula(Integer ranksShortTime, Integer ranksShortStrength,
                                     Integer ranksLonTime, Integer ranksLonStrength) {
        if (ranksShortTime == null) {
            ranksShortTime = Integer.MAX_VALUE;
        }

        if (ranksShortStrength == null) {
            ranksShortStrength = Integer.MAX_VALUE;
        }

        if (ranksLonTime == null) {
            ranksLonTime = Integer.MAX_VALUE;
        }

        if (ranksLonStrength == null) {
            ranksLonStrength = Integer.MAX_VALUE;
        }

        return (ranksShortTime * W_TIME_SHORT + ranksShortStrength * W_TIME_LONG) * W_SHORT
                + (ranksLonTime * W_TIME_LONG + ranksLonStrength * W_TIME_SHORT)
                * (1 - W_SHORT);
    }

    /**
     * Ranks are 1-based positions after each sort. Collections.sort is stable, so equal values
     * keep the order left by the previous sort, and tied positions depend on the sequence of the
     * four sorts.
     */
    @Override
    public Optional<RankResultInfo> executeRanking() {
        Log.info(TAG, "executeRanking");
        // 检查数据，若数据为空（表示快速秒挂断这样成员无数据），则没有排序必要
        if (sAllVolumeFrameMap == null || sAllVolumeFrameMap.size() == 0) {
            Log.debug(TAG, "sAllVolumeFrameMap null");
            return Optional.empty();
        }

        // Bounds the rank loops; the list from rankTimeList can be shorter because calls with
        // empty deques are skipped, hence the size checks inside the loops.
        int groupCounts = sAllVolumeFrameMap.size();
        // 将数据根据时间降序排列、时长降序排列、音量升序排列、音量升序排列（近30秒）
        List<VolumeSortInfo> volumeSortInfoList = rankTimeList();

        // 按短期帧数降序排名
        Collections.sort(volumeSortInfoList,
                Comparator.comparingInt(VolumeSortInfo::getTimestamp).reversed());
        // More frames in the short window gives a smaller rank number; getTimestamp holds that
        // frame count, not a time.
        Map<String, Integer> shortTimeRankingMap = new HashMap<>(groupCounts);

        int position = 0;
        while (position < groupCounts) {
            if (volumeSortInfoList.size() > position) {
                shortTimeRankingMap.put(volumeSortInfoList.get(position).getCallId(),
                        position + 1);
            }

            position += 1;
        }

        // 按长期帧数降序排名
        Collections.sort(volumeSortInfoList,
                Comparator.comparingInt(VolumeSortInfo::getTimestampLong).reversed());
        // getTimestampLong holds the count of all stored frames for the call.
        Map<String, Integer> longTimeRankingMap = new HashMap<>(groupCounts);
        position = 0;
        while (position < groupCounts) {
            if (volumeSortInfoList.size() > position) {
                longTimeRankingMap.put(volumeSortInfoList.get(position).getCallId(),
                        position + 1);
            }

            position += 1;
        }

        // 按短期音量升序排名
        Collections.sort(volumeSortInfoList, Comparator.comparingInt(VolumeSortInfo::getStrength));
        // Ascending order gives rank 1 to the smallest average strength; a call with no
        // short-window frames averages Integer.MAX_VALUE in getStrength and ranks last.
        Map<String, Integer> shortStrengthRankingMap = new HashMap<>(groupCounts);
        position = 0;
        while (position < groupCounts) {
            if (volumeSortInfoList.size() > position) {
                shortStrengthRankingMap.put(volumeSortInfoList.get(position).getCallId(),
                        position + 1);
            }

            position += 1;
        }

        // 按长期音量升序排名
        Collections.sort(volumeSortInfoList,
                Comparator.comparingInt(VolumeSortInfo::getStrengthLong));
        // Same ascending order, over the whole stored window.
        Map<String, Integer> longStrengthRankingMap = new HashMap<>(groupCounts);

        position = 0;
        while (position < groupCounts) {
            if (volumeSortInfoList.size() > position) {
                longStrengthRankingMap.put(volumeSortInfoList.get(position).getCallId(),
                        position + 1);
            }

            position += 1;
        }

        // The new ranking is published under LOCK, so readers see either the previous list or the
        // new one.
        synchronized (LOCK) {
            mSortInfoList = sortCallByRanking(
                    shortTimeRankingMap, longTimeRankingMap,
                    shortStrengthRankingMap, longStrengthRankingMap,
                    volumeSortInfoList);
        }

        Log.info(TAG, "sortCallByRanking"
                + Arrays.toString(mSortInfoList.toArray()));
        Log.debug(TAG, "sortCallByRanking mQueueFirstCallId" + mQueueFirstCallId);
        // The layout decision works on mSortInfoList itself, so members that addUnVolumeToList
        // adds there stay in the published ranking.
        Optional<RankResultInfo> rankResultInfo = stabilityLayoutSortResult(
                mSortInfoList);

        // 若重排非空，则替换该资源
        return filterQueueFirstRankResultInfo(rankResultInfo);
    }

    /**
     * Marks the queue-first member as queued when the layout change already brings it in, or
     * builds a queue-only result when there is no layout change; mQueueFirstCallId is then cleared
     * so each round computes it afresh.
     */
    private Optional<RankResultInfo> filterQueueFirstRankResultInfo(
            Optional<RankResultInfo> rankResultInfo) {
        // 若有排队者，且他在成员区内则设置固定
        if (!TextUtils.isEmpty(mQueueFirstCallId)
                && rankResultInfo.isPresent()
                && TextUtils.equals(rankResultInfo.get().getCallPartyNewlyDynamicCallId(),
                mQueueFirstCallId)) {
            rankResultInfo.get().setCallPartyQueue(mQueueFirstCallId);
        }

        // 若有排队者，且没有其他进入大窗，则把排队者返回
        if (!TextUtils.isEmpty(mQueueFirstCallId) && !rankResultInfo.isPresent()) {
            rankResultInfo = Optional.of(new RankResultInfo());
            rankResultInfo.get().setCallPartyQueue(mQueueFirstCallId);
        }

        mQueueFirstCallId = "";
        return rankResultInfo;
    }

    /**
     * Calculate the actual mean based on length
     *
     * @param integerBigInteger total length
     * @param timestampSum      Sum of the number of total entries
     * @return Returns the calculated average value
     */
    private int getStrength(BigInteger integerBigInteger, int timestampSum) {
        // 计算出真正的平均数
        if (timestampSum != 0) {
            // Integer division truncates: a sum of 151 over 3 frames gives 50.
            BigInteger bigInteger = new BigInteger(Integer.toString(timestampSum));
            return integerBigInteger.divide(bigInteger).intValue();
        } else {
            // No frames in the window gives Integer.MAX_VALUE, which puts that call last in the
            // ascending strength ranks.
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void setVoiceInfoListener(IVoiceInfoExecutorListener l) {
        mVoiceListener = l;
    }

    /**
     * Store data by length
     */
    private List<VolumeSortInfo> rankTimeList() {
        // Builds one VolumeSortInfo for each call that has frames: the count and average strength
        // of frames in the short window, and of all stored frames for the long window.
        List<VolumeSortInfo> volumeSortList = Collections.synchronizedList(
                new ArrayList<>(sAllVolumeFrameMap.size()));

        Iterator<Map.Entry<String, ArrayDeque<ParcelVolumeFrameInfo>>> iterator
                = sAllVolumeFrameMap.entrySet().iterator();

        // 遍历每个数据，将最长时间、最新时间、时间总和返回。
        long lastFramesTimes = getMapLastFrameTimes();

        // The short window is measured from the newest frame across all calls, not from each
        // call's own newest frame, so a call that stopped speaking gets a short count of 0.
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayDeque<ParcelVolumeFrameInfo>> containerInfo = iterator.next();
            String key = containerInfo.getKey();
            ArrayDeque<ParcelVolumeFrameInfo> parcelVolumeFrameInfoList = containerInfo.getValue();
            if (parcelVolumeFrameInfoList == null || parcelVolumeFrameInfoList.size() == 0) {
                Log.debug(TAG, key + "parcelVolumeFrameInfos null");
                continue;
            }

            BigInteger strengthSumShort = new BigInteger("0");
            BigInteger strengthSumLong = new BigInteger("0");
            int timestampSumShort = 0;
            int timestampSumLong = 0;

            ParcelVolumeFrameInfo[] volumeFrames
                    = parcelVolumeFrameInfoList.toArray(new ParcelVolumeFrameInfo[0]);
            // Frames are visited newest first, but every frame is still examined: each adds to the
            // long sum, and only those within SHORT_RANK_RETENTION_DURATION of lastFramesTimes add
            // to the short count and sum. Example: a newest time of 10000 keeps frames stamped
            // 7000 to 10000 in the short window.
            for (int i = volumeFrames.length - 1; i >= 0; i--) {
                ParcelVolumeFrameInfo parcelVolumeFrameInfo = volumeFrames[i];

                if (lastFramesTimes - parcelVolumeFrameInfo.getTimeStamp()
                        <= SHORT_RANK_RETENTION_DURATION) {
                    timestampSumShort++;
                    strengthSumShort = strengthSumShort.add(
                            new BigInteger(Integer.toString(parcelVolumeFrameInfo.getStrength())));
                }

                strengthSumLong = strengthSumLong.add(
                        new BigInteger(Integer.toString(parcelVolumeFrameInfo.getStrength())));
            }

            // The long count is every frame left after the trim in addVolumeFrameInfo.
            timestampSumLong = volumeFrames.length;

            Log.debug(TAG, "timestampSumShort" + key + "   :   " + timestampSumShort);
            Log.debug(TAG, "timestampSumLong" + key + "   :   " + timestampSumLong);
            int strengthShort = getStrength(strengthSumShort, timestampSumShort);

            VolumeSortInfo volumeSortInfo = new VolumeSortInfo();
            volumeSortInfo.setCallId(key);
            volumeSortInfo.setTimestamp(timestampSumShort);
            volumeSortInfo.setStrength(strengthShort);
            int strengthLong = getStrength(strengthSumLong, timestampSumLong);
            Log.debug(TAG, "strengthShort" + key + "   :   " + strengthShort);
            Log.debug(TAG, "strengthLong" + key + "   :   " + strengthLong);
            volumeSortInfo.setCallId(key);
            volumeSortInfo.setTimestampLong(timestampSumLong);
            volumeSortInfo.setStrengthLong(strengthLong);
            volumeSortList.add(volumeSortInfo);
        }

        return volumeSortList;
    }

    /**
     * Takes the largest last-frame timestamp over all deques, reading only each deque's tail. If
     * none is above 0, the current wall-clock time is used, so the short window then counts frames
     * within 3 seconds of now.
     */
    private long getMapLastFrameTimes() {
        long lastFrameTimes = 0;

        for (Map.Entry<String, ArrayDeque<ParcelVolumeFrameInfo>> entry
                : sAllVolumeFrameMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().size() != 0
                    && (lastFrameTimes
                    < entry.getValue().getLast().getTimeStamp())) {
                lastFrameTimes = entry.getValue().getLast().getTimeStamp();
            }
        }

        if (lastFrameTimes == 0) {
            lastFrameTimes = System.currentTimeMillis();
        }

        return lastFrameTimes;
    }

    /**
     * Result of Ranking
     *
     * @param volumeSortList Sorted results
     * @return Optional<RankResultInfo>
     */
    private Optional<RankResultInfo> stabilityLayoutSortResult(
            ArrayList<VolumeSortInfo> volumeSortList) {
        // getQueueFirst must run before the video check: it sets mQueueFirstCallId and possibly
        // mShareQueueCallId, which the no-video branch here and filterShareInQueue both read.
        List<CallParty> partyVideoList = getVideoCanSortList();
        List<CallParty> partyAudioList = getAudioCanSortList();
        mQueueFirstCallId = getQueueFirst(partyAudioList);
        // With no video member nothing can be swapped, so only a pending shared member is
        // reported, as a queue-only result.
        if (partyVideoList == null || partyVideoList.isEmpty()) {
            // 当前没有开视频，则检查有无排队再返回
            if (!TextUtils.isEmpty(mShareQueueCallId)) {
                RankResultInfo rankResultInfo = new RankResultInfo();
                Log.info(TAG, "stabilityLayoutSortResult mShareQueueCallId" + mShareQueueCallId);
                rankResultInfo.setCallPartyQueue(mShareQueueCallId);
                // Cleared after use so the same member is not reported again next round.
                mShareQueueCallId = null;
                return Optional.of(rankResultInfo);
            }

            return Optional.empty();
        }

        if (volumeSortList == null || volumeSortList.isEmpty()) {
            Log.info(TAG, "stabilityLayoutSortResult can sort null");
            return Optional.empty();
        }

        return getRankResultInfo(volumeSortList, partyVideoList, partyAudioList);
    }

    private Optional<RankResultInfo> getRankResultInfo(
            ArrayList<VolumeSortInfo> volumeSortList,
            List<CallParty> partyVideoList,
            List<CallParty> partyAudioList) {
        // Positions in the ranked list: videoStart is the best-ranked video member, videoEnd the
        // worst, audioHead the best-ranked audio member; the sentinels -1 and MAX_VALUE mean none
        // was found and make the comparisons below fail.
        int videoEnd = -1;
        int videoStart = Integer.MAX_VALUE;
        int audioHead = Integer.MAX_VALUE;
        RankResultInfo rankResultInfo = new RankResultInfo();
        // 将排序结果的视频部分取出来，将主动发言，主动点击，和加锁成员排除，因为他们排序应该保持在最优先。
        ArrayList<CallParty> partyVideoResultList = new ArrayList<>();

        synchronized (LOCK) {
            // Runs under LOCK because it inserts into the published ranking list; afterwards every
            // video member and every shared audio member appears in it.
            addUnVolumeToList(volumeSortList, partyVideoList, partyAudioList);
        }
        for (int i = 0; i < volumeSortList.size(); i++) {
            VolumeSortInfo volumeSortInfo = volumeSortList.get(i);
            // A CallParty holding only the call id serves as the lookup key for contains, and
            // these keys are what partyVideoResultList collects, in ranking order.
            CallParty pos = new CallParty();
            pos.setCallId(volumeSortInfo.getCallId());

            if (partyVideoList.contains(pos)) {
                partyVideoResultList.add(pos);
                // 记住最下侧的视频成员在集合位置
                if (videoEnd < i) {
                    videoEnd = i;
                }

                // 记住最上侧的视频成员在集合位置
                if (videoStart > i) {
                    videoStart = i;
                }
            } else if (partyAudioList != null && partyAudioList.contains(pos)) {
                if (audioHead > i) {
                    // 记住最上侧的语音成员在集合位置
                    audioHead = i;
                }
            } else {
                Log.debug(TAG, "stabilityLayoutSortResult else error");
            }
        }
        // 若有排队者则把排队者置大
        if (filterShareInQueue(partyVideoList, rankResultInfo)) {
            return Optional.of(rankResultInfo);
        }

        // An audio member ranked above the worst-ranked video member takes that video member's
        // place. Example: ranking [V1, A1, V2] gives audioHead 1 and videoEnd 2, so A1 replaces
        // V2.
        if (audioHead < videoEnd) {
            String videoCallId = volumeSortList.get(videoEnd).getCallId();
            if (!TextUtils.isEmpty(videoCallId)) {
                rankResultInfo.setCallPartyNeedReplaced(videoCallId);
                rankResultInfo.setCallPartyNewlyDynamicCallId(volumeSortList.get(audioHead)
                        .getCallId());
                return Optional.of(rankResultInfo);
            }
        }

        // videoStart stays MAX_VALUE only when no ranked entry is a video member.
        if (videoStart == Integer.MAX_VALUE) {
            Log.debug(TAG, "stabilityLayoutSortResult can not find video");
            return Optional.empty();
        } else {
            return rankResult(volumeSortList, partyVideoList, videoStart, partyVideoResultList);
        }
    }

    /**
     * Acts only when a shared audio member is pending. Sorting by container slot puts the member
     * in the lowest slot at index 0, and that member is swapped out when its numeric priority is
     * at most that of Priority.SHARE_PRI. The list is sorted in place even when false is returned,
     * so rankResult then reads it in slot order. The pending id is cleared in both cases, and next
     * round getQueueFirst may set it again.
     */
    private boolean filterShareInQueue(
            List<CallParty> partyVideoList,
            RankResultInfo rankResultInfo) {
        if (TextUtils.isEmpty(mShareQueueCallId)) {
            return false;
        }

        // 检查有无排队
        partyVideoList.sort((o1, o2) -> o1.getSlot().getContainerSlot()
                - o2.getSlot().getContainerSlot());
        Log.info(TAG, "getVideoCanSortList:" + Arrays.toString(partyVideoList.toArray()));

        // 若有排队者，且优先级，比当前视频第一位的成员高，则排队者拖走最下
        if (partyVideoList.get(0).getPriority()
                <= Priority.SHARE_PRI.getPriority()) {
            Log.debug(TAG, "stabilityLayoutSortResult mShareQueueCallId"
                    + mShareQueueCallId);
            Log.debug(TAG, "stabilityLayoutSortResult mShareQueueCallId"
                    + partyVideoList.get(0));

            rankResultInfo.setCallPartyNeedReplaced(partyVideoList.get(0).getCallId());
            rankResultInfo.setCallPartyNewlyDynamicCallId(mShareQueueCallId);
            mShareQueueCallId = "";
            return true;
        }

        // 没有占时排队，就不需要他返回了
        mShareQueueCallId = "";
        return false;
    }

    /**
     * Video members that are not shared, or are locked, are appended at the end when the ranking
     * has no entry for them, so video members without frames rank last. Shared unlocked video
     * members and shared audio members are moved to index 0; the audio pass runs last and each
     * move inserts at the front, so the last shared audio member ends up first. Lookups use
     * equality with a new VolumeSortInfo holding only the call id.
     */
    private void addUnVolumeToList(ArrayList<VolumeSortInfo> volumeSortList,
                                   List<CallParty> partyVideoList, List<CallParty> partyAudioList) {
        // 防止有未上报的video成员，使得视频位不正常 将视频成员添加进去
        for (CallParty callParty : partyVideoList) {
            VolumeSortInfo volumeSortInfo = new VolumeSortInfo();
            volumeSortInfo.setCallId(callParty.getCallId());

            if (!callParty.isShared() || callParty.isLocked()) {
                // 主动发言中的sharing并没有进入sharing位
                if (!volumeSortList.contains(volumeSortInfo)) {
                    volumeSortList.add(volumeSortInfo);
                }

                continue;
            }

            volumeSortList.remove(volumeSortInfo);
            Log.error(TAG, "addUnVolumeToList videoList:" + callParty.getCallId());
            volumeSortList.add(0, volumeSortInfo);
        }

        if (partyAudioList == null || partyAudioList.isEmpty()) {
            return;
        }

        for (CallParty callParty : partyAudioList) {
            VolumeSortInfo volumeSortInfo = new VolumeSortInfo();
            volumeSortInfo.setCallId(callParty.getCallId());

            if (callParty.isShared()) {
                volumeSortList.remove(volumeSortInfo);
                Log.error(TAG, "addUnVolumeToList partyAudioList:"
                        + callParty.getCallId());
                volumeSortList.add(0, volumeSortInfo);
            }
        }
    }

    /**
     * The best-ranked video member, at videoStart, is the incoming member by default. With one
     * ranked video member there is no change, and the same holds for any count above three. With
     * two or three, the ranking is compared with the current order of partyVideoList; in the three
     * case, when the top-ranked member is not at index 0, it replaces the member there.
     */
    private Optional<RankResultInfo> rankResult(ArrayList<VolumeSortInfo> volumeSortList,
                                                List<CallParty> partyVideoList, int videoStart,
                                                ArrayList<CallParty> partyVideoResultList) {
        VolumeSortInfo volumeSortInfoStart;
        RankResultInfo rankResultInfo;
        // 若非空，则取列表的视频位置的成员，视为下一个调整到固定位成员
        if (volumeSortList.size() > videoStart) {
            rankResultInfo = new RankResultInfo();
            volumeSortInfoStart = volumeSortList.get(videoStart);
            rankResultInfo.setCallPartyNewlyDynamicCallId(volumeSortInfoStart.getCallId());
        } else {
            Log.error(TAG, "rankResult error");
            return Optional.empty();
        }

        // 单视频位
        if (partyVideoResultList.size() == 1) {
            Log.debug(TAG, "stabilityLayoutSortResult partyVideoList size 1");
            return Optional.empty();
        }

        // 双视频位
        if (partyVideoResultList.size() == 2) {
            if (partyVideoList.size() < 1) {
                Log.error(TAG, "rankResult partyVideoList.size error");
                return Optional.empty();
            }

            // 判断不相等则需要排位，替换视频列表的第一位
            if (!TextUtils.equals(volumeSortList.get(videoStart).getCallId(),
                    partyVideoList.get(0).getCallId())) {
                // Two members: when the top-ranked video member is not at index 0 of
                // partyVideoList, it replaces the member there; for example, a ranking of V2 over
                // V1 with partyVideoList [V1, V2] replaces V1 with V2.
                rankResultInfo.setCallPartyNeedReplaced(partyVideoList.get(0).getCallId());
                Log.debug(TAG, "stabilityLayoutSortResult 2 1" + rankResultInfo);
                return Optional.of(rankResultInfo);
            }

            Log.debug(TAG, "stabilityLayoutSortResult 2 2" + rankResultInfo);
            return Optional.empty();
        }

        // 三窗
        if (partyVideoResultList.size() == 3) {
            // 对方立即拖动重排
            if (TextUtils.equals(partyVideoResultList.get(0).getCallId(),
                    partyVideoList.get(0).getCallId())) {
                // Three members with the top one already at index 0: the second-ranked member is
                // compared with index 1, and if they differ it takes the place of the
                // lowest-ranked video member.
                rankResultInfo.setCallPartyNewlyDynamicCallId(partyVideoResultList.get(1)
                        .getCallId());
                if (TextUtils.equals(partyVideoResultList.get(1).getCallId(),
                        partyVideoList.get(1).getCallId())) {
                    Log.debug(TAG, "stabilityLayoutSortResult 3 1 null");
                    return Optional.empty();
                }

                rankResultInfo.setCallPartyNeedReplaced(partyVideoResultList.get(2).getCallId());
                return Optional.of(rankResultInfo);
            }

            // 否则重拍
            rankResultInfo.setCallPartyNeedReplaced(partyVideoList.get(0).getCallId());
            Log.debug(TAG, "stabilityLayoutSortResult 3 2" + rankResultInfo);
            return Optional.of(rankResultInfo);
        }

        Log.debug(TAG, "getSortResult partyAudioList size 0 or > 3");
        return Optional.empty();
    }

    /**
     * Scans audio members in list order and returns the first that is shared, new or zoomed, or an
     * empty string. A shared match is also recorded in mShareQueueCallId; a new or zoomed member
     * earlier in the list ends the scan before any shared one is seen.
     */
    private String getQueueFirst(List<CallParty> partyAudioList) {
        if (partyAudioList == null || partyAudioList.isEmpty()) {
            return "";
        }

        for (CallParty callParty : partyAudioList) {
            if (callParty.isShared()) {
                mShareQueueCallId = callParty.getCallId();
                return callParty.getCallId();
            }

            if (callParty.isNewMember() || callParty.isZoomed()) {
                return callParty.getCallId();
            }
        }

        return "";
    }

    /**
     * filterShareInQueue sorts the list returned here in place when a share is pending.
     */
    private List<CallParty> getVideoCanSortList() {
        return RankEngine.getInstance().getVideoCanSortList();
    }

    private List<CallParty> getAudioCanSortList() {
        return RankEngine.getInstance().getAudioCanSortList();
    }

    /**
     * Clears the static frame store that every instance shares; mSortInfoList keeps its value, so
     * getRankSortList still returns the last ranking.
     */
    @Override
    public void removeAll() {
        if (sAllVolumeFrameMap != null) {
            sAllVolumeFrameMap.clear();
        }
    }

    /**
     * Drops one call's frames, so the next ranking leaves it out unless it reports again or
     * addUnVolumeToList adds it back.
     */
    @Override
    public void removeRankMember(CallParty callParty) {
        // 删除缓存中该成员的数据
        if (callParty != null && !TextUtils.isEmpty(callParty.getCallId())) {
            sAllVolumeFrameMap.remove(callParty.getCallId());
        }
    }

    /**
     * A live locked or shared member wins outright, the one with the highest getPriority value
     * among them; only when there is none is the stored volume ranking consulted.
     */
    @Override
    public Optional<CallParty> getRankSortTopOne() {
        // 有锁优先
        Optional<CallParty> callPartyByLock = MultiPartyCallManager.getInstance().getCallPartyList()
                .stream()
                .filter(callParty -> {
                    // 提高主屏优先级
                    return CallPartyUtils.isCallPartyAlive(callParty)
                            && (callParty.isLocked() || callParty.isShared());
                })
                .max(Comparator.comparingInt(CallParty::getPriority));

        if (callPartyByLock.isPresent()) {
            return callPartyByLock;
        }

        // 再按音量优先级
        synchronized (LOCK) {
            return getVolumeTopOne();
        }
    }

    @Override
    public Optional<ArrayList<VolumeSortInfo>> getRankSortList() {
        synchronized (LOCK) {
            return Optional.ofNullable(mSortInfoList);
        }
    }

    /**
     * Walks the ranking best first and returns the first member still in the call with video or
     * sharing on, else the best-ranked member still in the call. An empty result means no ranking
     * yet, or no ranked member is in the call. Callers hold LOCK.
     */
    private Optional<CallParty> getVolumeTopOne() {
        if (mSortInfoList == null) {
            return Optional.empty();
        }

        CallParty needCallParty = null;
        CallParty otherNeedCallParty = null;
        List<CallParty> callPartyList = MultiPartyCallManager.getInstance().getCallPartyList();

        for (int i = 0; i < mSortInfoList.size(); i++) {
            CallParty providerCallParty = new CallParty();
            String callId = mSortInfoList.get(i).getCallId();
            providerCallParty.setCallId(callId);

            if (callPartyList.contains(providerCallParty)) {
                providerCallParty = MultiPartyCallManager.getInstance()
                        .getCallPartyById(callId);
                // 没有对应的与会的 CallParty，继续遍历查找。
                if (providerCallParty == null) {
                    continue;
                }

                // 若无开摄像头和共享的音量成员，则记录其他进入大窗，如果后续没有有开摄像头和共享的音量成员，则返回其他音量
                if (CallPartyUtils.isVideoOrShareOn(providerCallParty.getCallPartyInfo())) {
                    needCallParty = providerCallParty;
                    break;
                }

                if (otherNeedCallParty == null) {
                    otherNeedCallParty = providerCallParty;
                }
            }
        }

        if (needCallParty != null) {
            return Optional.of(needCallParty);
        } else if (otherNeedCallParty != null) {
            return Optional.of(otherNeedCallParty);
        }

        return Optional.empty();
    }

    /**
     * VoiceFilter calls this once per non-empty batch, with one entry for each non-null volume
     * report.
     */
    public interface IVoiceInfoExecutorListener {
        /**
         * Return of voice data
         *
         * @param volumeInfo voice state of each call
         */
        void onVoiceInfoListener(List<VolumeInfo> volumeInfo);
    }
}
