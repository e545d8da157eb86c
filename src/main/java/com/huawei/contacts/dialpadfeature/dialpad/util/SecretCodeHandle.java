/*
 * Decides whether a dialed string is a secret code and, if so, passes a code derived from it to
 * CommonUtilMethods.sendDialerSpecialCode; handle() is the only public entry point and returns
 * true when the input was consumed. It first tries the "*#*#...#*#*" form, then a few fixed "*#"
 * codes, then the "*#...#" form, and otherJudgement covers the rest. Carrier, Sprint-engineering
 * and factory-run-mode flags come from system properties read once, when the class is loaded.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;


import com.huawei.hicontacts.utils.CommonUtilMethods;
import android.content.Context;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.regex.Pattern;

/**
 * @des Handle secret code
 */
class SecretCodeHandle {
    private static final String TAG = SecretCodeHandle.class.getSimpleName();
    private static final int INDEX_START_POUND_KEY = 4;
    private static final String HOST_DATA_FOR_RUNNINGTEST = "19467328";
    private static final String FACTORY_MODE = "factory";
    private static final String RUNNING_MODE = "ro.runmode";
    private static final String NORMAL_MODE = "normal";
    private static final String WIFI_INFO_NUMBER = "0100";
    private static final String PHONE_INFO_NUMBER = "0000";
    private static final String DEVICE_INFO_NUMBER = "4357";
    private static final String DEBUG_SCREEN_NUMBER = "236985";
    private static final String BOGUS_PROJECT_MENU_DISPLAY = "*94932580#";
    /**
     * Empty when the property is unset, so the opta-only branches in otherJudgement are then
     * skipped.
     */
    private static final String CUST_OPTA =
            SystemPropertiesApi.create().get("ro.config.hw_opta", "");
    private static final String PROPERTY_KEY_SPRINT_ENG = Constants.PROPERTY_KEY_SPRINT_ENG;
    private static final Pattern SPRINT_CODE_PATTERN = Pattern.compile("^#{2}[0-9]+#$");
    private static final boolean IS_SPRINT_ENG =
            SystemPropertiesApi.create().getBoolean(PROPERTY_KEY_SPRINT_ENG, false);
    /**
     * True only when ro.runmode is "factory"; an unset property counts as "normal".
     */
    private static final boolean IS_FACTORY_RUNMODE =
            FACTORY_MODE
                    .equals(SystemPropertiesApi.create().get(RUNNING_MODE, NORMAL_MODE));

    private final Context context;
    private final String input;

    public SecretCodeHandle(Context context, String input) {
        this.context = context;
        this.input = input;
    }

    /**
     * Returns null for any other input, but handle() only calls it after inputIs2846() has matched
     * one of these three strings.
     */
    private String formateInput(String input) {
        String args = null;
        if ("*#2846#".equals(input)) {
            args = "2845";
        } else if ("*#2846*".equals(input)) {
            args = "2847";
        } else if ("*#28465#".equals(input)) {
            args = "28465";
        }
        return args;
    }

    private boolean inputEndWithPound(int length) {
        return length > 3 && input.startsWith("*#") && input.endsWith("#");
    }

    private boolean inputIs2846() {
        return "*#2846#".equals(input) || "*#2846*".equals(input)
                || "*#28465#".equals(input);
    }

    /**
     * The prefix and suffix take eight characters together, so length > 8 leaves at least one
     * character between them.
     */
    private boolean isStartWithStarPoundKey(int length) {
        return length > 8 && input.startsWith("*#*#") && input.endsWith("#*#*");
    }

