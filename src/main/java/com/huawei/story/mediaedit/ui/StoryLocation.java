/*
 * Holds the location attached to a story and drives choosing it on a map.
 * checkWithLocationPermission checks the privacy agreement first and then the runtime permission.
 * When both pass, either at once or through the two inner callbacks, launchMap opens the map
 * activity, seeded from the shared StoryLocationEntity. handleLocationResult writes the returned
 * coordinates and JSON note back into that entity and hands the title and subtitle to the owning
 * editor fragment. setTitleAndSubtitle separately lays out the location label in a LocationHolder.
 * mFragment keeps the fragment from the latest launch call, and the callbacks and the result
 * handler read it, so a launch must come first.
 */
package com.huawei.story.mediaedit.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.story.model.StoryLocationEntity;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.location.tool.LocationAlertDialogManager;
import com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.gson.reflect.TypeTokenApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.story.R;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Manage the attributes and operation given by the location.
 */
public class StoryLocation {
    private static final String TAG = "StoryLocation";
    private static final String LOCATION_PATH = "location_path";
    private static final int OP_SEND_LOCATION = 1;
    /**
     * Multiplier applied to each of the 6dp, 16dp and 4dp margins when the label width is worked
     * out.
     */
    private static final int SCREEN_WIDTH_PARAMS = 2;
    /**
     * Created in the constructor and replaced only through setStoryLocationEntity, so it is null
     * only after a null is set there.
     */
    private StoryLocationEntity mStoryLocationEntity;
    private final Context mContext;
    private Fragment mFragment;
    /**
     * Coordinates of the last accepted map result; a missing extra leaves them at 0.0.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Starts as "15.0" and is overwritten with the raw map_zoom string of each parsed result note,
     * which may be null.
     */
    private String mMapZoom = Float.toString(15);
    private String mStoryType;
    private AlertDialog mLocationAlertDialog;
    /**
     * The two callbacks share this object's state through StoryLocation.this, so they reach the
     * fragment stored by the latest launch call.
     */
    private LocationAlertDialogManager.RequestLocationPermissionsCallback mLocationPrivacyPermissionCallback =
        new LocationPrivacyPermissionCallback();
    private CheckPermissionCallback mLocationPermissionCallback = new LocationPermissionCallback();

    public StoryLocation(Context context, String storyTypeKey) {
        mContext = context;
        mStoryLocationEntity = new StoryLocationEntity();
        this.mStoryType = storyTypeKey;
    }

    /**
     * All five views must be non-null, because setTitleAndSubtitle dereferences each of them
     * without further checks.
     */
    private boolean isLocationHolderDataValid(final LocationHolder locationHolder) {
        if (locationHolder == null) {
            return false;
        }
        boolean isLocationTitleInvalid = locationHolder.getLocationTitle() == null
            || locationHolder.getLocationSubtitle() == null || locationHolder.getsTvLocationConnector() == null;
        if (isLocationTitleInvalid) {
            return false;
        }
        boolean isStoryContainerInvalid = locationHolder.getStoryLocationLayout() == null
            || locationHolder.getmStoryLinkContainer() == null;
        if (isStoryContainerInvalid) {
            return false;
        }
        return true;
    }

