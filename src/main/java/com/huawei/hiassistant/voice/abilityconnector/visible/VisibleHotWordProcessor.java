/*
 * Turns a screen-visibility JSON payload into VisibleHotWord entries for matching spoken words
 * against on-screen items. process parses the text, and extractHotwords picks one of four
 * top-level layouts and flattens it into a VisionInfo list. buildVisibleHotWords then expands each
 * name into exact, stripped, synonym and, for Chinese, fuzzy sub-phrase entries. Everything is
 * appended to the caller's list, the only state shared between calls, and nothing is cleared
 * first.
 */
package com.huawei.hiassistant.voice.abilityconnector.visible;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hiassistant.voice.common.hotword.HotwordBean;
import com.huawei.hiassistant.voice.common.hotword.VisibleHotWord;
import com.huawei.hiassistant.voice.common.hotword.VisibleInfo;
import com.huawei.hiassistant.voice.common.hotword.VisionInfo;
import com.huawei.hiassistant.voice.common.hotword.VisionParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * visible热词处理器
 *
 */
public class VisibleHotWordProcessor {
    private static final String TAG = "VisibleHotWordProcessor";
    /**
     * Keeps only ASCII letters, digits and the basic CJK ideograph range; removeNonAlphanumeric
     * strips every other character.
     */
    private static final Pattern INVALID_CHAR_PATTERN = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");
    /**
     * Matches punctuation, symbols and separators; since separators include the ordinary space,
     * addFuzzyHotWords masks spaces before splitting with it.
     */
    private static final Pattern PUNCTUATION_PATTERN = Pattern.compile("[\\p{P}\\p{S}\\p{Z}]");

    /**
     * 处理器入口：解析、校验、转换并填充到 visibleHotWordList
     *
     * @param language 语言
     * @param visionJson 传入visionJson字符串
     * @param visibleHotWordList 接收合法热词的列表
     */
    public void process(String language, String visionJson, List<VisibleHotWord> visibleHotWordList) {
        KitLog.debug(TAG, "processVisibleHotWord = {}", visionJson);
        if (TextUtils.isEmpty(visionJson)) {
            return;
        }
        JsonElement appVisibleParser = JsonParser.parseString(visionJson);
        JsonObject appVisibleJson = null;
        // Only a top-level object is handled; an array, primitive or JSON null ends processing
        // without touching the list.
        if (appVisibleParser.isJsonObject()) {
            appVisibleJson = appVisibleParser.getAsJsonObject();
        }
        if (appVisibleJson == null) {
            return;
        }
        List<VisionInfo> postHotWords = extractHotwords(appVisibleJson, appVisibleParser);
        if (postHotWords == null || postHotWords.isEmpty()) {
            KitLog.warn(TAG, "hotwords is empty, end");
            return;
        }

        buildVisibleHotWords(language, postHotWords, visibleHotWordList);
    }

    /**
     * Chooses one layout by key, in this priority: appVisible, appVisibles, visibleRecognition,
     * hotwords; only the first key present is used even if several exist. The first three bind the
     * document to VisibleInfo, the last to VisionParams. A failed binding returns the empty list,
     * but the last two branches return the bean's own hotwords list, which may be null.
     */
    private static List<VisionInfo> extractHotwords(JsonObject appVisibleJson, JsonElement appVisibleParser) {
        JsonElement appVisible = appVisibleJson.get("appVisible");
        JsonElement appVisibles = appVisibleJson.get("appVisibles");
        JsonElement visibleRecognition = appVisibleJson.get("visibleRecognition");
        JsonElement hotwords = appVisibleJson.get("hotwords");
        List<VisionInfo> postHotWords = new ArrayList<>();
        if (appVisible != null) {
            VisibleInfo info = GsonUtils.toBean(appVisibleParser, VisibleInfo.class);
            if (info == null) {
                return postHotWords;
            }
            // appVisible and appVisibles both hold VisionParams lists, whose hotwords are
            // flattened into one list in input order.
            collectHotwords(postHotWords, info.getAppVisible());
        } else if (appVisibles != null) {
            VisibleInfo info = GsonUtils.toBean(appVisibleParser, VisibleInfo.class);
            if (info == null) {
                return postHotWords;
            }
            collectHotwords(postHotWords, info.getAppVisibles());
        } else if (visibleRecognition != null) {
            VisibleInfo info = GsonUtils.toBean(appVisibleParser, VisibleInfo.class);
            if (info == null) {
                return postHotWords;
            }
            VisionParams visionParams = info.getVisibleRecognition();
            if (visionParams == null) {
                return postHotWords;
            }
            postHotWords = visionParams.getHotwords();   
        } else if (hotwords != null) {
            VisionParams visionParams = GsonUtils.toBean(appVisibleParser, VisionParams.class);
            if (visionParams == null) {
                return postHotWords;
            }
            postHotWords = visionParams.getHotwords();
        } else {
            // With none of the four keys the empty list is returned, and process stops with its
            // warning.
            KitLog.warn(TAG, "appVisibleJson is another");
        }
        KitLog.debug(TAG, "postHotWords {}", postHotWords);
        return postHotWords;
    }

