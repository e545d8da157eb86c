/*
 * Works out a two-letter lowercase country code and the source of that code, and can store them in
 * the UspCfg configuration. getCountry asks the platform "country_detector" service through
 * reflection for a detected country and its source. When that service, its result or the source is
 * missing, or the code fails RegexUtils.isCountryCode, the code falls back to getRplmnIso.
 * getRplmnIso reads the operator numeric system property, and changeRplmn2Iso turns its first
 * three digits into a code through the platform MccTable, or through the built-in RPLMN_2_ISO
 * table when reflection fails. setCountry then checks a result and writes its iso and source into
 * UspCfg for the initial engine instance.
 */
package com.huawei.caas.login;

import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.usp.UspCfg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one resolved country. Instances come from getCountry, or from the no-argument constructor,
 * which gives iso "" and source COUNTRY_SOURCE_OTHER.
 */
public class HwLoginCountry {
    private static final String TAG = "HwLoginCountry";

    /**
     * Service name passed to Context.getSystemService. The returned object is used only through
     * reflection, so no platform type is needed at compile time.
     */
    private static final String SERVICE_COUNTRY_DETECTOR = "country_detector";

    public static final String COUNTRY_ISO_DEFAULT = "cn";

    /**
     * country source from network
     */
    public static final int COUNTRY_SOURCE_NETWORK = 0;

    /**
     * country source from location
     */
    public static final int COUNTRY_SOURCE_LOCATION = 1;

    /**
     * country source from other
     */
    public static final int COUNTRY_SOURCE_OTHER = 2;

    /**
     * Number of leading digits of the operator numeric string used as the lookup key.
     * changeRplmn2Iso also needs the string to be longer than this.
     */
    private static final int COUNTRY_INDEX = 3;

    /**
     * Fallback lookup from the three-digit prefix to a lowercase country code. It is read only
     * when the reflective MccTable call throws a reflection error. Several prefixes share one
     * code, for example 310 through 316 all map to "us". A prefix missing here gives null from
     * get, which changeRplmn2Iso turns into "".
     */
    private static final Map<Integer, String> RPLMN_2_ISO = new HashMap<>(240);

