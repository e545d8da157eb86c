/*
 * Shows a full-screen gradient background for a text story, with a button that cycles through two
 * resource arrays indexed in parallel: one for the layout background and one for the button's own
 * background. Clicks are routed by the clicked view's string tag: cancel goes to the back
 * listener, the camera label asks the parent fragment to switch mode, and finish or message opens
 * an editor activity in another package with the chosen gradient. A navigation-bar observer is
 * registered in onStart and unregistered in onStop. While registered, it keeps the bottom text
 * layout's margin clear of the navigation bar. The typed arrays are obtained in initViews and
 * recycled in onDestroyView.
 */
package com.huawei.capture;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.listener.BackListener;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.R;

/**
 * Fragment for creating a text story on a gradient background
 *
 */
public class TextGradientFragment extends Fragment implements View.OnClickListener, NavigationBarChangeListener {
    /**
     * log tag
     */
    private static final String TAG = TextGradientFragment.class.getSimpleName();

    /**
     * story mode
     */
    private static final String STORY_MODE = "story_mode";

    /**
     * story as text
     */
    private static final String STORY_AS_TEXT = "story_as_text";

    /**
     * background resource
     */
    private static final String BACKGROUND_RESOURCE = "background_resource";

    /**
     * MediaEdit activity
     */
    private static final String EDITOR_ACTIVITY = "com.huawei.story.mediaedit.ui.MediaEditorActivity";

    /**
     * meetime package
     */
    private static final String APP_PKG_NAME = "com.huawei.meetime";

    /**
     * text mode
     */
    private static final int MODE_TEXT_STORY = 22;

    /**
     * Camera Textview tag
     */
    private static final String CAMERA_TEXT_TAG = "camera_tag";

    /**
     * Message Textview tag
     */
    private static final String MESSAGE_TEXT_TAG = "message_tag";

    /**
     * gradient button tag
     */
    private static final String GRADIENT_BUTTON_TAG = "gradient_button_tag";

    /**
     * Finish Image tag
     */
    private static final String FINISH_IMAGE_TAG = "complete_tag";

    /**
     * Cancel Image tag
     */
    private static final String CANCEL_IMAGE_TAG = "cancel_view_tag";

    /**
     * default resource index
     */
    private static final int DEFAULT_RESOURCE_INDEX = 0;

    /**
     * color gradient layout in ms_fragment_text_gradient.xml
     */
    private FrameLayout mGradientLayout;
    /**
     * Button whose background mirrors the selected gradient, taken from the button_background
     * array at the same index.
     */
    private Button mGradientbutton;
    /**
     * True only when the last launch came from the message label; it decides whether
     * launchEditorActivity adds the text-story mode extra.
     */
    private boolean isAddText;

    /**
     * navigation bar content observer
     */
    private NavigationBarContentObserver mNavigationBarObserver;

    /**
     * back listener
     */
    private BackListener mBackListener;

    /**
     * cancel button
     */
    private RelativeLayout mCancel;

    /**
     * camera text
     */
    private TextView mCameraTextview;

    /**
     * context
     */
    private Context mContext;

    /**
     * bottom text layout
     */
    private RelativeLayout mBottomTextLayout;

    /**
     * complete button
     */
    private RelativeLayout mFinish;
    private TextView mMessageTextview;
    /**
     * Button backgrounds, indexed in step with mGradients; obtained in initViews and recycled in
     * onDestroyView.
     */
    private TypedArray mButtonBackground;

    /**
     * gradient background id
     */
    private TypedArray mGradients;

