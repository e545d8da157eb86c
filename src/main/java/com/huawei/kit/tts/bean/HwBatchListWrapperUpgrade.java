package com.huawei.kit.tts.bean;

import android.text.TextUtils;

import com.huawei.kit.tts.utils.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits long text into synthesis chunks of at most 512 characters,
 * cutting preferably at first level end marks, else at second level end marks.
 */
public class HwBatchListWrapperUpgrade {

    /* define seperator to cut the text */
    private static final String FIRST_LEVEL_END_MARK_PERIOD_CN = "。";

    private static final String FIRST_LEVEL_END_MARK_PERIOD_EN = ".";

    private static final String FIRST_LEVEL_END_MARK_EXCLAMATION_CN = "！";

    private static final String FIRST_LEVEL_END_MARK_EXCLAMATION_EN = "!";

    private static final String FIRST_LEVEL_END_MARK_ELLIPSIS_CN = "…";

    private static final String FIRST_LEVEL_END_MARK_ELLIPSIS_EN = "..";

    private static final String FIRST_LEVEL_END_MARK_QUESTION_CN = "？";

    private static final String FIRST_LEVEL_END_MARK_QUESTION_EN = "?";

    private static final String SECOND_LEVEL_END_MARK_COMMA_CN = "，";

    private static final String SECOND_LEVEL_END_MARK_COMMA_EN = ",";

    private static final String SECOND_LEVEL_END_MARK_SEMICOLON_CN = "；";

    private static final String SECOND_LEVEL_END_MARK_SEMICOLON_EN = ";";

    private static final String TAG = "HwBatchListWrapperUpgrade";

    /* the Text which is being handled */
    private String mCurrentText;

    /* the UtteranceId which is being handled */
    private String mCurrentUtteranceId;

    /* the original UtteranceId passed by the caller */
    private String mOriginUtteranceId;

    /* the remaining Text yet to be handled */
    private String mRemainingText;

    /* the index of current text to synthesis */
    private int mCurrentIndex;

    /* the text type of mRemainingText */
    private String mTextType;

    /**
     * Text may be null or blank; findSynthesisText then returns false on its first call. The index
     * starts at 0 so the first chunk keeps the caller's utterance id unchanged.
     */
    public HwBatchListWrapperUpgrade(String text, String orgUtteranceId) {
        mRemainingText = text;
        mOriginUtteranceId = orgUtteranceId;
        mCurrentIndex = 0;
    }

    /**
     * find synthesis text
     *
     * @return whether mCurrentText and mCurrentUtteranceId are found
     */
    public boolean findSynthesisText() {
        // Call repeatedly until it returns false. Each true result sets one chunk and its id, and
        // consumes that chunk from the remaining text.
        TLog.i(TAG, "findSynthesisText");
        // Whitespace-only text counts as finished, so a trailing run of spaces left after a cut
        // produces no extra chunk.
        if (TextUtils.isEmpty(mRemainingText) || TextUtils.isEmpty(mRemainingText.trim())) {
            TLog.i(TAG, "remaining text null, job end");
            return false;
        }
        //if there are split text in the Text, derive different UtteranceID
        if (mCurrentIndex != 0) {
            // Later chunks get the index appended as a string, e.g. origin "utt" gives "utt",
            // "utt1", "utt2". An origin ending in a digit can therefore give ids that look alike,
            // e.g. "a1" plus 1 gives "a11".
            mCurrentUtteranceId = mOriginUtteranceId + mCurrentIndex;
        } else {
            mCurrentUtteranceId = mOriginUtteranceId;
        }
        // Incremented before the branch below, so the ssml and short-text paths also advance the
        // index.
        mCurrentIndex++;
        // SSML is passed on whole and never cut, whatever its length, since a cut could split
        // markup.
        if ("ssml".equals(mTextType)) {
            //ssml text
            mCurrentText = mRemainingText;
            mRemainingText = null;
            return true;
        }
        // Under 512 characters the rest is taken in one piece. Exactly 512 or more must go to
        // cutRemainingText, which reads the first 512 characters.
        if (mRemainingText.length() < 512) {
            mCurrentText = mRemainingText;
            mRemainingText = null;
            TLog.d(TAG, "remaining text length less than 512");
            TLog.sd(TAG, "mCurrentText " + mCurrentText);
            TLog.sd(TAG, "mRemainingText = " + mRemainingText);
            return true;
        }

        cutRemainingText();
        return true;
    }

    /**
     * get current text
     *
     * @return mCurrentText
     */
    public String getCurrentText() {
        return mCurrentText;
    }

    /**
     * get current utteranceId
     *
     * @return mCurrentUtteranceId
     */
    public String getCurrentUtteranceId() {
        return mCurrentUtteranceId;
    }

    /**
     * get original utteranceId
     *
     * @return mOriginUtteranceId
     */
    public String getOriginUtteranceId() {
        return mOriginUtteranceId;
    }

    /**
     * set text type
     *
     * @param textType ssml text or normal text
     */
    public void setCurrentTextType(String textType) {
        mTextType = textType;
    }

