package com.huawei.meetime.hiblacklist;

import android.os.Bundle;

import java.util.List;

/**
 * 全量更新后的抽象回调处理类
 */
public abstract class BlackListAllUpdateCallback extends BlackListUpdateCallback {

   /**
    * 处理回调
    *
    * @param responseCode 错误码
    * @param hint 提示信息
    * @param optionData 附加数据
    */
   @Override
   public void processCallback(int responseCode, String hint, Bundle optionData) {
      // Only code 0 counts as success; any other code goes to error with the hint.
      if (responseCode == 0) {
         // This calls the three-argument success from the parent type; the four-argument list
         // variant declared below is not reached from here.
         success(responseCode, hint, optionData);
      } else {
         error(responseCode, hint);
      }
   }

   /**
    * 成功回调方法
    *
    * @param responseCode 错误码
    * @param hint 提示信息
    * @param optionData 附加数据
    * @param dataList 黑名单列表
    */
   public abstract void success(int responseCode, String hint, Bundle optionData, List<String> dataList);
}
