/*
 * Stores the display attributes of a linked splash ad as plain fields: setters fill them, and the
 * rendering side reads them through getters that override the ILinkedSplashAd or BaseAd contracts.
 * Almost every value lives here independently of the wrapped AdContentData, so replacing or
 * changing the content data does not refresh title, video, app info or the other fields. Among its
 * own methods, getAdvertisers and getContentData are the ones that read the content data directly.
 * getSoundSwitch derives its answer from the stored VideoInfo, and the listener is attached
 * separately at runtime.
 */
package com.huawei.openalliance.ad.inter.data;

import com.huawei.hms.ads.AdvertiserInfo;
import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.beans.metadata.MetaData;
import com.huawei.openalliance.ad.inter.listeners.LinkedAdListener;

import java.util.List;

@InnerApi
public class LinkedSplashAd extends BaseAd implements ILinkedSplashAd {
    private String title;
    private String description;
    private String subtitle;
    private List<String> imageUrlList;
    /**
     * Backs getVideoInfo and getSoundSwitch. It is set through setVideoInfo and is not filled from
     * the content data in this class.
     */
    private VideoInfo videoInfo;
    private AppInfo appInfo;
    private String packageName;
    private String iconUrl;
    private int creativeType;
    private int closeType;
    private String webUrl;
    private int displayMode;
    private int layoutType;
    /**
     * Stored exactly as given with no range check. It stays 0 until set, as does
     * minEffectiveShowRatio, which is an int rather than a long.
     */
    private long minEffectiveShowTime;
    private List<String> adCloseKeyWords;
    private int minEffectiveShowRatio;
    private List<Integer> clickActionList;
    private String slotId;
    private int adPosition;
    private int showDuration;
    private String landingUrl;
    private int playCount;
    private String contentId;
    /**
     * Separate copy of the metadata that the getMetaData override returns. It stays null until
     * setMetaData is called, whatever the content data holds.
     */
    private MetaData metaData;

    /**
     * extraInfo and extraData are independent fields, and only extraData can be read back here,
     * through getExtraData.
     */
    private String extraInfo;
    private String extraData;
    private String sponsor;

    private String cta;

    private String label;

    private String summary;

    private String subDescription;
    private String advertiser;

    /**
     * The boolean flags start false and change only through their setters. Of these, closeable,
     * clickable, replayable and fromExsplash have is-getters.
     */
    private boolean closeable = false;

    private boolean clickable = false;

    private boolean skippable = false;

    private boolean autoPlay = false;

    private boolean replayable = false;

    private boolean fromExsplash = false;

    /**
     * Marked transient, so serializers that honor the modifier skip it and a restored copy has no
     * listener until setListener runs again.
     */
    private transient LinkedAdListener listener;

    private String adSource;

    /**
     * Only hands the content data to BaseAd. Every field declared here keeps its default (null, 0
     * or false) until a setter runs.
     */
    public LinkedSplashAd(AdContentData adContentData) {
        super(adContentData);
    }

    public boolean isReplayable() {
        return replayable;
    }

    public void setReplayable(boolean replayable) {
        this.replayable = replayable;
    }

    @Override
    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public int getCreativeType() {
        return creativeType;
    }

    @Override
    public String getSoundSwitch() {
        // Returns "n" when no VideoInfo has been set, and otherwise whatever the stored VideoInfo
        // reports.
        return getVideoInfo() != null ? getVideoInfo().getSoundSwitch() : "n";
    }

    @Override
    public long getMinEffectiveShowTime() {
        return minEffectiveShowTime;
    }

    @Override
    public int getMinEffectiveShowRatio() {
        return minEffectiveShowRatio;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public List<Integer> getClickActionList() {
        return clickActionList;
    }

    @Override
    public List<String> getAdCloseKeyWords() {
        return adCloseKeyWords;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public LinkedAdListener getListener() {
        return listener;
    }

    @Override
    public void setListener(LinkedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the inherited content data, which getAdvertisers and getContentData then see. The
     * separately stored fields such as title or videoInfo are left unchanged.
     */
    public void setAdContentData(AdContentData adContentData) {
        this.adContentData = adContentData;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setMinEffectiveShowTime(long minEffectiveShowTime) {
        this.minEffectiveShowTime = minEffectiveShowTime;
    }

    public void setMinEffectiveShowRatio(int minEffectiveShowRatio) {
        this.minEffectiveShowRatio = minEffectiveShowRatio;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setClickActionList(List<Integer> clickActionList) {
        this.clickActionList = clickActionList;
    }

    public void setAdCloseKeyWords(List<String> adCloseKeyWords) {
        this.adCloseKeyWords = adCloseKeyWords;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public int getShowDuration() {
        return showDuration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubDescription() {
        return subDescription;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubDescription(String subDescription) {
        this.subDescription = subDescription;
    }

    /**
     * The value arrives as pos and is kept in adPosition.
     */
    public void setAdPosition(int pos) {
        this.adPosition = pos;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public List<AdvertiserInfo> getAdvertisers() {
        // Returns null when there is no content data, which differs from an empty list, so callers
        // need a null check.
        if (adContentData == null) {
            return null;
        }
        // Delegates to the content data for the advertiser list.
        return adContentData.getAdvertiserInfoList();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public MetaData getMetaData() {
        return metaData;
    }

    /**
     * Must be called for getMetaData to return anything other than null.
     */
    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setAdMarkup(String adMarkup) {
        // Writes the inherited adMarkup field, so getAdMarkup and any base-class code reading that
        // field see the new value.
        this.adMarkup = adMarkup;
    }

    @Override
    public String getAdMarkup() {
        return adMarkup;
    }

    @Override
    public boolean isFromExsplash() {
        return fromExsplash;
    }

    public void setFromExsplash(boolean fromExsplash) {
        this.fromExsplash = fromExsplash;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Exposes the wrapped content data, including any replacement made through setAdContentData.
     */
    public AdContentData getContentData() {
        return adContentData;
    }
}
