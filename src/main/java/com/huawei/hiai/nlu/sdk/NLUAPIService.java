/*
 * Public entry point for text analysis requests, and only the local service can answer them. Each
 * request method checks that the text is non-null and that the request type is local. It then
 * forwards the text, with an optional listener, to NLUAPILocalService and parses the returned JSON
 * string into a ResponseResult. getInstance exposes one shared instance, and a static
 * UserExtendWord holds the user dictionary that loadUserWord fills. The WithUserWord variants take
 * a segmentation or part-of-speech result, scan the joined text for dictionary words and write the
 * merged word list back into the JSON; init binds the local service and onDestroy unbinds it.
 */
package com.huawei.hiai.nlu.sdk;

import static com.huawei.hiai.nlu.sdk.NLUConstants.DEFUTE_BUFFER_SIZE;
import static com.huawei.hiai.nlu.sdk.NLUConstants.DEFUTE_LIST_SIZE;
import static com.huawei.hiai.nlu.sdk.NLUConstants.DEFUTE_MAP_SIZE;
import static com.huawei.hiai.nlu.sdk.NLUConstants.HOT_WORDS_MAX_COUNT;
import static com.huawei.hiai.nlu.sdk.NLUConstants.HOT_WORDS_MAX_LENGTH;
import static com.huawei.hiai.nlu.sdk.NLUConstants.REQUEST_TYPE_LOCAL;

import android.content.Context;

