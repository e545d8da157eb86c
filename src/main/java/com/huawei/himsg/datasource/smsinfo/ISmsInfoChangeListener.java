package com.huawei.himsg.datasource.smsinfo;

import com.huawei.himsg.datasource.smsinfo.model.SmsInfoModel;

import java.util.Optional;

/**
 * interface for sms info change callBack
 *
 */
public interface ISmsInfoChangeListener {
    /**
     * sms info change callBack
     *
     * @param optModel the new sms info, empty when it cannot be read
     */
    void onUpdate(Optional<SmsInfoModel> optModel);
}
