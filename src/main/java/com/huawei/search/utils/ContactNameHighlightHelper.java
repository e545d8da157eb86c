/*
 * Colours the parts of a contact name in a TextView that match a search query, including matches
 * found through the pinyin or zhuyin spelling of Chinese names. setSearchString must run first: it
 * stores the query and derives a lower-case prefix without spaces, and without that prefix
 * highlight leaves the text plain. highlight builds a fresh SpannableString and tags the TextView
 * with a new PhoneItem. It then runs highlighter, which chooses the match target, then
 * highlightMatchInitials, which colours match pairs directly or through highlightChineseItem, and
 * finally falls back to highlightMatchInitials2. These steps share mSpannable and
 * mIsTextHighlighted, and each colours a range only while the view's tag still equals the item.
 */
package com.huawei.search.utils;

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
import com.huawei.meetime.util.CaasUtil;

import java.util.ArrayList;
import java.util.Locale;

public class ContactNameHighlightHelper {

    /**
     * Stands for "not found" from indexOf, and is the lower bound a begin position must exceed.
     */
    private static final int INVALID_NUM = -1;

    /**
     * Match arrays hold pairs: entry 2k is a begin index and entry 2k+1 is an inclusive end index.
     */
    private static final int SPLIT_NUM = 2;

    /**
     * When the device country equals this value, ignoring case, names are converted to zhuyin
     * instead of pinyin.
     */
    private static final String LANGUAGE_TW = "TW";

    /**
     * Initial capacity of the StringBuffers that the matching utilities fill.
     */
    private static final int DEFAULT_LENGTH = 16;

    private PrefixHighlighter mPrefixHighlighter;

    /**
     * Recreated by each highlight call. Every span goes onto it and is then pushed back to the
     * view with setMarqueeText.
     */
    private SpannableString mSpannable;

    /**
     * Reset by each highlight call and set once any span is applied. highlightMatchInitials reads
     * it to decide whether to fall back.
     */
    private boolean mIsTextHighlighted;

    private String mQueryString;

    private char[] mLowerCaseQueryStrings;

    /**
     * The lower-case query with spaces removed. When null, highlight shows the name without any
     * highlighting.
     */
    private char[] mHighlightedPrefixes;

    private Context mContext;

    public ContactNameHighlightHelper(@NonNull Context context) {
        mContext = context;
        initHighlightColor();
    }

    /**
     * Chooses what the query is matched against. A name with no Chinese character is matched in
     * lower case as type 0. A Chinese name is converted: element 0 is the token list and element 1
     * the target string. A conversion with fewer than two elements returns without highlighting.
     */
    private void highlighter(PhoneItem nameItem, TextView textView, String searchString) {
        String mathName = null;
        int nameType;
        ArrayList<HanziToPinyin.Token> tokens = null;
        if (!CharSortUtils.hasChineseChar(nameItem.mName)) {
            mathName = nameItem.mName.toLowerCase(Locale.ROOT);
            nameType = 0;
        } else {
            String countryIso = CommonUtilMethods.getCountry(mContext);
            Object[] pinyin;
            // An empty or non-matching country uses pinyin. Only the zhuyin path strips
            // underscores from the query.
            if (TextUtils.isEmpty(countryIso) || !countryIso.equalsIgnoreCase(LANGUAGE_TW)) {
                pinyin = HighlighterUtils.convertToPinyin(nameItem.mName);
            } else {
                pinyin = HighlighterUtils.convertToZhuyin(nameItem.mName);
                searchString = searchString.replace("_", "");
            }
            if (pinyin == null || pinyin.length == 0) {
                return;
            }
            // If an element has an unexpected class, tokens or mathName stays null. A null
            // mathName then stops highlightMatchInitials early.
            if (pinyin[0] instanceof ArrayList) {
                tokens = (ArrayList<HanziToPinyin.Token>) pinyin[0];
            }
            if (pinyin.length <= 1) {
                return;
            }
            if (pinyin[1] instanceof String) {
                mathName = (String) pinyin[1];
            }
            nameType = 0;
            // The first token of type 2 or 3 switches to type 1, which sends each match through
            // highlightChineseItem instead of colouring indices directly.
            if (tokens != null) {
                int tokenSize = tokens.size();
                for (int i = 0; i < tokenSize; i++) {
                    HanziToPinyin.Token token = tokens.get(i);
                    if (token.type == 2 || token.type == 3) {
                        nameType = 1;
                        break;
                    }
                }
            }
        }
        highlightMatchInitials(new HiCallUtils.HighLightParam(mathName, searchString), textView, nameItem, nameType,
                tokens);
    }

