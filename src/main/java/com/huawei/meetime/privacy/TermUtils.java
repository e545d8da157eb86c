/*
 * Resolves and reads legal-terms assets packaged under per-region folders. getAssetPath and
 * isExist pick a folder for a file from the device locale: they try "language_country", then
 * "language", then remap the country through getCustCountry, and getAssetPath finally falls back
 * to a default language. Every probe goes through isFileExist, which lists the folder with
 * AssetManager. getStringFromHtmlFile reads a resolved HTML asset as text with style blocks
 * dropped, and getXml collects the text of selected tags from an XML asset. All members are
 * static, and no state is kept between calls.
 */
package com.huawei.meetime.privacy;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.utils.BorderInputStream;
import org.apache.commons.io.LineIterator;
import com.huawei.secure.android.common.xml.XmlPullParserFactorySecurity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 协议动态加载辅助类
 *
 */
public class TermUtils {
    private final static String TAG = "TermsUtil";
    // 隐私政策页面
    public final static String PRIVACY_POLICY = "com.android.settings.HuaweiPrivacyPolicyActivity";
    // 语音隐私协议中国大陆版本
    public static final String TERMS_DIR_CHINA = "voiptermschina" + "/";
    // 语音隐私协议欧盟版本
    public static final String TERMS_DIR_EUROPE = "voiptermsEurope" + "/";
    // 语音隐私协议俄罗斯版本
    public static final String TERMS_DIR_RUSSIA = "voiptermsRussia" + "/";
    // 语音隐私协议二中心版本
    public static final String TERMS_DIR_SECOND_CENTER = "voiptermsSecondCenter" + "/";

    /**
     * HTML asset file names; getAssetPath places one under a locale folder, e.g. TERMS_DIR_CHINA
     * with "hicall_privacy.html" and folder "zh_cn" gives
     * "voiptermschina/zh_cn/hicall_privacy.html".
     */
    public final static String TERMS_NAME_HICALL_PRIVACY = "hicall_privacy.html";
    public final static String TERMS_NAME_HICALL_PRIVACY_FULL = "hicall_privacy_full.html";
    public final static String TERMS_NAME_HICALL_SMC_PRIVACY = "hicall_smc_privacy.html";


    public final static String TERMS_NAMW_HICALL_USER_PROTOCOL = "hicall_user_protocol.html";
    public final static String TERMS_NAMW_HICALL_SMC_USER_PROTOCOL = "hicall_smc_user_protocol.html";
    public final static String TERMS_NAMW_HICALL_ACCOUNT_SERVICE_USER_PROTOCOL = "hicall_account_service_user_protocol.html";

    public final static String TERMS_NAMW_HICALL_THIRD_PARTY_SDK_LIST = "hicall_third_party_sdk_list.html";
    public final static String TERMS_NAMW_HICALL_THIRD_PARTY_SDK_LIST_FULL = "hicall_third_party_sdk_list_full.html";
    public final static String TERMS_NAMW_HICALL_PERSONAL_INFO_THIRD_PARTY_SDK_LIST = "hicall_personal_info_third_party_sdk_list.html";
    public final static String TERMS_NAMW_HICALL_LOCATION_THIRD_PARTY_SDK_LIST = "hicall_location_third_party_sdk_list.html";
    public final static String TERMS_NAMW_HICALL_THIRD_PARTY_SHARE_LIST_FULL = "hicall_third_party_share_list.html";
    public final static String TERMS_NAMW_HICALL_SMC_THIRD_PARTY_SHARE_LIST = "hicall_smc_third_party_share_list.html";
    public final static String TERMS_NAMW_HICALL_USER_PROTOCOL_FULL = "hicall_user_protocol_full.html";
    public final static String TERMS_NAMW_HICALL_LOCATION_PRIVACY = "hicall_location_privacy.html";
    public final static String TERMS_NAMW_HICALL_LOCATION_PRIVACY_AUTONAVI = "hicall_location_privacy.html";
    public final static String TERMS_NAMW_HICALL_LOCATION_PRIVACY_BAIDU = "hicall_location_privacy_baidu.html";
    public final static String TERMS_NAMW_HICALL_SMC_USER_GUIDANCE = "hicall_smc_user_guidance.html";
    public final static String TERMS_NAMW_HICALL_SMC_ONLY_RECEIVE_USER_GUIDANCE = "hicall_smc_only_receive_user_guidance.html";



