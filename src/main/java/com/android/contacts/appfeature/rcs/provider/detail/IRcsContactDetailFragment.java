/*
 * Declares the Rcs hooks a contact detail fragment calls: other-entry checks, FT and IM dialogs,
 * capability requests and updates, and the video call switcher state. handleCustomizationsOnCreate
 * takes the same four callbacks as IRcsContactDetailAdapter's helper setter, plus a Context.
 * handleCustomizationsOnDestroy takes only a Context.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import android.content.Context;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.huawei.featurelayer.IFeature;

import java.util.ArrayList;

public interface IRcsContactDetailFragment extends IFeature {

    boolean checkOtherEntry(String num, String label);

    boolean isSupportFT();

    void showIMDialog();

    void sendRcsQuestCapability(boolean r);

    boolean isVideoCallSwitcherStatusChanged(boolean aloneItem);

    void initVideoCallSwitcherStatus(boolean isVideoProfileEnable);

    /**
     * closeFTDialog and showFTDialog form a pair with no arguments and no return value.
     */
    void closeFTDialog();

    void showFTDialog();

    /**
     * Both this method and IRcsContactDetailAdapter.updateRcsNumberCap take an ArrayList of
     * strings.
     */
    void updateRcsNumberCap(ArrayList<String> result);

    void handleCustomizationsOnCreate(IRcsContactDetailFragmentCallBack iRcsContactDetailFragmentCallBack,
            IRcsContactDetailPresenterCallBack iRcsContactDetailPresenterCallBack,
            IRcsContactDetailAdapterCallBack iRcsContactDetailAdapterCallBack,
            IRcsContactDetailModelCallBack iRcsContactDetailModelCallBack,
            Context context);

    void handleCustomizationsOnDestroy(Context context);
}
