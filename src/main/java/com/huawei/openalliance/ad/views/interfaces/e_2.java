/*
 * Contract that joins hj and hs and adds a Context getter, ad type and AdSlotParam getters, and
 * many Code overloads taking views, AdContentData, event details and audio focus settings. V(int)
 * returns a g_2 child by index, and Code(g_2, Integer) takes such a child together with an
 * Integer.
 */
package com.huawei.openalliance.ad.views.interfaces;

import android.content.Context;
import android.view.View;

import com.huawei.hms.ads.hj;
import com.huawei.hms.ads.hs;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.data.AdContentData;

public interface e_2 extends hj, hs {

    Context getContext();

    void Code(int i);

    void Code(View view);

    void Code(AdContentData adContentData, int i);

    void Code(g_2 child, Integer num);

    void Code(int eventType, int position, String slotId,
              boolean clickEvent, Integer visibility);

    void Code();

    Integer Code(AdContentData adContentData);

    /**
     * Takes a listener of type m, whose contract is the two no-argument methods Code and V.
     */
    void Code(m listener);

    int getAudioFocusType();

    void Code(int audioFocusType, boolean isMuted);

    void I(int mode);

    int getAdType();

    AdSlotParam getAdSlotParam();

    g_2 V(int index);

}
