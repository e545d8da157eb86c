/*
 * Tracks the current selection as two parallel lists, ids and entities, kept at matching indexes,
 * together with a running count of non-video items and a running total of sizes. selectMedia
 * appends to both lists and updates the counters, and unSelectMedia finds the id's index and
 * removes it from both. Lookups by id scan only the id list.
 */
package com.huawei.mediaselector.bean;

import com.huawei.base.utils.CollectionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 功能描述:已选择资源管理对象
 */
public final class SelectedMedia {
    private int imageCount = 0;
    private long mSelectedSize = 0L;
    private List<Long> mSelectedIdList = new ArrayList<>();
    private List<MediaEntity> mSelectedMedias = new ArrayList<>();

    /**
     * 清空数据
     */
    public void clear() {
        // Fresh lists are assigned instead of clearing the old ones, so a list returned earlier by
        // getSelectedMedia keeps its old contents.
        mSelectedIdList = new ArrayList<>();
        mSelectedMedias = new ArrayList<>();
        imageCount = 0;
        mSelectedSize = 0L;
    }

    /**
     * 已选中的图片数量
     *
     * @return 图片数量
     */
    public int getImageCount() {
        return this.imageCount;
    }

    /**
     * 获取缓存中数据的下标
     *
     * @param id 资源id
     * @return 索引
     */
    public int getIndex(long id) {
        return this.mSelectedIdList.indexOf(id);
    }

    /**
     * 获取已选中属性中最后一条数据
     *
     * @return 实体类
     */
    public Optional<MediaEntity> getLastMedia() {
        // Returns the entity with the smallest dateModified, with ties going to the smallest id;
        // for (dateModified 5, id 9), (5, 2), (7, 1) it yields id 2. An empty selection gives
        // Optional.empty.
        if (this.mSelectedIdList.size() == 0) {
            return Optional.empty();
        }
        MediaEntity firstMedia = this.mSelectedMedias.get(0);
        for (int i = 1; i < this.mSelectedMedias.size(); i++) {
            MediaEntity curMedia = this.mSelectedMedias.get(i);
            if (curMedia.getDateModified() < firstMedia.getDateModified()
                    || (curMedia.getDateModified() <= firstMedia.getDateModified()
                    && curMedia.getId() < firstMedia.getId())) {
                firstMedia = curMedia;
            }
        }
        return Optional.ofNullable(firstMedia);
    }

    /**
     * 获取已选中的资源集合
     *
     * @return 已选中的资源
     */
    public List<MediaEntity> getSelectedMedia() {
        return this.mSelectedMedias;
    }

    /**
     * 获取已选的文件总大小
     *
     * @return 总大小
     */
    public long getSelectedTotalSize() {
        return this.mSelectedSize;
    }

    /**
     * 获取资源被选择的排序
     *
     * @param id 资源id
     * @return 排序
     */
    public int getSequence(long id) {
        // 1-based position in selection order; an id that is not selected gives 0.
        return this.mSelectedIdList.indexOf(id) + 1;
    }

    /**
     * 已选择媒体的数量
     *
     * @return 列表大小
     */
    public int getSize() {
        return this.mSelectedIdList.size();
    }

    /**
     * 判断当前媒体是否已选中
     *
     * @param id 资源id
     * @return true:已选中资源
     */
    public boolean isSelect(long id) {
        return this.mSelectedIdList.contains(id);
    }

    /**
     * 选中媒体
     *
     * @param media 实体类
     */
    public void selectMedia(MediaEntity media) {
        if (media == null) {
            return;
        }
        // No duplicate check: selecting the same id twice stores it twice and adds its size twice.
        this.mSelectedIdList.add(media.getId());
        this.mSelectedMedias.add(media);
        if (!media.isVideo()) {
            // 视频不计入照片数量
            this.imageCount++;
        }
        this.mSelectedSize += media.getSize();
    }

    /**
     * 取消选中该媒体
     *
     * @param id 资源id
     */
    public void unSelectMedia(long id) {
        int index = this.mSelectedIdList.indexOf(id);
        if (index != -1) {
            MediaEntity media = CollectionHelper.getValueFromList(this.mSelectedMedias, index).orElse(null);
            if (media != null && !media.isVideo()) {
                // 视频不计入照片数量
                this.imageCount--;
            }
            this.mSelectedMedias.remove(index);
            // The long id boxes to Long, so this calls remove(Object) and drops the first matching
            // id, which is the one at index.
            this.mSelectedIdList.remove(id);
            this.mSelectedSize -= media.getSize();
        }
    }
}
