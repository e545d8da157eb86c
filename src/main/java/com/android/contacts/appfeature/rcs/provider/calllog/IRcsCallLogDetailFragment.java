/*
 * Declares the Rcs hooks a call log detail screen calls: capability requests for a number, call
 * button and menu handling, call and video view setup, and create and destroy customization with a
 * callback.
 */
package com.android.contacts.appfeature.rcs.provider.calllog;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.contacts.appfeature.rcs.callback.calllog.IRcsCallLogDetailFragmentCallBack;
import com.huawei.featurelayer.IFeature;

public interface IRcsCallLogDetailFragment extends IFeature {

    void setNoNameContactNumber(String nonameContactNumber);

    void sendRcsQuestCapability(String num);

    void sendPreCallCap(String num);

    void rcsCallButtonClick(Activity aty, String num);

    /**
     * Receives the host Activity, the clicked item's id as a CharSequence, the number and an int
     * seq.
     */
    void rcsCallMenuItemClick(Activity aty, CharSequence viewId, String num, int seq);

    void setIsNoNameContact(boolean isNoNameContact);

    void handleCustomizationsOnCreate(IRcsCallLogDetailFragmentCallBack callBack);

    void handleCustomizationsOnDestroy(Context context);

    void setRcsCallView(MenuItem item, String number, boolean aloneItem);

    void initVideoCallButton(ImageView videoBtn);
}
