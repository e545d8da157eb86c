/*
 * Renders one contact row in a search result list and colours the parts of the name and
 * phone-number snippet that match the current query. The constructor inflates a regular or
 * large-font layout, resolves an accent colour into a HighlightMatcher and creates the pinyin
 * helper. Before a row is bound, callers set the query with setQueryString and
 * setHighlightedPrefix, and set multiWord and matchPositions. showContactName then runs
 * bindContact on the UI thread, which splits the name into transliteration segments and calls
 * highlightMatch once per query word. updateSnippet and setSnippet treat the phone number the same
 * way. The query, the accumulated name spans and the highlighted flag are fields shared across
 * these calls, so each bind resets spannableText and highlighted before it highlights anything.
 */
package com.huawei.caasservice.hicontacts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.caasservice.hiutils.ArrayUtils;
import com.huawei.caasservice.hiutils.IntArrayList;
import com.huawei.caasservice.hiutils.FallbackSegmenter;
import com.huawei.caasservice.hiutils.HiCallUtils;
import com.huawei.caasservice.hiutils.HighlightMatcher;
import com.huawei.caasservice.hiutils.DeviceFeatureFlags;
import com.huawei.caasservice.hiutils.MultiPinyinTable;
import com.huawei.caasservice.hiutils.PinyinSegmenter;
import com.huawei.caasservice.hiutils.PinyinSegmenter.Segment;
import com.huawei.caasservice.hiutils.SingletonInitializer;
import com.huawei.caasservice.hiutils.TextEntry;
import com.huawei.caasservice.hiutils.CollationHexEncoder;
import com.huawei.caasservice.hiutils.PinyinTable;
import com.huawei.caasservice.hwsearch.SearchHit;
import com.huawei.caasservice.util.HwLog;
import com.huawei.hwcaasservice.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public class ContactListItemView extends FrameLayout {
    public static final String LOG_TAG = "f";

    /**
     * View references filled in by initViews from the inflated layout; they stay null when
     * initViews returns early because the context, its resources or its configuration is missing.
     */
    public ImageView photoView;

    public TextView nameView;

    public TextView numberView;

    public RelativeLayout subheaderLayout;

    public TextView titleView;

    public TextView snippetView;

    public View itemLayout;

    public View typeLayout;

    public ImageView typeIcon;

    public View divider;

    /**
     * Name highlighting in bindContact only runs while this is 40 or 32, which is its default.
     */
    public int searchType = 40;

    /**
     * In multi-word mode the phone number is shown as a snippet only when this is 48;
     * updateSnippet sets it back to 40 after every multi-word pass, so each bind has to set 48
     * again.
     */
    public int snippetType = 40;

    /**
     * One entry per query word, in the same order as the space-separated words of queryChars;
     * entries of 40 or 32 send that word to name highlighting, and entries equal to snippetType
     * send it to number highlighting.
     */
    public int[] matchPositions = null;

    /**
     * Switches setHighlightedPrefix to word normalization, and switches both name and snippet
     * highlighting to per-word matching driven by matchPositions.
     */
    public boolean multiWord = false;

    /**
     * The query used for highlighting; null turns highlighting off. In multi-word mode it holds
     * words separated by single spaces, and it may be an empty array rather than null.
     */
    public char[] queryChars;

    public int accentColor;

    /**
     * When empty, showContactName shows the plain name and updateSnippet hides the snippet.
     */
    public String queryString;

    /**
     * Supplies the highlight colour, a lazily created shared span, matchPosition and
     * findMatchRange to both the name and the snippet highlighting.
     */
    public HighlightMatcher highlighter;

    /**
     * The name text that gathers highlight spans across the highlightMatch calls of one bind;
     * bindContact replaces it with a fresh copy each time.
     */
    public SpannableString spannableText;

    /**
     * Becomes true whenever a name span is applied and is reset only by bindContact, so it spans
     * all per-word highlightMatch calls of one bind.
     */
    public boolean highlighted;

    public String displayName;

    /**
     * Shown as the snippet when the match type is 48, and returned by getPhoneNumber.
     */
    public String phoneNumber;

    public SingletonInitializer pinyinMatcher;

    public Context context;

    public final void initViews(Context context) {
        // If any check fails, no layout is inflated and every view field stays null.
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            HwLog.w(LOG_TAG, "initViews context is null");
            return;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        // The threshold sits just above 1.2, so a font scale of exactly 1.2f still gets the
        // regular layout, while 1.3 switches to the large one.
        if (scale > 1.20001F) {
            LayoutInflater.from(context).inflate(R.layout.caas_hicall_contact_list_item_large, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.caas_hicall_contact_list_item, this);
        }

        subheaderLayout = findViewById(R.id.search_contact_item_subheader_content);
        BaseWindow.Companion.applySafePadding(subheaderLayout);
        titleView = findViewById(R.id.search_contact_list_title);
        snippetView = findViewById(R.id.snippet_view);
        itemLayout = findViewById(R.id.contact_item_layout);
        BaseWindow.Companion.applySafePadding(itemLayout);
        photoView = findViewById(R.id.hicall_contacts_avatar);
        typeLayout = findViewById(R.id.hicontact_type_layout);
        typeIcon = findViewById(R.id.hicontact_type_icon);
        nameView = findViewById(R.id.hicall_contact_name);
        numberView = findViewById(R.id.hicall_phone_number);
        divider = findViewById(R.id.divider);
    }

    /**
     * Calls bindContact only when there are both a query and a number; otherwise it sets the plain
     * name directly, with no spans.
     */
    public final void showContactName(String name, @Nullable String number) {
        // StringBuilder.append turns a null name into the text "null".
        StringBuilder builder = new StringBuilder(20);
        builder.append(name);
        if (!TextUtils.isEmpty(queryString) && !TextUtils.isEmpty(number)) {
            String nameText = builder.toString();
            // When the context is not an Activity, the name view is not updated at all on this
            // path. runOnUiThread runs the lambda at once if the caller is already on the UI
            // thread, and otherwise posts it.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(() -> bindContact(nameText, number));
            }
            // When bindContact has already run synchronously and highlighted the name, clearing
            // queryChars makes the snippet code that reads it skip highlighting with the same
            // single-word query.
            if (highlighted && !multiWord) {
                queryChars = null;
            }
        } else {
            nameView.setText(builder.toString());
        }
    }

    /**
     * An empty or null snippet leaves the current text and visibility unchanged rather than hiding
     * the view.
     */
    public void setSnippetText(String snippet) {
        if (!TextUtils.isEmpty(snippet)) {
            snippetView.setVisibility(View.VISIBLE);
            snippetView.setText(snippet);
        }
    }

    public void setQueryString(String queryStr) {
        queryString = queryStr;
    }

    /**
     * Three cases: with no query the snippet is hidden; in multi-word mode the number is
     * highlighted word by word; otherwise the cursor's match type decides whether setSnippet shows
     * the number.
     */
    public void updateSnippet(HiCallUtils.HiCallContactListItemParam cursorParam) {
        if (TextUtils.isEmpty(queryString)) {
            setSnippet(null);
        } else if (multiWord) {
            // The number passes only when snippetType is 48; any other type yields null, and the
            // snippet is then hidden.
            String number = Optional.ofNullable(phoneNumber)
                .filter(numberStr -> snippetType == 48)
                .orElse(null);
            if (!TextUtils.isEmpty(number)) {
                // Line separators become spaces so a number stored over several lines shows on one
                // line and searches as one string.
                number = number.replace(System.lineSeparator(), " ");
            }

            // These are local copies; snippetType is reset at the end of this branch.
            final int[] positions = matchPositions;
            final int type = snippetType;
            if (TextUtils.isEmpty(number)) {
                snippetView.setVisibility(View.GONE);
            } else {
                CharSequence text = null;
                if (DeviceFeatureFlags.IS_LOCALE_REGION_UNSET) {
                    number = BaseWindow.HiCallUtils2.formatPhoneNumber(number);
                }
                final char[] nQueryChars = queryChars;
                if (nQueryChars != null) {
                    // Word i of the query pairs with positions[i]. Only the shorter of the two
                    // lengths is walked, so with 3 words and 2 positions the third word is never
                    // highlighted.
                    String[] queryCharArr = String.valueOf(nQueryChars).split(" ");
                    HighlightMatcher matcher = highlighter;
                    String snippet = number;
                    if (snippet != null && queryCharArr != null && positions != null) {
                        SpannableString spannable = new SpannableString(snippet);
                        int min = Math.min(queryCharArr.length, positions.length);
                        for (int i = 0; i < min; i++) {
                            // The number reached this point only because snippetType is 48, so
                            // only words whose position is 48 are highlighted in it.
                            if (type != positions[i]) {
                                continue;
                            }
                            String query = queryCharArr[i];
                            int[] range = {-1, -1};
                            // First tries a case-insensitive exact match of the raw word. The end
                            // is start plus word length and is recomputed if the start is -1.
                            range[0] = BaseWindow.HiCallUtils2.indexOfLowerCase(snippet, query.toCharArray());
                            range[1] = range[0] + query.length();
                            if (range[0] == -1) {
                                // Second try: the word after search normalization, with the end
                                // taken from the normalized length.
                                char[] normalized = BaseWindow.HiCallUtils2
                                        .normalizeForSearch(query, false, true, true).orElse(null).toCharArray();
                                range[0] = BaseWindow.HiCallUtils2.indexOfLowerCase(snippet, normalized);
                                range[1] = normalized.length + range[0];
                            }
                            if (range[0] != -1) {
                                // Spans use half-open ranges, so a match at 2 with length 3
                                // colours characters 2, 3 and 4.
                                spannable.setSpan(new ForegroundColorSpan(matcher.color), range[0], range[1], 0);
                            } else {
                                // Last resort is the matcher's fuzzy range, first for the raw word
                                // and then for the normalized word; a result whose length is not
                                // two is ignored.
                                int[] fuzzyRange = matcher.findMatchRange(snippet, query);
                                if (fuzzyRange.length == 0) {
                                    fuzzyRange = matcher.findMatchRange(snippet, BaseWindow.HiCallUtils2
                                            .normalizeForSearch(query, false, true, true).orElse(null));
                                }
                                if (2 == fuzzyRange.length) {
                                    spannable.setSpan(new ForegroundColorSpan(matcher.color), fuzzyRange[0],
                                            fuzzyRange[1], 0);
                                }
                            }
                        }
                        text = spannable;
                    }
                } else {
                    // Without query characters the formatted number is shown with no spans.
                    text = number;
                }

                if (text != null) {
                    snippetView.setText(text);
                }
                snippetView.setVisibility(View.VISIBLE);
            }

            snippetType = 40;
        } else {
            // Outside multi-word mode the number is considered only for an HwSearch cursor that
            // reports a match type other than -1; anything else hides the snippet.
            if (cursorParam.isHwSearchCursor && cursorParam.matchType != -1) {
                if (cursorParam.matchType == 48) {
                    // Match type 48 hides the number line, so the number appears only in the
                    // highlighted snippet below.
                    numberView.setVisibility(View.GONE);
                }
                final String number = Optional.ofNullable(phoneNumber).filter(num ->
                    cursorParam.matchType == 48).orElse(null);
                setSnippet(number);
            } else {
                setSnippet(null);
            }
        }
    }

    /**
     * Hides the snippet for an empty value. Otherwise it formats the number when needed, tries an
     * exact case-insensitive match of the whole query and then the matcher's fuzzy range, and
     * shows the result.
     */
    private void setSnippet(String snippet) {
        CharSequence text = snippet;
        if (TextUtils.isEmpty(snippet)) {
            if (snippetView != null) {
                snippetView.setVisibility(View.GONE);
            }
        } else {
            if (DeviceFeatureFlags.IS_LOCALE_REGION_UNSET) {
                text = BaseWindow.HiCallUtils2.formatPhoneNumber(snippet);
                // The snippet is replaced by the formatted string, so the match indexes below
                // refer to the text that is actually displayed.
                snippet = (String) text;
            }
            HighlightMatcher matcher = highlighter;
            TextView view = snippetView;
            char[] chars = queryChars;
            if (view == null) {
                Log.e(LOG_TAG, "setText: error view is null.");
            } else {
                int matchType = matcher.matchPosition;
                // 40 and 32 are the positions that bindContact treats as name matches, so the
                // number is not highlighted then, nor when there is no query.
                if (matchType != 40 && matchType != 32 && chars != null) {
                    char[] queryArray = String.copyValueOf(chars).toCharArray();
                    if (queryArray != null) {
                        int index = BaseWindow.HiCallUtils2.indexOfLowerCase(snippet, queryArray);
                        if (index != -1) {
                            // One span object is created on first use and then reused by every
                            // later snippet highlight of this matcher.
                            if (matcher.highlightSpan == null) {
                                matcher.highlightSpan = new ForegroundColorSpan(matcher.color);
                            }
                            SpannableString spannable = new SpannableString(snippet);
                            spannable.setSpan(matcher.highlightSpan, index, queryArray.length + index, 0);
                            text = spannable;
                        } else {
                            // When the exact search fails, the fuzzy range is used only if it has
                            // exactly two entries; otherwise the plain formatted text is shown.
                            int[] range = matcher.findMatchRange(snippet, String.copyValueOf(queryArray));
                            SpannableString spannable;
                            if (2 != range.length) {
                                spannable = null;
                            } else {
                                if (matcher.highlightSpan == null) {
                                    matcher.highlightSpan = new ForegroundColorSpan(matcher.color);
                                }
                                spannable = new SpannableString(snippet);
                                spannable.setSpan(matcher.highlightSpan, range[0], range[1], 0);
                            }
                            if (spannable != null) {
                                text = spannable;
                            }
                        }
                    }
                }
                view.setText(text);
            }
            snippetView.setVisibility(View.VISIBLE);
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always returns a one-element list, and that element may be null.
     */
    public ArrayList<String> getPhoneNumber() {
        String[] numberArray = { phoneNumber };
        return new ArrayList<>(Arrays.asList(numberArray));
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    /**
     * Only delegates, so a font-scale change made while the view exists does not swap between the
     * regular and large layouts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setDividerVisible(boolean visibility) {
        if (visibility) {
            divider.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the divider's space in the layout, so the row height is the same
            // whether or not the divider shows.
            divider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the highlight query. Null clears it, and single-word mode keeps a copy. Multi-word
     * mode trims, collapses runs of spaces, cuts the text to at most ten words and, when the word
     * count differs from matchPositions, drops words without letters or digits.
     */
    public void setHighlightedPrefix(char[] cString) {
        if (cString != null) {
            // Stays empty, not null, when the cleaned text is empty or matchPositions is null, so
            // queryChars then holds an empty array.
            char[] chars1 = new char[0];
            if (multiWord) {
                char blank = " ".charAt(0);
                StringBuffer buffer = new StringBuffer(String.valueOf(cString).trim());
                int nSpace = 0;
                int i = 1;
                // A space followed by another space is deleted and the index stays put; a space
                // followed by anything else counts one separator. For "a  b c" the result is "a b
                // c" with two separators.
                while (i < buffer.length()) {
                    if (blank != buffer.charAt(i - 1)) {
                        i++;
                        continue;
                    }
                    if (blank == buffer.charAt(i)) {
                        buffer.deleteCharAt(i - 1);
                    } else {
                        nSpace++;
                        i++;
                    }
                    // At the tenth separator i is two past that space, so iCurIndex points at it
                    // and everything from there on is removed, leaving the first ten words.
                    if (nSpace == 10) {
                        int iInitLen = buffer.length();
                        int iCurIndex = i - 2;
                        if (iInitLen > iCurIndex && 0 <= iCurIndex) {
                            buffer.delete(iCurIndex, iInitLen);
                        }
                        break;
                    }
                }
                String bufferString = buffer.toString();
                if (!TextUtils.isEmpty(bufferString) && matchPositions != null) {
                    // When each word already has a matching position, the text is used as is.
                    if (bufferString.split(" ").length == matchPositions.length) {
                        chars1 = bufferString.toCharArray();
                    } else {
                        buffer = new StringBuffer(bufferString);
                        boolean hasLastSpace = true;
                        int length = buffer.length();
                        int startIndex = 0;
                        // Removes each word with no letter or digit, together with its space, and
                        // restarts the scan at the word's start. "a - b" with two positions
                        // becomes "a b".
                        for (int j = 0; j < length; j++) {

                            if (Character.isLetterOrDigit(buffer.charAt(j))) {
                                hasLastSpace = false;
                            }
                            if ((" ".charAt(0) == buffer.charAt(j) || j == length - 1)) {
                                if (hasLastSpace) {
                                    buffer.delete(startIndex, j + 1);
                                    length = buffer.length();
                                    j = startIndex - 1;
                                } else {
                                    startIndex = j + 1;
                                    hasLastSpace = true;
                                }
                            }
                        }
                        // A symbols-only last word is removed without its preceding space, for
                        // example "a -" becomes "a ", so a trailing space is trimmed here.
                        if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == " ".charAt(0)) {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                        String string = buffer.toString();
                        chars1 = string.toCharArray();
                    }
                }
                queryChars = chars1;
            } else {
                queryChars = cString.clone();
            }
        } else {
            queryChars = null;
        }
    }

    public interface OnItemClickListener {
        /**
         * Called when the item is clicked.
         *
         * @param itemView item view
         */
        void onClick(ContactListItemView itemView);
    }

    /**
     * call back to match item click
     */
    private void notifyItemClick(OnItemClickListener listener, View view) {
        // The clicked View is not passed on; the listener always receives this row.
        listener.onClick(this);
    }

    /**
     * Only the inner item layout is clickable, and passing null removes its click handler.
     */
    public void setOnItemClickListener(@Nullable final OnItemClickListener listener) {
        if (listener == null) {
            itemLayout.setOnClickListener(null);
        } else {
            itemLayout.setOnClickListener((view) -> notifyItemClick(listener, view));
        }
    }

    public void setTitle(boolean isShown, String title) {
        // A hidden title returns at once. A null title with isShown true leaves both the
        // visibility and the text as they were.
        if (!isShown) {
            subheaderLayout.setVisibility(View.GONE);
            return;
        }

        if (title == null) {
            return;
        }
        subheaderLayout.setVisibility(View.VISIBLE);
        // Upper-cases with the default locale, so the result follows locale rules, for example
        // Turkish maps 'i' to a dotted capital.
        String upperCaseTitle = title.toUpperCase(Locale.getDefault());
        titleView.setText(upperCaseTitle);
    }

    /**
     * Colours the part of the displayed name that matches one query word. It finds the word in the
     * normalized target, and it may swap the target for the earliest-matching reading combination
     * of polyphonic characters. It then turns the match into begin/end pairs and maps them onto
     * spannableText, directly or through the segment cache. If nothing gets highlighted, it falls
     * back to a substring search and then to a collation-key search on the raw name.
     */
    public final void highlightMatch(HiCallUtils.HighLightParam param, TextView textView,
        TextEntry entry, int languageType, ArrayList<PinyinSegmenter.Segment> cache) {
        String target = param.target;
        String matchString1 = param.input;
        if (TextUtils.isEmpty(matchString1)) {
            return;
        }

        String string1 = target;
        StringBuffer buffer = new StringBuffer(16);
        String nContactName = entry.matchedText;
        Context nContext = this.getContext();
        String nSearchString = BaseWindow.HiCallUtils2.normalizeForSearch(target, true, true, true)
                .orElse(null);
        Optional<SearchHit> nResult;
        if (target != null && matchString1 != null && nSearchString != null) {
            SearchHit hit = new SearchHit();
            IntArrayList matchIndexes = new IntArrayList(0);
            IntArrayList rangeIndexes = new IntArrayList(0);
            int matchLength = nSearchString.length();
            // Returns the match start, or -1, and records the matched indexes in matchIndexes,
            // which computeBreakPositions turns into pairs later.
            int bestIndex = BaseWindow.HiCallUtils2.indexOfSubstring(nSearchString, matchString1, matchString1.length(),
                    matchIndexes);
            // On a miss the target is normalized again with the last flag off; when that gives the
            // same string, searching again could not change the result, so the miss stands.
            if (bestIndex == -1) {
                String altSearchString = BaseWindow.HiCallUtils2
                        .normalizeForSearch(target, true, true, false).orElse(null);
                if (!nSearchString.equals(altSearchString)) {
                    int count = matchIndexes.size;
                    if (count != 0) {
                        // Clears any indexes left by the first attempt so the second search starts
                        // from an empty list.
                        Arrays.fill(matchIndexes.elements, 0, count, 0);
                        matchIndexes.size = 0;
                    }
                    bestIndex = BaseWindow.HiCallUtils2.indexOfSubstring(altSearchString, matchString1,
                            matchString1.length(), matchIndexes);
                } else {
                    bestIndex = -1;
                }
            }
            // With no matched text there is nothing to build readings from, so only the plain
            // target's match is used.
            if (TextUtils.isEmpty(nContactName)) {
                hit.positions = BaseWindow.HiCallUtils2.computeBreakPositions(matchIndexes, rangeIndexes, matchLength);
                nResult = Optional.of(hit);
            } else {
                String language = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                String[] pinyins;
                // zh-TW uses PinyinTable with string readings, every other locale uses
                // MultiPinyinTable with byte readings; a missing context in the zh-TW path gives
                // null readings and skips the reading search.
                if ("zh".equals(language) && "TW".equals(country)) {
                    if (nContext != null) {
                        pinyins = new String[0];
                        SparseArray<String[][]> pinyinMap = new SparseArray<>();
                        if (nContactName != null) {
                            pinyinMap.clear();
                                char[] nameChars = nContactName.toCharArray();
                                int nameLength = nContactName.length();
                                int hanziCount = 0;
                                int lastIndex = -1;
                                // Counts tokens in the name: each Chinese character is one token,
                                // and each run of other characters that isSeparator rejects is one
                                // token, closed by a separator, a Chinese character or the end of
                                // the name. A polyphonic character's readings are stored under its
                                // token index.
                                for (int idx = 0; idx < nameLength; idx++) {
                                    char ch = nameChars[idx];
                                    boolean isHanzi = ArrayUtils.isChineseChar(ch);
                                    if (PinyinTable.isSeparator(ch, true)) {
                                        if (idx > lastIndex + 1) {
                                            hanziCount++;
                                        }
                                    } else {
                                        if (!isHanzi) {
                                            if (idx == nameLength - 1) {
                                                hanziCount++;
                                            }
                                            continue;
                                        }
                                        if (idx > lastIndex + 1) {
                                            hanziCount++;
                                        }
                                        String[][] readings = PinyinTable.polyphoneTable.get(ch);
                                        if (readings != null) {
                                            pinyinMap.put(hanziCount, readings);
                                        }
                                        hanziCount++;
                                    }
                                    lastIndex = idx;
                                }
                            if (pinyinMap.size() != 0) {
                                int targetLength = target.length();
                                char[] targetChars = target.toCharArray();
                                String[][] pinyinRows = new String[20][];
                                int rowCount = 0;
                                int hanziIndex = 0;
                                int nextRow = 0;
                                int prevEnd = -1;
                                int latinEnd = -1;
                                // Walks the target, treating the end of each run that isSeparator
                                // rejects as one token; the last character always ends its run,
                                // because nextIsLatin is the opposite of isLatin there. Each row
                                // lists alternatives for one stretch of the target.
                                for (int idx = 0; idx < targetLength; idx++) {
                                    boolean isLatin = PinyinTable.isSeparator(targetChars[idx], true);
                                    int lastPos = targetLength - 1;
                                    boolean nextIsLatin;
                                    if (idx < lastPos) {
                                        nextIsLatin = PinyinTable.isSeparator(targetChars[idx + 1], true);
                                    } else {
                                        nextIsLatin = !isLatin;
                                    }
                                    if (isLatin && !nextIsLatin) {
                                        if (idx != lastPos) {
                                            nextRow = rowCount;
                                            latinEnd = idx;
                                        } else {
                                            pinyinRows = ArrayUtils.setRowGrowing(pinyinRows,
                                                    ArrayUtils.appendString(null, target.substring(0, idx + 1)),
                                                    pinyinRows.length, rowCount);
                                            rowCount++;
                                            latinEnd = idx;
                                            nextRow = rowCount;
                                        }
                                    } else if (!isLatin && nextIsLatin) {
                                        int nextHanzi = hanziIndex + 1;
                                        String[][] readings = pinyinMap.get(hanziIndex);
                                        if (readings != null) {
                                            String[][] rows;
                                            if (prevEnd != -1) {
                                                rows = ArrayUtils.setRowGrowing(pinyinRows,
                                                        ArrayUtils.appendString(null, target.substring(0, prevEnd + 1)),
                                                        pinyinRows.length, nextRow);
                                                nextRow++;
                                            } else {
                                                rows = pinyinRows;
                                            }
                                            prevEnd++;
                                            String hanzi = target.substring(prevEnd, idx + 1);
                                            String[] candidates = ArrayUtils.appendString(null, hanzi);
                                            for (String[] reading : readings) {
                                                String pinyin = "";
                                                for (String part : reading) {
                                                    // Only the last part of each reading is kept.
                                                    pinyin = part;
                                                }
                                                if (!hanzi.equalsIgnoreCase(pinyin)) {
                                                    candidates = ArrayUtils.appendString(candidates, pinyin);
                                                }
                                            }
                                            ArrayUtils.setRowGrowing(rows, candidates, rows.length, nextRow);
                                            nextRow++;
                                        } else if (idx == target.length() - 1) {
                                            ArrayUtils.setRowGrowing(pinyinRows,
                                                    ArrayUtils.appendString(null, target.substring(0, idx + 1)),
                                                    pinyinRows.length, nextRow);
                                            nextRow++;
                                        }
                                        hanziIndex = nextHanzi;
                                    } else {
                                        nextRow = rowCount;
                                    }
                                    rowCount = nextRow;
                                    prevEnd = latinEnd;
                                }
                                // If the target yields a different number of tokens than the name,
                                // the readings cannot be lined up, so no combinations are tried
                                // and the plain match stands.
                                if (hanziIndex != hanziCount) {
                                    HwLog.e("MultiPinyin",
                                            "the size of name and pinyin not match, pinyinCount is " + hanziIndex
                                            + ", hanZiCount is " + hanziCount);
                                    pinyins = new String[0];
                                } else {
                                    pinyins = MultiPinyinTable.getCombinations(Arrays.copyOf(pinyinRows, rowCount));
                                }
                            }
                        }
                    } else {
                        pinyins = null;
                    }
                } else {
                    // Same token count as the zh-TW branch, with byte readings. An empty map gives
                    // an empty candidate list, and a null name gives null.
                    SparseArray<byte[][]> pinyinMap = new SparseArray<>();
                    if (nContactName != null) {
                        pinyinMap.clear();
                        char[] nameChars = nContactName.toCharArray();
                        int nameLength = nContactName.length();
                        int hanziCount = 0;
                        int lastIndex = -1;
                        for (int idx = 0; idx < nameLength; idx++) {
                            char ch = nameChars[idx];
                            boolean isHanzi = ArrayUtils.isChineseChar(ch);
                            if (MultiPinyinTable.isSeparator(ch, true)) {
                                if (idx > lastIndex + 1) {
                                    hanziCount++;
                                }
                            } else {
                                if (!isHanzi) {
                                    if (idx == nameLength - 1) {
                                        hanziCount++;
                                    }
                                    continue;
                                }
                                if (idx > lastIndex + 1) {
                                    hanziCount++;
                                }
                                byte[][] readings = MultiPinyinTable.extendedPinyinMap.get(ch);
                                if (readings != null) {
                                    pinyinMap.put(hanziCount, readings);
                                }
                                hanziCount++;
                            }
                            lastIndex = idx;
                        }
                        if (pinyinMap.size() != 0) {
                            // Rows start with room for 20 and setRowGrowing returns the array to
                            // keep using. A token with readings first pushes the text between the
                            // previous such token and this one as a fixed row, then a row holding
                            // the token text followed by each reading that differs from it.
                            String[][] pinyinRows = new String[20][];
                            int targetLength = target.length();
                            char[] targetChars = target.toCharArray();
                            int pinyinCount = 0;
                            int rowCount = 0;
                            int hanziIndex = 0;
                            int insertIndex = 0;
                            int segmentEnd = -1;
                            int latinEnd = -1;
                            for (int idx = 0; idx < targetLength; idx++) {
                                boolean isLatin = MultiPinyinTable.isSeparator(targetChars[idx], true);
                                int lastPos = targetLength - 1;
                                boolean nextIsLatin;
                                if (idx < lastPos) {
                                    nextIsLatin = MultiPinyinTable.isSeparator(targetChars[idx + 1], true);
                                } else {
                                    nextIsLatin = !isLatin;
                                }
                                if (isLatin && !nextIsLatin) {
                                    if (idx == lastPos) {
                                        pinyinRows = ArrayUtils.setRowGrowing(pinyinRows,
                                                ArrayUtils.appendString(null, target.substring(segmentEnd + 1, idx + 1)),
                                                pinyinRows.length, rowCount);
                                        rowCount++;
                                    }
                                    latinEnd = idx;
                                } else if (!isLatin && nextIsLatin) {
                                    pinyinCount = hanziIndex + 1;
                                    byte[][] readings = pinyinMap.get(hanziIndex);
                                    if (readings != null) {
                                        // With segmentEnd and latinEnd both -1 the polyphonic
                                        // token is at the very start, so there is no fixed text
                                        // before it.
                                        if (segmentEnd != -1 || latinEnd != -1) {
                                            segmentEnd++;
                                            pinyinRows = ArrayUtils.setRowGrowing(pinyinRows,
                                                    ArrayUtils.appendString(null, target.substring(segmentEnd, latinEnd + 1)),
                                                    pinyinRows.length, insertIndex);
                                            insertIndex++;
                                        }
                                        String hanzi = target.substring(latinEnd + 1, idx + 1);
                                        String[] candidates = ArrayUtils.appendString(null, hanzi);
                                        for (byte[] reading : readings) {
                                            // Reading bytes are decoded with the platform default
                                            // charset.
                                            String pinyin = new String(reading, Charset.defaultCharset());
                                            if (!hanzi.equalsIgnoreCase(pinyin)) {
                                                candidates = ArrayUtils.appendString(candidates, pinyin);
                                            }
                                        }
                                        pinyinRows = ArrayUtils.setRowGrowing(pinyinRows, candidates, pinyinRows.length,
                                                insertIndex);
                                        insertIndex++;
                                        segmentEnd = idx;
                                    } else if (idx == target.length() - 1) {
                                        pinyinRows = ArrayUtils.setRowGrowing(pinyinRows,
                                                ArrayUtils.appendString(null, target.substring(segmentEnd + 1, idx + 1)),
                                                pinyinRows.length, insertIndex);
                                        insertIndex++;
                                    }
                                    hanziIndex = pinyinCount;
                                    rowCount = insertIndex;
                                }
                            }
                            if (pinyinCount != hanziCount) {
                                HwLog.e("MultiPinyin",
                                        "the size of name and pinyin not match, pinyinCount is " + pinyinCount
                                        + ", hanziCount is " + hanziCount);
                                pinyins = new String[0];
                            } else {
                                // Only the filled rows are passed, so the unused growth space of
                                // the array is dropped.
                                pinyins = MultiPinyinTable.getCombinations(Arrays.copyOf(pinyinRows, rowCount));
                            }
                        } else {
                            pinyins = new String[0];
                        }
                    } else {
                        pinyins = null;
                    }
                }
                if (pinyins != null && pinyins.length > 0) {
                    String bestPinyin = null;
                    // Each combination is lowercased, normalized and searched. A candidate
                    // replaces the current best only if it matches strictly earlier, or if nothing
                    // has matched yet: a plain match at 4 loses to a candidate at 0, and ties keep
                    // the earlier one.
                    for (int i = 0; i < pinyins.length; i++) {
                        IntArrayList candidateIndexes = new IntArrayList(0);
                        String candidate = pinyins[i].toLowerCase(Locale.getDefault());
                        int candidateIndex = BaseWindow.HiCallUtils2.indexOfSubstring(BaseWindow.HiCallUtils2
                                .normalizeForSearch(candidate, true, true, true).orElse(null), matchString1,
                                matchString1.length(), candidateIndexes);
                        if (candidateIndex != -1 && (bestIndex != -1 && bestIndex > candidateIndex
                                || bestIndex == -1)) {
                            matchIndexes = candidateIndexes;
                            bestPinyin = candidate;
                            bestIndex = candidateIndex;
                        }
                    }
                    // When a candidate wins, its text and length become the target for break
                    // positions; otherwise the original target is kept.
                    if (bestPinyin != null) {
                        matchLength = bestPinyin.length();
                        hit.text = bestPinyin;
                    }
                }
                hit.positions = BaseWindow.HiCallUtils2.computeBreakPositions(matchIndexes, rangeIndexes, matchLength);
                nResult = Optional.of(hit);
            }
        } else {
            nResult = Optional.empty();
        }
        SearchHit temphit = nResult.orElse(null);

        Optional<int[]> oResult;
        if (temphit != null) {
            String string = temphit.text;
            if (string != null) {
                buffer.append(string);
            }

            int[] onResult = temphit.positions;
            // The positions are copied, so later use cannot change the hit; null or empty
            // positions become an empty array and end in the fallback search below.
            oResult = Optional.of(onResult != null && onResult.length != 0 ? Arrays.copyOf(onResult, onResult.length) : new int[0]);
        } else {
            oResult = Optional.empty();
        }
        int[] breakPoints = oResult.orElse(null);
        if (breakPoints == null) {
            return;
        }

        if (buffer.length() != 0) {
            // After a winning combination the break points index into that candidate rather than
            // the original target.
            string1 = buffer.toString();
        }

        int pointLength = string1.length();
        // Break points come in begin/end pairs with inclusive ends. A pair is skipped if it is
        // negative, reversed (such as [2,1]) or runs past the string, and the span end is end + 1.
        for (int j = 0; j < breakPoints.length / 2; j++) {
            int matchBegin = breakPoints[j * 2];
            int matchEnd = breakPoints[j * 2 + 1];
            if (matchBegin < 0 || matchEnd < matchBegin || matchEnd >= pointLength) {
                continue;
            }

            if (languageType == 0) {
                // The tag check makes sure the name view still holds this entry, since each
                // bindContact replaces the tag with a new TextEntry.
                if (entry.equals(textView.getTag())) {
                    if (matchEnd < spannableText.length()) {
                        spannableText.setSpan(new ForegroundColorSpan(highlighter.color), matchBegin,
                                matchEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setTruncatedText(textView, spannableText);
                        highlighted = true;
                    }
                }
            } else {
                boolean isChinese;
                // Mapping through segments runs only when the query starts with a Chinese
                // character, a Bopomofo character (U+3100 to U+312F) or an ASCII letter.
                if (ArrayUtils.isChineseChar(matchString1.charAt(0))) {
                    isChinese = true;
                } else {
                    char char0 = matchString1.charAt(0);
                    if (char0 < '\u3100' || char0 > '\u312F') {
                        char char2 = matchString1.charAt(0);
                        if ((char2 < 'A' || char2 > 'Z') && (char2 < 'a' || char2 > 'z')) {
                            isChinese = false;
                        } else {
                            isChinese = true;
                        }
                    } else {
                        isChinese = true;
                    }
                }
                if (entry.equals(textView.getTag()) && isChinese) {
                    ArrayList<Integer> nArray = new ArrayList<>();
                    int nTargetLength = string1.length();
                    // Each segment's reading starts the matched string or follows a space.
                    for (int k = 0; k < nTargetLength; k++) {
                        if (k == 0 || string1.charAt(k - 1) == ' ') {
                            nArray.add(k);
                        }
                    }

                    int size = nArray.size();
                    Integer[] array = new Integer[size];
                    if (!nArray.isEmpty()) {
                        nArray.toArray(array);
                    }

                    if (size != 0) {
                        int nSubStrLength = string1.length();
                        String spEntryText = spannableText.toString();
                        int spTextLength = spEntryText.length();

                        // Needs no more words than displayed characters or cached segments,
                        // because segment i and word i are read together.
                        if (size <= spTextLength && size <= cache.size()) {
                            int spBegin = 0;
                            int nost = 0;
                            int segmentIndex = 0;
                            int matchLength = matchEnd - matchBegin + 1;
                            // Finds the word that starts at matchBegin and turns its index into a
                            // display offset: nost adds extra characters of multi-character type 1
                            // or 4 segments and skips spaces and dots. With two Chinese characters
                            // read "ab" and "cde" and a match at 3, spBegin is 1.
                            while (segmentIndex < size) {
                                if (array[segmentIndex] == matchBegin) {
                                    spBegin = segmentIndex + nost;
                                    break;
                                }
                                if (cache.get(segmentIndex).type == 1 || cache.get(segmentIndex).type == 4) {
                                    nost += cache.get(segmentIndex).text.length() - 1;
                                }
                                segmentIndex++;

                                while (segmentIndex + nost < spTextLength
                                        && (spEntryText.charAt(segmentIndex + nost) == ' '
                                        || spEntryText.charAt(segmentIndex + nost) == '.')) {
                                    nost++;
                                }
                            }

                            int length = spEntryText.length();
                            int curSearchBegin = spBegin;
                            int curSearchEnd = spBegin;
                            // Consumes matchLength from the display offset. A type 1 segment
                            // spends its length plus one for the joining space and moves the end
                            // by its length, or by the remainder if that is shorter. A type 2 or 3
                            // character spends its whole reading width, up to the next word or the
                            // end of string1. In the example, "cde" spends 3 and the span covers
                            // display character 1 only.
                            for (int k = curSearchEnd; matchLength > 0 && k < length && segmentIndex < size; k++) {
                                int type = cache.get(segmentIndex).type;
                                char nChar = spEntryText.charAt(k);
                                if (nChar != ' ' && nChar != '.') {
                                    if (type == 1) {
                                        int charLength = cache.get(segmentIndex).text.length();
                                        if (matchLength > charLength) {
                                            matchLength -= charLength + 1;
                                            curSearchEnd += charLength;
                                        } else {
                                            curSearchEnd += matchLength;
                                            matchLength = 0;
                                        }
                                        segmentIndex += 1;
                                        k += charLength - 1;
                                        continue;
                                    } else if (type == 2 || type == 3) {
                                        int charLength = segmentIndex < size - 1
                                                ? array[segmentIndex + 1] - array[segmentIndex]
                                                : nSubStrLength - array[segmentIndex];
                                        segmentIndex += 1;
                                        matchLength -= charLength;
                                    }
                                }
                                curSearchEnd += 1;
                            }

                            if (curSearchBegin > -1 && curSearchEnd <= spTextLength && curSearchBegin < curSearchEnd
                                    && entry.equals(textView.getTag())) {
                                spannableText.setSpan(new ForegroundColorSpan(highlighter.color), curSearchBegin,
                                        curSearchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                setTruncatedText(textView, spannableText);
                                highlighted = true;
                            }
                        }
                    }
                }
            }
        }

        boolean ret2 = false;
        // Because highlighted persists across the per-word calls of one bind, once any word has
        // highlighted something, a later word with break points skips the fallback searches.
        if (breakPoints.length != 0 && highlighted) {
            ret2 = true;
        }
        if (ret2) {
            return;
        }

        String entryPath = entry.matchedText;
        // First fallback: a case-insensitive substring of the raw name, with its end clamped to
        // the spannable's length.
        int position = entryPath.toLowerCase(Locale.ROOT).indexOf(matchString1.toLowerCase(Locale.ROOT));
        if (position > -1) {
            int lastPosition = position + matchString1.length();
            String nsb = spannableText.toString();
            int nstrLength = nsb.length();
            if (lastPosition > nstrLength) {
                lastPosition = nstrLength;
            }
            spannableText.setSpan(new ForegroundColorSpan(highlighter.color), position,
                    lastPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTruncatedText(textView, spannableText);
            highlighted = true;
        } else {
            // Second fallback: finds the first position in the normalized name whose collation
            // sort-key hex starts with the normalized query's key, then maps it back to the raw
            // name by counting letters and digits.
            String record2 = entry.matchedText;
            String searchChar = matchString1.toLowerCase(Locale.ROOT);
            String dest = BaseWindow.HiCallUtils2.normalizeForSearch(record2, false, true, false)
                    .orElse(null);
            String source = BaseWindow.HiCallUtils2.normalizeForSearch(searchChar, false, true, false)
                    .orElse(null);

            int iLength = source != null ? source.length() : 0;
            Optional<int[]> result;
            if (iLength != 0 && dest != null) {
                String normalizedSource = CollationHexEncoder.toSortKeyHex(source);
                int destLength = dest.length();
                int index = 0;
                while (true) {
                    if (index >= destLength) {
                        index = -1;
                        break;
                    }
                    if (CollationHexEncoder.toSortKeyHex(dest.substring(index)).startsWith(normalizedSource)) {
                        break;
                    }
                    index++;
                }
                if (index != -1) {
                    IntArrayList tempElements = new IntArrayList(0);
                    boolean flag = false;
                    int iLen = record2.length();
                    int k = 0;
                    // Spans open at the first letter or digit at or after the found index and
                    // close before each non-alphanumeric character, ending when the query's length
                    // of letters and digits has been covered. For "Jo-Ann", index 0 and length 3
                    // this gives [0,1] and [3,3], which colours "Jo" and "A".
                    for (int j = 0; j < iLen; j++) {
                        if (!Character.isLetterOrDigit(record2.charAt(j))) {
                            if (flag) {
                                tempElements.add(j - 1);
                                flag = false;
                            }
                        } else {
                            if (k >= index && !flag) {
                                tempElements.add(j);
                                flag = true;
                            }

                            k += 1;
                            if (k - index == iLength) {
                                if (flag) {
                                    tempElements.add(j);
                                }
                                break;
                            }
                        }
                    }
                    int count = tempElements.size;
                    int[] matchArray = new int[count];
                    System.arraycopy(tempElements.elements, 0, matchArray, 0, count);
                    result = Optional.of(matchArray);
                } else {
                    result = Optional.empty();
                }
            } else {
                result = Optional.empty();
            }
            int[] ret1 = result.orElse(null);
            if (ret1 != null) {
                for (int i = 0; i < ret1.length / 2; i++) {
                    int iStart = ret1[i * 2];
                    int iEnd = ret1[i * 2 + 1];
                    if (iStart >= 0 && iEnd >= iStart && iEnd < entry.matchedText.length()
                            && entry.equals(textView.getTag())) {
                        spannableText.setSpan(new ForegroundColorSpan(highlighter.color), iStart,
                                iEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setTruncatedText(textView, spannableText);
                        highlighted = true;
                    }
                }
            }
        }
    }

    /**
     * Uses the system colour colorful_emui from androidhwext when the platform defines one, and
     * otherwise the app's themed attr_color_accent, then builds the matcher that all spans take
     * their colour from.
     */
    public final void initHighlighter() {
        Resources resources = getResources();
        Resources theResources = getResources();
        String resourceName = "colorful_emui";
        String typeName = "color";
        String packageName = "androidhwext";
        if (theResources != null) {
            int id = theResources.getIdentifier(resourceName, typeName, packageName);
            if (id == 0) {
                accentColor = 0;
            } else {
                accentColor = theResources.getColor(id);
            }
        }
        if (accentColor == 0) {
            accentColor = resources
                    .getColor(R.color.attr_color_accent, getContext().getTheme());
        }
        highlighter = new HighlightMatcher(accentColor);
    }

    /**
     * Views must exist before the matcher is built, and both must exist before any text or query
     * is bound.
     */
    public ContactListItemView(Context context) {
        super(context, null);
        this.context = context;
        initViews(context);
        initHighlighter();
        pinyinMatcher = new SingletonInitializer();
    }

    /**
     * Shows the plain name and resets the spans and the highlighted flag, then tags the view with
     * a new TextEntry. With a query and a name-type search it builds a searchable reading of the
     * name and calls highlightMatch for the whole query or for each name-position word.
     */
    private void bindContact(String s, @Nullable String dNum) {
        setTruncatedText(nameView, s);
        spannableText = new SpannableString(s);
        highlighted = false;
        TextEntry text = new TextEntry(s, s, 2, null);
        nameView.setTag(text);
        text.highlightText = dNum;

        char[] qeryChar = queryChars;
        // Only searches of type 40 or 32 highlight the name; any other type leaves the name
        // unhighlighted.
        if (qeryChar != null && (searchType == 40 || searchType == 32)) {
            TextView textView = nameView;
            String matchString = String.valueOf(qeryChar);

            String entryPath = text.matchedText;
            String secondary = text.highlightText;
            ArrayList<PinyinSegmenter.Segment> segments;
            String matchName;
            int languageType;
            boolean sameAsSecondary = false;
            if (!TextUtils.isEmpty(entryPath) && !TextUtils.isEmpty(secondary)) {
                // Compare without the directional embedding marks
                StringBuilder plainName = new StringBuilder();
                for (int i = 0; i < entryPath.length(); i++) {
                    // U+202A and U+202C are the left-to-right embedding and pop-directional marks,
                    // which can wrap a number shown as a name.
                    if (entryPath.charAt(i) != '\u202a' && entryPath.charAt(i) != '\u202c') {
                        plainName.append(entryPath.charAt(i));
                    }
                }
                sameAsSecondary = secondary.equals(plainName.toString());
            }
            // A name that equals the number, or a case where both strings are empty, skips
            // transliteration and is matched as plain lowercase text.
            if ((!TextUtils.isEmpty(entryPath) || !TextUtils.isEmpty(secondary)) && !sameAsSecondary) {
                Object[] array;
                // Only the country is checked here, while highlightMatch checks language zh plus
                // country TW, so a TW region with another language takes this fallback path here
                // but the non-TW reading path there.
                if (!Locale.getDefault().getCountry().equalsIgnoreCase("TW")) {
                    String str = text.matchedText;
                    PinyinSegmenter temp = SingletonInitializer.entryCache;
                    if (temp == null || str == null) {
                        array = new Object[0];
                    } else {
                        ArrayList<Segment> cache = new ArrayList<>();
                        String flushBuffer;
                        if (temp.primary != null && !TextUtils.isEmpty(str)) {
                            StringBuilder names = new StringBuilder();
                            int length = str.length();
                            int lastSegmentType = 1;
                            StringBuilder pinyinBuffer = new StringBuilder();
                            // The element object is reused for every character and added to the
                            // cache only when it is type 2, after which a fresh one is created;
                            // runs of other types go through pinyinBuffer and flushBuffer instead.
                            Segment element = new Segment();
                            for (int i = 0; i < length; i++) {
                                char nChar = str.charAt(i);
                                if (Character.isSpaceChar(nChar) || nChar == '.') {
                                    // Spaces and dots end the current segment
                                    if (pinyinBuffer.length() > 0) {
                                        temp.flushBuffer(names, cache, lastSegmentType, pinyinBuffer);
                                    } else {
                                        names.append(nChar);
                                    }
                                    continue;
                                }

                                element.text = Character.toString(nChar);
                                // ASCII and 'ß' stay as they are; characters listed for the
                                // current language also stay, which requires those arrays to be
                                // sorted for binarySearch.
                                if (nChar < 128 || nChar == 'ß') {
                                    element.type = 1;
                                    element.pinyin = element.text;
                                } else if (ArrayUtils.EMPTY_CHARS_MAP.containsKey(Locale.getDefault().getLanguage())
                                        && Arrays.binarySearch(ArrayUtils.EMPTY_CHARS_MAP
                                        .get(Locale.getDefault().getLanguage()), nChar) >= 0) {
                                    // listed for the current language, keep the character as it is
                                    element.type = 1;
                                    element.pinyin = element.text;
                                } else if (nChar >= '\u0250' && ('\u1E00' > nChar || nChar >= '\u1EFF')) {
                                    element.type = 2;
                                    element.pinyin = temp.primary.transliterator.transliterate(element.text);
                                    if (TextUtils.isEmpty(element.pinyin)
                                            || TextUtils.equals(element.text, element.pinyin)) {
                                        element.type = 4;
                                        element.pinyin = element.text;
                                    }
                                } else {
                                    // Remaining Latin-range characters (U+0080 to U+024F and
                                    // U+1E00 to U+1EFE) are type 1, transliterated by the
                                    // secondary transliterator when there is one.
                                    element.type = 1;
                                    element.pinyin = temp.secondary == null ? element.text
                                            : temp.secondary.transliterator.transliterate(element.text);
                                }

                                int nowSegmentType = element.type;
                                if (nowSegmentType == 2) {
                                    if (nowSegmentType == 2) {
                                        // A POLYPHONES entry overrides the transliterated reading
                                        // for that character.
                                        String polyphone = PinyinSegmenter.POLYPHONES.get(element.text);
                                        if (polyphone != null && !polyphone.equals(element.pinyin)) {
                                            element.pinyin = polyphone;
                                        }
                                    }
                                    if (pinyinBuffer.length() > 0) {
                                        temp.flushBuffer(names, cache, lastSegmentType, pinyinBuffer);
                                    }
                                    // Each type 2 reading becomes its own space-separated word in
                                    // names; highlightMatch relies on these spaces to find where
                                    // words start.
                                    if (cache.size() > 0) {
                                        names.append(" ");
                                    }
                                    names.append(element.pinyin);
                                    cache.add(element);
                                    element = new Segment();
                                } else {
                                    if (lastSegmentType != nowSegmentType && pinyinBuffer.length() > 0) {
                                        temp.flushBuffer(names, cache, lastSegmentType, pinyinBuffer);
                                    }
                                    pinyinBuffer.append(element.pinyin);
                                }
                                lastSegmentType = element.type;
                            }
                            if (pinyinBuffer.length() > 0) {
                                temp.flushBuffer(names, cache, lastSegmentType, pinyinBuffer);
                            }
                            flushBuffer = names.toString();
                        } else {
                            flushBuffer = null;
                        }

                        if (cache.size() > 0) {
                            // flushBuffer is non-null here because cache only gains entries
                            // inside the branch that assigns it.
                            Object[] object = { cache, flushBuffer.toLowerCase(Locale.getDefault()) };
                            array = object;
                        } else {
                            array = new Object[0];
                        }
                    }
                } else {
                    String cacheElement = text.matchedText;
                    FallbackSegmenter lTemp = SingletonInitializer.fallbackCache;
                    if (lTemp == null) {
                        array = new Object[0];
                    } else {
                        ArrayList<Segment> cache = new ArrayList<>();
                        String flushBuffer;
                        if (lTemp.primary != null && !TextUtils.isEmpty(cacheElement)) {
                            int length = cacheElement.length();
                            StringBuilder pinyinBuffer = new StringBuilder();
                            Segment element = new Segment();

                            int lastSegmentType = 1;
                            for (int i = 0; i < length; i++) {
                                char nChar = cacheElement.charAt(i);
                                // For space char
                                if (Character.isSpaceChar(nChar)) {
                                    if (pinyinBuffer.length() > 0) {
                                        flushBuffer = pinyinBuffer.toString();
                                        cache.add(new Segment(lastSegmentType, flushBuffer, flushBuffer));
                                        pinyinBuffer.setLength(0);
                                        continue;
                                    }
                                    continue;
                                }

                                element.text = Character.toString(nChar);
                                if (nChar < 128 || nChar == 'ß') {
                                    element.type = 1;
                                    element.pinyin = element.text;
                                } else if (nChar >= '\u0250' && ('\u1E00' > nChar || nChar >= '\u1EFF')) {
                                    element.type = 3;
                                    String pdStringFilter = lTemp.primary.transliterator.transliterate(element.text);
                                    // Drop a trailing space or tone mark
                                    if (!TextUtils.isEmpty(pdStringFilter) && (pdStringFilter.charAt(pdStringFilter.length() - 1) == ' '
                                            || pdStringFilter.charAt(pdStringFilter.length() - 1) == '˙')) {
                                        pdStringFilter = pdStringFilter.substring(0, pdStringFilter.length() - 1);
                                    }

                                    element.pinyin = pdStringFilter;
                                    if (TextUtils.isEmpty(pdStringFilter) || TextUtils.equals(element.text, element.pinyin)) {
                                        element.type = 4;
                                        element.pinyin = element.text;
                                    }
                                } else {
                                    element.type = 1;
                                    element.pinyin = lTemp.secondary == null ? element.text
                                            : lTemp.secondary.transliterator.transliterate(element.text);
                                }

                                int nowSegmentType = element.type;
                                if (nowSegmentType == 3) {
                                    if (pinyinBuffer.length() > 0) {
                                        flushBuffer = pinyinBuffer.toString();
                                        cache.add(new Segment(lastSegmentType, flushBuffer, flushBuffer));
                                        pinyinBuffer.setLength(0);
                                    }
                                    cache.add(element);
                                    element = new Segment();
                                } else {
                                    if (lastSegmentType != nowSegmentType && pinyinBuffer.length() > 0) {
                                        flushBuffer = pinyinBuffer.toString();
                                        cache.add(new Segment(lastSegmentType, flushBuffer, flushBuffer));
                                        pinyinBuffer.setLength(0);
                                    }
                                    pinyinBuffer.append(element.pinyin);
                                }
                                lastSegmentType = element.type;
                            }
                            if (pinyinBuffer.length() > 0) {
                                flushBuffer = pinyinBuffer.toString();
                                cache.add(new Segment(lastSegmentType, flushBuffer, flushBuffer));
                                pinyinBuffer.setLength(0);
                            }
                        }

                        if (cache.size() > 0) {
                            // The searchable name is every segment's reading joined by single
                            // spaces and lowercased.
                            StringBuilder engStringBuffer = new StringBuilder();
                            boolean first = true;
                            int length = cache.size();
                            for (int i = 0; i < length; i++) {
                                Segment temp = cache.get(i);
                                if (!first) {
                                    engStringBuffer.append(' ');
                                }
                                engStringBuffer.append(temp.pinyin);
                                first = false;
                            }

                            Object[] object = new Object[2];
                            object[0] = cache;
                            object[1] = engStringBuffer.toString().toLowerCase(Locale.getDefault());
                            array = object;
                        } else {
                            array = new Object[0];
                        }
                    }
                    // Underscores are removed from the query only on this path.
                    matchString = matchString.replace("_", "");
                }
                // Without segments there is nothing to match against, so the name stays as plain
                // text.
                if (array.length == 0) {
                    return;
                }

                if (array.length >= 2) {
                    segments = (ArrayList<PinyinSegmenter.Segment>) array[0];
                    matchName = String.valueOf(array[1]);
                    languageType = 0;
                    int segmentSize = segments.size();
                    for (int i = 0; i < segmentSize; i++) {
                        int segmentType = segments.get(i).type;
                        // Any type 2 or 3 segment means readings are longer than the displayed
                        // characters, so highlightMatch has to map positions through the segments
                        // rather than use them directly.
                        if (segmentType == 2 || segmentType == 3) {
                            languageType = 1;
                            break;
                        }
                    }
                } else {
                    return;
                }
            } else {
                // No need to transform entry
                matchName = text.matchedText.toLowerCase(Locale.ROOT);
                segments = null;
                languageType = 0;
            }
            if (!multiWord) {
                highlightMatch(new HiCallUtils.HighLightParam(matchName, matchString), textView, text, languageType, segments);
            } else {
                String[] matchStringArray = matchString.split(" ");
                // Only the first min(words, positions) words are checked, and only words whose
                // position is 40 or 32 are highlighted in the name.
                int nPositions = matchStringArray.length > matchPositions.length
                        ? matchPositions.length
                        : matchStringArray.length;
                for (int i = 0; i < nPositions; i++) {
                    int position = matchPositions[i];
                    if (position == 40 || position == 32) {
                        highlightMatch(new HiCallUtils.HighLightParam(matchName, matchStringArray[i]), textView, text, languageType, segments);
                    }
                }
            }
        }
    }

    /**
     * The copy keeps the existing highlight spans, because a SpannableString built from a Spanned
     * copies its spans. TruncateAt.END is attached over the full text of the copy only, never to
     * spannableText itself.
     */
    public final void setTruncatedText(TextView tv, CharSequence text) {
        final TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;

        final SpannableString text2 = new SpannableString(text);
        text2.setSpan(
                ellipsize, 0, text2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(text2);
    }

}