    private boolean otherJudgement(int length, boolean isOpta, boolean isSprintEng) {
        // With the Sprint flag set this check runs before every other one here, so "##786#" sends
        // "786" through this branch.
        if (isSprintEng && SPRINT_CODE_PATTERN.matcher(input).matches()) {
            // Returning false leaves "##21#..." for normal call-forwarding MMI handling.
            if (input.startsWith("##21#")) {
                Log.info(TAG, "mmi code for call forward");
                return false;
            }

            // Strips the leading "##" and trailing "#": "##786#" (length 6) gives substring(2, 5)
            // = "786".
            String sendDialerCode = input.substring(2, length - 1);
            CommonUtilMethods.sendDialerSpecialCode(context, sendDialerCode);
            return true;
        }

        if (input.equals(BOGUS_PROJECT_MENU_DISPLAY)) {
            // send the bogus project menu code without the leading '*' and trailing '#'
            String sendDialerCode = input.substring(1, length - 1);
            CommonUtilMethods.sendDialerSpecialCode(context, sendDialerCode);
            return true;
        }

        // Handles "##<code>*": "##4357*" (length 7) gives "4357"; any other code between "##" and
        // "*" falls through to return false.
        if (isOpta && length > 3 && input.startsWith("##") && input.endsWith("*")) {
            final String SCREEN_TEST = input.substring(2, length - 1);
            if (DEVICE_INFO_NUMBER.equalsIgnoreCase(SCREEN_TEST)) {
                CommonUtilMethods.sendDialerSpecialCode(context, SCREEN_TEST);
                return true;
            }
        } else if (isOpta && length > 2 && input.startsWith("##")
                && DEBUG_SCREEN_NUMBER.equalsIgnoreCase(input.substring(2, length))) {
            final String SCREEN_TEST = input.substring(2, length);
            if (DEBUG_SCREEN_NUMBER.equalsIgnoreCase(SCREEN_TEST)) {
                CommonUtilMethods.sendDialerSpecialCode(context, SCREEN_TEST);
                return true;
            }
        } else if ("*#28465#*".equals(input)) {
            CommonUtilMethods.sendDialerSpecialCode(context, "28456");
            return true;
        } else if ("##786#".equals(input) || "##25327#".equals(input)) {
            CommonUtilMethods.sendDialerSpecialCode(context, "786");
            return true;
        } else if ("##873283#".equals(input)) {
            return true;
        } else if ("##66264#".equals(input)) {
            return true;
        } else {
            return false;
        }
        return false;
    }

    /**
     * Takes what lies between the four-character "*#*#" prefix and the four-character "#*#*"
     * suffix: "*#*#1234#*#*" (length 12) gives end = 8 and number = substring(4, 8) = "1234".
     */
    private boolean processStartWithStarPoundKey(int length) {
        String number = "";
        int end = length - INDEX_START_POUND_KEY;
        if (end >= INDEX_START_POUND_KEY && end < input.length()) {
            number = input.substring(INDEX_START_POUND_KEY, end);
        }
        // These two numbers are refused in student mode or for a user other than the owner; any
        // other number is sent unchanged.
        if ("2846579".equals(number)) {
            if (CommonUtilMethods.isStudentModeOn(context)
                    || !MultiUsersUtils.isCurrentUserOwner()) {
                return false;
            }
        } else if ("2846579159".equals(number)) {
            if (CommonUtilMethods.isStudentModeOn(context)
                    || !MultiUsersUtils.isCurrentUserOwner()) {
                return false;
            }
        } else {
            Log.info(TAG, "number is not match.");
        }
        CommonUtilMethods.sendDialerSpecialCode(context, number);
        return true;
    }

    /**
     * sendBroadcastBySpecifiedSecretCode: sends the specified secret code to the dialer,
     * does nothing without a context
     */
    private void sendBroadcastBySpecifiedSecretCode(Context context,
                                                    String specifiedSecretCode) {
        if (null == context) {
            return;
        }
        CommonUtilMethods.sendDialerSpecialCode(context, specifiedSecretCode);
    }

    /**
     * Order matters: "*#2846#" also matches the generic "*#...#" form, so inputIs2846() must be
     * checked before inputEndWithPound().
     */
    public boolean handle() {
        int length = input.length();
        boolean isOpta = "177".equalsIgnoreCase(CUST_OPTA) || "153".equalsIgnoreCase(CUST_OPTA);
        boolean isSprintEng = IS_SPRINT_ENG;
        boolean isFactoryRunmode = IS_FACTORY_RUNMODE;
        if (isStartWithStarPoundKey(length)){
            return processStartWithStarPoundKey(length);
        }
        if (inputIs2846()) {
            String inputString = formateInput(input);
            CommonUtilMethods.sendDialerSpecialCode(context, inputString);
            return true;
        } else if (isFactoryRunmode && "#1#".equals(input)) {
            sendBroadcastBySpecifiedSecretCode(context, HOST_DATA_FOR_RUNNINGTEST);
            return true;
        } else if (inputEndWithPound(length)) {
            // "*#0000#" (length 7) gives "0000" and is sent; any other "*#...#" code returns false
            // here and never reaches otherJudgement.
            String temp = input.substring(2, length - 1);
            if (WIFI_INFO_NUMBER.equalsIgnoreCase(temp)
                    || PHONE_INFO_NUMBER.equalsIgnoreCase(temp)) {
                CommonUtilMethods.sendDialerSpecialCode(context, input.substring(2, length - 1));
                return true;
            } else {
                return false;
            }
        }

        // Reached only by input not caught above, such as "*#28465#*" or "##..." codes.
        return otherJudgement(length, isOpta, isSprintEng);
    }
}
