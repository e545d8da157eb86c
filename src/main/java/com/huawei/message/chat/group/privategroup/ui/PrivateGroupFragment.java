/*
 * Abstract base fragment for private-group screens: it binds a PrivateGroupPresenter in onCreate,
 * unbinds it in onDestroy, and gathers the device location as latitude and longitude strings. When
 * the arguments set NEED_LOCATION to true, onCreate shows the privacy check dialog. A grant starts
 * a location update and a denial finishes the host activity. The location client reports back
 * through a lambda into updateCurrentLocation, which stores the coordinates and calls the subclass
 * hook locationUpdated once GPS, the permission check and both strings pass. A timeoutable
 * progress dialog covers the wait; the location client is stopped in onStop and destroyed in
 * onDestroy.
 */
package com.huawei.message.chat.group.privategroup.ui;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.location.map.LocationClientApi;
import com.huawei.meetime.location.map.SdkFactoryApi;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.message.R;
import com.huawei.message.chat.group.privategroup.logic.PrivateGroupContract;
import com.huawei.message.chat.group.privategroup.logic.PrivateGroupPresenter;

import java.util.Optional;

/**
 * This class makes encapsulation for PrivateGroupFragment and
 * BaseView PrivateGroupContract will have the life-cycle function and
 * bindPresenter() method, unbindPresenter() method.
 *
 */