    // xml id属性
    private final static String XML_ID = "id";
    // 协议名
    private final static String XML_TERMS_NAME = "termsname";
    // 时间
    private final static String XML_TIME = "time";
    // 隐私名
    private final static String XML_PRIVACY_NAME = "privacyname";
    // contact hw
    private final static String XML_CONTACT_HW = "contacthw";
    // values
    private final static String XML_VALUES = "values";
    // 标准合同条款
    private final static String XML_STANDARD_CONTRACTUAL_CLAUSES = "standardcontractualclauses";
    // 路径分隔符
    private static final String PATH_SEPERATOR = "/";
    // 国家码
    private final static String COUNTRY_ES = "ES";
    /**
     * Country codes are uppercase but are only compared ignoring case, and getAssetFolderName
     * lowercases them before building a folder name such as "es_us".
     */
    private final static String COUNTRY_PT = "PT";
    private final static String COUNTRY_GB = "GB";
    private final static String COUNTRY_US = "US";
    private final static String COUNTRY_TW = "TW";
    private final static String COUNTRY_HK = "HK";
    private final static String COUNTRY_CN = "CN";
    private final static String COUNTRY_MO = "MO";
    private final static String COUNTRY_BR = "BR";
    private final static String COUNTRY_ZG = "ZG";
    private final static String COUNTRY_GQ = "GQ";
    private final static String COUNTRY_PH = "PH";

    // 语言种类，作为后续国家判断依据
    private final static String LANGUAGE_ZH = "zh";
    /**
     * Compared with equals against the locale language after it is lowercased with Locale.ENGLISH,
     * so these must stay lowercase.
     */
    private final static String LANGUAGE_ES = "es";
    private final static String LANGUAGE_PT = "pt";
    private final static String LANGUAGE_EN = "en";
    private final static String LANGUAGE_MY = "my";

    // 语言的不同写法
    private final static String SCRIPT_HANS = "hans";
    /**
     * Matched against the lowercased locale script, e.g. a locale script "Hans" becomes "hans"
     * before the comparison.
     */
    private final static String SCRIPT_QAAG = "qaag";

    // 加载隐私策略文件编码方式
    private final static String ENCODE_TYPE = "utf-8";

    // 加载隐私策略文件单行最大字符数
    private final static int MAX_ONELINE_CHAR_SIZE = 2048;

    // 加载隐私策略文件最大字符数
    private final static int MAX_CHAR_SIZE = 8192000;


    /**
     * 获取assets下asset路径，语言和国家码混合获取，返回详细的语言和国家码
     * 备注：context为null或fileName为空时返回""
     *
     * @param context    应用上下文
     * @param assetsPath asset根路径
     * @param fileName   需要获取的文件名称
     * @return 具体语言国家的asset路径
     */
    public static String getAssetPath(Context context, String assetsPath, String fileName) {
        // English is the fallback folder when no locale-based folder holds the file.
        return getAssetPath(context, assetsPath, fileName, LANGUAGE_EN);
    }

    /**
     * 获取assets下asset路径，语言和国家码混合获取，返回详细的语言和国家码
     * 备注：context为null或fileName为空时返回""
     *
     * @param context     应用上下文
     * @param assetsPath  asset根路径
     * @param fileName    需要获取的文件名称
     * @param defaultLang 默认语言
     * @return 具体语言国家的asset路径
     */
    public static String getAssetPath(Context context, String assetsPath, String fileName,
                                      String defaultLang) {
        // context为null或者fileName为空情况，直接返回默认值
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }

        AssetManager mgr = context.getAssets();

