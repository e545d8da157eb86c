/*
 * Builds a LinkedSplashAd display object from raw ad content by copying fields one by one. Common
 * fields and video info are copied on every call. Display texts and app info are added only when
 * metadata and APK info are present. The list, monitor and control fields are copied last. The
 * single method is static and keeps no state.
 */
package com.huawei.openalliance.ad.processor;

import com.huawei.openalliance.ad.beans.metadata.ApkInfo;
import com.huawei.openalliance.ad.beans.metadata.MetaData;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.LinkedSplashAd;
import com.huawei.openalliance.ad.inter.data.VideoInfo;
import com.huawei.openalliance.ad.utils.StringUtils;

public class LinkedSplashAdConverter {

    public static LinkedSplashAd convert(AdContentData adContentData) {
        // adContentData must be non-null, because the getter calls below dereference it.
        LinkedSplashAd contentAd = new LinkedSplashAd(adContentData);

        // contentAd common
        contentAd.setContentData(adContentData);
        // The layout type is fixed at 1 for every converted ad.
        contentAd.setLayoutType(1);
        contentAd.setCreativeType(adContentData.getCreativeType());
        contentAd.setEndTime(adContentData.getEndTime());
        contentAd.setStartTime(adContentData.getStartTime());
        contentAd.setMinEffectiveShowTime(adContentData.getMinEffectiveShowTime());
        contentAd.setContentId(adContentData.getContentId());
        contentAd.setMinEffectiveShowRatio(adContentData.getMinEffectiveShowRatio());
        contentAd.setExtraData(adContentData.getExtraData());
        contentAd.setSlotId(adContentData.getSlotId());
        contentAd.setSponsor(adContentData.getSponsor());
        contentAd.setExtraInfo(adContentData.getExtraInfo());
        contentAd.setSequence(adContentData.getSequence());
        contentAd.setMetaData(adContentData.getMetaData());
        contentAd.setSkipText(adContentData.getSkipText());
        contentAd.setLandingUrl(adContentData.getLandingUrl());
        contentAd.setWebUrl(adContentData.getWebUrl());

        // contentAd video info
        contentAd.setVideoInfo(new VideoInfo(adContentData.getVideoData()));

        MetaData meta = adContentData.getMetaData();
        // Without metadata, the title, description, duration, icon, label, subtitle,
        // sub-description, call-to-action and app info all stay unset.
        if (meta != null) {
            // contentAd meta data
            contentAd.setTitle(StringUtils.toDisplayText(meta.getTitle()));
            contentAd.setDescription(StringUtils.toDisplayText(meta.getDescription()));
            contentAd.setDuration(meta.getDuration());
            contentAd.setIconUrl(meta.getIconUrl());
            contentAd.setLabel(StringUtils.toDisplayText(adContentData.getMetaData().getLabel()));
            contentAd.setSubtitle(meta.getSubtitle());
            contentAd.setSubDescription(meta.getSubDescription());
            contentAd.setCta(StringUtils.toDisplayText(meta.getCta()));

            // contentAd app info
            ApkInfo apk = meta.getApkInfo();
            if (apk != null) {
                AppInfo appInfo = new AppInfo(apk);
                // The intent URI and unique id are read back from contentAd, not from the APK
                // info, so they reflect whatever contentAd holds at this point.
                appInfo.setIntentUri(contentAd.getIntent());
                appInfo.setUniqueId(contentAd.getUniqueId());
                contentAd.setAppInfo(appInfo);
            }
        }
        // These fields are copied whether or not metadata was present.
        contentAd.setImageInfoList(adContentData.getImageInfoList());
        contentAd.setInteractionType(adContentData.getInteractionType());
        contentAd.setMonitors(adContentData.getMonitors());
        contentAd.setPriority(adContentData.getPriority());
        contentAd.setLinkedVideoMode(adContentData.getLinkedVideoMode());
        contentAd.setCtrlSwitches(adContentData.getCtrlSwitches());
        contentAd.setRecallSource(adContentData.getRecallSource());
        contentAd.setShowAppLogoFlag(adContentData.getShowAppLogoFlag());
        contentAd.setAdSource(adContentData.getAdSource());

        return contentAd;
    }


}
