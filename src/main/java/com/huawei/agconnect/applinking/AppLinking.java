package com.huawei.agconnect.applinking;

import android.net.Uri;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.applinking.internal.LinkingHelper;
import com.huawei.agconnect.applinking.internal.RegionIdProvider;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.Task;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for creating App linking, use App linking for call deepLink. <br>build App Linking 系列方法
 * <p>
 * Either uriPrefix or LongLink must be set. 分享长短链、deepLink <br>
 */
public final class AppLinking {
    private final Uri uri;

    /**
     * Private constructor
     *
     * @param uri the App Linking's URI
     */
    private AppLinking(Uri uri) {
        // The URI is fixed at construction; it comes only from Builder.buildAppLinking.
        this.uri = uri;
    }

    /**
     * Create a {@link AppLinking} builder.
     *
     * @return a {@link Builder} to build {@link AppLinking}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Create a {@link AppLinking} builder.
     *
     * <p>
     * Use this methond if you have multiple {@link AGConnectInstance}.
     *
     * @param instance customized {@link AGConnectInstance}, must not be null.
     *
     * @return a {@link Builder} to build {@link AppLinking}
     */
    public static Builder newBuilder(AGConnectInstance instance) {
        return new Builder(instance);
    }

    /**
     * Get the AppLinking's URI.
     *
     * @return URI
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * A class for building Android link json.
     */
    public static final class AndroidLinkInfo {
        /**
         * 指定从设备上点击链接后打开的app。
         */
        public enum AndroidOpenType {
            AppGallery,
            LocalMarket,
            CustomUrl
        }

        /**
         * A class to build {@link AndroidLinkInfo}.
         */
        public static final class Builder {
            /**
             * Keys written here are later copied flat into the link's parameters by
             * AppLinking.Builder.setAndroidLinkInfo, so they must not clash with keys from the
             * other info builders.
             */
            private final JSONObject parameters = new JSONObject();

