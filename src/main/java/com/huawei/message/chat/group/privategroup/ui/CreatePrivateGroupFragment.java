/*
 * Runs the screen where a user creates a private group by picking two images from a nine-image
 * pad, then sends that two-digit code with the current coordinates to the presenter. onCreateView
 * inflates the layout, sizes the pad to the display density and restores any saved code. Each tap
 * in onClick adds a digit, and each path into initCreatePrivateGroup can send the request: a tap,
 * a restored code, a network callback or a location update. The isCreateGroupInProgress flag makes
 * sure one request goes out at a time. processCreatePrivateGroupResponse either replaces this
 * fragment with JoinPrivateGroupFragment or clears the code so the user can try again.
 */
package com.huawei.message.chat.group.privategroup.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.contacts.standardlib.ConfigUtils;
import com.huawei.himsg.processor.NewGroupProcessor;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;

import java.util.List;
import java.util.Optional;

/**
 * Create private group
 */

public class CreatePrivateGroupFragment extends PrivateGroupFragment implements View.OnClickListener {
    private static final String TAG = "CreatePrivateGroupFragment";
    private static final String IMAGE_CODE = "image_code";
    /**
     * The code is complete after two taps: isPasswordFinished compares the buffer length to this
     * value, and restoreSavedData reads characters 0 and 1.
     */
    private static final int MAX_PASSWORD_LENGTH = 2;
    /**
     * Holds the entered digits, each "1" to "9". It is saved in onSaveInstanceState, sent as the
     * code to createPrivateGroup and copied into the join fragment's AUTHCODE argument.
     */
    private StringBuffer mPasswordBuf = new StringBuffer();
    private ImageView mPasswordImageViewTwo;
    private ImageView mPasswordImageViewOne;
    /**
     * Pixel size set once in initViews and applied as both width and height to the nine pad views
     * and the two code slots.
     */
    private int iconSize;
    private int defaultDensity;
    private int currentDensity;
    /**
     * The pad views now shown as selected for the second and first digit. The failure path uses
     * them to clear their selected state.
     */
    private View mSelectedImageTwo;
    private View mSelectedImageOne;
    /**
     * Set just before the create request is sent and cleared only in the failure branch of the
     * response. While set, every later call to initCreatePrivateGroup returns at once, so taps,
     * network callbacks and location callbacks cannot send a second request.
     */
    private boolean isCreateGroupInProgress;
    private View mRoot;
    /**
     * Retries group creation when the network comes back and location is available. It is
     * registered in onCreate and removed in onDestroy.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isAvailable) {
            if (isAvailable && isLocationAvailable()) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Posted to the UI thread because initCreatePrivateGroup reads and writes
                    // fragment fields and may show toasts.
                    activity.runOnUiThread(() -> initiateCreatePrivateGroup(CreatePrivateGroupFragment.this));
                }
            }
        }

        @Override
        public void onNetworkTypeChange(int NetworkType) {
        }
    };

    /**
     * newInstance
     * @return CreatePrivateGroupFragment
     */
    public static CreatePrivateGroupFragment newInstance() {
        CreatePrivateGroupFragment groupFragment = new CreatePrivateGroupFragment();
        Bundle args = new Bundle();
        // New instances ask for location. The arguments built for the join fragment set this to
        // false.
        args.putBoolean("NEED_LOCATION", true);
        groupFragment.setArguments(args);
        return groupFragment;
    }

