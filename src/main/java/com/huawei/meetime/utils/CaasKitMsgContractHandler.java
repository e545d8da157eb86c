/*
 * Handles messages for MainMenuFragment on a given looper, holding the fragment through a
 * WeakReference so that pending messages do not keep it alive. Once the fragment is collected,
 * messages are dropped. Every message that reaches a live fragment is first posted to EventBus as
 * a CaasKitMsgContractTypeEvent and then dispatched on its what value to a fragment method. Group
 * notices update post data by entity type before the badge refresh, and badge refreshes run on
 * ThreadExecutor rather than on this looper.
 */
package com.huawei.meetime.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.NotifyDeleteMemberGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyQuitGroupEntity;
import com.huawei.meetime.MainMenuFragment;
import com.huawei.message.chat.ui.event.CaasKitMsgContractTypeEvent;
import com.huawei.moments.story.utils.PostDataProcessUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class CaasKitMsgContractHandler extends Handler {

    /**
     * Named codes for messages this module sends itself, while the other cases below use raw
     * numeric codes.
     */
    public static final int WHAT_QUERY_CALLLOG_TIMEOUT = 1000;
    public static final int MSG_REFRESH_ACCOUNT_PHOTO = 2;
    public static final int MSG_REFRESH_BIND_NUMBER_CHANGE = 3;
    private final WeakReference<MainMenuFragment> fragmentRef;

    public CaasKitMsgContractHandler(@NonNull Looper looper, MainMenuFragment mainMenuFragment) {
        super(looper);
        // Only a weak reference is kept, so the fragment can be collected while this handler still
        // has messages queued.
        fragmentRef = new WeakReference<>(mainMenuFragment);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        MainMenuFragment mainMenuFragment = fragmentRef.get();
        // Returning here also skips the EventBus post, so no event is published once the fragment
        // is gone.
        if (mainMenuFragment == null) {
            return;
        }
        // Posted for every what value, including codes that no case below handles.
        EventBus.getDefault().post(new CaasKitMsgContractTypeEvent(msg));
        switch (msg.what) {
            case WHAT_QUERY_CALLLOG_TIMEOUT:
                mainMenuFragment.updateTabAfterQueryingCalls();
                break;

            case MSG_REFRESH_ACCOUNT_PHOTO:
                mainMenuFragment.refreshAccountPhoto();
                break;

            case MSG_REFRESH_BIND_NUMBER_CHANGE:
                mainMenuFragment.handleBindNumberChange();
                break;
            case 1019:
                mainMenuFragment.resetCircleBadgeView();
                break;
            case 1006:
            case 1009:
                // The comment cache is updated on this looper before the badge refresh is queued
                // on ThreadExecutor.
                mainMenuFragment.updateStoryCacheComment(msg);
                ThreadExecutor.getInstance().execute(mainMenuFragment::refreshCircleBadgeView);
                break;
            case 1020:
            case 1021:
            case 1024:
                // 小组成员退出、小组删除、群成员移出
                handleGroupMemberQuit(msg);
                ThreadExecutor.getInstance().execute(mainMenuFragment::refreshCircleBadgeView);
                break;
            case 1010:
            case 1026:
            case 1029:
            case 1031:
                ThreadExecutor.getInstance().execute(mainMenuFragment::refreshCircleBadgeView);
                break;
            case 1013:
                // 展示底部tab
                mainMenuFragment.setBottomMenuViewVisibility(View.VISIBLE);
                break;
            case 1014:
                // 隐藏底部tab
                mainMenuFragment.setBottomMenuViewVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The base Handler implementation does nothing, so this call has no effect on the dispatch
        // above.
        super.handleMessage(msg);
    }

    /**
     * The three type checks are independent, and a payload matching none of them, including null,
     * leaves post data unchanged.
     */
    private void handleGroupMemberQuit(Message msg) {
        Object object = msg.obj;
        if (object instanceof NotifyDismissGroupEntity) {
            NotifyDismissGroupEntity entity = (NotifyDismissGroupEntity) object;
            PostDataProcessUtils.processDbForDismissGroup(entity);
        }
        if (object instanceof NotifyDeleteMemberGroupEntity) {
            NotifyDeleteMemberGroupEntity entity = (NotifyDeleteMemberGroupEntity) object;
            PostDataProcessUtils.processDbForDeleteMemberGroup(entity);
        }
        if (object instanceof NotifyQuitGroupEntity) {
            NotifyQuitGroupEntity entity = (NotifyQuitGroupEntity) object;
            PostDataProcessUtils.processDbForQuitGroup(entity);
        }
    }
}