    /**
     * Skips null params and null or empty hotword lists, so the accumulator only grows with real
     * entries.
     */
    private static void collectHotwords(List<VisionInfo> postHotWords, List<VisionParams> visionParams) {
        if (visionParams == null || visionParams.isEmpty()) {
            return;
        }
        for (VisionParams onParams : visionParams) {
            if (onParams == null) {
                continue;
            }
            List<VisionInfo> visionInfo = onParams.getHotwords();
            if (visionInfo == null || visionInfo.isEmpty()) {
                continue;
            }
            postHotWords.addAll(visionInfo);
        }
    }

    private static void buildVisibleHotWords(
            String language,
            List<VisionInfo> postHotWords,
            List<VisibleHotWord> visibleHotWordList) {
        // Chinese handling applies only when language is exactly "zh"; any other value, including
        // null or a regional tag, takes the separator-normalizing path.
        boolean isChinese = "zh".equals(language);
        List<VisibleHotWord> temp = new LinkedList<>();
        for (VisionInfo info : postHotWords) {
            if (info == null || info.getNames() == null) {
                continue;
            }
            // buildHotWordsForInfo appends exact and synonym entries straight to
            // visibleHotWordList but returns the fuzzy ones. Those are gathered in temp and
            // appended only after all infos, so every fuzzy entry ends up after every exact one.
            temp.addAll(buildHotWordsForInfo(visibleHotWordList, isChinese, info));
        }
        visibleHotWordList.addAll(temp);
        KitLog.debug(TAG, "visibleHotWordList{}", Arrays.toString(visibleHotWordList.toArray(new VisibleHotWord[0])));
    }

    /**
     * For each non-blank name with a non-blank scene, adds the normalized name flagged true and,
     * for Chinese, a stripped variant when it differs. Each synonym is added flagged false, with
     * the original name as normalName. For Chinese, the fuzzy segments are returned last.
     */
    private static List<VisibleHotWord> buildHotWordsForInfo(List<VisibleHotWord> visibleHotWordList, boolean isChinese, VisionInfo info) {
        List<VisibleHotWord> visibleHotWords = new LinkedList<>();
        if (info == null) {
            return visibleHotWords;
        }
        List<HotwordBean> nameBeanList = info.getNames();
        if (nameBeanList == null) {
            return visibleHotWords;
        }
        for (HotwordBean nameBean : nameBeanList) {
            if (nameBean == null) {
                continue;
            }
            String name = nameBean.getName();
            // An info without scenes yields nothing, since every entry carries the scene.
            if (StringUtils.isBlank(name) || StringUtils.isBlank(info.getScenes())) {
                continue;
            }
            visibleHotWordList.add(createHotWord(normalizeForMatch(isChinese, name), name, info, true, "exact"));

            if (isChinese) {
                String validName = removeNonAlphanumeric(name)
                        .toLowerCase(Locale.ENGLISH);
                // Example: "Wi-Fi 设置" strips to "wifi设置", which differs from "wi-fi 设置", so a
                // second exact entry is added; a name like "设置" adds none.
                if (!validName.equals(name.toLowerCase(Locale.ENGLISH))) {
                    visibleHotWordList.add(createHotWord(validName, name, info, true, "exact"));
                }
            }
            List<String> syns = nameBean.getSynonyms();
            if (syns != null && syns.size() > 0) {
                for (String syn : syns) {
                    // Synonyms are lowercased before normalizeForMatch, which lowercases again;
                    // normalName stays the main name, so a synonym match resolves to it.
                    visibleHotWordList.add(createHotWord(normalizeForMatch(isChinese,
                            syn.toLowerCase(Locale.ENGLISH)), name, info, false, "exact"));
                }
            }
            if (isChinese) {
                addFuzzyHotWords(info, visibleHotWords, name);
            }
        }
        return visibleHotWords;
    }

