/*
 * Wraps a single JumpLinkBean so it can pass through a Parcel as one object. All of its parcel
 * data is the nested bean, written with writeParcelable and read back with readParcelable.
 */
package com.huawei.himsg.jscard.hag.helper.express.cplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

public class JsJumpLinkBean implements Parcelable {
    private static final String TAG = JsJumpLinkBean.class.getSimpleName();
    public static final Creator<JsJumpLinkBean> CREATOR = new Creator<JsJumpLinkBean>() {
        @Override
        public JsJumpLinkBean createFromParcel(Parcel in) {
            return new JsJumpLinkBean(in);
        }

        @Override
        public JsJumpLinkBean[] newArray(int size) {
            return new JsJumpLinkBean[size];
        }
    };

    // 包含卡跳
    private JumpLinkBean jumpLink;

    public JsJumpLinkBean(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        // JumpLinkBean's class loader lets the class name stored in the parcel resolve. A null
        // jumpLink round-trips as null.
        jumpLink = in.readParcelable(JumpLinkBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets jump link bean
     *
     * @return the jump link bean
     */
    public JumpLinkBean getJumpLink() {
        return jumpLink;
    }

    /**
     * Sets jump link
     *
     * @param jumpLink the jump link bean
     */
    public void setJumpLink(JumpLinkBean jumpLink) {
        this.jumpLink = jumpLink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }
        dest.writeParcelable(this.jumpLink, flags);
    }
}
