/*
 * Colors the parts of a contact name or number that match the current search query.
 * setSearchString has to be called first, because it stores the raw query, a lowercase copy and a
 * space-free highlight prefix that highlightName and highlightNumber read. When a name differs
 * from its sort key, highlightName converts it to pinyin or zhuyin tokens. highlightMatchInitials
 * then applies spans from the match indices, handing polyphone matches to highlightChineseItem,
 * and falls back to highlightMatchInitials2 when nothing was colored. Each highlight step writes
 * into the shared mSpannable and mIsTextHighlighted, which describe only the name passed to the
 * most recent highlightName call.
 */
package com.huawei.himsg.selector.base;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.contacts.standardlib.pinyin.CharSortUtils;
import com.huawei.contacts.standardlib.pinyin.SearchMatch;
import com.huawei.contacts.standardlib.util.TextUtil;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.hicontacts.utils.PhoneItem;
import com.huawei.hicontacts.utils.PrefixHighlighter;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.HighLighterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BaseSearchHighlightHelper {
    /**
     * Initial capacity of the StringBuffers handed to the matching helpers.
     */
    private static final int DEFAULT_LENGTH = 16;

    /**
     * Sentinel for curIndex in highlightChineseItem, meaning no word starts at the match start.
     */
    private static final int INVALID_NUM = -1;

    /**
     * Match index arrays hold pairs of start and inclusive end, so an array of length 4 describes
     * two ranges.
     */
    private static final int SPLIT_NUM = 2;

    private Context mContext;

    // EditText中输入的字符串
    @Nullable
    private String mQuerySearchString;

    /**
     * Lowercased with Locale.ROOT so matching does not depend on the device language; null when
     * the query is empty.
     */
    @Nullable
    private char[] mLowerCaseQueryStrings;

    // 需要被高亮的子串(高亮EditText中输入的字符串)
    private char[] mHighlightedPrefixes;

    /**
     * Rebuilt from the name on each highlightName call; every helper adds spans to it and then
     * pushes it back into the view.
     */
    private SpannableString mSpannable;

    private PrefixHighlighter mPrefixHighlighter;

    /**
     * Reset per name and set whenever a span is applied; highlightMatchInitials reads it to decide
     * whether the substring fallback is needed.
     */
    private boolean mIsTextHighlighted;

    /**
     * Uses the immersion control color when it is non-zero, otherwise the checkbox background
     * color from resources.
     */
    private int mHighlightColor;

    public BaseSearchHighlightHelper(@NonNull Context context) {
        mContext = context;
        initHighlightColor();
    }

    private void initHighlightColor() {
        if (mContext == null) {
            return;
        }
        Resources resources = mContext.getResources();
        int iconColor = ImmersionUtils.getControlColor(resources);
        mHighlightColor = iconColor != 0 ? iconColor : resources.getColor(R.color.meetime_checkbox_bg,
                mContext.getTheme());
        // The same color backs the PrefixHighlighter, so number and name highlights look alike.
        mPrefixHighlighter = new PrefixHighlighter(mHighlightColor);
    }

    private void setHighlightedPrefix(char[] queryStrings) {
        if (queryStrings != null) {
            // Spaces are removed so a query such as "zhang san" is matched as "zhangsan"; the
            // input is already lowercase.
            mHighlightedPrefixes = String.valueOf(queryStrings.clone()).
                    replace(" ", "").toCharArray();
        } else {
            mHighlightedPrefixes = null;
        }
    }

    public void setSearchString(String queryString) {
        mQuerySearchString = queryString;
        // A null or empty query clears both arrays, so the highlight calls show plain text.
        mLowerCaseQueryStrings = TextUtils.isEmpty(mQuerySearchString) ? null :
                mQuerySearchString.toLowerCase(Locale.ROOT).toCharArray();
        setHighlightedPrefix(mLowerCaseQueryStrings);
    }

    /**
     * Sets the text for the name and highlights the part matching the query
     *
     * @param view The TextView for the contact name
     * @param name The name of the contact
     * @param sortKey The sort key of the contact
     */

    public void highlightName(@NonNull TextView view, @Nullable String name, @Nullable String sortKey) {
        // An empty name and a missing query or sort key all end with the unstyled text and no
        // PhoneItem tag.
        if (TextUtils.isEmpty(name)) {
            view.setText(name);
            return;
        }
        if (TextUtils.isEmpty(mQuerySearchString) || TextUtils.isEmpty(sortKey)) {
            view.setText(name);
            return;
        }
        // The plain name is shown first, so the view is correct even when no match is found.
        TextUtil.setMarqueeText(view, name);
        mSpannable = new SpannableString(name);
        mIsTextHighlighted = false;
        // The item becomes the view's tag; later steps apply spans only while
        // item.equals(view.getTag()), so a view rebound to another item is left alone.
        PhoneItem item = new PhoneItem(name, name, 2, null);
        view.setTag(item);
        item.mSortKey = sortKey;
        if (mHighlightedPrefixes != null) {
            highlighter(item, view, String.valueOf(mHighlightedPrefixes));
        }
    }

    private void highlighter(PhoneItem item, TextView nameView, String queryString) {
        String name;
        ArrayList<HanziToPinyin.Token> listToken = null;
        // 0: no polyphone, 1: polyphone
        int matchType = 0;

        // When the name equals its sort key, the lowercase name is matched directly, with
        // matchType 0 and no tokens.
        if (HighLighterUtils.isSameString(item.mName, item.mSortKey)) {
            name = item.mName.toLowerCase(Locale.ROOT);
        } else {
            List<Object> resultList;
            String country = CommonUtilMethods.getCountry(mContext);
            // For the TW country code, names are converted to zhuyin and underscores are stripped
            // from the query.
            if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("TW")) {
                resultList = Arrays.asList(HighlighterUtils.convertToZhuyin(item.mName));
                queryString = queryString.replace("_", "");
            } else {
                resultList = Arrays.asList(HighlighterUtils.convertToPinyin(item.mName));
            }
            // The converter result holds the token list at index 0 and the converted string at
            // index 1; if either is missing, nothing beyond the plain text is shown.
            if (resultList == null || resultList.size() == 0) {
                return;
            }
            if (resultList.get(0) instanceof ArrayList<?>) {
                listToken = (ArrayList<HanziToPinyin.Token>) resultList.get(0);
            }
            if (resultList.size() <= 1) {
                return;
            }
            name = resultList.get(1) instanceof String ? (String) resultList.get(1) : null;
            // determine whether name include polyphone or not
            if (null == listToken) {
                matchType = 0;
            } else {
                for (int i = 0, size = listToken.size(); i < size; i++) {
                    if (listToken.get(i).type == 2
                            || listToken.get(i).type == 3) {
                        matchType = 1;
                        break;
                    } else {
                        matchType = 0;
                    }
                }
            }
        }
        HiCallUtils.HighLightParam highLightParam = new HiCallUtils.HighLightParam(name, queryString);
        highlightMatchInitials(highLightParam, nameView, item, matchType, listToken);
    }

    /**
     * Refine highlight matching by checking if all the characters matching the Chinese characters
     *
     * @param highLightParam target and input of the match
     * @param nameTextView   the TextView for the contact name
     * @param item           the item bound to the TextView
     * @param polyPhone      polyphone flag, 1 if there is a polyphone in the match string, otherwise 0
     * @param tokens         contains information for Chinese tokenization
     */
    private void highlightMatchInitials(HiCallUtils.HighLightParam highLightParam,
                                        TextView nameTextView, PhoneItem item, int polyPhone,
                                        ArrayList<HanziToPinyin.Token> tokens) {
        String name = highLightParam.getTarget();
        String queryString = highLightParam.getInput();
        if (TextUtils.isEmpty(queryString) || TextUtils.isEmpty(name)) {
            return;
        }
        // getMatchIndex may fill this buffer; when it is non-empty, it replaces name for the
        // bounds checks and for the Chinese path.
        StringBuffer initialArray = new StringBuffer(DEFAULT_LENGTH);
        SearchMatch.Builder builder = new SearchMatch.Builder(name, queryString, item.mName);
        int[] matchResult = SearchMatch
                .getMatchIndex(builder, false, initialArray, mContext, false);
        if (matchResult == null) {
            return;
        }
        name = initialArray.length() == 0 ? name : initialArray.toString();
        int nameLen = name.length();
        // Worked example: matchResult {0,1,3,3} gives the ranges [0,1] and [3,3], so the span ends
        // nameIndex+1 color characters 0–1 and 3. Pairs with a negative start, an end before the
        // start, or an end past the name are skipped.
        for (int i = 0; i < matchResult.length / SPLIT_NUM; i++) {
            int start = matchResult[SPLIT_NUM * i];
            int nameIndex = matchResult[SPLIT_NUM * i + 1];
            if (start < 0 || nameIndex < start || nameIndex >= nameLen) {
                continue;
            }
            if (polyPhone == 0) {
                if (item.equals(nameTextView.getTag())
                        && nameIndex < mSpannable.length()) {
                    mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                            start, nameIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextUtil.setMarqueeText(nameTextView, mSpannable);
                    mIsTextHighlighted = true;
                }
            } else {
                // The polyphone path runs only when the query starts with a Chinese, zhuyin or
                // English character.
                boolean isForName = CharSortUtils.isChinese(queryString.charAt(0))
                        || CharSortUtils.isZhuyin(queryString.charAt(0))
                        || CharSortUtils.isEnglish(queryString.charAt(0));
                if (item.equals(nameTextView.getTag()) && isForName) {
                    HiCallUtils.CursorParam curParam = new HiCallUtils.CursorParam(start, nameIndex);
                    highlightChineseItem(curParam, nameTextView, name, tokens, item);
                }
            }
        }
        // The fallback runs when there are no ranges or when every range was skipped.
        if (matchResult.length == 0 || !mIsTextHighlighted) {
            highlightMatchInitials2(queryString, nameTextView, item);
        }
    }

    /**
     * Highlight matching by checking if all the characters matching the Chinese characters
     *
     * @param queryString
     * @param nameTextView
     * @param item
     */
    private void highlightMatchInitials2(String queryString, TextView nameTextView, PhoneItem item) {
        // Case-insensitive substring search; for example, name "Alice" and query "li" give index 1
        // and end 3, so the span [1,3) colors "li".
        int index = item.mName.toLowerCase(Locale.ROOT)
                .indexOf(queryString.toLowerCase(Locale.ROOT));
        int start;
        if (index > -1) {
            start = index + queryString.length();
            int length = mSpannable.toString().length();
            // Avoid start more than length
            if (start > length) {
                // Clamps the end so setSpan never goes past the text.
                start = length;
            }
            mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                    index, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextUtil.setMarqueeText(nameTextView, mSpannable);
            mIsTextHighlighted = true;
        } else {
            // When there is no substring hit, the library's filtered name match returns pairs in
            // the same start/inclusive-end layout as matchResult.
            int[] filterAndMatchName = SearchMatch.
                    filterAndMatchName(item.mName, queryString.toLowerCase(Locale.ROOT));
            if (filterAndMatchName == null) {
                return;
            }

            for (int i = 0; i < filterAndMatchName.length / SPLIT_NUM; i++) {
                start = filterAndMatchName[SPLIT_NUM * i];
                index = filterAndMatchName[SPLIT_NUM * i + 1];
                if (start < 0 || index < start) {
                    continue;
                }
                if (index < item.mName.length()) {
                    if (item.equals(nameTextView.getTag())) {
                        mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                                start, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mIsTextHighlighted = true;
                        TextUtil.setMarqueeText(nameTextView, mSpannable);
                    }
                }
            }
        }
    }

    private void highlightChineseItem(HiCallUtils.CursorParam curParam, TextView nameTextView, String name,
                                      ArrayList<HanziToPinyin.Token> tokens, PhoneItem item) {
        // Offsets where each word begins in the converted name; the loop below compares them with
        // the match start.
        Integer[] wordsIndex = HighlighterUtils.findIndexForWords(name,
                new StringBuffer(DEFAULT_LENGTH));
        // If the word index array is empty, return
        if (wordsIndex.length == 0) {
            return;
        }
        int nameLen = name.length();
        String shortSortKey = mSpannable.toString();
        int shortSortKeyLen = shortSortKey.length();
        int curIndex = INVALID_NUM;
        // More words than displayed characters: nothing to highlight
        if (wordsIndex.length > shortSortKeyLen) {
            return;
        }
        // More words than tokens: nothing to highlight
        if (wordsIndex.length > tokens.size()) {
            return;
        }
        int shortAppendLen = 0;
        int start = curParam.getBegin();
        int wordIndex = 0;
        while (wordIndex < wordsIndex.length) {
            // This walks the words until it reaches the one starting at the match start. curIndex
            // then becomes the display offset, which is the word count plus the extra characters
            // consumed by multi-character tokens and separators. If no word matches, curIndex
            // stays -1.
            if (wordsIndex[wordIndex] == start) {
                curIndex = wordIndex + shortAppendLen;
                break;
            }
            // a multi-character token takes more than one step
            if ((tokens.get(wordIndex).type == 1)
                    || (tokens.get(wordIndex).type == 4)) {
                // Worked example: a type 1 or 4 token whose source is "Tom" adds 2, so later words
                // sit two display characters further right than their word count.
                shortAppendLen += tokens.get(wordIndex).source.length() - 1;
            }
            wordIndex++;
            // skip the separators before the next word
            while (wordIndex + shortAppendLen < shortSortKeyLen &&
                    (shortSortKey.charAt(wordIndex + shortAppendLen) == ' '
                            || shortSortKey.charAt(wordIndex + shortAppendLen) == '.')) {
                shortAppendLen += 1;
            }
        }
        // The span end is derived from the display offset found, the word reached and the length
        // of the matched range.
        HiCallUtils.SpanEndParam endParam = new HiCallUtils.SpanEndParam(curIndex, wordIndex, nameLen);
        // The range is inclusive, so begin 2 and end 4 give a length of 3.
        int length = curParam.getEnd() - start + 1;
        int tmpEnd = HighLighterUtils.getTmpEnd(endParam, length, shortSortKey, wordsIndex, tokens);

        // A span is applied only when a word start was found, the end fits the displayed text, the
        // range is non-empty and the view is still bound to this item.
        if (curIndex > -1 && tmpEnd <= shortSortKeyLen && curIndex < tmpEnd &&
                item.equals(nameTextView.getTag())) {
            mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                    curIndex, tmpEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mIsTextHighlighted = true;
            TextUtil.setMarqueeText(nameTextView, mSpannable);
        }
    }

    /**
     * Sets the text for the number and highlights the part matching the query
     *
     * @param view   The TextView for the contact number
     * @param target The number of the contact
     */
    public void highlightNumber(@NonNull TextView view, @Nullable String target) {
        // With no query the highlighter gets an empty array; spaces are stripped so "138 00"
        // matches the digits "13800".
        String input = TextUtils.isEmpty(mQuerySearchString) ? "" : mQuerySearchString;
        view.setText(mPrefixHighlighter.apply(target, input.replaceAll(" ", "").toCharArray()));
    }
}