    /**
     * Example: "音乐, 视频" becomes "音乐," + placeholder + "视频" and splits at the comma into "音乐" and
     * the masked "视频", which is restored and trimmed. Both are two characters and differ from the
     * full name, so two fuzzy entries are added.
     */
    private static void addFuzzyHotWords(VisionInfo info, List<VisibleHotWord> visibleHotWords, String name) {
        // Spaces are swapped for a placeholder character so the split breaks only at real
        // punctuation, keeping "hello world!" as one segment "hello world".
        String tempName = name.replace(" ", "\u12F5");
        String[] subNames = PUNCTUATION_PATTERN.split(tempName);
        for (String subName : subNames) {
            subName = subName.replace("\u12F5", " ");
            subName = subName.toLowerCase(Locale.ENGLISH).trim();
            // Single-character segments and a segment equal to the whole lowercased name are
            // dropped, so a name without punctuation adds no fuzzy entry.
            if (!subName.equals(name.toLowerCase(Locale.ENGLISH)) && subName.length() > 1) {
                visibleHotWords.add(createHotWord(subName, name, info, false, "fuzzy"));
            }
        }
    }

    private static VisibleHotWord createHotWord(String name,
                                                String normalName,
                                                VisionInfo info,
                                                boolean isPartMatch,
                                                String mode) {
        VisibleHotWord word = new VisibleHotWord();
        word.setName(name);
        word.setNormalName(normalName);
        word.setScene(info.getScenes());

        List<String> actions = info.getActions();
        // An empty actions list is stored as null, so consumers see only null or a non-empty list.
        if (actions == null || actions.isEmpty()) {
            word.setActions(null);
        } else {
            word.setActions(actions);
        }

        word.setPartMatch(isPartMatch);
        word.setMatchMode(mode);
        return word;
    }

    /**
     * Both paths lowercase with the English locale to avoid locale-specific case rules; only
     * non-Chinese text also gets separator normalization.
     */
    private static String normalizeForMatch(boolean isChinese, String raw) {
        if (isChinese) {
            return raw.toLowerCase(Locale.ENGLISH);
        }
        return normalizeSeparators(raw.toLowerCase(Locale.ENGLISH));
    }

    public static String removeNonAlphanumeric(String input) {
        return INVALID_CHAR_PATTERN.matcher(input).replaceAll("");
    }
    
    /**
     * Each listed ASCII or full-width punctuation mark becomes a space, and a period becomes a
     * space unless it sits between two digits. Whitespace runs then collapse and the ends are
     * trimmed, so "play-list (v1.2)." becomes "play list v1.2".
     */
    private static String normalizeSeparators(String input) {
        String regex = "(?:,|\\-|\\(|\\)|\uff08|\uff09|\\?|\\!|\\\\|:|\uff1a|;|\u2026|\uff1f|\uff01|\uff0c|\u3002|\uff1b|\\+|\uff0d|\uff3c|\uff0b)";
        String regexPoint = "(?:(?<!\\d)\\.|\\.(?!\\d))";
        String regexChinesePoint = "(?:(?<!\\d)\uff0e|\uff0e(?!\\d))";
        return input.replaceAll(regex, " ").replaceAll(regexPoint, " ")
                .replaceAll(regexChinesePoint, " ").replaceAll("\\s+", " ").trim();
    } 



}