    /**
     * Both branches subtract the same fixed space: twice each of the 6dp, 16dp and 4dp margins,
     * the measured width of the connector string, the max-start dimension and a 68dp margin. Only
     * the base differs. A positive totalWidth is always used as the base. Otherwise multi-window
     * mode converts the configuration's screenWidthDp to pixels, and single-window mode asks
     * UiUtils for the screen width.
     */
    private int getMaxWidthForLocation(final HwTextView view, final int totalWidth) {
        Resources resources = mContext.getResources();
        int maxWidth;
        if (UiUtils.isInMultiWindowMode(mContext)) {
            final int maxMultiWidth;
            if (totalWidth <= 0) {
                maxMultiWidth = CommonUtils.dpToPx(mContext, mContext.getResources().getConfiguration().screenWidthDp);
            } else {
                maxMultiWidth = totalWidth;
            }
            // The connector text is measured with the paint of the view passed in, which
            // updateViewMaxWidth supplies as the connector view.
            maxWidth = maxMultiWidth - SCREEN_WIDTH_PARAMS
                    * resources.getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_6dp)
                    - SCREEN_WIDTH_PARAMS
                    * resources.getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_16dp)
                    - SCREEN_WIDTH_PARAMS
                    * resources.getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_4dp)
                    - NumericUtils.convertFloatToInt(view.getPaint()
                        .measureText(mContext.getString(R.string.st_editor_location_space)))
                    - resources.getDimensionPixelSize(R.dimen.emui_dimens_max_start);
            maxWidth = maxWidth - resources.getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_68dp);
        } else {
            final int maxSingleWidth;
            if (totalWidth <= 0) {
                maxSingleWidth = UiUtils.getScreenWidth(mContext, false);
            } else {
                maxSingleWidth = totalWidth;
            }
            maxWidth = maxSingleWidth
                    - SCREEN_WIDTH_PARAMS
                    * resources.getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_6dp)
                    - SCREEN_WIDTH_PARAMS
                    * resources.getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_16dp)
                    - SCREEN_WIDTH_PARAMS
                    * resources.getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_4dp)
                    - NumericUtils.convertFloatToInt(view.getPaint()
                        .measureText(mContext.getString(R.string.st_editor_location_space)))
                    - resources.getDimensionPixelSize(R.dimen.emui_dimens_max_start);
            maxWidth = maxWidth - resources.getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_68dp);
        }
        return maxWidth;
    }

    /**
     * The available width is halved, and a half that one label does not need goes to the other.
     * For example, with 600 px available the half is 300. A title of 400 and a subtitle of 100
     * give the title 300 + 200 = 500 and the subtitle 100. A width exactly equal to the half falls
     * through to the even split.
     */
    private void updateViewMaxWidth(
        final LocationHolder locationHolder, final String title, final String subtitle) {
        final int availableWidth = getMaxWidthForLocation(
            locationHolder.getsTvLocationConnector(), locationHolder.getTotalWidth());
        final int maxWidth = availableWidth / 2;
        final int titleWidth = measureText(locationHolder.getLocationTitle(), title);
        final int subTitleWidth = measureText(locationHolder.getLocationSubtitle(), subtitle);
        if (titleWidth > maxWidth && subTitleWidth < maxWidth) {
            /* If the title exceeds maximum available space but the subtitle does not */
            int tempWidth = maxWidth + (maxWidth - subTitleWidth);
            locationHolder.getLocationTitle().setMaxWidth(tempWidth);
            locationHolder.getLocationSubtitle().setMaxWidth(subTitleWidth);
        } else if (titleWidth < maxWidth && subTitleWidth > maxWidth) {
            /* If the subtitle exceeds maximum available space but the title does not */
            int tempWidth = maxWidth + (maxWidth - titleWidth);
            locationHolder.getLocationTitle().setMaxWidth(titleWidth);
            locationHolder.getLocationSubtitle().setMaxWidth(tempWidth);
        } else {
            /* Otherwise split the available space evenly */
            locationHolder.getLocationTitle().setMaxWidth(maxWidth);
            locationHolder.getLocationSubtitle().setMaxWidth(maxWidth);
        }
    }

    /**
     * Returns 0 for a null view or empty text. An empty subtitle therefore measures 0 and lets a
     * long title take the whole available width.
     */
    private int measureText(final HwTextView view, final String text) {
        if (view == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        return NumericUtils.convertFloatToInt(view.getPaint().measureText(text));
    }

    /**
     * A null fragment or context ends the call before mFragment is replaced. Without privacy
     * agreement, only the notice dialog is shown, and its callback continues the flow.
     */
    public void checkWithLocationPermission(final Fragment storyEditor) {
        if (storyEditor == null || mContext == null) {
            LogUtils.info(TAG, "Fragment is null.");
            return;
        }
        mFragment = storyEditor;
        final boolean bIsLocationAgreed = LocationPermissionPrivacyUtil.isLocationPrivacyAgree(mContext);
        LogUtils.info(TAG, "startChoosingLocation: isLocationPrivacyAgreed = " + bIsLocationAgreed);
        if (bIsLocationAgreed) {
            // When this returns false, the map opens only if the passed
            // mLocationPermissionCallback later reports onGranted.
            final boolean bPermissionValid = LocationPermissionPrivacyUtil.checkLocationPermission(
                mFragment.getActivity(), mLocationPermissionCallback);
            if (bPermissionValid) {
                launchMap(storyEditor);
            }
        } else {
            // The current dialog is passed in and the returned one is kept, so that
            // dismissLocationDialog can close it.
            mLocationAlertDialog = LocationPermissionPrivacyUtil.showLocationNotice(
                mFragment.getActivity(), mLocationAlertDialog, mLocationPrivacyPermissionCallback);
        }
    }

    /**
     * Performs no permission check of its own; the callers have either checked already or are
     * running inside a granted callback.
     */
    private void launchMap(final Fragment storyEditor) {
        launchMapFromLocationData(storyEditor);
    }

    /**
     * mFragment is replaced before the null check, so a null argument clears it. An entity at
     * exactly (0, 0) counts as having no chosen location and opens the map with OP_SEND_LOCATION.
     * Any other value seeds the map with the coordinates and a JSON note.
     */
    public void startChoosingMapFeatureFromLatLong(Fragment storyEditorFragment) {
        mFragment = storyEditorFragment;
        if (storyEditorFragment == null || mStoryLocationEntity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mContext, "com.huawei.message.chat.ui.location.MapLocationActivity");

        if (Double.compare(mStoryLocationEntity.getLatitude(), 0d) == 0
                && Double.compare(mStoryLocationEntity.getLongitude(), 0d) == 0) {
            /* no location chosen yet */
            intent.putExtra("extra_op", OP_SEND_LOCATION);
        } else {
            /* launch with existing location */
            intent.putExtra("latitude", mStoryLocationEntity.getLatitude());
            intent.putExtra("longitude", mStoryLocationEntity.getLongitude());

            Map<String, String> fileNoteMap = new HashMap<>();
            // Title and subtitle go into the note only when non-empty, while map_zoom is always
            // added, so a nameless point still yields a note with its zoom.
            if (!TextUtils.isEmpty(mStoryLocationEntity.getTitle())) {
                fileNoteMap.put("title", mStoryLocationEntity.getTitle());
            }
            if (!TextUtils.isEmpty(mStoryLocationEntity.getSubTitle())) {
                fileNoteMap.put("subtitle", mStoryLocationEntity.getSubTitle());
            }
            fileNoteMap.put("map_zoom", String.valueOf(mStoryLocationEntity.getMapZoom()));
            intent.putExtra("file_note", JsonUtils.toJson(fileNoteMap));

            intent.putExtra("extra_op", 3);
        }
        IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        // Started for a result with request code 106 through the location feature helper rather
        // than the fragment directly.
        LocationFeatureInstallUtils.startActivityForResult(mFragment, intent, 106);
    }

    public final void setStoryLocationEntity(StoryLocationEntity entity) {
        mStoryLocationEntity = entity;
    }

    /**
     * The location_path extra must be present for the result to be accepted, though its value is
     * not read. Missing latitude or longitude become 0.0. A later map launch then treats that pair
     * as no chosen location.
     */
    public void handleLocationResult(Intent intent) {
        if (intent == null) {
            LogUtils.info(TAG, "No value present inside in location result.");
            return;
        }

        final Optional<String> locationPath = IntentHelper.getStringExtra(intent, LOCATION_PATH);
        if (!locationPath.isPresent()) {
            LogUtils.info(TAG, "handleLocationResult: the data is invalid.");
            return;
        }

        mLatitude = IntentHelper.getDoubleExtra(intent, "latitude", 0.0d);
        mLongitude = IntentHelper.getDoubleExtra(intent, "longitude", 0.0d);
        final Optional<String> fileNote = IntentHelper.getStringExtra(intent, "file_note");
        saveLocationDataToEntity(mLatitude, mLongitude, fileNote);
    }

    /**
     * The coordinates are stored before the note is checked. A result without a usable note
     * therefore updates the entity but does not notify any fragment.
     */
    private void saveLocationDataToEntity(
        final double latitude, final double longitude, Optional<String> fileNote) {
        mStoryLocationEntity.setLatitude(latitude);
        mStoryLocationEntity.setLongitude(longitude);
        if (!fileNote.isPresent()) {
            LogUtils.info(TAG, "getDataFromArgument: fileNote is empty.");
            return;
        }

        Map<String, String> fileNoteMap =
            JsonUtils.fromJson(fileNote.get(), TypeTokenApi.create().getType());
        if (fileNoteMap == null) {
            LogUtils.info(TAG, "getDataFromArgument: fileNoteMap is null.");
            return;
        }

        final String title = fileNoteMap.get("title");
        final String subtitle = fileNoteMap.get("subtitle");
        mMapZoom = fileNoteMap.get("map_zoom");
        mStoryLocationEntity.setTitle(title);
        mStoryLocationEntity.setSubTitle(subtitle);
        // A null or unparsable zoom falls back to the 15 passed here.
        mStoryLocationEntity.setMapZoom(NumericUtils.parseFloat(mMapZoom, 15));
        // A MediaEditorFragment parent takes precedence. Otherwise mFragment itself must be a
        // VideoEditorFragment. If neither matches, only the entity is updated.
        Fragment storyParent = mFragment.getParentFragment();
        if (storyParent instanceof MediaEditorFragment) {
            ((MediaEditorFragment) storyParent).setLocationDataToText(title, subtitle);
            ((MediaEditorFragment) storyParent).setLocationData(mStoryLocationEntity);
        } else if (mFragment instanceof VideoEditorFragment) {
            ((VideoEditorFragment) mFragment).setLocationDataToText(title, subtitle);
            ((VideoEditorFragment) mFragment).setLocationData(mStoryLocationEntity);
        }
    }

    /**
     * Does nothing when the entity is absent, which happens only after
     * setStoryLocationEntity(null).
     */
    public void launchMapFromLocationData(Fragment fragment) {
        mFragment = fragment;
        getStoryLocationEntity().ifPresent(
            storyLocation -> startChoosingMapFeatureFromLatLong(mFragment));
    }

    /**
     * With both strings empty and a context present, the unknown-location text becomes the title.
     * The address is still empty, so the connector stays hidden. The location layout is only ever
     * made visible here, never hidden.
     */
    public void setTitleAndSubtitle(
        final LocationHolder locationHolder,
        final String name,
        final String address) {
        /* Invalid data hence show nothing */
        if (!isLocationHolderDataValid(locationHolder)) {
            return;
        }

        boolean showName = !TextUtils.isEmpty(name);
        boolean showAddress = !TextUtils.isEmpty(address);

        /* If both name and address are empty, then show Unknown Location */
        String apiAddress = name;
        if (!showName && !showAddress) {
            if (mContext != null) {
                apiAddress = mContext.getString(R.string.st_story_location_unknown_location);
                showName = true;
            }
        }

        /* Adjust width for title and description to get ellipses correctly */
        updateViewMaxWidth(locationHolder, apiAddress, address);

        // The title slot shows apiAddress, which is either the name or the unknown-location text.
        locationHolder.getLocationTitle().setText(showName ? apiAddress : "");
        locationHolder.getLocationSubtitle().setText(showAddress ? address : "");
        // The connector appears only when both parts show, for example "Name" with "Address", but
        // not a lone title.
        locationHolder.getsTvLocationConnector().setVisibility((showName && showAddress) ? View.VISIBLE : View.GONE);
        if (showName || showAddress) {
            locationHolder.getStoryLocationLayout().setVisibility(View.VISIBLE);
        }
        /* Apply the bottom margin when the link container is shown */
        if (locationHolder.getmStoryLinkContainer().getVisibility() == View.VISIBLE) {
            StoryCommonUtil.setViewMarginBottom(
                locationHolder.getmStoryLinkContainer(), locationHolder.getBottomMargin());
        }
    }

    /**
     * Sets only the coordinates and leaves title, subtitle and zoom as they were. Does nothing
     * when the entity is null.
     */
    public void setDefaultMapInitialization(double latitude, double longitude) {
        if (mStoryLocationEntity != null) {
            mStoryLocationEntity.setLatitude(latitude);
            mStoryLocationEntity.setLongitude(longitude);
        }
    }

    public Optional<StoryLocationEntity> getStoryLocationEntity() {
        if (mStoryLocationEntity == null) {
            return Optional.empty();
        }
        return Optional.of(mStoryLocationEntity);
    }

    /**
     * The reference is cleared only for a dialog that is showing. A hidden dialog stays referenced
     * and is handed back to showLocationNotice next time.
     */
    public void dismissLocationDialog() {
        if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing()) {
            mLocationAlertDialog.dismiss();
            mLocationAlertDialog = null;
        }
    }

    /**
     * Static accessors used by the inner callbacks to reach the outer instance's fragment and
     * launch path.
     */
    public static Fragment getFragment(StoryLocation storyLocation) {
        return storyLocation.mFragment;
    }

    public static void launchMapFor(
        StoryLocation storyLocation, Fragment fragment) {
        storyLocation.launchMap(fragment);
    }

    public static String getTag() {
        return StoryLocation.TAG;
    }

    /**
     * Receives the runtime permission result requested in checkWithLocationPermission.
     */
    public class LocationPermissionCallback implements CheckPermissionCallback {

        @Override
        public void onGranted() {
            LogUtils.info(getTag(), "LocationPermissionCallback: onGranted");

            final Fragment fragment = getFragment(StoryLocation.this);
            // The stored fragment may have been detached while the permission prompt was open, so
            // the launch is skipped unless it is still active.
            if (!ActivityHelper.isFragmentActive(fragment)) {
                LogUtils.warn(getTag(), "LocationPermissionCallback. Bound fragment is null.");
                return;
            }
            launchMapFor(StoryLocation.this, getFragment(StoryLocation.this));
        }

        @Override
        public void onDenied(List<String> list) {
            LogUtils.info(getTag(), "LocationPermissionCallback: onDenied");
        }
    }

    /**
     * Receives the answer to the location privacy notice. On agreement it records consent and
     * opens the map without a separate runtime permission check.
     */
    public class LocationPrivacyPermissionCallback implements LocationAlertDialogManager.RequestLocationPermissionsCallback {

        @Override
        public void onGranted() {
            LogUtils.info(getTag(), "LocationPrivacyPermissionCallback, onGranted");
            final Optional<Fragment> fragment = Optional.ofNullable(getFragment(
                StoryLocation.this));
            fragment.ifPresent(fragmentCopy -> {
                // The agreement is saved with the application context from AppHolder rather than
                // mContext, and only when a fragment is stored.
                LocationPermissionPrivacyUtil.saveMapChangePrivacyAgree(
                    AppHolder.getInstance().getContext(), true);
                launchMapFor(StoryLocation.this, fragmentCopy);
            });
        }

        @Override
        public void onDenied() {
            LogUtils.info(getTag(), "LocationPrivacyPermissionCallback, onDenied");
        }
    }
}
