/*
 * Circle list screen shown by CircleSelectActivity: it reads a topic id and a scene from its
 * arguments, and the scene then decides the title, whether search is offered and whether the base
 * observer is registered. Arguments are read in extractFromArguments, and later hooks depend on it
 * through mScene and mQueryRequest. It also swaps in a selected-items adapter without remove
 * buttons and its own empty and search-empty layouts. When contact permission is missing, it sends
 * the user to the main tab.
 */
package com.huawei.moments.circleselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.selector.bean.GroupSelectedAdapterParam;
import com.huawei.himsg.selector.group.GroupSelectFragment;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.moments.R;

public class CircleSelectFragment extends GroupSelectFragment {
    private static final String TAG = "CircleSelectFragment";

    private String mTopicId;

    @NonNull
    private CircleSelector.Scene mScene = CircleSelector.Scene.ALL;

    public static CircleSelectFragment newInstance(Bundle bundle) {
        CircleSelectFragment fragment = new CircleSelectFragment();
        // A null bundle leaves the fragment without arguments.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void extractFromArguments(Bundle bundle) {
        // The base call runs first so mQueryRequest and mSelectConfig exist before they are
        // adjusted here.
        super.extractFromArguments(bundle);
        mQueryRequest.setIsFromGroupSpace(true);
        mTopicId = BundleHelper.getString(bundle, CircleSelector.CIRCLE_SELECT_TOPIC_ID, "");
        // An empty topic id leaves the request's topic untouched.
        if (!TextUtils.isEmpty(mTopicId)) {
            mQueryRequest.setTopicId(mTopicId);
        }

        String sceneStr = BundleHelper.getString(bundle, CircleSelector.CIRCLE_SELECT_SCENE, "");
        if (!TextUtils.isEmpty(sceneStr)) {
            // The scene arrives as the JSON string written by CircleSelector.loadBundle and is
            // parsed back to the enum here.
            CircleSelector.Scene scene = JsonUtils.fromJson(sceneStr, CircleSelector.Scene.class);
            if (scene != null) {
                mScene = scene;
            }
        }

        if (mScene == CircleSelector.Scene.STORY) {
            // 我的动态，隐藏搜索入口
            mSelectConfig.setSupportSearch(false);
        }
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        GroupSelectedAdapterParam param = new GroupSelectedAdapterParam();
        param.setContext(mContext);
        param.setListener(this);
        param.setConfig(mSelectConfig);
        param.setGroupTypes(mQueryRequest.getGroupTypes());
        param.setOldStyle(false);
        // Replaces the adapter the base just built with one that hides the per-item cancel button,
        // reusing the query's group types.
        mSelectedAdapter = new CircleSelectedAdapter(param);
    }

    @Override
    public void initEmptyView(@NonNull View contentView) {
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.base_select_empty_layout);
        // The layout must be set before inflate, because inflating replaces the stub.
        viewStub.setLayoutResource(R.layout.msg_me_circle_empty_layout);
        viewStub.inflate();
    }

    @Override
    public void initSearchResultView(@NonNull final View contentView) {
        super.initSearchResultView(contentView);
        mSearchEmptyResultView = contentView.findViewById(R.id.circle_select_search_empty);
        if (!mSelectConfig.isMultiSelect()) {
            // In single-select mode the empty-result view is pushed down by the search container's
            // height.
            mSearchEmptyResultView.setPaddingRelative(0, mSearchContainerHeight, 0, 0);
        }
    }

    @Override
    public void initSearchView(@NonNull View contentView) {
        // Cleared before the base setup runs, so that setup sees automatic focus turned off.
        isNeedAutoRequestFocus = false;
        super.initSearchView(contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");
        FragmentActivity act = getActivity();
        if (!PermissionManager.getInstance(act).checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            // The fragment is still created after this redirect; nothing here returns early.
            MainPageUtils.goToMainSpaceTab(act, true);
        }
    }

    @Override
    public void refreshTitle() {
        StringBuilder title = new StringBuilder();
        switch (mScene) {
            case PUBLISH:
                // PUBLISH shows a plain prompt when nothing is picked, otherwise a count title:
                // with 3 keys selected, the plural form for 3 is chosen and filled with 3.
                if (mSelectedKeys.size() == 0) {
                    title.append(getString(R.string.publish_select_group));
                } else {
                    title.append(getResources().getQuantityString(R.plurals.group_select_with_number_title, mSelectedKeys.size(),
                            mSelectedKeys.size()));
                }
                break;
            case ALL:
                title.append(getString(R.string.mt_more_group_title));
                break;
            case STORY:
                title.append(getString(R.string.mt_published_groups_title));
                break;
            case ME:
                title.append(getString(R.string.im_circle_select_title_me));
                break;
            default:
                break;
        }
        mToolbar.setTitle(title.toString());
    }

    @Override
    public void registerObserver() {
        // The STORY scene never registers the base observer.
        if (mScene == CircleSelector.Scene.STORY) {
            return;
        }
        super.registerObserver();
    }
}
