package com.huawei.meetime.login.verifynumber.logic;

import com.huawei.base.mvp.BaseView;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.login.RegisterMode;

import java.util.List;

/**
 * 号码验证
 *
 */

public interface NumberVerifyContract {

    /**
     * 号码验证View接口
     */
    interface View extends BaseView {

        /**
         * 点击获取验证码
         *
         * @param number 号码
         */
        void onClickGetSms(String number);

        /**
         * 点击弹出框获取验证码
         */
        void onClickDialogGetSms();

        /**
         * 获取验证码的回调方法
         *
         * @param result 验证码结果
         */
        void onSmsCodeResult(int result);

        /**
         * 点击验证方法
         *
         * @param code 验证码
         */
        void onClickVerify(String code);

        /**
         * 验证号码结果
         *
         * @param result 结果
         */
        void onVerifyResult(int result);

        /**
         * 验证后弹窗消失后回调
         */
        void onVerifyDismiss();

        /**
         * 点击删除按钮
         *
         * @param isNeedChange 是否进入验证流程
         */
        void onClickDelete(boolean isNeedChange);

        /**
         * 批量删除结果回调
         *
         * @param isSuccess        删除是否成功
         * @param isNeedSyncVerify 是否需要同步验证时间
         */
        void onBatchDeleteResult(final boolean isSuccess, final boolean isNeedSyncVerify);

        /**
         * 服务器时间同步完成
         *
         * @param isSuccess     服务时间是否成功
         * @param codeSyncNetSr 错误码
         */
        void onSyncVerifyTimeDone(boolean isSuccess, int codeSyncNetSr);

        /**
         * 查询是否超时
         *
         * @return true/false
         */
        boolean isBatchDeleteTimeout();

        /**
         * 设备状态检测结束
         *
         * @param statusCode      请求结果码
         * @param entity          设备信息
         * @param queryDeviceMode 设备状态
         */
        void onCheckDeviceStatusDone(int statusCode, ParcelLocalDeviceEntity entity, RegisterMode queryDeviceMode);
    }

    /**
     * 号码验证presenter接口
     */

    interface Presenter {
        /**
         * 发送获取验证码请求
         *
         * @param number 号码
         */
        void getSmsCode(String number);

        /**
         * 发送验证号码请求
         *
         * @param number 号码
         * @param code   验证码
         */
        void verifyNumber(String number, String code);

        /**
         * 发送删除号码请求
         *
         * @param deleteNums       删除号码列表
         * @param progressDialog   删除弹框
         * @param isNeedSyncVerify 是否需要同步验证时间
         */
        void batchDeleteNums(final List<String> deleteNums, final TimeoutableProgressDialog progressDialog,
            final boolean isNeedSyncVerify);

        /**
         * 查询 syncVerifyTime ，并保存验证信息
         *
         * @param requestVerifyNum 号码列表
         */
        void syncVerifyTime(final List<String> requestVerifyNum);

        /**
         * 查询设备状态
         */
        void checkDeviceStatus();
    }

}
