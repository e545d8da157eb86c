/*
 * Adapts an AsYouTypeFormatterEx to AsYouTypeFormatterApi by forwarding each call to the instance
 * given to the constructor. All typing state lives in that wrapped formatter, so digits fed
 * through inputDigit or inputDigitAndRememberPosition build on earlier calls until clear is
 * called. Unlike the other adapters here it has no @Singleton and holds one formatter per object.
 */
package com.huawei.meetime.vendor.hihonor.phonenumbers;

import com.hihonor.android.i18n.phonenumbers.AsYouTypeFormatterEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.phonenumbers.AsYouTypeFormatterApi;

@ApiDefine(uri = AsYouTypeFormatterApi.class)
public class AsYouTypeFormatterHonor implements AsYouTypeFormatterApi {

    AsYouTypeFormatterEx asYouTypeFormatterEx;

    public AsYouTypeFormatterHonor(AsYouTypeFormatterEx asYouTypeFormatterEx) {
        this.asYouTypeFormatterEx = asYouTypeFormatterEx;
    }

    @Override
    public String inputDigit(char digit) {
        return asYouTypeFormatterEx.inputDigit(digit);
    }

    @Override
    public int getRememberedPosition() {
        return asYouTypeFormatterEx.getRememberedPosition();
    }

    @Override
    public void clear() {
        asYouTypeFormatterEx.clear();
    }

    @Override
    public String inputDigitAndRememberPosition(char digit) {
        return asYouTypeFormatterEx.inputDigitAndRememberPosition(digit);
    }

}
