/*
 * Supplies default in-call cover behavior: cover windows are reported as supported, no custom
 * in-call activity is reported, and most hooks do nothing or pass their input through. The one
 * method with real work inflates the cover_incall_screen layout.
 */
package com.huawei.hicallmanager.cover;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

import java.util.List;
import java.util.Optional;

public class HwCustInCallActivity {
    private static final String TAG = "HiCallManager";

    public boolean hasCustInCallActivity() {
        return false;
    }

    /**
     * Only logs, and leaves the activity unchanged; custInCallModeBuilder likewise only logs and
     * leaves the builder as given.
     */
    public void initCustInCallActivity(BaseInCallActivity baseInCallActivity) {
        Log.debug(TAG, "initCustInCallActivity: ");
    }

    public void custInCallModeBuilder(AlertDialog.Builder builder, BaseInCallActivity baseInCallActivity) {
        Log.debug(TAG, "custInCallModeBuilder: ");
    }

    public boolean isSupportCoverWindows() {
        return true;
    }

    public void addCoverListener(List<CoverInterfaceListener> list) {
    }

    public void rotationAndMoveCoverLayout(View coverView) {

    }

    public void setCoverLayoutDirection() {

    }

    /**
     * Returns the given params unchanged, so callers keep their own cover placement.
     */
    public FrameLayout.LayoutParams getCoverLayoutParams(FrameLayout.LayoutParams layoutParams) {
        return layoutParams;
    }

    /**
     * Inflates cover_incall_screen with no parent, so the root's layout attributes from the XML
     * are not applied until the caller attaches it. A null inflater gives null.
     */
    public View createCoverFragmentView(LayoutInflater layoutInflater, Context context){

        return Optional.ofNullable(layoutInflater).flatMap(inflater ->
                    Optional.ofNullable(inflater.inflate(R.layout.cover_incall_screen, null))
                ).orElse(null);
    }

    public void upCoverdateBg(Context context, View coverView) {

    }

    public void createFragment(CoverCallCardFragment coverCallCardFragment) {

    }
    /**
     * Returns false for every key.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