        // 按语言和国家码映射关系获取文件夹
        String folderName = getFolderName(context, assetsPath, fileName, mgr);
        // Empty means neither the locale folders nor the remapped ones had the file; the default
        // language is then tried with no country, so only the folder named exactly defaultLang is
        // checked.
        if (TextUtils.isEmpty(folderName)) {
            // 映射获取失败，获取默认语言文件夹
            folderName = getAssetFolderName(assetsPath, mgr, defaultLang, "", fileName);
        }
        // Expects assetsPath to end with a separator, as the TERMS_DIR constants do; if even the
        // default folder lacks the file, folderName is "" and the result is assetsPath + "/" +
        // fileName.
        return assetsPath + folderName + PATH_SEPERATOR + fileName;
    }

    /**
     * 返回包含隐私策略文件的文件夹名；不存在则返回""
     *
     * @param assetsPath    asset根路径
     * @param mgr           AssetManager
     */
    private static String getAssetFolderName(String assetsPath, AssetManager mgr,
                                             String lanCode, String countryCode, String fileName) {
        // 获取语言加国家码格式，考虑countryCode可能为""
        String langCountry = lanCode + (TextUtils.isEmpty(countryCode) ? "" : "_"
                + countryCode.toLowerCase(Locale.ENGLISH));
        // 获取langCountry指定的路径下是否有fileName文件
        if (isFileExist(assetsPath, mgr, fileName, langCountry)) {
            // The exact language plus country folder wins, e.g. "es" with "US" checks "es_us"
            // first.
            return langCountry;

        // 没有langCountry文件的话，再看下只带语言的是否有指定的文件
        } else if (isFileExist(assetsPath, mgr, fileName, lanCode)) {
            // Falls back to the bare language folder, so a hit here returns e.g. "es" even though
            // a country was given.
            return lanCode;
        }

        LogUtils.warn(TAG, "getAssetFolderName: using default folderName");
        // Empty tells the caller to try another mapping.
        return "";
    }

    /**
     * 获取assets下文件夹名,返回详细的语言和国家码
     *
     * @param context  上下文
     * @param fileName 需要获取的文件名称
     * @return 文件所在的文件夹名，返回值为""说明文件不存在
     */
    private static String getFolderName(Context context, String assetsPath, String fileName, AssetManager mgr) {
        // Lowercased so folder names match however the locale spells its codes.
        String languageLocal = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String countryLocal = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        // The default locale may carry no country; the configuration locale is asked instead, and
        // the result may still be empty.
        if (TextUtils.isEmpty(countryLocal)) {
            // 默认区域无国家码时取配置中的国家码
            countryLocal = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
        }

        // 获取书写体系
        String script = Locale.getDefault().getScript().toLowerCase(Locale.ENGLISH);
        if (TextUtils.isEmpty(script)) {
            // 默认区域无书写体系时取配置中的书写体系
            script = context.getResources().getConfiguration().locale.getScript().toLowerCase(Locale.ENGLISH);
        }

        // 先按当前语言和国家码获取，取不到或为中文、英文、缅甸语时按转换后的国家码再获取
        String folderName = getAssetFolderName(assetsPath, mgr, languageLocal, countryLocal, fileName);

        // A hit for Chinese, English or Burmese is not used as is: the country is remapped and the
        // lookup redone. The test is a substring check on the folder name, so "en_us" and plain
        // "zh" both trigger it.
        if (TextUtils.isEmpty(folderName) || folderName.contains(LANGUAGE_ZH) || folderName.contains(LANGUAGE_EN)
                || folderName.contains(LANGUAGE_MY)) {
            String custCountry = getCustCountry(languageLocal, countryLocal, script);
            // A second lookup happens only when the mapping changes the country; e.g. zh-Hant-MO
            // maps "mo" to HK and retries "zh_hk", which overwrites the earlier result and can
            // give "zh" or "" if that folder is missing.
            if (!countryLocal.equalsIgnoreCase(custCountry)) {
                folderName = getAssetFolderName(assetsPath, mgr, languageLocal, custCountry, fileName);
            }
            // Keeps the mapped country so the check below knows whether any country is known.
            countryLocal = custCountry;
        }

        // Last try with the language alone; when countryLocal is empty, the first lookup already
        // did this through getAssetFolderName's language fallback.
        if (TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(countryLocal)) {
            // 映射获取失败，只按语言获取文件夹
            folderName = getAssetFolderName(assetsPath, mgr, languageLocal, "", fileName);
        }
        return folderName;
    }

    /**
     * 根据语言编码和国家信息获取真实国家码
     */
    private static String getCustCountry(String languageLocal, String countryLocal, String script) {
        // Every branch below assigns or returns, so this empty start value is never returned.
        String custCountry = "";
        // Spanish: only GQ and PH map to ES; every other country, including Spain itself and an
        // empty one, maps to US.
        if (LANGUAGE_ES.equals(languageLocal)) {
            // 西班牙语：GQ、PH使用ES，其余使用US
            if (COUNTRY_GQ.equalsIgnoreCase(countryLocal) || COUNTRY_PH.equalsIgnoreCase(countryLocal)) {
                custCountry = COUNTRY_ES;
            } else {
                custCountry = COUNTRY_US;
            }
        } else if (LANGUAGE_PT.equals(languageLocal) && !COUNTRY_BR.equalsIgnoreCase(countryLocal)) {
            // Portuguese outside Brazil uses PT; pt-BR falls to the last branch and keeps "br".
            return COUNTRY_PT;
        } else if (LANGUAGE_ZH.equals(languageLocal)) {
            // The simplified script maps to CN whatever the country; otherwise HK and MO both give
            // HK, and any other country, e.g. zh-Hant-SG, gives TW.
            custCountry = SCRIPT_HANS.equals(script) ? COUNTRY_CN : (COUNTRY_HK.equalsIgnoreCase(countryLocal) ||
                    COUNTRY_MO.equalsIgnoreCase(countryLocal)) ? COUNTRY_HK : COUNTRY_TW;
        } else if (LANGUAGE_MY.equals(languageLocal) && SCRIPT_QAAG.equals(script)) {
            // Only the qaag script is remapped for my and en; other scripts fall to the last
            // branch.
            custCountry = COUNTRY_ZG;
        } else if (LANGUAGE_EN.equals(languageLocal) && SCRIPT_QAAG.equals(script)) {
            custCountry = COUNTRY_GB;
        } else {
            LogUtils.warn(TAG, "getAssetPath: invalid language, so using default value");
            // Unmapped languages return the country unchanged, so the caller's equalsIgnoreCase
            // check skips a second lookup.
            return countryLocal;
        }

        return custCountry;
    }

    /**
     * 判断某个路径下是否存在某个文件
     *
     * @param assetsPath asset根路径
     * @param mgr        AssetManager
     * @return 文件路径是否存在
     */
    private static boolean isFileExist(String assetsPath, AssetManager mgr, String fileName, String folderName) {
        boolean isExist = false;
        try {
            // 验证文件是否存在
            String realPath = assetsPath + folderName;
            // With folderName "" this lists the assetsPath folder itself; list returns bare entry
            // names, so fileName must be a plain name, not a subpath.
            String[] filenames = mgr.list(realPath);
            isExist = Arrays.asList(filenames).contains(fileName);
        } catch (IOException e) {
            // A listing failure counts as the file being absent.
            LogUtils.error(TAG, "IOException!");
        }
        return isExist;
    }

    /**
     * 判断asset路径下是否有隐私策略文件
     *
     * @param context  上下文
     * @param fileName 需要判断的asset文件
     * @return 文件是否存在
     */
    public static boolean isExist(Context context, String assetsPath, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        AssetManager mgr = context.getAssets();
        // Only locale-based folders count here, with no default-language fallback; e.g. for fr-FR
        // a file present only in "en" reports false.
        return !TextUtils.isEmpty(getFolderName(context, assetsPath, fileName, mgr));
    }

    /**
     * 获取assets资产文件
     *
     * @param context       上下文
     * @param assetFilePath asset路径
     * @return String
     */
    public static String getStringFromHtmlFile(Context context, String assetFilePath) {
        String text = "";
        if (context == null || TextUtils.isEmpty(assetFilePath)) {
            return text;
        }

        // Resources close in reverse order of opening. The asset stream is wrapped in
        // BorderInputStream with MAX_CHAR_SIZE as its bound before UTF-8 decoding;
        // MAX_ONELINE_CHAR_SIZE is only the BufferedReader buffer size and does not limit line
        // length.
        try (InputStream inputStream = context.getAssets().open(assetFilePath);
             BorderInputStream edgeStream = new BorderInputStream(inputStream, MAX_CHAR_SIZE);
             InputStreamReader isr = new InputStreamReader(edgeStream, ENCODE_TYPE);
             BufferedReader bufReader = new BufferedReader(isr, MAX_ONELINE_CHAR_SIZE);
             LineIterator reader = new LineIterator(bufReader)) {
            StringBuilder buf = new StringBuilder(MAX_ONELINE_CHAR_SIZE);
            String line;
            // True means lines are kept; false while inside a style block.
            boolean flag = true;
            while (reader.hasNext()) {
                line = reader.next();
                if (line == null) {
                    continue;
                }

                // 跳过style块中的行
                if (line.contains("<style") && !line.contains("</style")) {
                    // An opening tag without its closing tag on the same line starts skipping from
                    // this line on.
                    flag = false;
                } else if (line.contains("</style")) {
                    // The line holding "</style" clears the flag and is itself kept, as is a
                    // one-line style block; e.g. the lines "<style>", "p{}", "</style>" leave only
                    // "</style>" in the output.
                    flag = true;
                } else {
                    LogUtils.info(TAG, "judge whether there is style");
                }

                if (!flag) {
                    continue;
                }

                // Every kept line, the last included, ends with the platform line separator.
                buf.append(line).append(System.lineSeparator());
            }
            // text is set only after the whole file is read, so any exception below leaves the
            // result "".
            text = buf.toString();
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "open file error!");
        } catch (IOException e) {
            LogUtils.error(TAG, "IOException!");
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException and IllegalStateException from building or iterating the
            // reader are caught as well, with the same "" result.
            LogUtils.error(TAG, "reader in null or call next error!");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "call hasNext error!");
        }

        return text;
    }

    /**
     * Returns the text of each termsname, time, privacyname, contacthw and
     * standardcontractualclauses element in document order; the list is empty on a null context or
     * empty path.
     */
    public static List<String> getXml(Context context, String assetFilePath) {
        List<String> protocols = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(assetFilePath)) {
            return protocols;
        }

        // Errors are caught here, but entries added before the error stay, so a malformed file
        // yields a partial list rather than an empty one.
        try (InputStream inputStream = context.getAssets().open(assetFilePath)) {
            int eventType;
            XmlPullParser parser = XmlPullParserFactorySecurity.getInstance().newPullParser();
            // With namespace processing off, getName returns the raw tag name, prefix included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the XML declaration or use its
            // default.
            parser.setInput(inputStream, null);
            eventType = parser.getEventType();
            // getEventType handles the current event and advances the parser, so each pass moves
            // one step until END_DOCUMENT.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                eventType = getEventType(protocols, parser, eventType);
            }
        } catch (IOException | XmlPullParserException e) {
            LogUtils.error(TAG, "open file fail.");
        }
        return protocols;
    }

    /**
     * Handles one parser event and returns the next one from parser.next(); that advance is what
     * keeps getXml's loop moving.
     */
    private static int getEventType(List<String> protocols, XmlPullParser parser, int eventType)
            throws IOException, XmlPullParserException {
        String name;
        switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                LogUtils.info(TAG, "getXml start");
                break;
            case XmlPullParser.START_TAG:
                name = parser.getName();
                LogUtils.debug(TAG, "current name: " + name);
                if (TextUtils.equals(name, XML_VALUES)) {
                    // values tags add nothing to the list; only their id attribute is logged.
                    LogUtils.info(TAG, "getXml values = " + parser.getAttributeValue(null, XML_ID));
                } else if (isEqualsInfoXmlValues(name)) {
                    // nextText reads the element's text and leaves the parser on its END_TAG,
                    // which parser.next() below then steps past; an element with child elements
                    // makes nextText throw, ending getXml with a partial list.
                    protocols.add(parser.nextText());
                } else {
                    LogUtils.info(TAG, "Invalid pull parser tag.");
                }
                break;
            case XmlPullParser.END_TAG:
                name = parser.getName();
                if (TextUtils.equals(name, XML_VALUES)) {
                    LogUtils.info(TAG, "getXml values = END_TAG");
                }
                break;
            default:
                LogUtils.info(TAG, "getXml eventType = " + eventType);
        }
        // Each call advances once, so no event is handled twice.
        return parser.next();
    }


    /**
     * An exact, case-sensitive match on the five tags whose text getXml collects; values is not
     * among them.
     */
    private static boolean isEqualsInfoXmlValues(String name) {
        return TextUtils.equals(name, XML_TERMS_NAME) || TextUtils.equals(name, XML_TIME)
                || TextUtils.equals(name, XML_PRIVACY_NAME) || TextUtils.equals(name, XML_CONTACT_HW)
                || TextUtils.equals(name, XML_STANDARD_CONTRACTUAL_CLAUSES);
    }


}