    static {
        RPLMN_2_ISO.put(202, "gr");
        RPLMN_2_ISO.put(204, "nl");
        RPLMN_2_ISO.put(206, "be");
        RPLMN_2_ISO.put(208, "fr");
        RPLMN_2_ISO.put(212, "mc");
        RPLMN_2_ISO.put(213, "ad");
        RPLMN_2_ISO.put(214, "es");
        RPLMN_2_ISO.put(216, "hu");
        RPLMN_2_ISO.put(218, "ba");
        RPLMN_2_ISO.put(219, "hr");
        RPLMN_2_ISO.put(220, "rs");
        RPLMN_2_ISO.put(222, "it");
        RPLMN_2_ISO.put(225, "va");
        RPLMN_2_ISO.put(226, "ro");
        RPLMN_2_ISO.put(228, "ch");
        RPLMN_2_ISO.put(230, "cz");
        RPLMN_2_ISO.put(231, "sk");
        RPLMN_2_ISO.put(232, "at");
        RPLMN_2_ISO.put(234, "gb");
        RPLMN_2_ISO.put(235, "gb");
        RPLMN_2_ISO.put(238, "dk");
        RPLMN_2_ISO.put(240, "se");
        RPLMN_2_ISO.put(242, "no");
        RPLMN_2_ISO.put(244, "fi");
        RPLMN_2_ISO.put(246, "lt");
        RPLMN_2_ISO.put(247, "lv");
        RPLMN_2_ISO.put(248, "ee");
        RPLMN_2_ISO.put(250, "ru");
        RPLMN_2_ISO.put(255, "ua");
        RPLMN_2_ISO.put(257, "by");
        RPLMN_2_ISO.put(259, "md");
        RPLMN_2_ISO.put(260, "pl");
        RPLMN_2_ISO.put(262, "de");
        RPLMN_2_ISO.put(266, "gi");
        RPLMN_2_ISO.put(268, "pt");
        RPLMN_2_ISO.put(270, "lu");
        RPLMN_2_ISO.put(272, "ie");
        RPLMN_2_ISO.put(274, "is");
        RPLMN_2_ISO.put(276, "al");
        RPLMN_2_ISO.put(278, "mt");
        RPLMN_2_ISO.put(280, "cy");
        RPLMN_2_ISO.put(282, "ge");
        RPLMN_2_ISO.put(283, "am");
        RPLMN_2_ISO.put(284, "bg");
        RPLMN_2_ISO.put(286, "tr");
        RPLMN_2_ISO.put(288, "fo");
        RPLMN_2_ISO.put(289, "ge");
        RPLMN_2_ISO.put(290, "gl");
        RPLMN_2_ISO.put(292, "sm");
        RPLMN_2_ISO.put(293, "si");
        RPLMN_2_ISO.put(294, "mk");
        RPLMN_2_ISO.put(295, "li");
        RPLMN_2_ISO.put(297, "me");
        RPLMN_2_ISO.put(302, "ca");
        RPLMN_2_ISO.put(308, "pm");
        RPLMN_2_ISO.put(310, "us");
        RPLMN_2_ISO.put(311, "us");
        RPLMN_2_ISO.put(312, "us");
        RPLMN_2_ISO.put(313, "us");
        RPLMN_2_ISO.put(314, "us");
        RPLMN_2_ISO.put(315, "us");
        RPLMN_2_ISO.put(316, "us");
        RPLMN_2_ISO.put(330, "pr");
        RPLMN_2_ISO.put(332, "vi");
        RPLMN_2_ISO.put(334, "mx");
        RPLMN_2_ISO.put(338, "jm");
        RPLMN_2_ISO.put(340, "gp");
        RPLMN_2_ISO.put(342, "bb");
        RPLMN_2_ISO.put(344, "ag");
        RPLMN_2_ISO.put(346, "ky");
        RPLMN_2_ISO.put(348, "vg");
        RPLMN_2_ISO.put(350, "bm");
        RPLMN_2_ISO.put(352, "gd");
        RPLMN_2_ISO.put(354, "ms");
        RPLMN_2_ISO.put(356, "kn");
        RPLMN_2_ISO.put(358, "lc");
        RPLMN_2_ISO.put(360, "vc");
        RPLMN_2_ISO.put(362, "cw");
        RPLMN_2_ISO.put(363, "aw");
        RPLMN_2_ISO.put(364, "bs");
        RPLMN_2_ISO.put(365, "ai");
        RPLMN_2_ISO.put(366, "dm");
        RPLMN_2_ISO.put(368, "cu");
        RPLMN_2_ISO.put(370, "do");
        RPLMN_2_ISO.put(372, "ht");
        RPLMN_2_ISO.put(374, "tt");
        RPLMN_2_ISO.put(376, "tc");
        RPLMN_2_ISO.put(400, "az");
        RPLMN_2_ISO.put(401, "kz");
        RPLMN_2_ISO.put(402, "bt");
        RPLMN_2_ISO.put(404, "in");
        RPLMN_2_ISO.put(405, "in");
        RPLMN_2_ISO.put(406, "in");
        RPLMN_2_ISO.put(410, "pk");
        RPLMN_2_ISO.put(412, "af");
        RPLMN_2_ISO.put(413, "lk");
        RPLMN_2_ISO.put(414, "mm");
        RPLMN_2_ISO.put(415, "lb");
        RPLMN_2_ISO.put(416, "jo");
        RPLMN_2_ISO.put(417, "sy");
        RPLMN_2_ISO.put(418, "iq");
        RPLMN_2_ISO.put(419, "kw");
        RPLMN_2_ISO.put(420, "sa");
        RPLMN_2_ISO.put(421, "ye");
        RPLMN_2_ISO.put(422, "om");
        RPLMN_2_ISO.put(423, "ps");
        RPLMN_2_ISO.put(424, "ae");
        RPLMN_2_ISO.put(425, "il");
        RPLMN_2_ISO.put(426, "bh");
        RPLMN_2_ISO.put(427, "qa");
        RPLMN_2_ISO.put(428, "mn");
        RPLMN_2_ISO.put(429, "np");
        RPLMN_2_ISO.put(430, "ae");
        RPLMN_2_ISO.put(431, "ae");
        RPLMN_2_ISO.put(432, "ir");
        RPLMN_2_ISO.put(434, "uz");
        RPLMN_2_ISO.put(436, "tj");
        RPLMN_2_ISO.put(437, "kg");
        RPLMN_2_ISO.put(438, "tm");
        RPLMN_2_ISO.put(440, "jp");
        RPLMN_2_ISO.put(441, "jp");
        RPLMN_2_ISO.put(450, "kr");
        RPLMN_2_ISO.put(452, "vn");
        RPLMN_2_ISO.put(454, "hk");
        RPLMN_2_ISO.put(455, "mo");
        RPLMN_2_ISO.put(456, "kh");
        RPLMN_2_ISO.put(457, "la");
        RPLMN_2_ISO.put(460, "cn");
        RPLMN_2_ISO.put(461, "cn");
        RPLMN_2_ISO.put(466, "tw");
        RPLMN_2_ISO.put(467, "kp");
        RPLMN_2_ISO.put(470, "bd");
        RPLMN_2_ISO.put(472, "mv");
        RPLMN_2_ISO.put(502, "my");
        RPLMN_2_ISO.put(505, "au");
        RPLMN_2_ISO.put(510, "id");
        RPLMN_2_ISO.put(514, "tl");
        RPLMN_2_ISO.put(515, "ph");
        RPLMN_2_ISO.put(520, "th");
        RPLMN_2_ISO.put(525, "sg");
        RPLMN_2_ISO.put(528, "bn");
        RPLMN_2_ISO.put(530, "nz");
        RPLMN_2_ISO.put(534, "mp");
        RPLMN_2_ISO.put(535, "gu");
        RPLMN_2_ISO.put(536, "nr");
        RPLMN_2_ISO.put(537, "pg");
        RPLMN_2_ISO.put(539, "to");
        RPLMN_2_ISO.put(540, "sb");
        RPLMN_2_ISO.put(541, "vu");
        RPLMN_2_ISO.put(542, "fj");
        RPLMN_2_ISO.put(543, "wf");
        RPLMN_2_ISO.put(544, "as");
        RPLMN_2_ISO.put(545, "ki");
        RPLMN_2_ISO.put(546, "nc");
        RPLMN_2_ISO.put(547, "pf");
        RPLMN_2_ISO.put(548, "ck");
        RPLMN_2_ISO.put(549, "ws");
        RPLMN_2_ISO.put(550, "fm");
        RPLMN_2_ISO.put(551, "mh");
        RPLMN_2_ISO.put(552, "pw");
        RPLMN_2_ISO.put(553, "tv");
        RPLMN_2_ISO.put(555, "nu");
        RPLMN_2_ISO.put(602, "eg");
        RPLMN_2_ISO.put(603, "dz");
        RPLMN_2_ISO.put(604, "ma");
        RPLMN_2_ISO.put(605, "tn");
        RPLMN_2_ISO.put(606, "ly");
        RPLMN_2_ISO.put(607, "gm");
        RPLMN_2_ISO.put(608, "sn");
        RPLMN_2_ISO.put(609, "mr");
        RPLMN_2_ISO.put(610, "ml");
        RPLMN_2_ISO.put(611, "gn");
        RPLMN_2_ISO.put(612, "ci");
        RPLMN_2_ISO.put(613, "bf");
        RPLMN_2_ISO.put(614, "ne");
        RPLMN_2_ISO.put(615, "tg");
        RPLMN_2_ISO.put(616, "bj");
        RPLMN_2_ISO.put(617, "mu");
        RPLMN_2_ISO.put(618, "lr");
        RPLMN_2_ISO.put(619, "sl");
        RPLMN_2_ISO.put(620, "gh");
        RPLMN_2_ISO.put(621, "ng");
        RPLMN_2_ISO.put(622, "td");
        RPLMN_2_ISO.put(623, "cf");
        RPLMN_2_ISO.put(624, "cm");
        RPLMN_2_ISO.put(625, "cv");
        RPLMN_2_ISO.put(626, "st");
        RPLMN_2_ISO.put(627, "gq");
        RPLMN_2_ISO.put(628, "ga");
        RPLMN_2_ISO.put(629, "cg");
        RPLMN_2_ISO.put(630, "cd");
        RPLMN_2_ISO.put(631, "ao");
        RPLMN_2_ISO.put(632, "gw");
        RPLMN_2_ISO.put(633, "sc");
        RPLMN_2_ISO.put(634, "sd");
        RPLMN_2_ISO.put(635, "rw");
        RPLMN_2_ISO.put(636, "et");
        RPLMN_2_ISO.put(637, "so");
        RPLMN_2_ISO.put(638, "dj");
        RPLMN_2_ISO.put(639, "ke");
        RPLMN_2_ISO.put(640, "tz");
        RPLMN_2_ISO.put(641, "ug");
        RPLMN_2_ISO.put(642, "bi");
        RPLMN_2_ISO.put(643, "mz");
        RPLMN_2_ISO.put(645, "zm");
        RPLMN_2_ISO.put(646, "mg");
        RPLMN_2_ISO.put(647, "re");
        RPLMN_2_ISO.put(648, "zw");
        RPLMN_2_ISO.put(649, "na");
        RPLMN_2_ISO.put(650, "mw");
        RPLMN_2_ISO.put(651, "ls");
        RPLMN_2_ISO.put(652, "bw");
        RPLMN_2_ISO.put(653, "sz");
        RPLMN_2_ISO.put(654, "km");
        RPLMN_2_ISO.put(655, "za");
        RPLMN_2_ISO.put(657, "er");
        RPLMN_2_ISO.put(658, "sh");
        RPLMN_2_ISO.put(659, "ss");
        RPLMN_2_ISO.put(702, "bz");
        RPLMN_2_ISO.put(704, "gt");
        RPLMN_2_ISO.put(706, "sv");
        RPLMN_2_ISO.put(708, "hn");
        RPLMN_2_ISO.put(710, "ni");
        RPLMN_2_ISO.put(712, "cr");
        RPLMN_2_ISO.put(714, "pa");
        RPLMN_2_ISO.put(716, "pe");
        RPLMN_2_ISO.put(722, "ar");
        RPLMN_2_ISO.put(724, "br");
        RPLMN_2_ISO.put(730, "cl");
        RPLMN_2_ISO.put(732, "co");
        RPLMN_2_ISO.put(734, "ve");
        RPLMN_2_ISO.put(736, "bo");
        RPLMN_2_ISO.put(738, "gy");
        RPLMN_2_ISO.put(740, "ec");
        RPLMN_2_ISO.put(742, "gf");
        RPLMN_2_ISO.put(744, "py");
        RPLMN_2_ISO.put(746, "sr");
        RPLMN_2_ISO.put(748, "uy");
        RPLMN_2_ISO.put(750, "fk");
    }