import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.model.WordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NLUAPIService {
    private static final String TAG = NLUAPIService.class.getSimpleName();
    /**
     * Eagerly created instance returned by getInstance; no constructor is declared, so the default
     * public one still exists.
     */
    private static NLUAPIService sAPIService = new NLUAPIService();
    /**
     * Static, so every NLUAPIService object shares one user dictionary; it holds no tree until
     * loadUserWord stores words.
     */
    private static UserExtendWord userExtendWord = new UserExtendWord();

    /**
     * Synchronous forms of the request methods further down: they pass a null listener and rely on
     * the returned ResponseResult.
     */
    public ResponseResult getAppNlpResult(String reqStr, int reqType) {
        return getAppNlpResult(reqStr, reqType, null);
    }

    public ResponseResult getAssistantIntention(String reqString, int reqType) {
        return getAssistantIntention(reqString, reqType, null);
    }

    public ResponseResult getCategory(String reqString, int reqType) {
        return getCategory(reqString, reqType, null);
    }

    public ResponseResult getChatIntention(String reqStr, int reqType) {
        return getChatIntention(reqStr, reqType, null);
    }

    public ResponseResult getChatNlpResult(String reqStr, int reqType) {
        return getChatNlpResult(reqStr, reqType, null);
    }

    public ResponseResult getEntity(String reqStr, int reqType) {
        return getEntity(reqStr, reqType, null);
    }

    public ResponseResult getKeywords(String reqStr, int reqType) {
        return getKeywords(reqStr, reqType, null);
    }

    public ResponseResult getWordPos(String reqStr, int reqType) {
        return getWordPos(reqStr, reqType, null);
    }

    /**
     * Merges user dictionary words into the returned part-of-speech result; with no dictionary
     * loaded or a failed call the result comes back unchanged.
     */
    public ResponseResult getWordPosWithUserWord(String reqStr, int reqType) {
        ResponseResult result = getWordPos(reqStr, reqType);
        return handleWordPosWithUserWord(result);
    }

    public ResponseResult getWordSegment(String reqStr, int reqType) {
        return getWordSegment(reqStr, reqType, null);
    }

    /**
     * Same as getWordPosWithUserWord but on the flat words list, so natures of matched user words
     * do not appear in the output.
     */
    public ResponseResult getWordSegmentWithUserWord(String reqStr, int reqType) {
        ResponseResult result = getWordSegment(reqStr, reqType);
        return handleWordSegmentWithUserWord(result);
    }

    /**
     * Checks run in a fixed order. A null request gives code 2 with "requestJson invalid" before
     * the type is looked at, and any type other than REQUEST_TYPE_LOCAL (0) gives code 2 with
     * "reqType invalid"; 2 equals ErrorCode.INVALID_PARAM. Only a valid local request reaches
     * NLUAPILocalService, whose JSON string is parsed by ResponseResult.parserResult. The other
     * request methods below follow this pattern with their own local service call.
     */
    public ResponseResult getAppNlpResult(String requestJson, int reqType, OnResultListener<ResponseResult> listener) {
        if (requestJson != null) {
            if (reqType == REQUEST_TYPE_LOCAL) {
                String jsonStr = NLUAPILocalService.getInstance().getAppNlpResult(requestJson, listener);
                return ResponseResult.parserResult(jsonStr);
            }
            LogUtil.w(TAG, "Now only supprot local invoke type!");
            return new ResponseResult(2, "reqType invalid");
        }
        return new ResponseResult(2, "requestJson invalid");
    }

    public ResponseResult getAssistantIntention(String reqString, int reqType, OnResultListener<ResponseResult> listener) {
        if (reqString != null) {
            if (reqType == REQUEST_TYPE_LOCAL) {
                String jsonStr = NLUAPILocalService.getInstance().getAssistantIntention(reqString, listener);
                return ResponseResult.parserResult(jsonStr);
            }
            LogUtil.w(TAG, "Now only supprot local invoke type!");
            return new ResponseResult(2, "reqType invalid");
        }
        return new ResponseResult(2, "requestJson invalid");
    }

    public ResponseResult getCategory(String reqString, int reqType, OnResultListener<ResponseResult> listener) {
        if (reqString != null) {
            if (reqType == REQUEST_TYPE_LOCAL) {
                String jsonStr = NLUAPILocalService.getInstance().getCategory(reqString, listener);
                return ResponseResult.parserResult(jsonStr);
            }
            LogUtil.w(TAG, "Now only supprot local invoke type!");
            return new ResponseResult(2, "reqType invalid");
        }
        return new ResponseResult(2, "requestJson invalid");
    }

    public ResponseResult getChatIntention(String reqStr, int reqType, OnResultListener<ResponseResult> listener) {
        if (reqStr != null) {
            if (reqType == REQUEST_TYPE_LOCAL) {
                String jsonStr = NLUAPILocalService.getInstance().getChatIntention(reqStr, listener);
                return ResponseResult.parserResult(jsonStr);
            }
            LogUtil.w(TAG, "Now only supprot local invoke type!");
            return new ResponseResult(2, "reqType invalid");
        }
        return new ResponseResult(2, "requestJson invalid");
    }

    public ResponseResult getChatNlpResult(String reqStr, int reqType, OnResultListener<ResponseResult> listener) {
        if (reqStr != null) {
            if (reqType == REQUEST_TYPE_LOCAL) {
                String jsonStr = NLUAPILocalService.getInstance().getChatNlpResult(reqStr, listener);
                return ResponseResult.parserResult(jsonStr);
            }
            LogUtil.w(TAG, "Now only supprot local invoke type!");
            return new ResponseResult(2, "reqType invalid");
        }
        return new ResponseResult(2, "requestJson invalid");
    }

    public ResponseResult getEntity(String reqStr, int reqType, OnResultListener<ResponseResult> listener) {
        if (reqStr != null) {
            if (reqType == REQUEST_TYPE_LOCAL) {
                String jsonStr = NLUAPILocalService.getInstance().getEntity(reqStr, listener);
                return ResponseResult.parserResult(jsonStr);
            }
            LogUtil.w(TAG, "Now only supprot local invoke type!");
            return new ResponseResult(2, "reqType invalid");
        }
        return new ResponseResult(2, "requestJson invalid");
    }

    public ResponseResult getKeywords(String reqStr, int reqType, OnResultListener<ResponseResult> listener) {
        if (reqStr != null) {
            if (reqType == REQUEST_TYPE_LOCAL) {
                String jsonStr = NLUAPILocalService.getInstance().getKeywords(reqStr, listener);
                return ResponseResult.parserResult(jsonStr);
            }
            LogUtil.w(TAG, "Now only supprot local invoke type!");
            return new ResponseResult(2, "reqType invalid");
        }
        return new ResponseResult(2, "requestJson invalid");
    }

    public ResponseResult getWordPos(String reqStr, int reqType, OnResultListener<ResponseResult> listener) {
        if (reqStr != null) {
            if (reqType == REQUEST_TYPE_LOCAL) {
                String jsonStr = NLUAPILocalService.getInstance().getWordPos(reqStr, listener);
                return ResponseResult.parserResult(jsonStr);
            }
            LogUtil.w(TAG, "Now only supprot local invoke type!");
            return new ResponseResult(2, "reqType invalid");
        }
        return new ResponseResult(2, "requestJson invalid");
    }

    public ResponseResult getWordSegment(String reqStr, int reqType, OnResultListener<ResponseResult> listener) {
        if (reqStr != null) {
            if (reqType == REQUEST_TYPE_LOCAL) {
                String jsonStr = NLUAPILocalService.getInstance().getWordSegment(reqStr, listener);
                return ResponseResult.parserResult(jsonStr);
            }
            LogUtil.w(TAG, "Now only supprot local invoke type!");
            return new ResponseResult(2, "reqType invalid");
        }
        return new ResponseResult(2, "requestJson invalid");
    }

    /**
     * The listener is wrapped so that the callback receives the merged result, while the value
     * returned directly is the unmerged getWordPos result. The wrapper calls listener without a
     * null check, so listener must not be null.
     */
    public ResponseResult getWordPosWithUserWord(String requestJson, int reqType, final OnResultListener<ResponseResult> listener) {
        return getWordPos(requestJson, reqType, new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult responseResult) {
                listener.onResult(handleWordPosWithUserWord(responseResult));
            }
        });
    }

    /**
     * Segmentation counterpart of the method above, with the same rules for the returned value and
     * the listener.
     */
    public ResponseResult getWordSegmentWithUserWord(String requestJson, int reqType, final OnResultListener<ResponseResult> listener) {
        return getWordSegment(requestJson, reqType, new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult responseResult) {
                listener.onResult(handleWordSegmentWithUserWord(responseResult));
            }
        });
    }

    public static final NLUAPIService getInstance() {
        return sAPIService;
    }

    /**
     * Returns the input unchanged unless three things hold: a dictionary is loaded, the result is
     * non-null with code 0, and at least one user word is found. In that case a new ResponseResult
     * is parsed from the rewritten JSON. A JSON error is logged and also falls back to the input.
     */
    private ResponseResult handleWordPosWithUserWord(ResponseResult result) {
        if (!userExtendWord.isLoadExtendWord()) {
            return result;
        }

        if (result != null && result.getCode() == 0) {
            try {
                JSONObject jsonObject = new JSONObject(result.getJsonRes());
                if (hasPosResults(jsonObject)) {
                    return ResponseResult.parserResult(jsonObject.toString());
                }
            } catch (JSONException err) {
                LogUtil.e(TAG, "getWordPosWithUserWord err: JSONException");
            }
        }

        return result;
    }

    /**
     * Segmentation twin of handleWordPosWithUserWord, with the same fallbacks.
     */
    private ResponseResult handleWordSegmentWithUserWord(ResponseResult result) {
        if (!userExtendWord.isLoadExtendWord()) {
            return result;
        }

        if (result != null && result.getCode() == 0) {
            String jsonRes = result.getJsonRes();
            try {
                JSONObject jsonObject = new JSONObject(jsonRes);
                if (hasWordsResults(jsonObject)) {
                    return ResponseResult.parserResult(jsonObject.toString());
                }
            } catch (JSONException err) {
                LogUtil.e(TAG, "getWordSegmentWithUserWord err: JSONException");
            }
        }
        return result;
    }

    /**
     * Rebuilds the "pos" array in place and returns true only if the user dictionary matched
     * something. A response without "pos", or one with no match, returns false and leaves
     * jsonObject as it was. The words are joined without separators to form the scanned text, and
     * each match becomes a WordBean carrying the dictionary nature.
     */
    private boolean hasPosResults(JSONObject jsonObject) throws JSONException{
        if (jsonObject.has(NLUConstants.JSON_POS_LABEL)) {
            List<WordBean> resultWordBeanList = new ArrayList<>(DEFUTE_LIST_SIZE);
            JSONArray pos = jsonObject.getJSONArray(NLUConstants.JSON_POS_LABEL);
            StringBuilder origin = new StringBuilder(DEFUTE_BUFFER_SIZE);
            int len = pos.length();
            for (int i = 0; i < len; i++) {
                JSONObject wordTagObj = pos.getJSONObject(i);
                // getString throws JSONException when word or tag is missing, which aborts the
                // whole merge so the caller keeps the original result.
                String word = wordTagObj.getString(NLUConstants.JSON_WORD_LABEL);
                String tag = wordTagObj.getString(NLUConstants.JSON_TAG_LABEL);
                WordBean bean = new WordBean(word, tag);
                // For pos [{word "ab"}, {word "c"}] the scanned text is "abc", so a user word may
                // span several returned words.
                origin.append(word);
                resultWordBeanList.add(bean);
            }

            List<WordBean> scanWordBeans = new ArrayList<>(DEFUTE_LIST_SIZE);
            // An empty origin (no words) makes scanExtendDict return an empty map, so the method
            // ends with false.
            Map<String, String> scanWords = userExtendWord.scanExtendDict(origin.toString());
            if (scanWords != null && !scanWords.isEmpty()) {
                for (Map.Entry<String, String> entry : scanWords.entrySet()) {
                    WordBean bean = new WordBean(entry.getKey(), entry.getValue());
                    scanWordBeans.add(bean);
                }
            }

            if (!scanWordBeans.isEmpty()) {
                // Each user word is applied in turn to the list as the previous step left it,
                // while origin stays the original joined text.
                for (WordBean scanBean : scanWordBeans) {
                    Map<Integer, Integer> indexs = CommonFun.getCombineIndexPair(resultWordBeanList, scanBean, origin.toString());
                    CommonFun.combineWords(scanBean, indexs, resultWordBeanList);
                }
                // Serializes the list as CommonFun.combineWords left it and replaces the old array
                // under the same key.
                JSONArray posArray = new JSONArray();
                for (WordBean s : resultWordBeanList) {
                    JSONObject wordTagObj = new JSONObject();
                    wordTagObj.put(NLUConstants.JSON_WORD_LABEL, s.getWord());
                    wordTagObj.put(NLUConstants.JSON_TAG_LABEL, s.getNature());
                    posArray.put(wordTagObj);
                }

                jsonObject.put(NLUConstants.JSON_POS_LABEL, posArray);
                return true;
            }
        }
        return false;
    }

    /**
     * Same merge as hasPosResults for a "words" array of plain strings; beans carry only the word,
     * and the rewritten array holds words only.
     */
    private boolean hasWordsResults(JSONObject jsonObject) throws JSONException{
        if (jsonObject.has(NLUConstants.JSON_WORDS_LABEL)) {
            List<WordBean> resultWordBeanList = new ArrayList<>(DEFUTE_LIST_SIZE);
            JSONArray words = jsonObject.getJSONArray(NLUConstants.JSON_WORDS_LABEL);
            StringBuilder origin = new StringBuilder(DEFUTE_BUFFER_SIZE);
            int len = words.length();
            for (int i = 0; i < len; i++) {
                String word = words.getString(i);
                WordBean bean = new WordBean();
                bean.setWord(word);
                origin.append(word);
                resultWordBeanList.add(bean);
            }

            List<WordBean> scanWordBeans = new ArrayList<>(DEFUTE_LIST_SIZE);
            Map<String, String> scanWords = userExtendWord.scanExtendDict(origin.toString());
            if (scanWords != null && !scanWords.isEmpty()) {
                for (Map.Entry<String, String> entry : scanWords.entrySet()) {
                    WordBean bean = new WordBean(entry.getKey(), entry.getValue());
                    scanWordBeans.add(bean);
                }
            }

            if (!scanWordBeans.isEmpty()) {
                for (WordBean scanBean : scanWordBeans) {
                    Map<Integer, Integer> indexs = CommonFun.getCombineIndexPair(resultWordBeanList, scanBean, origin.toString());
                    CommonFun.combineWords(scanBean, indexs, resultWordBeanList);
                }
                List<String> tempList = new ArrayList<>(DEFUTE_LIST_SIZE);
                for (WordBean s : resultWordBeanList) {
                    tempList.add(s.getWord());
                }
                JSONArray wordArray = new JSONArray(tempList);
                jsonObject.put(NLUConstants.JSON_WORDS_LABEL, wordArray);
                return true;
            }
        }
        return false;
    }

    /**
     * Non-append loads are limited to HOT_WORDS_MAX_COUNT (10000) words outright. Append loads
     * check new plus stored words, and only when that sum exceeds the limit are new keys already
     * stored counted and subtracted. Example: 9990 stored and 20 new, 15 of them already stored,
     * gives 10010, which is over the limit; 10010 - 15 = 9995, which passes.
     */
    private boolean validUserWordsCount(Map<String, String> userWords, boolean isAppend) {
        if (!isAppend) {
            int countSize = userWords.size();
            if (countSize > HOT_WORDS_MAX_COUNT) {
                LogUtil.e(TAG, "the count of userWord is max limit. the current count is " + countSize);
                return false;
            }
        } else {
            int duplicateSum = 0;
            int totalSize = userWords.size() + userExtendWord.getUserWordCount();
            if (totalSize > HOT_WORDS_MAX_COUNT) {
                for (Map.Entry<String, String> entry : userWords.entrySet()) {
                    // search returns false when no tree is loaded, so no duplicates are counted
                    // then.
                    if (userExtendWord.search(entry.getKey())) {
                        ++duplicateSum;
                    }
                }
                int duplicateCount = totalSize - duplicateSum;
                if (duplicateCount > HOT_WORDS_MAX_COUNT) {
                    LogUtil.e(TAG, "the count of filter duplicate userWord is max limit. the current count is " + duplicateCount);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Binds the local service that every request method calls; onDestroy releases that binding.
     */
    public void init(Context context, OnResultListener<Integer> listener, boolean preLoad) {
        NLUAPILocalService.getInstance().bindService(context, listener, preLoad);
    }

    /**
     * Keys longer than HOT_WORDS_MAX_LENGTH (20) chars are dropped one by one with a log entry.
     * The rest are checked as a batch by validUserWordsCount, and a batch over the limit is
     * rejected whole. userWords and its keys must be non-null. The return value is the
     * dictionary's current word map, so callers can see what was actually stored.
     */
    public Map<String, String> loadUserWord(Map<String, String> userWords, boolean isAppend) {
        Map<String, String> acceptWords = new HashMap<>(DEFUTE_MAP_SIZE);
        for (Map.Entry<String,String> userEntry: userWords.entrySet()) {
            String key = userEntry.getKey();
            if (key.length() > HOT_WORDS_MAX_LENGTH) {
                LogUtil.e(TAG, "the length of userWord is max limit. the userWord is " + key);
                continue;
            }
            acceptWords.put(userEntry.getKey(), userEntry.getValue());
        }

        if (validUserWordsCount(acceptWords, isAppend)) {
            userExtendWord.loadUserWord(acceptWords, isAppend);
        }
        // With no dictionary loaded this is a new empty map; otherwise it is the tree's own index
        // map, not a copy.
        return userExtendWord.getUserWords();
    }

    public void onDestroy() {
        NLUAPILocalService.getInstance().unBindService();
    }
}