    /**
     * cut remaining text
     *
     * @return true if success cut
     */
    public boolean cutRemainingText() {
        // Precondition: mRemainingText has at least 512 characters, otherwise substring(0, 512)
        // throws. findSynthesisText only calls it under that condition.
        String subStr;
        /*pick out the beginning 512 characters of text*/
        subStr = mRemainingText.substring(0, 512);
        TLog.i(TAG, "subStr length = " + subStr.length());
        TLog.sd(TAG, "subStr = " + subStr);

        /*find the first level seperator in current text(512 characters length)*/
        List<Integer> indexList = new ArrayList<Integer>();
        // Each lastIndexOf gives -1 when the mark is absent. After sorting, the last element is
        // the right-most mark of any kind, or -1 if none is found.
        indexList.add(subStr.lastIndexOf(FIRST_LEVEL_END_MARK_ELLIPSIS_CN));
        if (subStr.lastIndexOf(FIRST_LEVEL_END_MARK_ELLIPSIS_EN) >= 0) {
            // The two-character ".." mark gets +1 so the index points at its second dot and the
            // cut at index + 1 falls after the whole mark. When it is absent, -1 is added
            // unchanged so the list still sorts below real positions.
            indexList.add(subStr.lastIndexOf(FIRST_LEVEL_END_MARK_ELLIPSIS_EN) + 1);
        } else {
            indexList.add(subStr.lastIndexOf(FIRST_LEVEL_END_MARK_ELLIPSIS_EN));
        }
        indexList.add(subStr.lastIndexOf(FIRST_LEVEL_END_MARK_EXCLAMATION_CN));
        indexList.add(subStr.lastIndexOf(FIRST_LEVEL_END_MARK_EXCLAMATION_EN));
        indexList.add(subStr.lastIndexOf(FIRST_LEVEL_END_MARK_PERIOD_CN));
        // This first-level mark is the English period, so English text is cut at the last
        // sentence end.
        indexList.add(subStr.lastIndexOf(FIRST_LEVEL_END_MARK_PERIOD_EN));
        indexList.add(subStr.lastIndexOf(FIRST_LEVEL_END_MARK_QUESTION_CN));
        indexList.add(subStr.lastIndexOf(FIRST_LEVEL_END_MARK_QUESTION_EN));
        Collections.sort(indexList);
        final int BACK = indexList.size() - 1;
        int firstLevelLargestIndex = indexList.get(BACK);
        TLog.i(TAG, "indexList = " + indexList.toString()
                + ", firstLevelLargestIndex = " + firstLevelLargestIndex);

        /*find the second level seperator in current text(512 characters length)*/
        List<Integer> seLevelIndexList = new ArrayList<Integer>();
        // No first-level mark at all: try commas and semicolons. If those are absent too, cut hard
        // at 512 characters.
        if (firstLevelLargestIndex < 0) {
            seLevelIndexList.add(subStr.lastIndexOf(SECOND_LEVEL_END_MARK_COMMA_CN));
            seLevelIndexList.add(subStr.lastIndexOf(SECOND_LEVEL_END_MARK_COMMA_EN));
            seLevelIndexList.add(subStr.lastIndexOf(SECOND_LEVEL_END_MARK_SEMICOLON_CN));
            seLevelIndexList.add(subStr.lastIndexOf(SECOND_LEVEL_END_MARK_SEMICOLON_EN));
            Collections.sort(seLevelIndexList);
            final int SECOND_BACK = seLevelIndexList.size() - 1;
            int secondLevelLargestIndex = seLevelIndexList.get(SECOND_BACK);
            TLog.i(TAG, "seLevelIndexList = " + seLevelIndexList.toString()
                    + ", secondLevelLargestIndex = " + secondLevelLargestIndex);
            /*separated the mRemainingText by its seperator*/
            if (secondLevelLargestIndex < 0) {
                mCurrentText = subStr;
                mRemainingText = mRemainingText.substring(512);
            } else {
                // The cut includes the separator. E.g. a comma at 300 gives a chunk of 301
                // characters, and the remainder starts at 301.
                mCurrentText = mRemainingText.substring(0, secondLevelLargestIndex + 1);
                mRemainingText = mRemainingText.substring(secondLevelLargestIndex + 1);
            }
        } else if (firstLevelLargestIndex < 256) {
            seLevelIndexList.add(subStr.lastIndexOf(SECOND_LEVEL_END_MARK_COMMA_CN));
            seLevelIndexList.add(subStr.lastIndexOf(SECOND_LEVEL_END_MARK_COMMA_EN));
            seLevelIndexList.add(subStr.lastIndexOf(SECOND_LEVEL_END_MARK_SEMICOLON_CN));
            seLevelIndexList.add(subStr.lastIndexOf(SECOND_LEVEL_END_MARK_SEMICOLON_EN));
            Collections.sort(seLevelIndexList);
            final int SECOND_BACK = seLevelIndexList.size() - 1;
            int secondLevelLargestIndex = seLevelIndexList.get(SECOND_BACK);
            TLog.i(TAG, "seLevelIndexList = " + seLevelIndexList.toString()
                    + ", secondLevelLargestIndex = " + secondLevelLargestIndex);
            /*separated the mRemainingText by its seperator*/
            if (firstLevelLargestIndex < secondLevelLargestIndex) {
                mCurrentText = mRemainingText.substring(0, secondLevelLargestIndex + 1);
                mRemainingText = mRemainingText.substring(secondLevelLargestIndex + 1);
            } else {
                /*separated the mRemainingText by its seperator*/
                mCurrentText = mRemainingText.substring(0, firstLevelLargestIndex + 1);
                mRemainingText = mRemainingText.substring(firstLevelLargestIndex + 1);
            }
        } else {
            /*separated the mRemainingText by its seperator*/
            mCurrentText = mRemainingText.substring(0, firstLevelLargestIndex + 1);
            mRemainingText = mRemainingText.substring(firstLevelLargestIndex + 1);
        }
        TLog.sd(TAG, "mCurrentText " + mCurrentText);
        TLog.sd(TAG, "mRemainingText = " + mRemainingText);
        return true;
    }
}
