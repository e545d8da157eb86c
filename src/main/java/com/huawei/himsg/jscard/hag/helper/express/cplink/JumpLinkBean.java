package com.huawei.himsg.jscard.hag.helper.express.cplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

/**
 * Jump target for one card, holding several optional link forms alongside the card's index.
 */
public class JumpLinkBean implements Parcelable {
    private static final String TAG = JumpLinkBean.class.getSimpleName();
    public static final Creator<JumpLinkBean> CREATOR = new Creator<JumpLinkBean>() {
        @Override
        public JumpLinkBean createFromParcel(Parcel in) {
            return new JumpLinkBean(in);
        }

        @Override
        public JumpLinkBean[] newArray(int size) {
            return new JumpLinkBean[size];
        }
    };

    // 卡索引序号
    private int cardIndex;

    // 默认卡跳
    private DeepLinkBean deepLink;

    // fa卡跳
    private FaLinkBean faLink;

    // 轻应用
    private QuickAppBean quickApp;

    // H5信息
    private String webURL;

    /**
     * Field order is cardIndex, deepLink, faLink, quickApp, webURL, matching writeToParcel; each
     * nested bean uses its own class loader to be rebuilt.
     */
    public JumpLinkBean(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            // With a null parcel cardIndex stays 0 and every link stays null.
            return;
        }
        cardIndex = in.readInt();
        // Each nested link may come back null when none was written.
        deepLink = in.readParcelable(DeepLinkBean.class.getClassLoader());
        faLink = in.readParcelable(FaLinkBean.class.getClassLoader());
        quickApp = in.readParcelable(QuickAppBean.class.getClassLoader());
        webURL = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets card index
     *
     * @return the card index
     */
    public int getCardIndex() {
        return cardIndex;
    }

    /**
     * Gets deep link
     *
     * @return the deep link
     */
    public DeepLinkBean getDeepLink() {
        return deepLink;
    }

    /**
     * Gets fa link
     *
     * @return the fa link
     */
    public FaLinkBean getFaLink() {
        return faLink;
    }

    /**
     * Gets quick app
     *
     * @return the quick app
     */
    public QuickAppBean getQuickApp() {
        return quickApp;
    }

    /**
     * Gets web url
     *
     * @return the web url
     */
    public String getWebURL() {
        return webURL;
    }

    /**
     * Sets card index
     *
     * @param cardIndex the card index
     */
    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    /**
     * Sets deep link
     *
     * @param deepLink the deep link
     */
    public void setDeepLink(DeepLinkBean deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * Sets fa link
     *
     * @param faLink the fa link
     */
    public void setFaLink(FaLinkBean faLink) {
        this.faLink = faLink;
    }

    /**
     * Sets quick app
     *
     * @param quickApp the quick app
     */
    public void setQuickApp(QuickAppBean quickApp) {
        this.quickApp = quickApp;
    }

    /**
     * Sets web url
     *
     * @param webURL the web url
     */
    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }
        // Order must match the Parcel constructor; moving cardIndex or any nested bean corrupts
        // all fields read after it.
        dest.writeInt(this.cardIndex);
        dest.writeParcelable(this.deepLink, flags);
        dest.writeParcelable(this.faLink, flags);
        dest.writeParcelable(this.quickApp, flags);
        dest.writeString(this.webURL);
    }
}
