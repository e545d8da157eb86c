/*
 * Shows the DHF explanation overlay, with a demo arc, a toggle arc, a title and description, a
 * "show no more" checkbox and an OK button. The host sets the initial state with setOpen.
 * onViewCreated binds the views, builds a blurred screenshot background, then renders that state
 * through openDhf. Tapping the toggle flips the state, re-renders it and forwards it to
 * InCallActivity. OK hides the overlay through the activity and stores whether the tip should
 * appear again in the DHF preferences. The blurred bitmap belongs to the root view's background
 * and is recycled when replaced and when the view is destroyed.
 */
package com.huawei.hicallmanager.dhf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.BlurUtils;
import com.huawei.hicallmanager.utils.SpUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.util.Optional;

public class FeedbackFragment extends Fragment {
    private static final String TAG = FeedbackFragment.class.getSimpleName();
    /**
     * State currently rendered: seeded by setOpen and flipped by each tap on the switch.
     */
    private boolean mIsOpen;
    private SunView mDhfDemo;
    private CheckBox mShowNoMore;
    private View mOkBtn;
    private TextView mTitle;
    private TextView mDescription;
    private SunView mDhfSwitch;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The show-tip flag is stored as the inverse of the checkbox, so ticking "show no
            // more" writes false, and only then is the statistic event sent.
            if (view == mOkBtn) {
                FragmentActivity activity = getActivity();
                if (activity instanceof InCallActivity) {
                    ((InCallActivity) activity).showDhfFeedBack(false, false);
                }
                SpUtils.putBoolean(FeedbackFragment.this.getActivity(),
                        DhfUtil.EXTRA_SHOW_TIP, !mShowNoMore.isChecked(), DhfUtil.DHF_SHARED_PREFERENCES);
                if (mShowNoMore.isChecked()) {
                    StatisticalHelper.onEvent("8049");
                }
            } else if (view == mDhfSwitch) {
                // Flipped first so the arcs, the text and the activity all receive the same new
                // value.
                mIsOpen = !mIsOpen;
                openDhf(mIsOpen);
                FragmentActivity activity = getActivity();
                if (activity instanceof InCallActivity) {
                    InCallActivity inCallActivity = (InCallActivity) activity;
                    inCallActivity.openDhf(mIsOpen);
                }
            } else {
                Log.debug(TAG, " other view is clicked ");
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.feedback, container, false);
    }

    @Override
    public void onDestroyView() {
        // The background bitmap was created in setBlurBackGround, so it is recycled here unless it
        // is already recycled.
        if (getView() != null) {
            Drawable background = getView().getBackground();
            if (background instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Giving the root a listener makes it clickable, so background taps are taken by the
        // overlay and end up in the logging branch.
        view.setOnClickListener(mClickListener);
        mDhfDemo = view.findViewById(R.id.dhf_demo);
        mShowNoMore = view.findViewById(R.id.show_no_more);
        mOkBtn = view.findViewById(R.id.feedback_ok);
        mOkBtn.setOnClickListener(mClickListener);
        mTitle = view.findViewById(R.id.dhf_title);
        mDescription = view.findViewById(R.id.dhf_description);
        mDhfSwitch = view.findViewById(R.id.feedback_dhf_switch);
        // The switch is bound through the helper, while mOkBtn is dereferenced directly and must
        // exist in the layout.
        ViewUtils.setViewOnClickListener(mDhfSwitch, mClickListener);
        ColumnSystemApi columnSystemApi = ColumnSystemApi.create();
        columnSystemApi.refreshColumnWidth(mTitle, columnSystemApi.getContentType());
        columnSystemApi.refreshColumnWidth(mDescription, columnSystemApi.getContentType());
        columnSystemApi.refreshColumnWidth(mOkBtn, columnSystemApi.getSingleButtonType());
        setBlurBackGround();
        // Runs after the views are bound so the initial state reaches the arcs and text; the null
        // checks in openDhf skip missing arcs.
        openDhf(mIsOpen);
    }

    private void openDhf(boolean open) {
        if (open) {
            // Both arcs use the same start angle and sweep, so the demo and the switch stay in
            // step.
            Optional.ofNullable(mDhfDemo).ifPresent(dhfDemo ->
                    dhfDemo.open(DhfUtil.START_ANGLE, DhfUtil.SWEEP_ANGLE, true));
            Optional.ofNullable(mDhfSwitch).ifPresent(dhfSwitch ->
                    dhfSwitch.open(DhfUtil.START_ANGLE, DhfUtil.SWEEP_ANGLE, true));
            ViewUtils.setViewText(mTitle, getString(R.string.dhf_open));
            ViewUtils.setViewText(mDescription, getString(R.string.dhf_opened_description));
        } else {
            Optional.ofNullable(mDhfDemo).ifPresent(dhfDemo ->
                    dhfDemo.close(DhfUtil.START_ANGLE, DhfUtil.SWEEP_ANGLE, true));
            Optional.ofNullable(mDhfSwitch).ifPresent(dhfSwitch ->
                    dhfSwitch.close(DhfUtil.START_ANGLE, DhfUtil.SWEEP_ANGLE, true));
            ViewUtils.setViewText(mTitle, getString(R.string.dhf_close));
            ViewUtils.setViewText(mDescription, getString(R.string.dhf_closed_description));
        }
    }

    private void setBlurBackGround() {
        // The screenshot is clipped from the top-left corner to the default display size.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;
        Bitmap bmp = BlurUtils.screenShotBitmap(getActivity());
        if (bmp != null) {
            Bitmap clip = BlurUtils.clip(bmp,0, 0, width, height);
            // The source is recycled only when the clip is a new bitmap; if the same object came
            // back it is kept.
            if (bmp != clip) {
                bmp.recycle();
            }
            // The blur gets a mutable ARGB_8888 bitmap; any other clip is copied into one. If that
            // copy fails, the view keeps no blurred background.
            if (clip != null && !(clip.isMutable() && clip.getConfig() == Bitmap.Config.ARGB_8888)) {
                Bitmap bitmapTmp = clip.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
                clip.recycle();
                if (bitmapTmp == null) {
                    Log.error(TAG, "bitmap copy fail.");
                    return;
                } else {
                    clip = bitmapTmp;
                }
            }
            Bitmap blurByCompatibility = BlurUtils.blurImage(getActivity(), clip, clip,
                    18);
            Drawable drawable = getView().getBackground();
            // Any earlier bitmap background is recycled before it is replaced, so repeated calls
            // do not hold old bitmaps.
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmapBackup = ((BitmapDrawable) drawable).getBitmap();
                if (null != bitmapBackup && !bitmapBackup.isRecycled()){
                    bitmapBackup.recycle();
                }
            }
            getView().setBackground(new BitmapDrawable(getResources(), blurByCompatibility));
        }
    }

    /**
     * Affects the display only when called before onViewCreated; a later call just sets the field
     * with no re-render.
     */
    public void setOpen(boolean isOpen) {
        mIsOpen = isOpen;
    }
}