    /**
     * Turns an operator numeric string into a country code, or "" if none is found. Example:
     * "46001" is longer than 3, its prefix "460" parses to 460, and the MccTable call (or the
     * table) gives "cn". The caller must pass a non-null string, because isEmpty is called on it
     * directly.
     */
    private static String changeRplmn2Iso(String rplmn) {
        String iso = "";
        // A string of exactly three characters is also rejected, because the check is <=. So "460"
        // gives "", while "4600" is looked up.
        if ((rplmn.isEmpty()) || rplmn.length() <= COUNTRY_INDEX) {
            return iso;
        }
        int rplmnInt = -1;
        try {
            // Parsing comes first, so rplmnInt holds the parsed prefix in every later reflection
            // catch. On NumberFormatException (say "ab123") iso stays "", and the table is not
            // consulted.
            rplmnInt = Integer.parseInt(rplmn.substring(0, COUNTRY_INDEX));
            final String internalMccTable = "com.android.internal.telephony.MccTable";
            Class<?> cls = Class.forName(internalMccTable);
            final String isoForMcc = "countryCodeForMcc";
            Method method = cls.getDeclaredMethod(isoForMcc, int.class);
            // The static method is invoked with cls as the target, which reflection ignores for
            // static methods. String.valueOf turns whatever object is returned into the result
            // text.
            iso = String.valueOf(method.invoke(cls, rplmnInt));
        } catch (NumberFormatException e) {
            HwLogUtil.e(TAG, "NumberFormatException from parseInt");
        } catch (ClassNotFoundException e) {
            HwLogUtil.e(TAG, "ClassNotFoundException from MccTable");
            // The catch blocks below each fall back to the static table with the already parsed
            // prefix.
            iso = RPLMN_2_ISO.get(rplmnInt);
        } catch (NoSuchMethodException e) {
            HwLogUtil.e(TAG, "NoSuchMethodException from countryCodeForMcc");
            iso = RPLMN_2_ISO.get(rplmnInt);
        } catch (IllegalAccessException e) {
            HwLogUtil.e(TAG, "IllegalAccessException from countryCodeForMcc");
            iso = RPLMN_2_ISO.get(rplmnInt);
        } catch (InvocationTargetException e) {
            HwLogUtil.e(TAG, "InvocationTargetException from countryCodeForMcc");
            iso = RPLMN_2_ISO.get(rplmnInt);
        }
        // Turns a missing table entry into "", so callers never receive null from this method.
        return iso == null ? "" : iso;
    }