    /**
     * Maps a match range in the converted display name back to character positions in the
     * spannable. It walks the word start indices until one equals the match begin, and counts the
     * extra characters skipped on the way. getTmpEnd computes the end of the span.
     */
    private void highlightChineseItem(HiCallUtils.CursorParam cursorParam, TextView textView,
                                      String displayName, ArrayList<HanziToPinyin.Token> nameTokens, PhoneItem nameItem) {
        Integer[] matchIndices = HighlighterUtils.findIndexForWords(
                displayName, new StringBuffer(DEFAULT_LENGTH));
        if (matchIndices.length == 0) {
            return;
        }
        int displayNameLen = displayName.length();
        String spannableStr = mSpannable.toString();
        int spannableLen = spannableStr.length();
        // Stops when there are more words than spannable characters or tokens, which keeps
        // nameTokens.get(wordIndex) in range in the loop.
        if (matchIndices.length > spannableLen || matchIndices.length > nameTokens.size()) {
            return;
        }
        int begin = cursorParam.getBegin();
        // Inclusive length of the match: begin 3 and end 5 give 3.
        int span = cursorParam.getEnd() - begin + 1;
        int beginPos = 0;
        int wordsLength = matchIndices.length;
        int spaceCount = 0;
        int wordIndex;
        for (wordIndex = 0; wordIndex < wordsLength; wordIndex++) {
            // Example: spannable "A B" with word starts [0, 3] and begin 3. Word 0 doesn't match,
            // and the space at offset 1 raises spaceCount to 1. Word 1 matches, so beginPos = 1 +
            // 1 = 2, which points at 'B'. If no word matches, beginPos stays 0 and wordIndex ends
            // at wordsLength.
            if (matchIndices[wordIndex] == begin) {
                beginPos = wordIndex + spaceCount;
                break;
            }
            // Tokens of type 1 or 4 span several source characters, so the characters beyond the
            // first are added to the offset.
            if (nameTokens.get(wordIndex).type == 1
                    || nameTokens.get(wordIndex).type == 4) {
                spaceCount = spaceCount + nameTokens.get(wordIndex).source.length() - 1;
            }
            // 跳过下一个字前面的空格和点
            while ((wordIndex + 1 + spaceCount) < spannableLen) {
                if (spannableStr.charAt(wordIndex + 1 + spaceCount) == ' '
                        || spannableStr.charAt(wordIndex + 1 + spaceCount) == '.') {
                    spaceCount++;
                } else {
                    break;
                }
            }
        }
        int endArrayIndex = HighLighterUtils.getTmpEnd(
                new HiCallUtils.SpanEndParam(beginPos, wordIndex, displayNameLen), span, spannableStr, matchIndices,
                nameTokens);
        // Colours only a non-empty range within the spannable, and only while the view still
        // carries this item as its tag.
        if (beginPos > INVALID_NUM && endArrayIndex <= spannableLen && beginPos < endArrayIndex
                && nameItem.equals(textView.getTag())) {
            mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                    beginPos, endArrayIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextUtil.setMarqueeText(textView, mSpannable);
            mIsTextHighlighted = true;
        }
    }

