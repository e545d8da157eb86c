/*
 * Builds the "im.getNotifies" request from a push message and a notify id. The constructor copies
 * the package, self module and module names into both the body and this object's own fields. The
 * setters change only the own fields, so calling them after construction leaves the body's values
 * unchanged.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.getnotifymsg;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class GetNotifyMsgReq extends Request {
  public static class ReqBody extends RequestBody {
    public String notifyId_;
    public String pushMsg_;

    /**
     * The constructor is private, so only the enclosing request class can create this body.
     */
    private ReqBody() {}
  }

  ReqBody body_;
  private String packageName_;
  private String selfModuleName_;
  private String moduleName_;

  public GetNotifyMsgReq(
      String pushMsg_, String notifyId_, String packageName_, String selfModuleName_, String moduleName_) {
    body_ = new ReqBody();
    body_.pushMsg_ = pushMsg_;
    body_.notifyId_ = notifyId_;
    body_.packageName_ = packageName_;
    body_.selfModuleName_ = selfModuleName_;
    body_.moduleName_ = moduleName_;

    // These copies are what the getters return and the setters change, separate from the body.
    this.packageName_ = packageName_;
    this.selfModuleName_ = selfModuleName_;
    this.moduleName_ = moduleName_;

    header_ = new ReqHeader("im.getNotifies", true);
  }

  public String getModuleName() {
    return moduleName_;
  }

  public String getPackageName() {
    return packageName_;
  }

  public String getSelfModuleName() {
    return selfModuleName_;
  }

  /**
   * Changes only this field; body_.moduleName_ keeps the value given to the constructor.
   */
  public void setModuleName(String moduleName_) {
    this.moduleName_ = moduleName_;
  }

  public void setPackageName(String packageName_) {
    this.packageName_ = packageName_;
  }

  public void setSelfModuleName(String selfModuleName_) {
    this.selfModuleName_ = selfModuleName_;
  }
}
