/*
 * Drives the publish screen: it shows a progress bar, builds the story entity through PublishModel
 * in a ThreadExecutor task, hands it to HwStoryManager, and routes the engine's answer back to the
 * view. PublishStoryResponseCallback keeps the original draft so that on success it can broadcast
 * the new topic to other screens, record analytics and call onPublishSuccess, which looks up the
 * first selected group and asks the view to display the story; the failure paths hide the progress
 * bar and report the error code. It also opens the media picker, either through an external
 * gallery after a permission check or through the in-app selector, each answering with its own
 * request code.
 */
package com.huawei.moments.publish.logic;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.official.AndroidJsListenerHelper;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.story.utils.MediaSelectHelper;
import com.huawei.utils.CommonUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * PublishPresenter
 *
 */
public final class PublishPresenter extends BasePresenter<PublishView, PublishModel, PublishContract.Presenter> {
    public static final String PUBLISH_ACTIVITY_NAME = "com.huawei.moments.publish.ui.PublishActivity";
    private static final String TAG = PublishPresenter.class.getSimpleName();

    /**
     * 发送朋友圈失败
     */
    private static final int PUBLISH_STORY_FAIL = 1;

    /**
     * 最大时长（毫秒）
     */
    public static final long MAX_DURATION = 30 * 1000L;

    /**
     * Used for the account lookup in the publish callback and exposed through getPresenterContext.
     */
    private Context mContext;

    /**
     * publish story response callback
     */
    public class PublishStoryResponseCallback extends MsgRequestCallback<StoryIdEntity> {
        /**
         * The draft that was published; its privacy policy, group ids and task fields shape the
         * broadcasts and the follow-up call.
         */
        private PublishData publishData;

        public PublishStoryResponseCallback(PublishData publishData) {
            this.publishData = publishData;
        }

        @Override
        public void onSuccess(int resultCode, StoryIdEntity entity) {
            // A null entity skips the broadcasts, but analytics, the task status report and
            // onPublishSuccess still run.
            if (entity != null) {
                LogUtils.info(getTag(), "Story publish success. Story topicId is " + entity.getTopicId());
                StoryPublishEntity stroyPublishEntity = new StoryPublishEntity();
                stroyPublishEntity.setTopicId(entity.getTopicId());
                stroyPublishEntity.setPrivatePolicy(publishData.getPrivatePolicy());
                stroyPublishEntity.setGroupId(publishData.getGroupIdList());
                stroyPublishEntity.setAccountId(AccountUtils.getAccountId(mContext));

                // 隐私策略 3: 仅自己可见, 只通知用户页面
                if (publishData.getPrivatePolicy() == 3) {
                    CaasKitMsgDispatcher.getInstance().notify("receiver_user_view",
                            1007, stroyPublishEntity);
                } else {
                    CaasKitMsgDispatcher.getInstance().notify("receiver_discover_view",
                            1007, stroyPublishEntity);
                    CaasKitMsgDispatcher.getInstance().notify("receiver_story_view",
                            1007, stroyPublishEntity);
                    CaasKitMsgDispatcher.getInstance().notify("receiver_user_view",
                            1007, stroyPublishEntity);
                }
            }
            HaHelper.onSuccessEvent("1808");
            // Drafts that came from a sweep task also report their task id with status true to the
            // JS listener helper.
            if (publishData.getIsFromSweepTask()) {
                AndroidJsListenerHelper.getInstance().onTaskStatusChange(publishData.getTaskId(), true);
            }
            // The engine's result code is passed on unchanged; onPublishSuccess opens the story
            // only when it equals VOIP_STATUS_SUC.
            getContract().onPublishSuccess(resultCode, publishData);
        }

        @Override
        public void onFailure(int errorCode, String reason) {
            LogUtils.info(getTag(), "Story publish fail. statusCode \uff1a" + errorCode);
            LinkedHashMap<String, String> failParams = new LinkedHashMap<>();
            failParams.put("errorCode", String.valueOf(errorCode));
            failParams.put("reason", reason);
            // The error code and reason are reported as exception parameters before the view is
            // told.
            HaHelper.onReportException("1438", failParams);
            getContract().onPublishFailure(errorCode, reason);
        }
    }

    public PublishPresenter(Context context) {
        super();
        // Fills the model field that publishStory and onPublishSuccess reach through
        // model.getContract(), so it must be set before either runs.
        model = getModel();
        mContext = context;
    }

    @NonNull
    @Override
    public PublishContract.Presenter getContract() {
        // ContractPresenter has no fields of its own, so a new instance per call acts on the same
        // view and model.
        return new ContractPresenter();
    }

    @NonNull
    @Override
    public PublishModel getModel() {
        return new PublishModel(this);
    }

    /**
     * ContractPresenter
     */
    public class ContractPresenter implements PublishContract.Presenter {

        private ContractPresenter() {
        }

        @Override
        public void publishStory(PublishData publishData) {
            // The bar is shown on the caller's thread before the background task starts; the
            // failure branch below and the callback's handlers hide it again.
            getView().ifPresent(view -> view.getContract().showProgressBar(true));
            ThreadExecutor.getInstance().execute(() -> {
                model.getContract().createPublishStoryData(publishData).ifPresent(entity -> {
                    LogUtils.info(TAG, "startPublish: publish start");
                    // A returned status equal to PUBLISH_STORY_FAIL is handled here by hiding the
                    // bar and passing that status to publishFailNotify; any other status leaves
                    // the outcome to the callback.
                    int publishStatus = HwStoryManager.publishStory(entity, new PublishStoryResponseCallback(publishData));
                    if (publishStatus == PUBLISH_STORY_FAIL) {
                        getView().ifPresent(view -> {
                            view.getContract().showProgressBar(false);
                            view.getContract().publishFailNotify(publishStatus);
                        });
                    }
                });
            });
        }

