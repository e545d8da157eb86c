/*
 * Keeps in-memory catalogues of standard, sports, recent, audio and image emojis as lists of
 * EmojiBean, and serializes them on request into a Bundle of JSON strings. A single instance is
 * built through the EmojiManagerSingleton holder. Its constructor fills the standard and sports
 * lists synchronously, loads the recent emojis and attaches a change observer, and starts the
 * audio and image loads on ThreadExecutor. Background tasks and callers on other threads share
 * these lists. Image additions and refreshes reported by the image data manager trigger a reload,
 * after which the single registered EmojiUpdateListener is told.
 */
package com.huawei.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.user.UserDataBaseManager;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.emoticons.data.ImageDataManager;
import com.huawei.emoticons.data.RecentEmojiDataManager;
import com.huawei.emoticons.emoji.EmoJiEnum;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.AudioEmojiBean;
import com.huawei.emoticons.entity.EmojiItemBean;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.redpacket.bean.EmojiBean;
import com.huawei.redpacket.utils.RedPktUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EmojiManager {
    private static final String TAG = EmojiManager.class.getSimpleName();
    /**
     * Rebuilds the recent list on every change notification from the recent emoji data manager, on
     * whatever thread sent that notification.
     */
    private final Observer mRecentDataObserver = (observable, arg) -> {
        LogUtils.info(TAG, "recentDataObserver change");
        loadRecentEmoji();
    };
    private Context mContext;
    private EmojiUpdateListener mListener;
    private ImageDataManager mImageDataMgr;
    /**
     * Collections.synchronizedList makes each single call atomic; a loop of several calls is
     * covered only where it also locks the list, as loadImageEmoji and getImgEmojiPath do.
     */
    private final List<EmojiBean> mStandardEmojiList = Collections.synchronizedList(new ArrayList<>());
    private final List<EmojiBean> mSportsEmojiList = Collections.synchronizedList(new ArrayList<>());
    private final List<EmojiBean> mRecentEmojiList = Collections.synchronizedList(new ArrayList<>());
    private final List<EmojiBean> mAudioEmojiList = Collections.synchronizedList(new ArrayList<>());
    private final List<EmojiBean> mImgEmojiList = Collections.synchronizedList(new ArrayList<>());
    private ImageDataManager.IEventObserver mEventObserver;
    private RecentEmojiDataManager mRecentEmojiDataMgr;

    /**
     * The order matters: loadSportsEmoji numbers its items after the standard list, so
     * loadStandardEmoji must run first. The audio and image lists fill in later on background
     * threads, so a getEmojiInfo call made right after construction may find them partly or wholly
     * empty.
     */
    public EmojiManager() {
        this.mContext = AppHolder.getInstance().getContext();
        loadStandardEmoji();
        loadSportsEmoji();
        initRecentEmoji();
        loadVoiceEmoji();
        initImageEmoji();
    }

    public static EmojiManager getInstance() {
        return EmojiManagerSingleton.getInstance40();
    }

    /**
     * If EmoticonsLoader supplies no image data manager, the image list stays empty and no image
     * observer is registered.
     */
    private void initImageEmoji() {
        this.mImageDataMgr = EmoticonsLoader.getInstance().getImageDataManager();
        if (this.mImageDataMgr == null) {
            LogUtils.warn(TAG, "get image data manager is null to initImageData");
            return;
        }
        loadImageEmoji(0, false);
        registerImgDataListener();
    }

    private void initRecentEmoji() {
        this.mRecentEmojiDataMgr = EmojiIconsManager.getInstance().getRecentEmojiManager();
        this.mRecentEmojiDataMgr.addObserver(this.mRecentDataObserver);
        loadRecentEmoji();
    }

    /**
     * Runs on ThreadExecutor and holds the list's lock for the whole rebuild, so getImgEmojiPath
     * never sees a half-built list. Every caller passes a startIdx of 0, which clears the list
     * first, so each run rebuilds it from scratch. Each media file goes through
     * RedPktUtil.copyFileIfNeeded: the bean's name is the original file name and its thumbnail is
     * the returned copy path. Items with an empty path or an empty copy result are skipped. The
     * listener is told only when isNeedRefresh is set, which is false for the first load.
     */
    private void loadImageEmoji(int startIdx, boolean isNeedRefresh) {
        ThreadExecutor.getInstance().execute(() -> {
            synchronized (mImgEmojiList) {
                if (startIdx == 0) {
                    mImgEmojiList.clear();
                }
                for (int i = startIdx; i < mImageDataMgr.getItemCounts(); i++) {
                    mImageDataMgr.getItemAt(i).ifPresent(new Consumer<MediaEntity>() {
                        @Override
                        public void accept(MediaEntity mediaEntity) {
                            if ((mediaEntity != null && !TextUtils.isEmpty(mediaEntity.getPath()))) {
                                String path = RedPktUtil.copyFileIfNeeded(mediaEntity.getPath(), null);
                                if (!TextUtils.isEmpty(path)) {
                                    EmojiBean emojiBean = new EmojiBean();
                                    emojiBean.setType(2);
                                    emojiBean.setName(FileUtils.getFileName(mediaEntity.getPath()));
                                    emojiBean.setThumbImage(path);
                                    mImgEmojiList.add(emojiBean);
                                }
                            } else {
                                LogUtils.info(TAG, "loadImageEmoji empty path.");
                            }
                        }
                    });
                }
                LogUtils.info(TAG, "image emoji size = " + mImgEmojiList.size());
                if (isNeedRefresh) {
                    notifyEmojiUpdate();
                }
            }
        });
    }

    /**
     * If the data manager has no recent emojis yet, EmojiIconsManager is asked to load them and
     * the list is read again. Each bean keeps the recent item's index and looks up its name and
     * TalkBack description by that index, so it matches the standard or sports bean with the same
     * index.
     */
    private void loadRecentEmoji() {
        this.mRecentEmojiList.clear();
        List<EmojiItemBean> recentEmojiList = this.mRecentEmojiDataMgr.getRecentEmojiList();
        if (CollectionHelper.isEmpty(recentEmojiList)) {
            EmojiIconsManager.getInstance().loadRecentEmoji(mContext);
            recentEmojiList = this.mRecentEmojiDataMgr.getRecentEmojiList();
        }
        for (EmojiItemBean item : recentEmojiList) {
            EmojiBean emojiBean = new EmojiBean();
            emojiBean.setType(0);
            emojiBean.setName(EmojiIconsManager.getInstance().getEnName(item.getIdx()));
            emojiBean.setIdx(item.getIdx());
            emojiBean.setDesp(mContext.getString(EmojiIconsManager.getTalkBackIdByIdx(item.getIdx())));
            this.mRecentEmojiList.add(emojiBean);
        }
        LogUtils.info(TAG, "recent emoji size = " + this.mRecentEmojiList.size());
    }

    /**
     * Sports emojis continue the numbering of the standard list: each index is the standard list
     * size plus the number of sports beans already added. With 80 standard emojis, the first
     * sports emoji gets index 80 and the second 81, and its name and description are looked up by
     * that index.
     */
    private void loadSportsEmoji() {
        CopyOnWriteArrayList<EmojiItemBean> sportsEmojiList =
            EmojiIconsManager.getInstance().getEmojiList(EmoJiEnum.SPORTS_EMOJI);
        this.mSportsEmojiList.clear();
        if (sportsEmojiList != null) {
            int stdEmojiSize = this.mStandardEmojiList.size();
            for (EmojiItemBean item : sportsEmojiList) {
                int currSportEmojiSize = this.mSportsEmojiList.size();
                EmojiBean emojiBean = new EmojiBean();
                emojiBean.setType(0);
                emojiBean.setName(EmojiIconsManager.getInstance().getEnName(stdEmojiSize + currSportEmojiSize));
                emojiBean.setIdx(stdEmojiSize + currSportEmojiSize);
                emojiBean.setDesp(mContext.getString(EmojiIconsManager.getTalkBackIdByIdx(
                    stdEmojiSize + currSportEmojiSize)));
                this.mSportsEmojiList.add(emojiBean);
            }
        }
        LogUtils.info(TAG, "sports emoji size = " + this.mSportsEmojiList.size());
    }

    /**
     * Each bean's index is its position in the list, starting at 0, and its English name and
     * description string are looked up by that same index.
     */
    private void loadStandardEmoji() {
        CopyOnWriteArrayList<EmojiItemBean> standardEmojiList =
            EmojiIconsManager.getInstance().getEmojiList(EmoJiEnum.STANDARD_EMOJI);
        this.mStandardEmojiList.clear();
        if (standardEmojiList != null) {
            for (EmojiItemBean item : standardEmojiList) {
                int currEmojiSize = this.mStandardEmojiList.size();
                EmojiBean emojiBean = new EmojiBean();
                emojiBean.setType(0);
                emojiBean.setName(EmojiIconsManager.getInstance().getEnName(currEmojiSize));
                emojiBean.setIdx(currEmojiSize);
                emojiBean.setDesp(mContext.getString(EmojiIconsManager.getTalkBackIdByIdx(currEmojiSize)));
                this.mStandardEmojiList.add(emojiBean);
            }
        }
        LogUtils.info(TAG, "loadStandardEmoji standard emoji size = " + this.mStandardEmojiList.size());
    }

    /**
     * Runs on ThreadExecutor and appends without clearing the list first. It reads the local audio
     * emoji set for the constant id passed here. Entries with no thumbnail path, or whose
     * RedPktUtil.copyFileIfNeeded result is empty, are skipped. Each kept bean stores the origin
     * name, the Chinese and English names and the copied thumbnail path.
     */
    private void loadVoiceEmoji() {
        ThreadExecutor.getInstance().execute(() -> {
            AudioEmojiBean audioEmojiBean = EmojiIconsManager.getInstance()
                .getLocalEmoji(101);
            if (audioEmojiBean != null && audioEmojiBean.getCount() > 0) {
                for (AudioEmojiItemBean item : audioEmojiBean.getEmoticons()) {
                    if (TextUtils.isEmpty(item.getThumbImage())) {
                        LogUtils.info(TAG, "audio emoji thumb image path empty.");
                        continue;
                    }
                    String path = RedPktUtil.copyFileIfNeeded(item.getThumbImage(), null);
                    if (!TextUtils.isEmpty(path)) {
                        EmojiBean emojiBean = new EmojiBean();
                        emojiBean.setType(1);
                        emojiBean.setName(item.getOriginName());
                        emojiBean.setZhName(item.getZhName());
                        emojiBean.setEnName(item.getEnName());
                        emojiBean.setThumbImage(path);
                        this.mAudioEmojiList.add(emojiBean);
                    }
                }
            }
            LogUtils.info(TAG, "voice emoji size = " + this.mAudioEmojiList.size());
        });
    }

    /**
     * Does nothing when no listener is registered. When called from loadImageEmoji it runs on that
     * background thread while the image list lock is still held.
     */
    private void notifyEmojiUpdate() {
        LogUtils.info(TAG, "notifyEmojiUpdate");
        if (this.mListener != null) {
            this.mListener.onEmojiUpdated();
        }
    }

    /**
     * The observer object is created once and reused, so unregisterImgDataListener can remove the
     * same instance later.
     */
    private void registerImgDataListener() {
        if (this.mEventObserver == null) {
            this.mEventObserver = new ImageEmojiObserver();
        }
        if (this.mImageDataMgr != null) {
            this.mImageDataMgr.registerObserver(this.mEventObserver);
        }
    }

    private void unregisterImgDataListener() {
        if (this.mImageDataMgr != null && this.mEventObserver != null) {
            this.mImageDataMgr.unregisterObserver(this.mEventObserver);
        }
    }

    /**
     * Searches the audio list in order by origin name and returns the copied thumbnail path; an
     * empty name or no match gives an empty string.
     */
    public String getAudioEmojiPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int audioEmojiSize = this.mAudioEmojiList.size();
        LogUtils.info(TAG, "mAudioEmojiList size = " + this.mAudioEmojiList.size());
        for (int i = 0; i < audioEmojiSize; i++) {
            EmojiBean item = this.mAudioEmojiList.get(i);
            if (TextUtils.equals(item.getOriginName(), name)) {
                return item.getThumbImage();
            }
        }
        return "";
    }

    /**
     * Each list is copied into a new ArrayList before serialization. The copy constructor reads
     * the synchronized list through one locked toArray call, so each JSON string is a consistent
     * snapshot of its own list.
     */
    public Bundle getEmojiInfo() {
        Bundle emojiInfo = new Bundle();
        emojiInfo.putString("allEmoji", JsonUtils.toJson(new ArrayList<>(this.mStandardEmojiList)));
        emojiInfo.putString("recentEmoji", JsonUtils.toJson(new ArrayList<>(this.mRecentEmojiList)));
        emojiInfo.putString("audioEmoji", JsonUtils.toJson(new ArrayList<>(this.mAudioEmojiList)));
        emojiInfo.putString("imgEmoji", JsonUtils.toJson(new ArrayList<>(this.mImgEmojiList)));
        emojiInfo.putString("sportsEmoji", JsonUtils.toJson(new ArrayList<>(this.mSportsEmojiList)));
        return emojiInfo;
    }

    /**
     * Searches the image data manager directly rather than mImgEmojiList, comparing the name with
     * each entry's file name, which is the name loadImageEmoji stores. The first absent item ends
     * the search with an empty result. On a match the entity's media id is filled from
     * UserDataBaseManager by its path, and the entity is returned with that id set.
     */
    public Optional<MediaEntity> getImageEmoji(String name) {
        if (TextUtils.isEmpty(name)) {
            return Optional.empty();
        }
        int count = this.mImageDataMgr.getItemCounts();
        for (int i = 0; i < count; i++) {
            Optional<MediaEntity> itemAt = this.mImageDataMgr.getItemAt(i);
            if (!itemAt.isPresent()) {
                return Optional.empty();
            }
            MediaEntity mediaEntity = itemAt.get();
            if (TextUtils.equals(name, FileUtils.getFileName(mediaEntity.getPath()))) {
                mediaEntity.setMediaId(UserDataBaseManager.queryEmoticonMediaIdByFilePath(
                    mediaEntity.getPath(), 0));
                return Optional.ofNullable(mediaEntity);
            }
        }
        return Optional.empty();
    }

    /**
     * Holds the image list lock while searching, so it waits for any rebuild in loadImageEmoji to
     * finish. It matches file names and returns the copied thumbnail path, or an empty string.
     */
    public String getImgEmojiPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        synchronized (this.mImgEmojiList) {
            int imgEmojiSize = this.mImgEmojiList.size();
            LogUtils.info(TAG, "mImgEmojiList size = " + this.mImgEmojiList.size());
            for (int i = 0; i < imgEmojiSize; i++) {
                EmojiBean item = this.mImgEmojiList.get(i);
                if (TextUtils.equals(item.getName(), name)) {
                    return item.getThumbImage();
                }
            }
        }
        return "";
    }

    /**
     * Checks the standard list first and then the sports list, returning the first matching
     * description; if neither matches it logs a warning and returns an empty string.
     */
    public String getStandardEmojiDesp(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int stdEmojiSize = this.mStandardEmojiList.size();
        for (int i = 0; i < stdEmojiSize; i++) {
            EmojiBean stdEmojiBean = this.mStandardEmojiList.get(i);
            if (TextUtils.equals(stdEmojiBean.getName(), name)) {
                return stdEmojiBean.getDesp();
            }
        }
        for (EmojiBean sportsEmojiBean : this.mSportsEmojiList) {
            if (TextUtils.equals(sportsEmojiBean.getName(), name)) {
                return sportsEmojiBean.getDesp();
            }
        }
        LogUtils.warn(TAG, "no matching expression description.");
        return "";
    }

    /**
     * Only one listener is kept, so a new registration replaces the previous one; the image
     * observer is registered again as well.
     */
    public void registerEmojiUpdateListener(EmojiUpdateListener listener) {
        this.mListener = listener;
        registerImgDataListener();
    }

    /**
     * Once the observer is removed, image changes no longer reach this manager, so the image list
     * keeps its last contents until a listener is registered again.
     */
    public void unregisterEmojiUpdateListener() {
        this.mListener = null;
        unregisterImgDataListener();
    }

    /**
     * Holder class: INSTANCE, and with it all the constructor's loading work, is created when this
     * class is first initialized, which happens on the first call to getInstance40.
     */
    public static class EmojiManagerSingleton {
        private static final EmojiManager INSTANCE = new EmojiManager();

        private EmojiManagerSingleton() {
        }

        public static EmojiManager getInstance40() {
            return INSTANCE;
        }
    }

    public interface EmojiUpdateListener {
        void onEmojiUpdated();
    }

    /**
     * Each addition or refresh event rebuilds the whole image list and notifies the listener; a
     * deletion is applied in place without a notification.
     */
    public class ImageEmojiObserver implements ImageDataManager.IEventObserver {
        private ImageEmojiObserver() {
        }

        @Override
        public void onImageAdded() {
            loadImageEmoji(0, true);
        }

        @Override
        public void onImageDataRefresh() {
            LogUtils.info(TAG, "onImageDataRefresh");
            loadImageEmoji(0, true);
        }

        /**
         * Example: a position of 3 removes list index 2, while a position of 0 gives -1 and is
         * ignored, as is any index past the end of the list.
         */
        @Override
        public void onImageDeleted(int position) {
            // position counts the leading "+" picture entry, which is not in the list
            int listPosition = position - 1;
            LogUtils.info(TAG, "onImageDeleted ourPos(not include + picture): "
                + listPosition + ", size: " + mImgEmojiList.size());
            if (listPosition >= 0 && listPosition < mImgEmojiList.size()) {
                mImgEmojiList.remove(listPosition);
            }
        }

        @Override
        public void onImagesAdded(int count) {
            LogUtils.info(TAG, "onImagesAdded: " + count);
            loadImageEmoji(0, true);
        }
    }
}
