/*
 * Holds a universal card's text content and an isMts flag for reading, plus a ParamsInfo that goes
 * the other way: it is built with its constructor and setters and has no getters. The nested
 * TextContent, ContentInfo and JumpInfo each have getters only, so they hold only what parsing put
 * in them.
 */
package com.huawei.himsg.jscard;

/**
 * 通用卡片模板数据. Its text content, and in that the content and jump info, are JSON text of their
 * own, parsed into {@link TextContent}, {@link ContentInfo} and {@link JumpInfo}.
 */
public class JsUniversalCardTemplateData {
    private String textContent;

    /**
     * The getter is named isIsMts; renaming this field or that getter changes which name a
     * reflective reader uses.
     */
    private boolean isMts;

    public String getTextContent() {
        return textContent;
    }

    public boolean isIsMts() {
        return isMts;
    }

    /**
     * 卡片文本内容
     */
    public static class TextContent {
        /**
         * Both ints default to 0 when their keys are missing, so 0 must be treated as a real value
         * by callers.
         */
        private int cardType;

        private int jumpType;

        private String content;

        /**
         * Still a string here; a second parse turns it into JumpInfo, and a null string means no
         * jump information.
         */
        private String jumpInfo;

        public int getCardType() {
            return cardType;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getContent() {
            return content;
        }

        public String getJumpInfo() {
            return jumpInfo;
        }
    }

    /**
     * 卡片展示内容: 0 in contentShow / imageShow means shown
     */
    public static class ContentInfo {
        private String title;

        private String content;

        private int contentShow;

        private int imageShow;

        /**
         * An int with no unit fixed here; 0 when absent.
         */
        private int imageSize;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getContentShow() {
            return contentShow;
        }

        public int getImageShow() {
            return imageShow;
        }

        public int getImageSize() {
            return imageSize;
        }
    }

    /**
     * 跳转信息
     */
    public static class JumpInfo {
        /**
         * Read together with the fields below; any of the strings may be null when the jump does
         * not use it.
         */
        private int redirectType;

        private String url;

        private String packageName;

        private String appName;

        private String activityName;

        private String routeModule;

        /**
         * Kept as a plain string, not parsed further here.
         */
        private String params;

        public int getRedirectType() {
            return redirectType;
        }

        public String getUrl() {
            return url;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppName() {
            return appName;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getRouteModule() {
            return routeModule;
        }

        public String getParams() {
            return params;
        }
    }

    /**
     * 跳转H5页面的参数
     */
    public static class ParamsInfo {
        /**
         * Given once in the constructor and changeable later through the setter.
         */
        private boolean isSmcSwitchEnabled;

        /**
         * Stays null until setParams is called.
         */
        private String params;

        public ParamsInfo(boolean isSmcSwitchEnabled) {
            this.isSmcSwitchEnabled = isSmcSwitchEnabled;
        }

        public void setIsSmcSwitchEnabled(boolean isSmcSwitchEnabled) {
            this.isSmcSwitchEnabled = isSmcSwitchEnabled;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }
}