public abstract class PrivateGroupFragment extends Fragment implements
        BaseView<PrivateGroupPresenter, PrivateGroupContract.View>, PrivateGroupContract.View {
    private static final String TAG = PrivateGroupFragment.class.getSimpleName();

    public static final int STATUS_OK = 200;

    /**
     * Progress dialog timeout in milliseconds: 1000 × 60 = 60 000, one minute.
     */
    private static final long DIALOG_TIMEOUT = 1000 * 60;

    /**
     * Null when ChatUtils.getSdkFactory() returned null, so every use below checks it first.
     */
    private final LocationClientApi locationClient;

    private final LocationPrivacyCheckApi locationPrivacyCheck;

    private final LocationClientApi.LocationClientContract locationClientContract;

    /**
     * An empty string means no fix yet: isUpdateLocation requests an update while either
     * coordinate is empty, and isLocationAvailable needs both to be non-empty.
     */
    protected String latitude = "";

    protected String longitude = "";

    Bundle mArgs;

    GetUserGroupInfoRespEntity mGetUserGroupInfoRespEntity;

    private LocationManager mLocationManager;

    /**
     * A denial finishes the host activity. A grant starts a location update whose result comes
     * back through locationClientContract.
     */
    private LocationPrivacyCheckApi.Callback mLocationPermissionCallback = new LocationPrivacyCheckApi.Callback() {
        @Override
        public void onPrivacyPermissionDenied() {
            ActivityHelper.finishActivity(getActivity());
        }

        @Override
        public void onPrivacyPermissionGranted() {
            LogUtils.info(TAG, "isUpdateLocation start.");
            locationClient.updateCurrentLocation(getContext(), locationClientContract);
        }
    };

    private PrivateGroupPresenter mPrivateGroupPresenter = null;

    private TimeoutableProgressDialog mTimeoutAbleProgressDialog;

    /**
     * Field initializers run before the constructor body, so sdkFactory is already set when the
     * constructor reads it to create the location client.
     */
    private SdkFactoryApi sdkFactory = ChatUtils.getSdkFactory();

    public PrivateGroupFragment() {
        this.locationClient = sdkFactory != null ? sdkFactory.createLocationClient() : null;
        this.locationPrivacyCheck = ChatUtils.getLocationPrivacyCheck();
        // The lambda's latitude and longitude parameters shadow the fields. Address and country
        // are dropped, and only the two doubles are forwarded.
        locationClientContract = (latitude, longitude, address, country) -> updateCurrentLocation(latitude, longitude);
    }

    @NonNull
    @Override
    public final PrivateGroupContract.View getContract() {
        return this;
    }

    @Override
    public final void bindPresenter() {
        // Idempotent: a repeated call keeps the existing presenter instead of binding a second
        // one.
        if (mPrivateGroupPresenter == null) {
            mPrivateGroupPresenter = new PrivateGroupPresenter();
            mPrivateGroupPresenter.bindView(this);
        }
    }

    @Override
    public void processCreatePrivateGroupResponse(int statusCode, GetUserGroupInfoRespEntity respEntity) { }

    @Override
    public void processJoinPrivateGroupResponse(int statusCode, GetUserGroupInfoRespEntity respEntity) { }

    public void dismissProgressDialog() {
        if (mTimeoutAbleProgressDialog != null && mTimeoutAbleProgressDialog.isShowing()) {
            mTimeoutAbleProgressDialog.dismiss();
        }
    }

    /**
     * Returns the contract of the bound presenter, if any.
     *
     * @return PrivateGroupContract.Presenter
     */
    public final Optional<PrivateGroupContract.Presenter> getPresenterContract() {
        // Empty before bindPresenter or after unbindPresenter, and also when the presenter's
        // getContract returns null.
        if (mPrivateGroupPresenter != null) {
            return Optional.ofNullable(mPrivateGroupPresenter.getContract());
        }
        return Optional.empty();
    }

    /**
     * location data update completed
     */
    public abstract void locationUpdated();

    /**
     * True only when isLocationOn passes, which runs the privacy permission check, and both
     * coordinate strings are filled.
     */
    public boolean isLocationAvailable() {
        return isLocationOn() && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude);
    }

    /**
     * check the phone location is available
     *
     * @return true, if the location is available, or return false.
     */
    public boolean isLocationOn() {
        // Null when onCreate had no activity or the system service was not a LocationManager.
        if (mLocationManager == null) {
            return false;
        }
        // Only the GPS provider counts: with GPS disabled this returns false even if other
        // providers are on.
        boolean isGpsProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsProviderEnabled) {
            LogUtils.error(TAG, "location manager provider disabled");
            return false;
        }
        if (getActivity() != null && mLocationPermissionCallback != null && locationPrivacyCheck != null) {
            // The privacy permission check gives the final answer, and the grant/deny callback is
            // handed along with it.
            return locationPrivacyCheck.checkLocationPermission(getActivity(), mLocationPermissionCallback);
        }
        return false;
    }

    /**
     * Shows the progress dialog unless one is already showing, then requests a location only while
     * a coordinate is missing. Returns true only when a request was started, and false when there
     * is no client or both coordinates are already known.
     */
    public boolean isUpdateLocation() {
        if (mTimeoutAbleProgressDialog != null && mTimeoutAbleProgressDialog.isShowing()) {
            LogUtils.info(TAG, "mProgressDialog is showing");
        } else {
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                showProgressDialog(activity,
                        activity.getResources().
                                getString(R.string.im_private_group_face_to_face),
                        activity.getResources().
                                getString(R.string.im_private_group_apply_join_failed));
            });
        }
        if (locationClient != null && (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))) {
            LogUtils.info(TAG, "isUpdateLocation start");
            locationClient.updateCurrentLocation(getContext(), locationClientContract);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");
        Optional.ofNullable(getActivity())
                .ifPresent(fragmentActivity -> {
                    // The type check means a null or foreign service leaves mLocationManager null,
                    // which makes isLocationOn return false.
                    Object systemService = fragmentActivity.getSystemService(Context.LOCATION_SERVICE);
                    if (systemService instanceof LocationManager) {
                        mLocationManager = (LocationManager) systemService;
                    }
                });
        // The presenter is bound first, and then the privacy dialog is shown only if the arguments
        // ask for location.
        bindPresenter();
        initLocationData();
    }

    @Override
    public void onGroupMembershipChange(GroupInfoEntity groupInfo) { }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "enter onDestroy");
        // Closes any open privacy dialog so it does not outlive the fragment.
        if (locationPrivacyCheck != null) {
            locationPrivacyCheck.closePrivacyCheckDialog();
        }
        dismissProgressDialog();
        unbindPresenter();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "enter onStop");
        // Only pauses the location client; it is released in onDestroy.
        stopLocationClient();
    }

    public void setArgs(Bundle bundle) {
        mArgs = bundle;
    }

    public void setUserGroupInfoRespEntity(GetUserGroupInfoRespEntity getUserGroupInfoRespEntity) {
        mGetUserGroupInfoRespEntity = getUserGroupInfoRespEntity;
    }

    /**
     * show progress dialog
     *
     * @param context context
     * @param title title
     * @param message message
     */
    public void showProgressDialog(Context context, String title, String message) {
        // Each call builds a new dialog and overwrites the field. The message argument goes to the
        // constructor with the one-minute timeout, while title is the text shown through
        // setMessage.
        mTimeoutAbleProgressDialog = new TimeoutableProgressDialog(context, message, DIALOG_TIMEOUT);
        mTimeoutAbleProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mTimeoutAbleProgressDialog.setMessage(title);
        mTimeoutAbleProgressDialog.setCancelable(false);
        mTimeoutAbleProgressDialog.show();
    }

    public void stopLocationClient() {
        LogUtils.info(TAG, "enter stopLocationClient");
        if (locationClient != null) {
            locationClient.onStop();
        }
    }

    /**
     * before use, when it is done onDestroyed() and activity can not use.
     * It will make mPrivateGroupPresenter is null.
     * then call unBindView and make it as null.
     */
    @Override
    public final void unbindPresenter() {
        LogUtils.info(TAG, "enter unbindPresenter");
        if (mPrivateGroupPresenter != null) {
            mPrivateGroupPresenter.unBindView();
            mPrivateGroupPresenter = null;
        }
    }

    /**
     * No location is requested at creation unless NEED_LOCATION is true, an activity is attached
     * and the privacy check API exists.
     */
    private void initLocationData() {
        LogUtils.info(TAG, "enter initLocationData");
        final FragmentActivity activity = getActivity();
        if (isLocationDataRequired() && activity != null && locationPrivacyCheck != null) {
            locationPrivacyCheck.showPrivacyCheckDialog(activity, mLocationPermissionCallback);
        }
    }

    private boolean isLocationDataRequired() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key defaults to false.
            return arguments.getBoolean("NEED_LOCATION", false);
        }
        return false;
    }

    /**
     * The coordinates are stored via String.valueOf, so 39.9 becomes "39.9" and is never empty
     * afterwards. locationUpdated still fires only if isLocationOn also passes.
     */
    private void updateCurrentLocation(double latitude, double longitude) {
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        if (isLocationAvailable()) {
            locationUpdated();
        }
    }
}
