/*
 * Hosts the contact picker fragment in a full-screen window and registers itself with
 * HwCaasServiceImpl while it exists. onCreate styles the system bars, adds the fragment once and
 * shows its container. Each onResume posts a visibility request from a background task to a
 * handler, which shows or hides the container depending on whether HiCall is enabled. The activity
 * finishes itself in onStop; unless a call was started from the list, it first asks the service to
 * show the float ball and handle event 0. The callStarted flag is set by the list adapter when it
 * starts a call.
 */
package com.huawei.caasservice.hicontacts;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.caasservice.HwCaasServiceImpl;
import com.huawei.caasservice.util.AvatarBitmaps;
import com.huawei.caasservice.util.BackgroundExecutor;
import com.huawei.caasservice.util.HwLog;
import com.huawei.hwcaasservice.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.lang.ref.WeakReference;

public class CaasActivityForThirdParty extends InsetsActivity {
    public MeetimeFragment2 contactFragment;
    public FrameLayout mainLayout;
    /**
     * Created with no looper argument while the activity is built on the main thread, so messages
     * sent from background threads are handled on the main thread.
     */
    public Handler handler = new ActivityMessageHandler(this);
    /**
     * Set by HiCallAdapter2 after a call starts; onStop reads it to skip the float ball path and
     * then resets it.
     */
    public boolean callStarted;
    private static final int MSG_REQUEST_WINDOW_VISIBILITY = 1;
    public static final int DEFAULT_STATE = 0;
    /**
     * Makes ensureFragment run at most once per instance, whether from onCreate or from the
     * handler.
     */
    public boolean fragmentAdded = false;

    /**
     * Reuses a MeetimeFragment2 that the fragment manager already holds, for example after
     * recreation, so a second copy is not added to the container.
     */
    public final void ensureFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_layout_container);
        if (!(fragment instanceof MeetimeFragment2)) {
            contactFragment = new MeetimeFragment2();
            getFragmentManager().beginTransaction().add(R.id.main_layout_container, contactFragment).commitAllowingStateLoss();
            // Runs the commit at once, so the fragment is attached before the container is shown.
            getFragmentManager().executePendingTransactions();
        } else {
            contactFragment = (MeetimeFragment2) fragment;

        }
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a finished activity alive.
     */
    public static final class ActivityMessageHandler extends Handler {
        public WeakReference<CaasActivityForThirdParty> mActivity;

        public ActivityMessageHandler(CaasActivityForThirdParty activity) {
            mActivity = new WeakReference<CaasActivityForThirdParty>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CaasActivityForThirdParty activity = mActivity.get();
            // Messages that arrive after the activity is finishing or destroyed are dropped, so
            // views are never touched after teardown.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                HwLog.i("MeetimeActivity", "handleMessage, ignore the message due to activity is invalid");
                return;
            }
            if (msg.what == MSG_REQUEST_WINDOW_VISIBILITY) {
                HwLog.i("MeetimeActivity", "hicall enabled = " + AvatarBitmaps.isHiCallEnable(activity));
                // The HiCall setting is checked again on every resume, so turning it off hides the
                // list without recreating the activity.
                if (AvatarBitmaps.isHiCallEnable(activity)) {
                    if (!activity.fragmentAdded) {
                        activity.ensureFragment();
                        activity.fragmentAdded = true;
                    }
                    activity.mainLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.mainLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void requestVisibilityUpdate() {
        this.handler.sendEmptyMessage(MSG_REQUEST_WINDOW_VISIBILITY);
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        // Resources are refreshed before super handles the change, so views rebuilt for the new
        // configuration see the updated language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caas_meetime_activity_layout);

        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        // a suggested style of 0 asks for dark foreground content on the bar
        if (ImmersionStyle.getSuggestionForgroundColorStyle(this.getWindow().getStatusBarColor()) == 0) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (ImmersionStyle.getSuggestionForgroundColorStyle(this.getWindow().getNavigationBarColor()) == 0) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        // Layout-stable and fullscreen flags let content draw behind the bars, which now use the
        // background colour set above.
        visibility |=
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Lets the window extend into a display cutout on the short edges.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        this.getWindow().setAttributes(params);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mainLayout = (FrameLayout) findViewById(R.id.main_layout_container);
        if (!fragmentAdded) {
            ensureFragment();
            fragmentAdded = true;
        }
        mainLayout.setVisibility(View.VISIBLE);
        // The service may not exist yet; the activity then stays unregistered and onDestroy skips
        // the matching clear.
        if (HwCaasServiceImpl.getService() != null) {
            HwCaasServiceImpl.getService().setThirdPartyActivity(this);
        }
    }


    @Override
    public void onDestroy() {
        if (HwCaasServiceImpl.getService() != null) {
            HwCaasServiceImpl.getService().setThirdPartyActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        HwLog.i("MeetimeActivity", "onNewIntent: search:");
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one.
        setIntent(intent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home sends the task to the back instead of finishing; onStop still finishes the
            // activity afterwards.
            super.moveTaskToBack(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is posted from a background thread; the handler then does the view work on
        // the main thread.
        BackgroundExecutor.getInstance().execute(() -> requestVisibilityUpdate());
    }

    @Override
    public void onStop() {
        super.onStop();
        // When leaving without a started call, the service shows its float ball and gets event 0
        // with -1.
        if (!callStarted && HwCaasServiceImpl.getService() != null) {
            HwCaasServiceImpl.getService().showOrHideStartFloatBall(true);
            HwCaasServiceImpl.getService().handleEvent(0, -1);
        }
        // Reset so that a later stop of another instance is not treated as a call start.
        callStarted = false;
        if (HwCaasServiceImpl.getService() != null) {
            HwCaasServiceImpl.getService().clearContactEventRecordArray();
        }
        // The activity never survives being stopped; coming back always creates a new instance.
        finish();
    }
}
