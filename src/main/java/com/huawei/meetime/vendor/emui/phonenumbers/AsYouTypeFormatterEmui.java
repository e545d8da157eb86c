/*
 * Wraps a caller-supplied AsYouTypeFormatterEx to serve the AsYouTypeFormatterApi contract, and
 * every method forwards straight to it. Any state carried between inputDigit calls belongs to the
 * wrapped object, not this class, so one instance should serve one input session.
 */
package com.huawei.meetime.vendor.emui.phonenumbers;

import com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.phonenumbers.AsYouTypeFormatterApi;

@ApiDefine(uri = AsYouTypeFormatterApi.class)
public class AsYouTypeFormatterEmui implements AsYouTypeFormatterApi {
    /**
     * Set only by the constructor and never null-checked, so a null here fails at the first
     * forwarded call.
     */
    AsYouTypeFormatterEx asYouTypeFormatterEx;

    public AsYouTypeFormatterEmui(AsYouTypeFormatterEx asYouTypeFormatterEx) {
        this.asYouTypeFormatterEx = asYouTypeFormatterEx;
    }

    @Override
    public void clear() {
        asYouTypeFormatterEx.clear();
    }

    @Override
    public int getRememberedPosition() {
        return asYouTypeFormatterEx.getRememberedPosition();
    }

    @Override
    public String inputDigit(char nextChar) {
        return asYouTypeFormatterEx.inputDigit(nextChar);
    }

    @Override
    public String inputDigitAndRememberPosition(char nextChar) {
        return asYouTypeFormatterEx.inputDigitAndRememberPosition(nextChar);
    }
}
