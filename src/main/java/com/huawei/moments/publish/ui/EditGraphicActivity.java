/*
 * Hosts the graphic editing fragment and guards leaving it. onCreate sets the layout and window
 * colors, then replaceFragment either creates the fragment or, after recreation, finds the one the
 * framework restored by its tag. Each press hides the keyboard, and back asks for confirmation
 * whenever a fragment is held, with confirmation handing control to the fragment's
 * backToActivity(false).
 */
package com.huawei.moments.publish.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * Activity that hosts the graphic editing fragment.
 *
 */
public class EditGraphicActivity extends BaseActivity {
    private static final String TAG = EditGraphicActivity.class.getSimpleName();

    private static final String EDIT_GRAPHIC = "editGraphicFragment";

    /**
     * Null until replaceFragment runs, and stays null after recreation if no fragment with the
     * EDIT_GRAPHIC tag is found.
     */
    private EditGraphicFragment editGraphicFragment;

    /**
     * get LogTAG.
     *
     * @return LogTAG
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * get EditGraphicFragment.
     *
     * @param editGraphicActivity editGraphicActivity
     * @return EditGraphicFragment
     */
    public static EditGraphicFragment getEditGraphicFragment(EditGraphicActivity editGraphicActivity) {
        // Static accessor the back dialog's listener uses to read the fragment field at the moment
        // the user confirms, not when the dialog was built.
        return editGraphicActivity.editGraphicFragment;
    }

    private void replaceFragment(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (savedInstanceState == null) {
            editGraphicFragment = new EditGraphicFragment();
            // The tag is added so a recreated activity can look the fragment up again; the same
            // instance is then placed into the edit_graphic_fragment container.
            fragmentTransaction.add(editGraphicFragment, EDIT_GRAPHIC);
            fragmentTransaction.replace(R.id.edit_graphic_fragment, editGraphicFragment);
            fragmentTransaction.commit();
        } else {
            // The framework has already restored the fragment, so no new one is created; only the
            // field is rebound.
            Fragment fragment = fragmentManager.findFragmentByTag(EDIT_GRAPHIC);
            if (fragment instanceof EditGraphicFragment) {
                this.editGraphicFragment = (EditGraphicFragment) fragment;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent editGraphicMotionEvent) {
        if (editGraphicMotionEvent == null) {
            LogUtils.error(TAG, "dispatchTouchEvent, editGraphicMotionEvent is null");
            // A null event is not dispatched at all and is reported as unhandled.
            return false;
        }
        // Only the initial press of a gesture triggers keyboard hiding, not each move or release;
        // the event is still dispatched normally afterwards.
        if (editGraphicMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ChatUtils.hideKeyboard(getCurrentFocus(), editGraphicMotionEvent, this);
        }
        return super.dispatchTouchEvent(editGraphicMotionEvent);
    }

    @Override
    public void onBackPressed() {
        // There is no fragment to confirm with, so back behaves as usual.
        if (editGraphicFragment == null) {
            super.onBackPressed();
            return;
        }
        String[] items = {null, getString(R.string.publish_quit_edit)
                , getString(R.string.publish_quit_edit_button), getString(android.R.string.cancel)};
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                LogUtils.info(TAG, "keep this edit, cancel called");
            }

            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "keep this edit, confirm called");
                getEditGraphicFragment(EditGraphicActivity.this)
                        .backToActivity(false);
            }
        };
        GeneralAlertDialogFragment
                .showDialogWithRedConfirmButton(items, editGraphicFragment.getFragmentManager(), listener);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Runs before super, so the refreshed resources are in place when the inherited handling
        // runs.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    /**
     * Invoked when the activity is created.
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_edit_graphic_activity);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        replaceFragment(savedInstanceState);
    }
}