    /**
     * select resource index
     */
    private int mSelectedResource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The observer posts on the main looper so that onNavigationBarChanged, and the view
        // updates it makes, run on the UI thread.
        mNavigationBarObserver = new NavigationBarContentObserver(new Handler(Looper.getMainLooper()), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ms_fragment_text_gradient, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * initialize views
     *
     * @param view main view
     */
    private void initViews(View view) {
        mBottomTextLayout = view.findViewById(R.id.bottom_text_layout);
        mBottomTextLayout.setVisibility(View.VISIBLE);
        mButtonBackground = getResources().obtainTypedArray(R.array.button_background);
        mGradients = getResources().obtainTypedArray(R.array.gradient_background);
        mGradientbutton = view.findViewById(R.id.color_chooser);
        mGradientbutton.setOnClickListener(this);
        mGradientLayout = view.findViewById(R.id.gradient_frame_layout);
        // getResourceId returns DEFAULT_RESOURCE_INDEX (0) when the entry has no resource, and a
        // zero resource id leaves the view without a background. mSelectedResource is a fragment
        // field, so the chosen gradient is kept when the view is recreated.
        mGradientLayout.setBackgroundResource(mGradients.getResourceId(mSelectedResource, DEFAULT_RESOURCE_INDEX));
        mCancel = view.findViewById(R.id.cancel);
        mGradientbutton.setBackgroundResource(mButtonBackground.getResourceId(mSelectedResource, DEFAULT_RESOURCE_INDEX));
        mCancel.setOnClickListener(this);
        mFinish = view.findViewById(R.id.finish);
        mFinish.setOnClickListener(this);
        mCameraTextview = view.findViewById(R.id.camera_tv);
        // Dims the camera label with the theme's tertiary alpha.
        mCameraTextview.setAlpha(UiUtils.getDimensionFloat(R.dimen.emui_tertiary_content_alpha, mContext));
        mCameraTextview.setOnClickListener(this);
        mMessageTextview = view.findViewById(R.id.message_tv);
        mMessageTextview.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // register bar content observer, mNavigationBarObserver is bar content observer to deal with notify event.
        NavigationBarUtil.registerObserver(mContext, mNavigationBarObserver);
        // Re-applies the margin on every start, because the navigation bar may have changed while
        // no observer was registered.
        updateBottomTextMargin();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart so that no callbacks reach this fragment while it
        // is stopped.
        NavigationBarUtil.unRegisterObserver(mContext, mNavigationBarObserver);
    }

    @Override
    public void onDestroyView() {
        // Typed arrays must be recycled after use; the fields are nulled so that the gradient
        // click path skips cycling once the view is gone.
        if (mButtonBackground != null) {
            mButtonBackground.recycle();
            mButtonBackground = null;
        }
        if (mGradients != null) {
            mGradients.recycle();
            mGradients = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops the observer's reference to this fragment; the observer itself lives for the whole
        // fragment lifetime because it is created in onCreate.
        mNavigationBarObserver.releaseListener();
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateBottomTextMargin();
    }

    @Override
    public void onNavigationBarChanged() {
        updateBottomTextMargin();
    }

    /**
     * update bottom margin
     */
    private void updateBottomTextMargin() {
        // Uses ms_margin_bottom as the base margin; NavigationBarUtil adjusts the layout's bottom
        // margin against the current activity's navigation bar.
        NavigationBarUtil.updateViewBottomMargin(getActivity(), mBottomTextLayout,
                mContext.getResources().getDimensionPixelOffset(R.dimen.ms_margin_bottom));
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view == null) {
            return;
        }
        Object object = view.getTag();
        // Non-string tags leave the value empty, so they fall into the ignore branch below.
        String tagvalue = "";
        if (object instanceof String) {
            tagvalue = (String) object;
        }
        if (TextUtils.isEmpty(tagvalue)) {
            LogUtils.i(TAG, "invalid tag. do nothing");
            return;
        }
        switch (tagvalue) {
            case GRADIENT_BUTTON_TAG:
                if (mGradients != null && mGradients.length() > 0) {
                    // Advances the index and wraps to the start. For example, with three
                    // gradients, index 2 becomes (2 + 1) % 3 = 0. The length check guards against
                    // a modulo by zero.
                    mSelectedResource = (mSelectedResource + 1) % mGradients.length();
                    mGradientbutton.setBackgroundResource(mButtonBackground.getResourceId(mSelectedResource,
                            DEFAULT_RESOURCE_INDEX));
                    mGradientLayout.setBackgroundResource(mGradients.getResourceId(mSelectedResource,
                            DEFAULT_RESOURCE_INDEX));
                }
                break;
            case CANCEL_IMAGE_TAG:
                if (mBackListener != null) {
                    mBackListener.onBack();
                }
                break;
            case CAMERA_TEXT_TAG:
                Fragment fragment = getParentFragment();
                // Mode switching only happens when the parent is a CaptureMainFragment; any other
                // parent, or none, makes this click a no-op.
                if (fragment instanceof CaptureMainFragment) {
                    ((CaptureMainFragment) fragment).switchStoryCreateMode();
                }
                break;
            case FINISH_IMAGE_TAG:
            case MESSAGE_TEXT_TAG:
                // Finish and message share the launch path, and this flag is the only thing that
                // tells them apart.
                isAddText = TextUtils.equals(tagvalue, MESSAGE_TEXT_TAG);
                launchEditorActivity();
                break;
            default:
                LogUtils.i("default case");
                break;
        }
    }

    /**
     * launch media edit activity
     */
    private void launchEditorActivity() {
        Intent intent = new Intent();
        // Targets the editor by explicit package and class name, so the launch depends on that
        // activity being installed.
        intent.setClassName(APP_PKG_NAME, EDITOR_ACTIVITY);
        intent.putExtra(STORY_AS_TEXT, true);
        // Passes the selected gradient's resource id, not its index, so the editor receives the
        // same drawable shown here.
        intent.putExtra(BACKGROUND_RESOURCE, mGradients.getResourceId(mSelectedResource, DEFAULT_RESOURCE_INDEX));
        // Only the message path adds the text-story mode (22); finish launches without a mode
        // extra.
        if (isAddText) {
            intent.putExtra(STORY_MODE, MODE_TEXT_STORY);
        }
        final int requestCode = 1010;
        // Started through the parent fragment, so the result for request code 1010 is delivered
        // there rather than to this fragment.
        ActivityHelper.startActivityForResult(getParentFragment(), intent, requestCode);
    }

    /**
     * set back listener
     *
     * @param listener back listener
     */
    public void setBackListener(BackListener listener) {
        // The listener may stay null, in which case the cancel click does nothing.
        mBackListener = listener;
    }
}
