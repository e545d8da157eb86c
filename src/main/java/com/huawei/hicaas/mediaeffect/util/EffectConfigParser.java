/*
 * Reads the app's XML resource hw_mediaeffect_cfg once per process. For each of three effect
 * modes, it records an enable value and whether any listed chipset name matches the device
 * platform. parseEffectXml runs parseEffectModeTag on the root start tag. That method passes the
 * known mode elements to parseEffectModeInfo, and from there the chipset element goes to
 * parseChipsetPlatform; every other element is skipped whole. Each parse method returns with the
 * parser on the end tag of the element it was given, so its caller's loop resumes correctly. The
 * is...Enable queries read this shared singleton state and stay false until a parse has set it.
 */
package com.huawei.hicaas.mediaeffect.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.huawei.caas.common.utils.CompatibleUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EffectConfigParser {
    private static final String TAG = EffectConfigParser.class.getSimpleName();

    private static final String ENABLE_TAG = "enable_type";

    /**
     * Element whose chipset_name children are compared with the device platform.
     */
    private static final String CHIPSET_TAG = "chipset_platform_Hisilicon";

    private static final String CHIPSET_NAME = "chipset_name";

    private static final int INVALID_VALUE = -1;

    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private volatile static EffectConfigParser sInstance;

    /**
     * Set after any attempt that reaches the resource lookup, so failed parses are not retried.
     */
    private boolean hasParsed = false;

    private EffectMode superResolution;

    private EffectMode nightEnhance;

    private EffectMode sceneReplaceMode;


    private EffectConfigParser() {
        superResolution = new EffectMode("super_resolution_config");
        nightEnhance = new EffectMode("night_config");
        sceneReplaceMode = new EffectMode("scene_replace_config");
    }

    public static EffectConfigParser getInstance() {
        if (sInstance == null) {
            synchronized (EffectConfigParser.class) {
                if (sInstance == null) {
                    sInstance = new EffectConfigParser();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both an empty element and text that is not an integer give -1; text is not trimmed, so a
     * value written as " 1 " also yields -1 and leaves the mode disabled.
     */
    private int getIntValue(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String value = readValue(xmlPullParser);
        if (value == null || value.length() == 0) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "read int error");
            return -1;
        }
    }

    private void parseChipsetPlatform(XmlPullParser xmlPullParser, EffectMode effectMode)
            throws XmlPullParserException, IOException {
        // Stops at this element's end tag; readValue and skip both leave the parser on a child's
        // end tag, which the next call to next() steps past.
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = xmlPullParser.getName();
            switch (name) {
                case CHIPSET_NAME:
                    String currentPlatform = CompatibleUtil.getPlatform();
                    String platformName = readValue(xmlPullParser);
                    // The comparison ignores case. One match is enough, and a later mismatch never
                    // clears the flag.
                    if (platformName != null && platformName.equalsIgnoreCase(currentPlatform)) {
                        effectMode.isFindSuitableChipset = true;
                    }
                    break;
                default:
                    skip(xmlPullParser);
                    break;
            }
        }
    }

    private void parseEffectModeInfo(XmlPullParser xmlPullParser, EffectMode effectMode)
            throws XmlPullParserException, IOException {
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = xmlPullParser.getName();
            switch (name) {
                case ENABLE_TAG:
                    // A repeated enable_type element overwrites the earlier value.
                    effectMode.enableType = getIntValue(xmlPullParser);
                    break;
                case CHIPSET_TAG:
                    parseChipsetPlatform(xmlPullParser, effectMode);
                    break;
                default:
                    skip(xmlPullParser);
                    break;
            }
        }
    }

    private void parseEffectModeTag(XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException {
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = xmlPullParser.getName();
            // Mode elements are matched by exact tag name, and each one fills its own EffectMode
            // object.
            if (superResolution.tagName.equals(name)) {
                parseEffectModeInfo(xmlPullParser, superResolution);
            } else if (nightEnhance.tagName.equals(name)) {
                parseEffectModeInfo(xmlPullParser, nightEnhance);
            } else if (sceneReplaceMode.tagName.equals(name)) {
                parseEffectModeInfo(xmlPullParser, sceneReplaceMode);
            } else {
                skip(xmlPullParser);
            }
        }
    }

    private String readValue(XmlPullParser xmlPullParser)
            throws IOException, XmlPullParserException {
        String result = null;
        // Only text directly inside the element counts; an empty element returns null with the
        // parser already on its end tag.
        if (xmlPullParser.next() == XmlPullParser.TEXT) {
            result = xmlPullParser.getText();
            // Moves to the end tag so the caller's loop continues from there.
            xmlPullParser.nextTag();
        }
        return result;
    }

    private void skip(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // When not at a start tag it only logs and advances one event.
        if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
            Log.e(TAG, "skip fail");
            xmlPullParser.next();
            return;
        }
        // Counts nesting. For example, starting at <a> in <a><b/></a>, <b> raises the depth to 2,
        // </b> drops it to 1, and </a> drops it to 0, leaving the parser on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (xmlPullParser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Needs an enable value of exactly 1 and a matching chipset; the default enableType of 0 means
     * disabled.
     */
    public boolean isNightEnable(){
        return nightEnhance.enableType == 1 && nightEnhance.isFindSuitableChipset;
    }

    public boolean isSceneReplaceEnable(){
        return sceneReplaceMode.enableType == 1 && sceneReplaceMode.isFindSuitableChipset;
    }

    public boolean isSuperResolutionEnable(){
        return superResolution.enableType == 1 && superResolution.isFindSuitableChipset;
    }

    /**
     * Synchronized so that concurrent callers parse at most once. A null context or PackageManager
     * returns before hasParsed is set, so a later call can still try again.
     */
    public synchronized void parseEffectXml(Context context) {
        if (context == null) {
            Log.e(TAG, "context null");
            return;
        }
        if (hasParsed) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.e(TAG, "context getPackageManager null");
            return;
        }
        try {
            Resources resources = packageManager.getResourcesForApplication(context.getPackageName());
            if (resources == null) {
                Log.e(TAG, "context resources null");
                return;
            }
            // If the resource is missing the id is 0; that case is logged and returns here.
            int resXml = resources.getIdentifier("hw_mediaeffect_cfg", "xml", context.getPackageName());
            if (resXml == 0) {
                Log.e(TAG, "effect config resource not found");
                return;
            }
            XmlResourceParser xmlPullParser = resources.getXml(resXml);
            if (xmlPullParser != null) {
                try {
                    // Each start tag seen at this level is in practice the root, whose children
                    // parseEffectModeTag reads up to the root's end tag.
                    int eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                parseEffectModeTag(xmlPullParser);
                                break;
                            default:
                                break;
                        }
                        eventType = xmlPullParser.next();
                    }
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "effect config file not found.");
                } catch (XmlPullParserException e) {
                    Log.e(TAG, "XmlPullParserException");
                } catch (IOException e) {
                    Log.e(TAG, "get IOException");
                } finally {
                    // The resource parser is closed whether parsing finished or failed.
                    xmlPullParser.close();
                }
            } else {
                Log.e(TAG, "context xmlPullParser null");
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException");
        } finally {
            // Runs on every exit from the try, including the early returns for a missing resource,
            // so the config is read at most once.
            hasParsed = true;
        }
        // Logs the result through the same singleton instance.
        EffectConfigParser effectConfigParser = EffectConfigParser.getInstance();
        Log.i(TAG, "isNightEnable: " + effectConfigParser.isNightEnable() + ", isSuperResolutionEnable: " + effectConfigParser.isSuperResolutionEnable());
    }

    /**
     * Parsed state for one effect mode; it is filled only by the parse methods above.
     */
    public static class EffectMode {
        /**
         * XML element name that selects this mode.
         */
        private String tagName;

        private int enableType;

        private boolean isFindSuitableProduct;

        /**
         * Becomes true once any chipset_name under the mode matches the device platform.
         */
        private boolean isFindSuitableChipset;

        private EffectMode(String tagName) {
            this.tagName = tagName;
        }
    }
}
