package com.huawei.moments.publish.logic;

import androidx.fragment.app.Fragment;

import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.publish.model.PublishData;

import java.util.Optional;

/**
 * Contract
 *
 */
public interface PublishContract {
    /**
     * Model
     */
    interface Model {
        /**
         * 创建分享数据
         *
         * @param publishData 发送数据
         * @return 分享数据
         */
        Optional<PublishStoryEntity> createPublishStoryData(PublishData publishData);

        /**
         * 获取首个选择的分组对象
         *
         * @param publishData 发送数据
         * @return 首个选择的分组对象
         */
        Optional<Group> getFirstSelectedGroup(PublishData publishData);

        /**
         * 获取分享类型
         *
         * @param data data
         * @return 分享类型
         */
        Optional<MtStoryType> getStoryType(PublishData data);
    }

    /**
     * view
     */
    interface View {
        /**
         * 发送失败
         * @param errorCode 错误码
         */
        void publishFailNotify(int errorCode);

        /**
         * 显示分享朋友圈页面
         * @param group 分组对象
         * @param policy 分享策略类型
         */
        void displayStory(Group group, int policy);

        /**
         * 是否显示加载条
         * @param isShow 是否显示
         */
        void showProgressBar(boolean isShow);
    }

    /**
     * presenter
     */
    interface Presenter {
        /**
         * 分享
         *
         * @param data data
         */
        void publishStory(PublishData data);

        /**
         * publish成功回调
         *
         * @param errorCode errorCode
         * @param data      data
         */
        void onPublishSuccess(int errorCode, PublishData data);

        /**
         * publish失败回调
         *
         * @param errorCode 错误信息
         * @param reason    失败原因
         */
        void onPublishFailure(int errorCode, String reason);

        /**
         * 选择媒体文件
         *
         * @param isStartCamera 为 true 时仅支持选择图片
         * @param numImages     已选择的个数
         * @param fragment      执行的Fragment对象
         */
        void selectMedia(Fragment fragment, boolean isStartCamera, int numImages);
    }

    /**
     * 位置选择请求码
     */
    int REQUEST_CODE_LOCATION = 100;
    /**
     * 提醒的人请求码
     */
    int REQUEST_CODE_REMIND = 200;
    /**
     * 选择媒体文件或拍照请求码
     */
    int REQUEST_CODE_MEDIA = 300;
    /**
     * 媒体选择器请求码
     */
    int REQUEST_CODE_MEDIA_SELECTION = 400;
    /**
     * 编辑请求码
     */
    int REQUEST_CODE_EDIT_GRAPHIC = 500;
    /**
     * 视频预览请求码
     */
    int REQUEST_VIDEO_PREVIEW = 600;
    /**
     * 选择隐私设置的请求码
     */
    int REQUEST_CODE_SELECT_POLICY = 700;
    /**
     * 预览页面的请求码
     */
    int REQUEST_CODE_MEDIA_PREVIEW_DELETE = 500;
    /**
     * 华为图库选择媒体文件请求码
     */
    int REQUEST_CODE_GALLERY3D_MEDIA_SELECT = 800;
    /**
     * start voip成功标识
     */
    int VOIP_STATUS_SUC = 200;
    /**
     * 至少选择1张照片
     */
    int IMAGE_MIN_SELECT_NUM = 1;
}