    /**
     * Strips the left-to-right embed tag from the query, then has SearchMatch fill the display
     * name and return begin/end pairs. Type 0 colours each valid pair directly, and other types
     * map each pair through highlightChineseItem. If nothing was coloured, it falls back to
     * highlightMatchInitials2.
     */
    private void highlightMatchInitials(HiCallUtils.HighLightParam highLightParam, TextView textView,
                                        PhoneItem nameItem, int type, ArrayList<HanziToPinyin.Token> nameTokens) {
        String mathName = highLightParam.getTarget();
        String searchString = CaasUtil.removeLeftToRightEmbedTag(highLightParam.getInput());
        if (TextUtils.isEmpty(searchString) || TextUtils.isEmpty(mathName)) {
            return;
        }
        StringBuffer builder = new StringBuffer(DEFAULT_LENGTH);
        int[] splitIndexes = SearchMatch.getMatchIndex(new SearchMatch.Builder(mathName, searchString, nameItem.mName),
                false, builder, mContext, true);
        if (splitIndexes == null) {
            return;
        }
        // An empty builder means the match was made against mathName itself.
        String displayName = builder.length() != 0 ? builder.toString() : mathName;
        int displayNameLen = displayName.length();

        for (int splitIndex = 0; splitIndex < splitIndexes.length / SPLIT_NUM; splitIndex++) {
            int beginPos = splitIndexes[splitIndex * SPLIT_NUM];
            int endPos = splitIndexes[splitIndex * SPLIT_NUM + 1];
            // Skips a pair that has a negative begin, an end before its begin, or an end past the
            // display name.
            if (beginPos < 0 || endPos < beginPos || endPos >= displayNameLen) {
                continue;
            }
            if (type == 0) {
                if (nameItem.equals(textView.getTag()) && endPos < mSpannable.length()) {
                    // The end index is inclusive, hence the +1: the pair (0, 2) colours characters
                    // 0 to 2.
                    mSpannable.setSpan(new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                            beginPos, endPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextUtil.setMarqueeText(textView, mSpannable);
                    mIsTextHighlighted = true;
                }
            } else {
                if (nameItem.equals(textView.getTag())) {
                    highlightChineseItem(new HiCallUtils.CursorParam(beginPos, endPos), textView, displayName,
                            nameTokens, nameItem);
                }
            }
        }
        // The fallback runs when there are no pairs, or when no pair produced a span.
        if (splitIndexes.length != 0 && mIsTextHighlighted) {
            return;
        }
        highlightMatchInitials2(searchString, textView, nameItem);
    }

    /**
     * First tries a plain substring match, ignoring case. For "Anna Smith" and query "smi" the
     * index is 5 and the end is min(8, 10) = 8, so "Smi" is coloured. The end is clamped to the
     * spannable length. Otherwise it colours each valid pair returned by filterAndMatchName.
     */
    private void highlightMatchInitials2(String searchString, TextView textView, PhoneItem phoneNameItem) {
        int nameType;
        int nameIndexes = phoneNameItem.mName.toLowerCase(Locale.ROOT).indexOf(searchString.toLowerCase(Locale.ROOT));
        if (nameIndexes > INVALID_NUM) {
            int count = (nameIndexes + searchString.length()) > this.mSpannable.toString().length()
                    ? this.mSpannable.toString().length() : (nameIndexes + searchString.length());
            this.mSpannable.setSpan(new ForegroundColorSpan(this.mPrefixHighlighter.getHighlightColor()), nameIndexes,
                    count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextUtil.setMarqueeText(textView, this.mSpannable);
            this.mIsTextHighlighted = true;
            return;
        }
        int[] numIndices = SearchMatch.filterAndMatchName(phoneNameItem.mName,
                searchString.toLowerCase(Locale.ROOT));
        if (numIndices == null) {
            return;
        }
        // Each branch sets nameType to the current pair index, so nameType + 1 advances the loop
        // by exactly one pair.
        for (int numIndexLen = 0; numIndexLen < numIndices.length / SPLIT_NUM; numIndexLen = nameType + 1) {
            int nameIndex = numIndexLen * SPLIT_NUM;
            int i = numIndices[nameIndex];
            int endPos = numIndices[nameIndex + 1];
            if (i < 0 || endPos < i || endPos >= phoneNameItem.mName.length()) {
                nameType = numIndexLen;
            } else if (phoneNameItem.equals(textView.getTag())) {
                this.mSpannable.setSpan(new ForegroundColorSpan(this.mPrefixHighlighter.getHighlightColor()), i,
                        endPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextUtil.setMarqueeText(textView, this.mSpannable);
                this.mIsTextHighlighted = true;
                nameType = numIndexLen;
            } else {
                nameType = numIndexLen;
            }
        }
    }

    /**
     * Uses the control colour from ImmersionUtils. A value of 0 is taken as unset and replaced by
     * the theme colour resource.
     */
    private void initHighlightColor() {
        Resources resources = mContext.getResources();
        int mainColor = ImmersionUtils.getControlColor(resources);
        if (mainColor == 0) {
            mainColor = resources.getColor(R.color.basic_theme_color, mContext.getTheme());
        }
        mPrefixHighlighter = new PrefixHighlighter(mainColor);
    }

    private void setHighlightedPrefix(char[] chars) {
        if (chars != null) {
            // Works on a clone with spaces removed: "li na" becomes "lina".
            this.mHighlightedPrefixes = String.valueOf(chars.clone()).replace(" ", "").toCharArray();
        } else {
            this.mHighlightedPrefixes = null;
        }
    }

    /**
     * An empty name, query or sortKey just sets the plain text, leaving mSpannable and the view's
     * tag as they were. Otherwise the view is tagged with a new PhoneItem, so spans computed for
     * this call are applied only while that tag is unchanged.
     */
    public void highlight(@NonNull TextView textView, @Nullable String name, @Nullable String sortKey) {
        if (TextUtils.isEmpty(name)) {
            textView.setText(name);
            return;
        }
        if (TextUtils.isEmpty(mQueryString) || TextUtils.isEmpty(sortKey)) {
            textView.setText(name);
            return;
        }
        TextUtil.setMarqueeText(textView, name);
        mSpannable = new SpannableString(name);
        mIsTextHighlighted = false;
        PhoneItem nameItem = new PhoneItem(name, name, 2, null);
        textView.setTag(nameItem);
        nameItem.mSortKey = sortKey;
        if (mHighlightedPrefixes != null) {
            highlighter(nameItem, textView, String.valueOf(mHighlightedPrefixes));
        }
    }

    /**
     * An empty query sets both derived arrays to null, so later highlight calls leave names plain.
     */
    public void setSearchString(String queryString) {
        mQueryString = queryString;
        mLowerCaseQueryStrings = TextUtils.isEmpty(queryString) ? null
                : mQueryString.toLowerCase(Locale.ROOT).toCharArray();
        setHighlightedPrefix(mLowerCaseQueryStrings);
    }
}
