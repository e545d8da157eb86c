/*
 * Lists the RCS hooks that a dialpad fragment calls. It extends IFeature, so an implementation can
 * be supplied through the feature layer. The host passes in its callback, context, call and video
 * buttons, table-row views, digit field and lifecycle events.
 */
package com.android.contacts.appfeature.rcs.provider.dialpad;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.appfeature.rcs.callback.dialpad.IRcsDialpadFragmentCallBack;
import com.huawei.featurelayer.IFeature;

public interface IRcsDialpadFragment extends IFeature {
    void handleCustomizationsOnCreate(
            IRcsDialpadFragmentCallBack iRcsDialpadFragmentCallBack, Context context);

    void sendRcsQuestCapability(String num);

    void updateVideoCallButton(boolean avaiable, boolean avaiable2);

    void updateNotLoginRcsView();

    void diaButtonSendRequestContactCapabilities();

    void setRcsCallView(View view, ImageView imageView);

    void setTableRowRcs(View dialpd, View conversation, View rcs, TextView slot);

    void setLandscapeState(boolean landscape);

    int getSaveRotateRcsViewState();

    /**
     * The saved-state parameter has the same int type that getSaveRotateRcsViewState returns, so a
     * saved value can be passed back here together with a number.
     */
    void setRotateRcsView(int savedRotateRcsViewState, String rcsNumber);

    void onCreateView(View callButton, EditText digit);

    void onResume();

    void handleCustomizationsOnDestroy();

    void hideRcsCallButton();

    void setVideoCallButtonResource(boolean isLauch);

    void setRcsQuestNumber(String str);
}