    /**
    * get login country from the country detector, falling back to the rplmn
    */
    public static HwLoginCountry getCountry(Context context) {
        // Without a context no service can be looked up, so the default instance is returned: iso
        // "" and source COUNTRY_SOURCE_OTHER, with no operator lookup.
        if (context == null) {
            HwLogUtil.d(TAG, "context is null, use default value.");
            return new HwLoginCountry();
        }
        // getDeclaredMethod is used on the service's runtime class below, so it only finds methods
        // declared on that exact class, not inherited ones.
        Object countryDetectorService = context.getSystemService(SERVICE_COUNTRY_DETECTOR);
        HwLoginCountry loginCountry = new HwLoginCountry();
        if (countryDetectorService == null) {
            HwLogUtil.d(TAG, "country detector service is null, get from rplmn.");
            loginCountry.iso = getRplmnIso();
            return loginCountry;
        }
        // Any reflection failure leaves countryDetector null, which takes the same operator
        // fallback as a service that detected nothing.
        Object countryDetector = null;
        try {
            final String detectCountry = "detectCountry";
            final Method detectCountryMethod =
                    countryDetectorService.getClass().getDeclaredMethod(detectCountry);
            countryDetector = detectCountryMethod.invoke(countryDetectorService);
        } catch (NoSuchMethodException e) {
            HwLogUtil.e(TAG, "NoSuchMethodException from detectCountry");
        } catch (IllegalAccessException e) {
            HwLogUtil.e(TAG, "IllegalAccessException from detectCountry");
        } catch (InvocationTargetException e) {
            HwLogUtil.e(TAG, "InvocationTargetException from detectCountry");
        }
        // In this fallback and the one below, only iso is replaced; source keeps its default
        // COUNTRY_SOURCE_OTHER.
        if (countryDetector == null) {
            HwLogUtil.d(TAG, "country detector is null, get from rplmn.");
            loginCountry.iso = getRplmnIso();
            return loginCountry;
        }
        try {
            final String getcountryIso = "getCountryIso";
            final Method getcountryIsoMethod = countryDetector.getClass().getDeclaredMethod(getcountryIso);
            final String getSource = "getSource";
            final Method getSourceMethod = countryDetector.getClass().getDeclaredMethod(getSource);
            final Object countryIso = getcountryIsoMethod.invoke(countryDetector);
            final Object source = getSourceMethod.invoke(countryDetector);
            // Both values must be present before either is used; otherwise iso comes from the
            // operator numeric and source stays COUNTRY_SOURCE_OTHER.
            if ((countryIso == null) || (source == null)) {
                loginCountry.iso = getRplmnIso();
                return loginCountry;
            }
            HwLogUtil.d(TAG, "get from country detector succeed.");
            // Locale.ENGLISH keeps the lowercasing independent of the device locale. Example: "US"
            // becomes "us" even under locales with special rules for the letter I.
            loginCountry.iso = String.valueOf(countryIso)
                    .toLowerCase(Locale.ENGLISH);
            // The source object is cast to Integer.
            loginCountry.source = ((Integer) source).intValue();
            // Detector results are kept only for network (0) or location (1) sources that pass the
            // country-code check. Example: "us" with source 1 is kept as is. A valid code with
            // source 2, or an invalid code with source 0, has its iso replaced by the operator
            // result, but the detector's source value is kept.
            if (!RegexUtils.isCountryCode(loginCountry.iso, true)
                    || (loginCountry.source >= COUNTRY_SOURCE_OTHER)) {
                loginCountry.iso = getRplmnIso();
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException  e) {
            HwLogUtil.e(TAG, "exception from getCountryIso or getSource");
        }
        return loginCountry;
    }

    /**
     * Reads the operator numeric string through android.os.SystemProperties via reflection and
     * converts it with changeRplmn2Iso. It returns "" when the property object is null or any
     * reflection step fails.
     */
    private static String getRplmnIso() {
        HwLogUtil.i(TAG, "getRplmnIso");
        String iso = "";
        try {
            final String systemProperties = "android.os.SystemProperties";
            Class<?> cls = Class.forName(systemProperties);
            final String get = "get";
            Method method = cls.getDeclaredMethod(get, String.class);
            // The property value is the digit string whose first three characters changeRplmn2Iso
            // looks up.
            Object rplmn = method.invoke(cls, "ril.operator.numeric");
            if (rplmn == null) {
                return "";
            }
            // String.valueOf gives the text form of the returned value. A non-null result is
            // always passed on, so changeRplmn2Iso never sees null here.
            iso = changeRplmn2Iso(String.valueOf(rplmn));
        } catch (ClassNotFoundException e) {
            HwLogUtil.e(TAG, "ClassNotFoundException from SystemProperties");
        } catch (NoSuchMethodException e) {
            HwLogUtil.e(TAG, "NoSuchMethodException from SystemProperties.get");
        } catch (IllegalAccessException e) {
            HwLogUtil.e(TAG, "IllegalAccessException from SystemProperties.get");
        } catch (InvocationTargetException e) {
            HwLogUtil.e(TAG, "InvocationTargetException from SystemProperties.get");
        }
        return iso;
    }

    /**
    * set loginCountry
    */
    public static void setCountry(HwLoginCountry loginCountry) {
        // Rejects a null argument or an iso that fails RegexUtils.isCountryCode with the false
        // flag. getCountry checks with true, so a value from getCountry may still be refused here.
        // On rejection nothing is written.
        if ((loginCountry == null) || !RegexUtils.isCountryCode(loginCountry.iso, false)) {
            HwLogUtil.e(TAG, "loginCountry is invalid.");
            return;
        }
        // Both values are written to the configuration of the instance id returned by
        // HwCaasEngine.getInitialInstanceId.
        int instanceId = HwCaasEngine.getInitialInstanceId();
        // The iso string and the source number go to two separate entries, the string first and
        // then the source as an unsigned integer.
        UspCfg.setString(instanceId, 16, 60, loginCountry.iso);
        UspCfg.setUint(instanceId, 16, 61,
                loginCountry.source);
    }

    /**
    * get country iso from country info
    */
    public String getCountryIso() {
        return iso;
    }

    /**
    * get country source from country info
    */
    public int getCountrySource() {
        return source;
    }

    /**
     * Starts as "", so a country that was never resolved reads as an empty code rather than null.
     */
    private String iso = "";
    /**
     * Defaults to COUNTRY_SOURCE_OTHER, so an instance not filled in from the detector reports the
     * least specific source.
     */
    private int source = COUNTRY_SOURCE_OTHER;

}