        @Override
        public void onPublishSuccess(int errorCode, PublishData data) {
            getView().ifPresent(view -> {
                view.getContract().showProgressBar(false);
                // Only result code 200 with a draft opens the story; any other code just hides the
                // bar. Example: a policy-2 draft with ids ["g1"] shows group g1 if it exists,
                // while a policy-3 draft passes a null group with policy 3.
                if (errorCode == PublishContract.VOIP_STATUS_SUC && data != null) {
                    Group group = model.getContract().getFirstSelectedGroup(data).orElse(null);
                    view.getContract().displayStory(group, data.getPrivatePolicy());
                }
            });
        }

        @Override
        public void onPublishFailure(int errorCode, String reason) {
            getView().ifPresent(view -> {
                view.getContract().showProgressBar(false);
                view.getContract().publishFailNotify(errorCode);
            });
        }

        @Override
        public void selectMedia(Fragment fragment, boolean numImages, int selectMediaSize) {
            // Goes straight to executeSelectMedia, which runs its own permission check in the
            // gallery branch.
            executeSelectMedia(fragment, numImages, selectMediaSize);
        }
    }

    private void checkMediaSelectPermission(Fragment fragment, boolean isSelectedImage, int hasSelectedNum) {
        // On grant it re-enters executeSelectMedia with the same arguments, which checks again and
        // now proceeds; on denial it only logs and no picker opens.
        PermissionManager.getInstance(fragment.getActivity()).requestRelatedPermissions(
                PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
            @Override
            public void onGranted() {
                executeSelectMedia(fragment, isSelectedImage, hasSelectedNum);
            }

            @Override
            public void onDenied(List<String> list) {
                LogUtils.error(getTag(), "permission grant fail, then exit app");
            }
        });
    }

    private void executeSelectMedia(Fragment fragment, boolean numImages, int selectMediaSize) {
        LogUtils.info(TAG, "selectMedia :" + ", size: " + selectMediaSize);
        MediaSelector selector = MediaSelector.create(fragment);
        MediaSelectHelper.addCommonLimit(selector);
        // true limits picking to images; false uses the MIOV limit type.
        SelectionConfig.LimitType limitType = numImages
                ? SelectionConfig.LimitType.IMAGE_ONLY : SelectionConfig.LimitType.MIOV;
        // In the gallery branch the media permissions must be held first and the result arrives
        // with REQUEST_CODE_GALLERY3D_MEDIA_SELECT; the in-app selector answers with
        // REQUEST_CODE_MEDIA_SELECTION, so the result handler has to accept both codes.
        if (CommonUtils.isGotoHuaweiGallery()) {
            boolean isHasPermission = PermissionManager.getInstance(fragment.getActivity())
                    .checkRelationPermission(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS);
            if (!isHasPermission) {
                // Returns without opening a picker; the permission callback restarts selection
                // once access is granted.
                checkMediaSelectPermission(fragment, numImages, selectMediaSize);
                return;
            }
            // Remaining capacity is 27 minus what is already chosen: with 5 selected, at most 22
            // more can be picked, while the image limit stays 27.
            selector.setLimitNumber(27 - selectMediaSize)
                    .setLimitType(limitType)
                    .setCompletionText(fragment.getResources().getString(R.string.ms_btn_complete))
                    .setImageLimitNumber(27)
                    .setLimitSize(300L)
                    .setGifLimitSize(32L)
                    .setLongPhotoLimitSize(10L)
                    .setNormalPhotoLimitSize(20L)
                    .setSourceType("2")
                    .setSupportCapture(true)
                    .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                    .setMediaEditSource(SelectionConfig.MediaEditSource.MOMENT_EDIT)
                    .setIsSupportEdit(true, false)
                    .setIsSupportSelectImageOnly(true)
                    .startForResult(Intent.ACTION_PICK,
                            ChatUtils.getGalleryApkPackageName(),
                            PublishContract.REQUEST_CODE_GALLERY3D_MEDIA_SELECT);
        } else {
            // Same limits as the gallery branch, but the selector forwards its result to the
            // publish activity named by setNextActivityName, and no edit, save path or completion
            // text options are set.
            selector.setLimitNumber(27 - selectMediaSize)
                    .setLimitType(limitType)
                    .setNextActivityName(PUBLISH_ACTIVITY_NAME,
                            "com.huawei.meetime")
                    .setImageLimitNumber(27)
                    .setLimitSize(300L)
                    .setGifLimitSize(32L)
                    .setLongPhotoLimitSize(10L)
                    .setNormalPhotoLimitSize(20L)
                    .setSourceType("2")
                    .setSupportCapture(true)
                    .startForResult(PublishContract.REQUEST_CODE_MEDIA_SELECTION);
        }
    }

    /**
     * 获取Presenter的Context
     *
     * @param instance presenter实体
     * @return context
     */
    public static Context getPresenterContext(PublishPresenter instance) {
        // Static accessor because mContext is private; it reads the given instance's context.
        return instance.mContext;
    }

    /**
     * 执行媒体文件选择
     *
     * @param instance   presenter实体
     * @param fragment 选择照片的Fragment
     * @param numImages  仅支持照片为 true，否则为 false
     * @param selectMediaSize  已选择个数
     */
    public static void runSelectMedia(PublishPresenter instance, Fragment fragment,
                                      boolean numImages, int selectMediaSize) {
        // Lets outside code start selection on a given presenter without the contract wrapper,
        // still going through the permission check in executeSelectMedia.
        instance.executeSelectMedia(fragment, numImages, selectMediaSize);
    }

    public static String getTag() {
        return TAG;
    }
}
