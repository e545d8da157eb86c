/*
 * A remind bar that opens the system wireless settings when its set_network_wrapper child is
 * tapped. onFinishInflate registers this bar as that child's click listener, so the layout must
 * contain it. onClick acts only on that id.
 */
package com.huawei.hiim.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.hiim.R;

/**
 * 网络提醒条
 *
 */

public class NetworkRemindBar extends LinearLayout implements View.OnClickListener{
    private LinearLayout mSetNetworkWrapper;

    public NetworkRemindBar(Context context) {
        super(context);
    }

    public NetworkRemindBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkRemindBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSetNetworkWrapper = (LinearLayout) findViewById(R.id.set_network_wrapper);
        mSetNetworkWrapper.setOnClickListener(this);
    }

    /**
     * Note the direction: true hides the bar with GONE, so it takes no space, and false shows it.
     */
    public void refreshVisibale(boolean isShow) {
        if (isShow) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.set_network_wrapper) {
            showSetNetWorkDialog();
        }
    }

    private void showSetNetWorkDialog() {
        // Opens the wireless settings screen without a transition animation, with one boolean
        // extra set to true in the intent's Bundle.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        Bundle bundle = new Bundle();
        bundle.putBoolean("use_emui_ui", true);
        intent.putExtras(bundle);
        ActivityHelper.startActivityWithoutAnim(getContext(), intent);
    }
}