    /**
     * create Group
     * @param target CreatePrivateGroupFragment
     */
    public static void initiateCreatePrivateGroup(CreatePrivateGroupFragment target) {
        // Static entry point used by the network listener to reach the private creation method.
        target.initCreatePrivateGroup();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册网络变化上报
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
        final FragmentActivity activity = getActivity();
        // Runs only when the inherited response entity and arguments are already present. It
        // re-sends the create call with the stored AUTHCODE and coordinates, then jumps straight
        // to the join screen without showing the pad.
        if (activity != null && mGetUserGroupInfoRespEntity != null && mArgs != null) {
            List<GroupInfoEntity> groupInfoEntities = mGetUserGroupInfoRespEntity.getGroupInfoList();
            // Stays on this screen unless the first group entry exists and has a non-empty id.
            if (CollectionHelper.isEmpty(groupInfoEntities) || groupInfoEntities.get(0) == null
                    || TextUtils.isEmpty(groupInfoEntities.get(0).getGroupId())) {
                return;
            }
            String authcode = BundleHelper.getString(mArgs, "AUTHCODE", "");
            String latitude = BundleHelper.getString(mArgs, "KEY_LATITUDE", "");
            String longitude = BundleHelper.getString(mArgs, "KEY_LONGITUDE", "");
            getPresenterContract().ifPresent(p -> p.createPrivateGroup(authcode, latitude, longitude));
            JoinPrivateGroupFragment fragment = JoinPrivateGroupFragment.newInstance();
            fragment.setArguments(mArgs);
            fragment.setGroupData(groupInfoEntities.get(0));
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.private_group_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mRoot is null until onCreateView has run, so a configuration change before that point
        // does nothing.
        if (mRoot != null) {
            adjustPadAndFoldScreen(mRoot);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "enter onCreateView");
        mRoot = inflater.inflate(R.layout.im_private_group_create_fragment, container, false);

        // Order matters here. initViews sets iconSize and finds the two code slots, and only then
        // can initData's restore draw images into those slots.
        initViews(mRoot);
        initData(savedInstanceState);
        adjustPadAndFoldScreen(mRoot);

        return mRoot;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mPasswordBuf != null) {
            outState.putString(IMAGE_CODE, mPasswordBuf.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
    }

    private void initData(Bundle savedInstanceState) {
        if (mRoot == null) {
            return;
        }
        if (savedInstanceState != null) {
            String imageCode = savedInstanceState.getString(IMAGE_CODE);
            // Appends to the existing buffer, which is empty on a fresh instance, so the saved
            // digits become the current code.
            mPasswordBuf = mPasswordBuf.append(imageCode);
            restoreSavedData(mRoot);
        }
    }

    private void restoreSavedData(View rootView) {
        // For a saved code "37", slot one shows image 3 and pad 3 is selected. Because the length
        // equals 2, slot two is made visible and shows image 7, and pad 7 is selected.
        if (mPasswordBuf.length() > 0) {
            loadPasswordImage(rootView, String.valueOf(mPasswordBuf.charAt(0)), mPasswordImageViewOne);
            mSelectedImageOne = findPadViewForCode(rootView, String.valueOf(mPasswordBuf.charAt(0)));
        }
        if (mPasswordBuf.length() == MAX_PASSWORD_LENGTH) {
            mPasswordImageViewTwo.setVisibility(View.VISIBLE);
            loadPasswordImage(rootView, String.valueOf(mPasswordBuf.charAt(1)), mPasswordImageViewTwo);
            mSelectedImageTwo = findPadViewForCode(rootView, String.valueOf(mPasswordBuf.charAt(1)));
        }
        // A restored two-digit code sends the request at once. A one-digit code stops at the
        // isPasswordFinished check.
        initCreatePrivateGroup();
    }

    /**
     * Scans the nine pad ids and returns the view whose getCode value equals code. It returns null
     * when nothing matches, for example for "0".
     */
    private View findPadViewForCode(View rootView, String code) {
        int[] ids = {R.id.private_group_pin_image1, R.id.private_group_pin_image2, R.id.private_group_pin_image3,
            R.id.private_group_pin_image4, R.id.private_group_pin_image5, R.id.private_group_pin_image6,
            R.id.private_group_pin_image7, R.id.private_group_pin_image8, R.id.private_group_pin_image9};
        for (int id : ids) {
            if (getCode(id).equals(code)) {
                return rootView.findViewById(id);
            }
        }
        return null;
    }

    private void loadPasswordImage(View rootView, String digit, ImageView passwordImageView) {
        // Draws the digit's image in the given slot and marks the matching pad view as selected.
        // Any string other than "1" to "9" leaves both untouched.
        switch (digit) {
            case "1":
                passwordImageView.setImageResource(R.drawable.ic_im_privategroup_image1);
                updateImageView(rootView.findViewById(R.id.private_group_pin_image1), true);
                break;
            case "2":
                passwordImageView.setImageResource(R.drawable.ic_im_privategroup_image2);
                updateImageView(rootView.findViewById(R.id.private_group_pin_image2), true);
                break;
            case "3":
                passwordImageView.setImageResource(R.drawable.ic_im_privategroup_image3);
                updateImageView(rootView.findViewById(R.id.private_group_pin_image3), true);
                break;
            case "4":
                passwordImageView.setImageResource(R.drawable.ic_im_privategroup_image4);
                updateImageView(rootView.findViewById(R.id.private_group_pin_image4), true);
                break;
            case "5":
                passwordImageView.setImageResource(R.drawable.ic_im_privategroup_image5);
                updateImageView(rootView.findViewById(R.id.private_group_pin_image5), true);
                break;
            case "6":
                passwordImageView.setImageResource(R.drawable.ic_im_privategroup_image6);
                updateImageView(rootView.findViewById(R.id.private_group_pin_image6), true);
                break;
            case "7":
                passwordImageView.setImageResource(R.drawable.ic_im_privategroup_image7);
                updateImageView(rootView.findViewById(R.id.private_group_pin_image7), true);
                break;
            case "8":
                passwordImageView.setImageResource(R.drawable.ic_im_privategroup_image8);
                updateImageView(rootView.findViewById(R.id.private_group_pin_image8), true);
                break;
            case "9":
                passwordImageView.setImageResource(R.drawable.ic_im_privategroup_image9);
                updateImageView(rootView.findViewById(R.id.private_group_pin_image9), true);
                break;
            default:
                break;
        }
    }

    private void initCreatePrivateGroup() {
        Context context = getContext();
        // The same log line is written when there is no context, as when the fragment is detached.
        if (isCreateGroupInProgress || context == null) {
            LogUtils.info(TAG, "Create group already in progress");
            return;
        }
        // Checks run in this order only once two digits are entered: network, then location
        // enabled, then whether a location refresh is pending. The first failing check ends the
        // attempt.
        if (isPasswordFinished()) {
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                LogUtils.info(TAG, "Internet unavailable");
                HiToast.makeHiText(context, R.string.hi_network_disconnected, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isLocationOn()) {
                HiToast.makeHiText(context, R.string.im_private_group_location_off, Toast.LENGTH_SHORT).show();
                return;
            }
            // While a location update is pending the request waits. locationUpdated calls back
            // into this method once fresh coordinates arrive.
            if (isUpdateLocation()) {
                LogUtils.info(TAG, "Location need update");
                return;
            }
            // The flag is set before stopping location and calling the presenter, so callbacks
            // that arrive in between return early.
            isCreateGroupInProgress = true;
            stopLocationClient();
            // latitude and longitude are inherited fields kept up to date by the location
            // handling.
            getPresenterContract().ifPresent(p -> p.createPrivateGroup(getPasswordToString(), latitude, longitude));
        }
    }

    private boolean isPasswordFinished() {
        return mPasswordBuf.length() == MAX_PASSWORD_LENGTH;
    }

    private String getPasswordToString() {
        if (mPasswordBuf != null) {
            return mPasswordBuf.toString();
        }

        return "";
    }

    @Override
    public void onClick(View view) {
        // Once the code is complete, taps are ignored until a failed response clears the buffer.
        if (view == null || isPasswordFinished()) {
            return;
        }
        // Tapping an already selected pad undoes the first digit. Full codes never reach this
        // point, so only the one-digit case is undone, and the two digits entered by tapping are
        // therefore always different images.
        if (view.isSelected() && mPasswordBuf.length() > 0) {
            mPasswordBuf.deleteCharAt(0);
            mPasswordImageViewOne.setImageBitmap(null);
            updateImageView(view, false);
            mSelectedImageOne = null;
            return;
        }
        int id = view.getId();
        String code = getCode(id);
        int drawableId = getDrawableForId(id);
        // getDrawableForId returns 0 for any view that is not one of the nine pads, so such clicks
        // add no digit.
        if (drawableId == 0) { // 未命中，不存入密码
            return;
        }
        mPasswordBuf.append(code);
        // Tapping pad 4 and then pad 2 gives "4" (slot one shows image 4) and then "42" (slot two
        // appears with image 2). Both pads stay selected.
        if (mPasswordBuf.length() == 1) {
            updateImageView(view, true);
            mPasswordImageViewOne.setImageResource(drawableId);
            mSelectedImageOne = view;
        }
        if (mPasswordBuf.length() == MAX_PASSWORD_LENGTH) {
            mPasswordImageViewTwo.setVisibility(View.VISIBLE);
            updateImageView(view, true);
            mPasswordImageViewTwo.setImageResource(drawableId);
            mSelectedImageTwo = view;
        }
        // Called on every accepted tap. It does real work only when this tap completed the code.
        initCreatePrivateGroup();
    }

    /**
     * Maps a pad view id to its digit. Unknown ids map to "0", which no pad matches in
     * findPadViewForCode.
     */
    private String getCode(int id) {
        String code;
        if (id == R.id.private_group_pin_image1) {
            code = "1";
        } else if (id == R.id.private_group_pin_image2) {
            code = "2";
        } else if (id == R.id.private_group_pin_image3) {
            code = "3";
        } else if (id == R.id.private_group_pin_image4) {
            code = "4";
        } else if (id == R.id.private_group_pin_image5) {
            code = "5";
        } else if (id == R.id.private_group_pin_image6) {
            code = "6";
        } else if (id == R.id.private_group_pin_image7) {
            code = "7";
        } else if (id == R.id.private_group_pin_image8) {
            code = "8";
        } else if (id == R.id.private_group_pin_image9) {
            code = "9";
        } else {
            LogUtils.info(TAG, "Wrong View id");
            code = "0";
        }

        return code;
    }

    /**
     * Mirrors getCode, but returns a drawable resource. The value 0 marks an unknown id, and
     * onClick rejects it.
     */
    private int getDrawableForId(int id) {
        int drawableId;
        if (id == R.id.private_group_pin_image1) {
            drawableId = R.drawable.ic_im_privategroup_image1;
        } else if (id == R.id.private_group_pin_image2) {
            drawableId = R.drawable.ic_im_privategroup_image2;
        } else if (id == R.id.private_group_pin_image3) {
            drawableId = R.drawable.ic_im_privategroup_image3;
        } else if (id == R.id.private_group_pin_image4) {
            drawableId = R.drawable.ic_im_privategroup_image4;
        } else if (id == R.id.private_group_pin_image5) {
            drawableId = R.drawable.ic_im_privategroup_image5;
        } else if (id == R.id.private_group_pin_image6) {
            drawableId = R.drawable.ic_im_privategroup_image6;
        } else if (id == R.id.private_group_pin_image7) {
            drawableId = R.drawable.ic_im_privategroup_image7;
        } else if (id == R.id.private_group_pin_image8) {
            drawableId = R.drawable.ic_im_privategroup_image8;
        } else if (id == R.id.private_group_pin_image9) {
            drawableId = R.drawable.ic_im_privategroup_image9;
        } else {
            LogUtils.info(TAG, "Wrong Drawable id");
            drawableId = 0;
        }

        return drawableId;
    }

    /**
     * Empties both slots and hides slot two again, matching the layout shown before any input.
     */
    private void clearPasswordImages() {
        mPasswordImageViewOne.setImageBitmap(null);
        mPasswordImageViewTwo.setImageBitmap(null);
        mPasswordImageViewTwo.setVisibility(View.GONE);
    }

    private void initImagePadView(View rootView) {
        initImagePadViewInternal(rootView, R.id.private_group_pin_image1);
        initImagePadViewInternal(rootView, R.id.private_group_pin_image2);
        initImagePadViewInternal(rootView, R.id.private_group_pin_image3);
        initImagePadViewInternal(rootView, R.id.private_group_pin_image4);
        initImagePadViewInternal(rootView, R.id.private_group_pin_image5);
        initImagePadViewInternal(rootView, R.id.private_group_pin_image6);
        initImagePadViewInternal(rootView, R.id.private_group_pin_image7);
        initImagePadViewInternal(rootView, R.id.private_group_pin_image8);
        initImagePadViewInternal(rootView, R.id.private_group_pin_image9);
    }

    /**
     * Each of the nine pads gets this fragment as its click listener and the same square size.
     */
    private void initImagePadViewInternal(View rootView, int id) {
        View imageView = rootView.findViewById(id);
        imageView.setOnClickListener(this);
        setViewLayoutParams(imageView);
    }

    private void initPasswordImageView(View rootView) {
        mPasswordImageViewOne = rootView.findViewById(R.id.pwd_input_0);
        mPasswordImageViewTwo = rootView.findViewById(R.id.pwd_input_1);
        setViewLayoutParams(mPasswordImageViewOne);
        setViewLayoutParams(mPasswordImageViewTwo);
    }

    private void initViews(View rootView) {
        LogUtils.info(TAG, "enter initViews");
        View displayLayout = rootView.findViewById(R.id.private_group_pin_display_layout);
        // Both blocks are skipped when there is no activity. In that case the pads get no
        // listeners and the slot fields stay null.
        Optional.ofNullable(getActivity()).ifPresent(c -> {
            RingUtil.adjustMargin(c, displayLayout);
        });
        Optional.ofNullable(getActivity()).ifPresent(c -> {
            defaultDensity = DensityUtils.getDefaultDisplayDensity();
            currentDensity = ConfigUtils.getCurrentDensity(c);
            // The multiplication comes before the integer division. A 120 px dimension with a
            // default density of 480 and a current density of 540 gives 57600 / 540 = 106 px.
            iconSize = getResources().getDimensionPixelOffset(R.dimen.im_private_group_pin_image_size)
                    * defaultDensity / currentDensity;
            initImagePadView(rootView);
            initPasswordImageView(rootView);
        });
    }

    private void setViewLayoutParams(View view) {
        // Rewrites the view's existing layout params to a square of iconSize, keeping every other
        // param.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        view.setLayoutParams(layoutParams);
    }

    private void updateImageView(View currentView, boolean ifEdit) {
        if (currentView != null) {
            // The pad's selected state drives its look and also marks it for undo in onClick.
            currentView.setSelected(ifEdit);
        }
    }

    /**
     * Sizes the hint text and the image pad from the column grid helper. The pad is wider in the
     * eight-column case: the column width plus two large margins, otherwise a narrower column
     * width plus two end margins. It runs again on each configuration change.
     */
    private void adjustPadAndFoldScreen(View rootView) {
        TextView textView = rootView.findViewById(R.id.private_group_hint_text_view);
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        MessageColumnUtils.getInstance().init(getContext(), 1001);
        lp.width = MessageColumnUtils.getInstance().getWidth(2006);
        textView.setLayoutParams(lp);
        View imagePad = rootView.findViewById(R.id.private_group_pin_input_imagePad);
        ViewGroup.LayoutParams padlp = imagePad.getLayoutParams();
        if (UiUtils.isEightColumn(getContext())) {
            padlp.width = MessageColumnUtils.getInstance().getWidth(2006)
                    + 2 * getResources().getDimensionPixelOffset(R.dimen.im_private_group_large_margin);
        } else {
            padlp.width = MessageColumnUtils.getInstance().getWidth(2003)
                    + getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end) * 2;
        }
        imagePad.setLayoutParams(padlp);
    }

    @Override
    public void processCreatePrivateGroupResponse(int resultCode, GetUserGroupInfoRespEntity groupInfoRespEntity) {
        final FragmentActivity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.info("Unable to start join private group");
            return;
        }
        // The progress dialog is dismissed on the UI thread whatever the result.
        activity.runOnUiThread(this::dismissProgressDialog);

        // Only a result code of 200 counts as success. Every other code takes the reset branch.
        if (resultCode == 200) {
            if (groupInfoRespEntity == null || CollectionHelper.isEmpty(groupInfoRespEntity.getGroupInfoList())
                    || groupInfoRespEntity.getGroupInfoList().get(0) == null
                    || TextUtils.isEmpty(groupInfoRespEntity.getGroupInfoList().get(0).getGroupId())) {
                return;
            }
            GroupInfoEntity data = groupInfoRespEntity.getGroupInfoList().get(0);
            // Groups created without a name get a local name from NewGroupProcessor, keyed by the
            // group id.
            if (TextUtils.isEmpty(data.getGroupName())) {
                NewGroupProcessor.getInstance().initGroupLocalName(data.getGroupId());
            }
            // Built while mPasswordBuf still holds the code, because the success branch never
            // clears it and AUTHCODE is read from it.
            Bundle args = getJoinGroupFragmentArguments(data.getGroupId());
            // The activity keeps the response and arguments as well, when it is a
            // PrivateGroupActivity.
            if (activity instanceof PrivateGroupActivity) {
                PrivateGroupActivity privateGroupActivity = (PrivateGroupActivity) activity;
                privateGroupActivity.setUserGroupInfoRespEntity(groupInfoRespEntity);
                privateGroupActivity.setArgs(args);
            }
            JoinPrivateGroupFragment fragment = JoinPrivateGroupFragment.newInstance();
            fragment.setArguments(args);
            fragment.setGroupData(data);

            // commitAllowingStateLoss does not throw if the activity has already saved its state,
            // which can happen when the response arrives late.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.private_group_container, fragment)
                    .commitAllowingStateLoss();
        } else {
            // Shows a toast, clears both pad selections, empties the code and slots, then clears
            // the in-progress flag so the user can enter a new code.
            activity.runOnUiThread(() -> {
                Context context = getContext();
                if (context != null) {
                    HiToast.makeHiText(context, R.string.im_private_group_apply_join_failed, Toast.LENGTH_SHORT)
                            .show();
                }
                if (mSelectedImageOne != null) {
                    updateImageView(mSelectedImageOne, false);
                    mSelectedImageOne = null;
                }
                if (mSelectedImageTwo != null) {
                    updateImageView(mSelectedImageTwo, false);
                    mSelectedImageTwo = null;
                }
                mPasswordBuf.delete(0, mPasswordBuf.length());
                clearPasswordImages();
                isCreateGroupInProgress = false;
            });
        }
    }

    /**
     * Packs the group id, the current code, the creation time in milliseconds and the coordinates
     * for JoinPrivateGroupFragment. It sets NEED_LOCATION to false.
     */
    private Bundle getJoinGroupFragmentArguments(String groupId) {
        Bundle args = new Bundle();
        args.putString("KEY_GROUP_ID", groupId);
        args.putString("AUTHCODE", getPasswordToString());
        args.putLong("CREATION_TIME", System.currentTimeMillis());
        args.putString("KEY_LATITUDE", latitude);
        args.putString("KEY_LONGITUDE", longitude);
        args.putBoolean("NEED_LOCATION", false);

        return args;
    }

    @Override
    public void locationUpdated() {
        if (NetworkStatusManager.getInstance().isNetworkAvailable()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(this::initCreatePrivateGroup);
            }
        }
    }
}
