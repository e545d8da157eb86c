package com.huawei.himsg.jscard.hag.helper.express.cplink;

/**
 * Class CpLinkListBean
 */
public class CpLinkListBean {
    /**
     * Each link form is optional here; any of these may be null when not set.
     */
    private DeepLinkBean deepLink;
    private FaLinkBean faLink;
    private QuickAppBean quickApp;
    private String webURL;

    /**
     * Instantiates a new Cp link list bean.
     */
    public CpLinkListBean() {

    }

    /**
     * Gets deep link bean
     *
     * @return the deep link bean
     */
    public DeepLinkBean getDeepLink() {
        return deepLink;
    }

    /**
     * Gets fa link bean
     *
     * @return the fa link bean
     */
    public FaLinkBean getFaLink() {
        return faLink;
    }

    /**
     * Gets quick app bean
     *
     * @return the quick app bean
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
     * Sets deep link
     *
     * @param deepLink the deep link bean
     */
    public void setDeepLink(DeepLinkBean deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * Sets fa link
     *
     * @param faLink the fa link bean
     */
    public void setFaLink(FaLinkBean faLink) {
        this.faLink = faLink;
    }

    /**
     * Sets quick app
     *
     * @param quickApp the quick app bean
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

    /**
     * Nested beans are printed through their own toString, and nulls show as "null".
     */
    @Override
    public String toString() {
        return "CpLinkListBean{" +
                "deepLink=" + deepLink +
                ", faLink=" + faLink +
                ", quickApp=" + quickApp +
                ", webURL='" + webURL + '\'' +
                '}';
    }
}
