/*
 * Configures a contact selection and names ContactSelectActivity as its target through
 * BaseSelector. Callers chain the setters; loadBundle then writes the flags, the preselected
 * account IDs and the contact level into the bundle under the public keys. ContactSelectActivity
 * writes chosen names, nicknames and account IDs back under the three result keys. Defaults:
 * myself not allowed, smart TVs and watches not hidden, devices shown, no preselection,
 * ACCOUNT_CONTACT level.
 */
package com.huawei.himsg.selector.contact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.himsg.selector.base.BaseSelector;
import com.huawei.himsg.selector.bean.SelectConfig;

import java.util.ArrayList;
import java.util.List;

public class ContactSelector extends BaseSelector {
    private static final String TAG = "ContactSelector";

    public static final String CONTACT_SELECT_KEY = "contact_select_key";

    /**
     * Result keys, written by ContactSelectActivity.addExtraData.
     */
    public static final String CONTACT_SELECT_NAME = "contact select name";

    public static final String CONTACT_SELECT_NICK_NAME = "contact select MeeTime nick name";

    public static final String CONTACT_SELECT_ACCOUNT_ID = "contact select account id";

    public static final String CONTACT_SELECT_CONTACT_LEVEL = "contact select contact level";

    public static final String CONTACT_SELECT_ALLOW_MYSELF = "contact select allow myself";

    public static final String CONTACT_SELECT_DEVICE_SHOW = "contact select device show";

    public static final String PRESELECT_ACCOUNT_ID_LIST = "contact select preselect account id list";

    protected boolean mIsSmartTvHide = false;
    public static final String CONTACT_SELECT_SMART_TV_HIDE = "contact select smart tv hide";
    protected boolean isWatchHide = false;
    public static final String CONTACT_SELECT_WATCH_HIDE = "contact_select_watch_hide";
    private boolean isAllowMyself = false;
    private boolean mIsShowDevice = true;
    protected List<String> mPreselectAccountIdList;
    @NonNull
    protected ContactLevel mContactLevel;

    /**
     * Chooses between per-account and per-number selection. The adapters use it to build row keys
     * and to decide whether the number row is shown.
     */
    public enum ContactLevel implements Parcelable {
        ACCOUNT_CONTACT,
        NUMBER_CONTACT;

        public static final Creator<ContactLevel> CREATOR = new Creator<ContactLevel>() {
            @Override
            public ContactLevel createFromParcel(@NonNull Parcel in) {
                // Restored by ordinal, so the order of the constants must match the order used
                // when writing. An out-of-range int throws ArrayIndexOutOfBoundsException.
                return ContactLevel.values()[in.readInt()];
            }

            @Override
            public ContactLevel[] newArray(int size) {
                return new ContactLevel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // With a null parcel nothing is written.
            if (dest != null) {
                dest.writeInt(ordinal());
            }
        }
    }

    public ContactSelector(@NonNull Activity activity) {
        this(activity, null);
    }

    public static ContactSelector create(@NonNull Activity activity) {
        return new ContactSelector(activity);
    }

    public ContactSelector(@NonNull Fragment fragment) {
        // getActivity returns null for a fragment that is not attached, and that null is passed on
        // as it is.
        this(fragment.getActivity(), fragment);
    }

    public static ContactSelector create(@NonNull Fragment fragment) {
        return new ContactSelector(fragment);
    }

    public ContactSelector(Activity activity, Fragment fragment) {
        super(activity, fragment);

        mConfig.setDataSource(SelectConfig.DataSource.CONTACT);
        // Starts empty, so loadBundle writes the key unless a caller has replaced the list.
        mPreselectAccountIdList = new ArrayList<>();
        mContactLevel = ContactLevel.ACCOUNT_CONTACT;
    }

    @Override
    public Class<?> getTargetActivity() {
        return ContactSelectActivity.class;
    }

    @Override
    public void loadBundle(@NonNull Bundle bundle) {
        super.loadBundle(bundle);
        bundle.putBoolean(CONTACT_SELECT_ALLOW_MYSELF, isAllowMyself);
        bundle.putBoolean(CONTACT_SELECT_SMART_TV_HIDE, mIsSmartTvHide);
        bundle.putBoolean(CONTACT_SELECT_WATCH_HIDE, isWatchHide);
        bundle.putBoolean(CONTACT_SELECT_DEVICE_SHOW, mIsShowDevice);
        if (mPreselectAccountIdList != null) {
            // Copied, so later changes to the caller's list do not reach the bundle.
            bundle.putStringArrayList(PRESELECT_ACCOUNT_ID_LIST, new ArrayList<>(mPreselectAccountIdList));
        }
        // Stored as a Parcelable through ContactLevel's ordinal-based writeToParcel.
        bundle.putParcelable(CONTACT_SELECT_CONTACT_LEVEL, mContactLevel);
    }

    public ContactSelector setAllowMyself(boolean isAllowMyself) {
        this.isAllowMyself = isAllowMyself;
        return this;
    }

    public ContactSelector setSmartTvHide(boolean smartTvHide) {
        this.mIsSmartTvHide = smartTvHide;
        return this;
    }

    public ContactSelector setWatchHide(boolean watchHide) {
        this.isWatchHide = watchHide;
        return this;
    }

    public ContactSelector setContactLevel(@NonNull ContactLevel contactLevel) {
        this.mContactLevel = contactLevel;
        return this;
    }

    public ContactSelector setPreselectAccountIdList(@NonNull List<String> preselectAccountIdList) {
        // Keeps the caller's reference; the list is copied only when loadBundle runs, so changes
        // made before that are included.
        this.mPreselectAccountIdList = preselectAccountIdList;
        return this;
    }

    public ContactSelector setShowDevice(boolean showDevice) {
        mIsShowDevice = showDevice;
        return this;
    }
}
