/*
 * Declares the Rcs side of a contact detail adapter. It sets the visibility and actions of call,
 * message and icon views for each number and label. It also holds capability data for each number,
 * such as FT support and a file transfer list. The helper setter links it to an
 * IRcsContactDetailFragment and four callbacks.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.huawei.featurelayer.IFeature;

import java.util.ArrayList;

public interface IRcsContactDetailAdapter extends IFeature {

    void initForCustomizations(Context context);

    void setRcsCallAction(ImageView subIcon, String number, String label, String type,
            boolean showRcsCall);

    void setRcsViewVisibility(boolean showRcsCall, ViewStub stub, String number, String label,
            Context context);

    void setVisiblityForOtherEntry(View call, TextView number, ImageView msgView, ImageView subIcon,
            ImageView imCallView, String t, String label, boolean showRcsCall);

    /**
     * Takes the fragment plus fragment, presenter, adapter and model callbacks, which are the same
     * four that IRcsContactDetailFragment.handleCustomizationsOnCreate receives.
     */
    void setRcsContactDetailFragmentHelper(IRcsContactDetailFragment IRcsContactDetailFragment,
            IRcsContactDetailFragmentCallBack iRcsContactDetailFragmentCallBack,
            IRcsContactDetailPresenterCallBack iRcsContactDetailPresenterCallBack,
            IRcsContactDetailAdapterCallBack iRcsContactDetailAdapterCallBack,
            IRcsContactDetailModelCallBack iRcsContactDetailModelCallBack);

    void updateRcsNumberCap(ArrayList<String> arr);

    boolean isSupportFT();

    ArrayList<String> getSupportFileTransferList();

    void updateFTCapInAdapter(boolean supportFT, String num);

    /**
     * Records for one number whether FT and IM call are supported, together with a callable number
     * string.
     */
    void updateCapMap(String number, boolean isSupportFT, boolean isSupportImCall,
            String callableNumber);
}