            /**
             * Create a builder for {@link AndroidLinkInfo}.Package name is from the app's own.
             */
            public Builder() {
                // Uses the default AGConnectInstance, so this constructor throws a
                // NullPointerException if the SDK has not been initialized.
                try {
                    parameters.putOpt("android_package_name", AGConnectInstance.getInstance().getContext().getPackageName());
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
            }

            /**
             * Create a builder for {@link AndroidLinkInfo}.
             *
             * @param packageName Android package name
             */
            public Builder(String packageName) {
                try {
                    parameters.putOpt("android_package_name", packageName);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
            }

            /**
             * Build an {@link AndroidLinkInfo}.
             *
             * @return {@link AndroidLinkInfo}
             */
            public AndroidLinkInfo build() {
                // The info object shares this builder's JSONObject, so setters called on the
                // builder after build() still change the built info.
                return new AndroidLinkInfo(parameters);
            }

            /**
             * Set the deep link of Android.
             *
             * @param androidDeepLink the deep link of Android
             *
             * @return {@link Builder} itself
             */
            public Builder setAndroidDeepLink(String androidDeepLink) {
                try {
                    // putOpt skips a null value, so passing null leaves any earlier value in place
                    // instead of clearing it.
                    parameters.putOpt("android_deeplink", androidDeepLink);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Set the Android fallback url.
             *
             * @param fallbackUrl the fallback url you need
             *
             * @return {@link Builder} itself
             */
            public Builder setFallbackUrl(String fallbackUrl) {
                try {
                    parameters.putOpt("android_fallback_url", fallbackUrl);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Set minimum version. The value is ignored.
             *
             * @param minVersion the minimum support version
             *
             * @return {@link Builder} itself
             *
             * @deprecated
             */
            @Deprecated
            public Builder setMinimumVersion(int minVersion) {
                // Does nothing; the version is never written to the parameters.
                return this;
            }

            /**
             * Set open type.
             *
             * @param openType the open type
             *
             * @return {@link Builder} itself
             */
            public Builder setOpenType(AndroidOpenType openType) {
                try {
                    Integer value = null;
                    // Maps AppGallery to 1, LocalMarket to 2 and CustomUrl to 3. A null type
                    // leaves the value null, and putOpt then writes nothing.
                    value = openType == AndroidOpenType.AppGallery ? Integer.valueOf(1) : value;
                    value = openType == AndroidOpenType.LocalMarket ? Integer.valueOf(2) : value;
                    value = openType == AndroidOpenType.CustomUrl ? Integer.valueOf(3) : value;
                    parameters.putOpt("android_open_type", value);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }
        }

        private final JSONObject parameters;

        private AndroidLinkInfo(JSONObject parameters) {
            this.parameters = parameters;
        }

        /**
         * Create a builder for {@link AndroidLinkInfo}.
         *
         * @return builder of {@link AndroidLinkInfo}
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Create a builder for {@link AndroidLinkInfo}.
         *
         * @param packageName Android package name
         *
         * @return builder of {@link AndroidLinkInfo}
         */
        public static Builder newBuilder(String packageName) {
            return new Builder(packageName);
        }

        /**
         * Get the parameters of {@link AndroidLinkInfo}.
         *
         * @return JSONObject
         */
        private JSONObject getParameters() {
            return parameters;
        }
    }

    /**
     * A class for building App linking.
     */
    public static final class Builder {
        /**
         * The outer request object. It embeds appLinkingParameters under "parameters", and that
         * object stays live, so later setters still appear in the request.
         */
        private final JSONObject builderParameters = new JSONObject();
        private final JSONObject appLinkingParameters = new JSONObject();
        private final LinkingHelper helper;

        /**
         * Create a {@link Builder} instance by default{@link AGConnectInstance}.
         */
        public Builder() {
            this(AGConnectInstance.getInstance());
        }

        /**
         * Create a {@link Builder} instance by customized {@link AGConnectInstance}.
         *
         * @param instance customized {@link AGConnectInstance}.
         */
        public Builder(AGConnectInstance instance) {
            helper = new LinkingHelper(instance);
            try {
                // Stores a reference, not a copy, so fields added to appLinkingParameters later
                // are still sent.
                builderParameters.putOpt("parameters", appLinkingParameters);
                // Derives the region from the instance's route policy; this throws if the instance
                // passed in is null.
                appLinkingParameters.putOpt("region_id", RegionIdProvider.fromRoutePolicy(instance.getOptions().getRoutePolicy()));
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
        }

        /**
         * Build short link {@link ShortAppLinking}, {@link ShortAppLinking} contains long link.
         *
         * @return {@link ShortAppLinking}
         *
         * @throws IllegalArgumentException 如果没有设置网站前缀或长链，会发生此错误
         */
        public Task<ShortAppLinking> buildShortAppLinking() {
            return buildShortAppLinking(ShortAppLinking.LENGTH.SHORT);
        }

        /**
         * Build a short link {@link ShortAppLinking}, {@link ShortAppLinking} will contain a long link.
         *
         * @param option link length
         *
         * @return {@link ShortAppLinking}
         *
         * @throws IllegalArgumentException If there are no uri prefix and long link
         */
        public Task<ShortAppLinking> buildShortAppLinking(ShortAppLinking.LENGTH option) {
            checkDomainUriPrefix();
            // Any option other than LONG, including null, is sent as "SHORT".
            String suffix = (option == ShortAppLinking.LENGTH.LONG) ? "LONG" : "SHORT";
            try {
                // Uses put rather than putOpt. Each call overwrites the suffix on this shared
                // builder, so reusing the builder keeps the last option chosen.
                builderParameters.put("suffix", suffix);
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            // The builder's own JSONObject is passed on, not a copy.
            return helper.buildShortLink(builderParameters);
        }

        /**
         * 检查是否设置了域名或长链
         */
        private void checkDomainUriPrefix() {
            // opt returns null for a missing key, and the setters use putOpt, which never stores
            // null. So the check passes only if a non-null prefix or long link was set.
            Object longAppLinking = builderParameters.opt("long_app_linking");
            Object uriPrefix = builderParameters.opt("uri_prefix");
            if (longAppLinking == null && uriPrefix == null) {
                throw new IllegalArgumentException("call setUriPrefix() or setLongLink() first.");
            }
        }

        /**
         * 建立一个长链 Build an App Linking / a long link.
         *
         * @return {@link AppLinking}
         *
         * @throws IllegalArgumentException If there are no uri prefix and long link
         */
        public AppLinking buildAppLinking() {
            checkDomainUriPrefix();
            Uri uri = helper.buildLink(builderParameters);
            return new AppLinking(uri);
        }

        /**
         * Set the {@link AndroidLinkInfo}.
         *
         * @param androidLinkInfo android link configuration parameters
         *
         * @return {@link Builder} itself
         */
        public Builder setAndroidLinkInfo(AndroidLinkInfo androidLinkInfo) {
            // Keys from the info are copied into the shared parameters one by one, and the last
            // write wins. Calling this twice merges the two infos rather than replacing the first.
            // A null info throws a NullPointerException, and that is not caught.
            try {
                JSONObject parameters = androidLinkInfo.getParameters();
                Iterator<String> keys = parameters.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = parameters.opt(key);
                    appLinkingParameters.putOpt(key, value);
                }
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * Set the {@link CampaignInfo}.
         *
         * @param campaignInfo the {@link CampaignInfo}.
         *
         * @return {@link Builder} itself
         */
        public Builder setCampaignInfo(CampaignInfo campaignInfo) {
            // Copied flat like the other infos. The campaign keys carry a "campaign_" prefix, so
            // they do not collide with the platform keys.
            try {
                JSONObject parameters = campaignInfo.getParameters();
                Iterator<String> keys = parameters.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = parameters.opt(key);
                    appLinkingParameters.putOpt(key, value);
                }
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * Set the DeepLink for call.
         *
         * @param deepLink the DeepLink for call.
         *
         * @return {@link Builder} itself
         */
        public Builder setDeepLink(Uri deepLink) {
            try {
                // A null deepLink throws a NullPointerException here; only JSONException is
                // caught.
                appLinkingParameters.putOpt("deeplink", deepLink.toString());
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * Set the AppLinking expire minutes.
         *
         * @param minutes App Linking expire minutes
         *
         * @return {@link Builder} itself
         */
        public Builder setExpireMinute(long minutes) {
            try {
                // Converts minutes to seconds, for example 30 minutes gives 1800. The long
                // multiplication overflows only for values above Long.MAX_VALUE / 60.
                builderParameters.putOpt("expire_time", minutes * 60);
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * Add Harmony OS deep link configuration.
         *
         * @param harmonyOSLinkInfo deep link configuration
         *
         * @return {@link Builder} itself
         */
        public Builder setHarmonyOSLinkInfo(HarmonyOSLinkInfo harmonyOSLinkInfo) {
            // Merged flat into the same object as the Android and iOS keys; every key has a
            // "harmonyos_" prefix, so the sets stay apart.
            try {
                JSONObject parameters = harmonyOSLinkInfo.getParameters();
                Iterator<String> keys = parameters.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = parameters.opt(key);
                    appLinkingParameters.putOpt(key, value);
                }
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * Set IOS link configuration.
         *
         * @param iOSLinkInfo link configuration
         *
         * @return {@link Builder} itself
         */
        public Builder setIOSLinkInfo(IOSLinkInfo iOSLinkInfo) {
            // Any iTunes campaign keys merged earlier into the iOS info ("at", "ct", "mt", "pt")
            // come across here as well.
            try {
                JSONObject parameters = iOSLinkInfo.getParameters();
                Iterator<String> keys = parameters.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = parameters.opt(key);
                    appLinkingParameters.putOpt(key, value);
                }
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * Set whether to display the preview page.
         *
         * @param isShowPreview set whether to display the preview page.
         *
         * @return {@link Builder} itself
         */
        public Builder setIsShowPreview(boolean isShowPreview) {
            try {
                // Encodes the flag as a number: true gives 1 and false gives 2. The boolean itself
                // is never sent.
                appLinkingParameters.putOpt("landing_page_type", isShowPreview ? 1 : 2);
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * Set Long link.
         *
         * @param longLink Long Link.
         *
         * @return {@link Builder} itself
         */
        public Builder setLongLink(Uri longLink) {
            try {
                // Setting a long link satisfies checkDomainUriPrefix even when no URI prefix is
                // set. A null argument throws a NullPointerException.
                builderParameters.putOpt("long_app_linking", longLink.toString());
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * Set the type of preview
         */
        public Builder setPreviewType(LinkingPreviewType previewType) {
            try {
                Integer value = null;
                // Maps AppInfo to 1 and SocialInfo to 2; a null type writes nothing.
                value = previewType == LinkingPreviewType.AppInfo ? Integer.valueOf(1) : value;
                value = previewType == LinkingPreviewType.SocialInfo ? Integer.valueOf(2) : value;
                appLinkingParameters.putOpt("preview_type", value);
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * Set the Social Card's Information
         *
         * @param socialCardInfo preview info
         *
         * @return {@link Builder} itself
         */
        public Builder setSocialCardInfo(SocialCardInfo socialCardInfo) {
            try {
                JSONObject parameters = socialCardInfo.getParameters();
                Iterator<String> keys = parameters.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = parameters.opt(key);
                    appLinkingParameters.putOpt(key, value);
                }
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }

        /**
         * 设置自定义功能域名 Set domain for build custom link.
         *
         * @param uriPrefix URI prefix
         *
         * @return {@link Builder} itself
         */
        public Builder setUriPrefix(String uriPrefix) {
            try {
                // A null prefix is not stored, so it does not count as set for
                // checkDomainUriPrefix.
                builderParameters.putOpt("uri_prefix", uriPrefix);
            } catch (JSONException e) {
                Logger.e("AppLinkingSDK", "json error", e);
            }
            return this;
        }
    }

    /**
     * A class for building CampaignInfo json.
     */
    public static final class CampaignInfo {
        /**
         * A class to build {@link CampaignInfo}.
         */
        public static final class Builder {
            private final JSONObject parameters = new JSONObject();

            /**
             * Build a {@link CampaignInfo}.
             *
             * @return {@link CampaignInfo}
             */
            public CampaignInfo build() {
                return new CampaignInfo(parameters);
            }

            /**
             * Set the medium.
             *
             * @param medium campaign medium
             *
             * @return {@link Builder} itself
             */
            public Builder setMedium(String medium) {
                try {
                    parameters.putOpt("campaign_medium", medium);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Set the name of the campaign.
             *
             * @param name the name of the campaign
             *
             * @return {@link Builder} itslef
             */
            public Builder setName(String name) {
                try {
                    parameters.putOpt("campaign_name", name);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Set campaign source
             *
             * @param source campaign source
             *
             * @return {@link Builder} itself
             */
            public Builder setSource(String source) {
                try {
                    // The setter is named for "source", but the value goes under the
                    // "campaign_channel" key.
                    parameters.putOpt("campaign_channel", source);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }
        }

        private final JSONObject parameters;

        private CampaignInfo(JSONObject parameters) {
            this.parameters = parameters;
        }

        /**
         * Create a builder of {@link CampaignInfo}.
         *
         * @return builder {@link Builder}
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Get parameters
         *
         * @return JSONObject
         */
        private JSONObject getParameters() {
            return parameters;
        }
    }

    /**
     * A class for building HarmonyOSLinkInfo json.
     */
    public static final class HarmonyOSLinkInfo {
        /**
         * A class to build {@link HarmonyOSLinkInfo}.
         */
        public static final class Builder {
            private final JSONObject parameters = new JSONObject();

            /**
             * Build a {@link HarmonyOSLinkInfo}.
             *
             * @return {@link HarmonyOSLinkInfo}
             */
            public HarmonyOSLinkInfo build() {
                return new HarmonyOSLinkInfo(parameters);
            }

            /**
             * Set the fallback link for call.
             *
             * @param fallbackUrl Link for call
             *
             * @return {@link Builder} itself
             */
            public Builder setFallbackUrl(String fallbackUrl) {
                try {
                    parameters.putOpt("harmonyos_fallback_url", fallbackUrl);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * set deep link of Harmony OS.
             *
             * @param harmonyOSDeepLink the deep link of Harmony OS
             *
             * @return {@link Builder} itself
             */
            public Builder setHarmonyOSDeepLink(String harmonyOSDeepLink) {
                try {
                    parameters.putOpt("harmonyos_deeplink", harmonyOSDeepLink);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * set the package name of Harmony OS.
             *
             * @param packageName the package name of Harmony OS
             *
             * @return {@link Builder} itself
             */
            public Builder setHarmonyOSPackageName(String packageName) {
                try {
                    parameters.putOpt("harmonyos_package_name", packageName);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }
        }

        private final JSONObject parameters;

        private HarmonyOSLinkInfo(JSONObject parameters) {
            this.parameters = parameters;
        }

        /**
         * Create a {@link HarmonyOSLinkInfo} build.
         *
         * @return HarmonyOSLinkInfo {@link Builder}
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Get a parameter of {@link HarmonyOSLinkInfo}.
         *
         * @return JSONObject
         */
        private JSONObject getParameters() {
            return parameters;
        }
    }

    /**
     * A class for building iOS link json.
     */
    public static final class IOSLinkInfo {
        /**
         * A class for building.
         */
        public static final class Builder {
            private final JSONObject parameters = new JSONObject();

            /**
             * Build a {@link IOSLinkInfo}.
             *
             * @return Build a {@link IOSLinkInfo}
             */
            public IOSLinkInfo build() {
                return new IOSLinkInfo(parameters);
            }

            /**
             * 设置 IOS 的包名。
             *
             * @param bundleId IOS 的包名
             *
             * @return {@link Builder} itself
             */
            public Builder setBundleId(String bundleId) {
                try {
                    parameters.putOpt("ios_bundle_id", bundleId);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * 设置拉不起 App 访问的链接。
             *
             * @param fallbackUrl 拉不起 App 时访问的链接
             *
             * @return {@link Builder} itself
             */
            public Builder setFallbackUrl(String fallbackUrl) {
                try {
                    parameters.putOpt("ios_fallback_url", fallbackUrl);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * 设置 IOS 的 deepLink。
             *
             * @param deepLink link for call
             *
             * @return {@link Builder} itself
             */
            public Builder setIOSDeepLink(String deepLink) {
                try {
                    parameters.putOpt("ios_link", deepLink);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * 设置用于 IPad 的包名。
             *
             * @param iPadBundleId 用于 IPad 的包名
             *
             * @return {@link Builder} itself
             */
            public Builder setIPadBundleId(String iPadBundleId) {
                try {
                    parameters.putOpt("ipad_bundle_id", iPadBundleId);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * 设置 IPad 拉不起 App 访问的链接。
             *
             * @param fallbackUrl IPad 拉不起 App 时访问的链接
             *
             * @return {@link Builder} itself
             */
            public Builder setIPadFallbackUrl(String fallbackUrl) {
                try {
                    parameters.putOpt("ipad_fallback_url", fallbackUrl);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Add the {@link ITunesConnectCampaignInfo}.
             *
             * @param campaignInfo the {@link ITunesConnectCampaignInfo}.
             *
             * @return {@link Builder}
             */
            public Builder setITunesConnectCampaignInfo(ITunesConnectCampaignInfo campaignInfo) {
                try {
                    // The local name shadows the field; the loop writes into this.parameters and
                    // reads from the campaign's object.
                    JSONObject parameters = campaignInfo.getParameters();
                    Iterator<String> keys = parameters.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = parameters.opt(key);
                        this.parameters.putOpt(key, value);
                    }
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }
        }

        private final JSONObject parameters;

        private IOSLinkInfo(JSONObject parameters) {
            this.parameters = parameters;
        }

        /**
         * Build a {@link IOSLinkInfo} builder.
         *
         * @return Builder
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Get the parameters of {@link IOSLinkInfo}.
         *
         * @return JSONObject
         */
        private JSONObject getParameters() {
            return parameters;
        }
    }

    /**
     * A class for building ITunesConnect json.
     */
    public static final class ITunesConnectCampaignInfo {
        /**
         * A class for building {@link ITunesConnectCampaignInfo}.
         */
        public static final class Builder {
            private final JSONObject parameters = new JSONObject();

            /**
             * Build {@link ITunesConnectCampaignInfo}.
             *
             * @return {@link ITunesConnectCampaignInfo}
             */
            public ITunesConnectCampaignInfo build() {
                return new ITunesConnectCampaignInfo(parameters);
            }

            /**
             * Set the affiliate token.
             *
             * @param affiliateToken iTunes affiliate token
             *
             * @return Builder
             */
            public Builder setAffiliateToken(String affiliateToken) {
                try {
                    parameters.putOpt("at", affiliateToken);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Set campaign token.
             *
             * @param campaignToken iTunes campaign token
             *
             * @return Builder
             */
            public Builder setCampaignToken(String campaignToken) {
                try {
                    parameters.putOpt("ct", campaignToken);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Set media type
             *
             * @param mediaType media type
             *
             * @return Builder
             */
            public Builder setMediaType(String mediaType) {
                try {
                    parameters.putOpt("mt", mediaType);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Set provide token.
             *
             * @param providerToken providertoken
             *
             * @return Builder
             */
            public Builder setProviderToken(String providerToken) {
                try {
                    parameters.putOpt("pt", providerToken);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }
        }

        private final JSONObject parameters;

        private ITunesConnectCampaignInfo(JSONObject parameters) {
            this.parameters = parameters;
        }

        /**
         * Build a {@link ITunesConnectCampaignInfo} or return 创建一个建造者。
         *
         * @return builder of {@link ITunesConnectCampaignInfo}
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Get the parameters of {@link ITunesConnectCampaignInfo}.
         *
         * @return parameters of {@link ITunesConnectCampaignInfo}
         */
        private JSONObject getParameters() {
            return parameters;
        }
    }

    /**
     * A enum of type of link preview.
     */
    public enum LinkingPreviewType {
        /**
         * Set AppInfo preview
         */
        AppInfo,
        /**
         * Set the social type
         */
        SocialInfo
    }

    /**
     * A class for building social card.
     */
    public static final class SocialCardInfo {
        /**
         * A class for building {@link SocialCardInfo}.
         */
        public static final class Builder {
            private final JSONObject parameters = new JSONObject();

            /**
             * Build a {@link SocialCardInfo}.
             *
             * @return {@link SocialCardInfo}
             */
            public SocialCardInfo build() {
                return new SocialCardInfo(parameters);
            }

            /**
             * Set social description
             *
             * @param description social description
             *
             * @return {@link Builder} of itself
             */
            public Builder setDescription(String description) {
                try {
                    parameters.putOpt("social_desc", description);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Set social image url.
             *
             * @param imageUrl social image url
             *
             * @return {@link Builder}
             */
            public Builder setImageUrl(String imageUrl) {
                try {
                    parameters.putOpt("social_image", imageUrl);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }

            /**
             * Set social title
             *
             * @param title social title
             *
             * @return {@link Builder} itself
             */
            public Builder setTitle(String title) {
                try {
                    parameters.putOpt("social_title", title);
                } catch (JSONException e) {
                    Logger.e("AppLinkingSDK", "json error", e);
                }
                return this;
            }
        }

        private final JSONObject parameters;

        private SocialCardInfo(JSONObject parameters) {
            this.parameters = parameters;
        }

        /**
         * Create a {@link SocialCardInfo} builder.
         *
         * @return builder of {@link SocialCardInfo}
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Get the parameter of {@link SocialCardInfo}.
         *
         * @return parameters of {@link SocialCardInfo}
         */
        private JSONObject getParameters() {
            return parameters;
        }
    }
}
