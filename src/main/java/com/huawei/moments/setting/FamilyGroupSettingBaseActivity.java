package com.huawei.moments.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.groupsetting.GroupSettingBaseActivity;
import com.huawei.himsg.model.Group;
import com.huawei.moments.R;

/**
 * Base of the family group's own settings screens (name, description, management). The family
 * group settings screen hands them the group itself, as JSON under GROUP_SETTING_GROUP. Their
 * toolbar is the layout's own: a title view that refreshTitle fills, and a finish action in its
 * menu that initActions shows and listens to on the screens that save.
 */
public abstract class FamilyGroupSettingBaseActivity extends GroupSettingBaseActivity {
    private static final String TAG = "FamilyGroupSettingBaseActivity";

    /**
     * The toolbar's title.
     */
    protected TextView mTitleView;

    /**
     * The toolbar's finish action.
     */
    protected MenuItem mFinishItem;

    @Override
    public void extractFromIntent() {
        Bundle bundle = IntentHelper.getExtras(getIntent()).orElse(new Bundle());
        Group group = JsonUtils.fromJson(BundleHelper.getString(bundle, GROUP_SETTING_GROUP, ""), Group.class);
        if (group == null || group.getId() == null || group.getId() <= 0) {
            LogUtils.error(TAG, "extractFromIntent, no group");
            ActivityHelper.finishActivity(this);
            return;
        }
        mGroup = group;
        mGlobalGroupId = group.getGlobalGroupId();
        mGroupId = group.getId();
        extractFromBundle(bundle);
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.family_group_toolbar);
        if (toolbar == null) {
            return;
        }
        mToolbar = toolbar;
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        mTitleView = findViewById(R.id.family_group_toolbar_title);
        mFinishItem = mToolbar.getMenu().add(Menu.NONE, R.id.family_group_toolbar_finish, Menu.NONE,
            R.string.dialog_button_done_new);
        mFinishItem.setIcon(R.drawable.msg_finish_menu_item_selector);
        mFinishItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        refreshTitle();
        initActions();
    }
}
