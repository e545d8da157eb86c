/*
 * Merges runs of consecutive segmented words whose joined text equals a target word into one
 * entry. getCombineIndexPair scans the list and grows a joined string from a start index while it
 * stays a prefix of the target. It returns a map from each matched run's first index to its last.
 * combineWords then rebuilds the list in place, putting one copy of the target where each mapped
 * run was. When the target has a positive sequence, the target's count in the source text from
 * getAppearCount decides which match is kept.
 */
package com.huawei.hiai.nlu.sdk;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.huawei.hiai.nlu.model.WordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CommonFun Class
 */
public class CommonFun {
    /**
     * private construct function
     */
    private CommonFun() {
    }

    /**
     * Appends the word at idx to the running joined string and returns the text so far; allWords
     * only grows when idx reaches a new position.
     */
    private static String buildTempWord(List<WordBean> listWord, List<String> allWords, int idx,
                                        StringBuilder buf) {
        String word = listWord.get(idx).getWord();
        if (allWords.size() <= idx) {
            allWords.add(word);
        }
        buf.append(word);
        return buf.toString();
    }

    /**
     * Combine words
     *
     * @param wordbean WordBean
     * @param map      Key, value sets
     * @param listword Word list
     */
    public static void combineWords(WordBean wordbean, Map<Integer, Integer> map,
                                    List<WordBean> listword) {
        // The merged entry copies only word and nature, so its sequence stays -1, and the same
        // instance goes in for every run.
        WordBean bean = new WordBean(wordbean.getWord(), wordbean.getNature());
        List<WordBean> newListWord = new ArrayList<>(10);
        for (int index = 0; index < listword.size(); index++) {
            WordBean word;
            if (map.containsKey(index)) {
                // Moving index to the run's last position makes the loop's increment skip the
                // merged words; for list [a,b,c,d] and map {1=2} the result is [a, merged, d].
                index = map.get(index);
                word = bean;
            } else {
                word = listword.get(index);
            }
            newListWord.add(word);
        }
        // Clearing and refilling keeps the caller's list object.
        listword.clear();
        listword.addAll(newListWord);
    }

    /**
     * On a mismatch, an open run's provisional entry is dropped and its start is kept, so scanning
     * restarts one past it; with no open run, idx becomes the start, so scanning moves to idx + 1.
     */
    private static int getNewIndex(Map<Integer, Integer> map, int start, int idx) {
        int newstart = start;
        if (start != -1) {
            map.remove(start);
        } else {
            newstart = idx;
        }
        return newstart;
    }

    /**
     * Get appear count
     *
     * @param src     Source text
     * @param wordStr Word to count
     * @return Appear count
     */
    public static int getAppearCount(String src, String wordStr) {
        if (TextUtils.isEmpty(wordStr) || TextUtils.isEmpty(src)) {
            return 0;
        }
        int count = 0;
        int index = 0;
        while (true) {
            // The first search starts at 0 and each later one at one past the previous hit, so
            // overlaps count: "aa" appears twice in "aaa".
            if (count == 0) {
                index = src.indexOf(wordStr, 0);
            } else {
                index = src.indexOf(wordStr, index + 1);
            }
            if (index < 0) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Get combine index pair
     *
     * @param listWord List of word list
     * @param wordBean WordBean
     * @param src      Source
     * @return Combine index map
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, Integer> getCombineIndexPair(List<WordBean> listWord,
                                                            WordBean wordBean, String src) {
        String word = wordBean.getWord();
        int seq = wordBean.getSequence();
        Map<Integer, Integer> combineIndexPair = new HashMap<>(16);
        StringBuilder buf = new StringBuilder(16);
        List<String> allWords = new ArrayList<>(10);
        int start = -1;
        int idx = 0;
        int size = listWord.size();
        String tempWord;
        // Example with word "ab", seq 0 and list [a, b, c]: "a" opens a run with entry 0=0, "ab"
        // matches and stores 0=1 then resets, and "c" fails and the scan moves on, giving {0=1}.
        for (; idx < size; ) {
            tempWord = buildTempWord(listWord, allWords, idx, buf);
            int nextStart;
            if (word.startsWith(tempWord)) {
                start = getStartIndex(combineIndexPair, start, idx);
                // With a positive sequence, the target's count in the source text decides: equal
                // returns only this pair, greater returns an empty map, and smaller clears the map
                // and restarts after the run start.
                if (word.equals(tempWord) && seq > 0) {
                    int frequency = getAppearCount(src, word);
                    if (frequency == seq) {
                        combineIndexPair.put(start, idx);
                        return combineIndexPair;
                    }
                    if (frequency > seq) {
                        combineIndexPair.clear();
                        return combineIndexPair;
                    }
                    combineIndexPair.clear();
                    nextStart = resetStartIndex(buf);
                } else {
                    // With no sequence, each non-overlapping match is recorded and the scan goes
                    // on after it.
                    if (word.equals(tempWord) && seq <= 0) {
                        combineIndexPair.put(start, idx);
                        start = resetStartIndex(buf);
                    } else if (idx == size - 1) {
                        // A run still open at the last word never matched, so its provisional
                        // entry is removed.
                        combineIndexPair.remove(start);
                    }
                    idx++;
                    continue;
                }
            } else {
                start = getNewIndex(combineIndexPair, start, idx);
                nextStart = resetStartIndex(buf);
            }
            // Restart scanning right after the current start position
            idx = start + 1;
            start = nextStart;
        }
        return combineIndexPair;
    }

    /**
     * Opening a run writes a provisional start=start entry, which a match later replaces and a
     * mismatch removes.
     */
    private static int getStartIndex(Map<Integer, Integer> map, int start, int idx) {
        int newstart = start;
        if (newstart == -1) {
            map.put(idx, idx);
            newstart = idx;
        }
        return newstart;
    }

    /**
     * Clears the joined text and returns -1, which means no run is open.
     */
    private static int resetStartIndex(StringBuilder buf) {
        buf.delete(0, buf.length());
        return -1;
    }
}
