/*
 * Keeps a user dictionary in a character trie and finds its words in text. loadUserWord either
 * builds a fresh TrieTree and swaps it in or adds to the current one. scanExtendDict walks text
 * left to right and returns each longest dictionary match with its nature. search and getUserWords
 * read a word-to-nature map kept next to the trie, and a read-write lock lets scans and lookups
 * run together while inserts wait.
 */
package com.huawei.hiai.nlu.sdk;

import static com.huawei.hiai.nlu.sdk.NLUConstants.DEFUTE_BUFFER_SIZE;
import static com.huawei.hiai.nlu.sdk.NLUConstants.DEFUTE_MAP_SIZE;
import static com.huawei.hiai.nlu.sdk.NLUConstants.HOT_WORDS_MAX_LENGTH;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UserExtendWord {
    private static final String TAG = UserExtendWord.class.getSimpleName();
    /**
     * Null until the first non-empty load; isLoadExtendWord and every lookup treat null as no
     * dictionary.
     */
    private TrieTree mTree = null;

    public static class Node {
        char cc;
        String endPoint;     // 节点nature
        /**
         * Children are searched linearly by findNode, so each step costs time in proportion to the
         * number of distinct next characters.
         */
        List<Node> childList;

        public Node(char cc) {
            this.cc = cc;
            this.endPoint = null;
            this.childList = new LinkedList<>();
        }

        public Node findNode(char cc) {
            for (Node s : childList) {
                if (s.cc == cc)
                    return s;
            }
            return null;
        }
    }

    public static class TrieTree {
        /**
         * The root's char is never compared; matching always starts at its children.
         */
        Node root;
        /**
         * count and indexMap change only when a word's end node is first marked, so inserting the
         * same word twice counts it once.
         */
        private int count;
        private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
        private final Lock rLock = rwLock.readLock();
        private final Lock wLock = rwLock.writeLock();
        private Map<String, String> indexMap = new HashMap<>(DEFUTE_MAP_SIZE);

        public TrieTree() {
            root = new Node(' ');
        }

        /**
         * Greedy longest-match scan. It follows the trie from the current character and remembers
         * the last complete word; when the next character has no child, it records that word and
         * restarts from root. A character with no match from root is skipped. Example with words
         * ab and abc and text xabcd: x is skipped, a b c match (ab, then abc complete), d fails,
         * abc is recorded and scanning resumes at d. A word already in the map is not overwritten.
         */
        private void findNextUserWord(int index, char[] text, Map<String, String> words) {
            Node wordStartNode = root;
            int endIndex = 0;
            StringBuilder buffer = new StringBuilder(DEFUTE_BUFFER_SIZE);
            String word = null;
            String wordNature = null;
            char[] chars = text;
            int i = index;
            while (i < chars.length) {
                char cc = chars[i];
                Node node = wordStartNode.findNode(cc);
                if (node == null) {
                    if (buffer.length() > 0) {
                        if (word != null && words.get(word) == null) {
                            words.put(word, wordNature);
                        }
                        // continue scanning after the last matched character
                        endIndex++;
                        // endIndex holds the last matched character, so scanning resumes at the
                        // character that broke the match, and matches never overlap.
                        i = endIndex;
                        wordStartNode = root;
                        buffer.setLength(0);
                        word = null;
                        wordNature = null;
                        continue;
                    }
                } else {
                    buffer.append(cc);
                    if (node.endPoint != null) {
                        word = buffer.toString();
                        wordNature = node.endPoint;
                        // When a match ends on the last character, no failing character follows to
                        // trigger the record above, so getTokenizers stores the word here.
                        getTokenizers(text, words, word, i, node);
                        endIndex = i;
                    } else {
                        endIndex = i;
                    }
                    wordStartNode = node;
                }
                i++;
            }
        }

        /**
         * Returns the live index map, not a copy; the lock covers only the read of the reference.
         */
        public Map<String, String> getIndexes() {
            rLock.lock();
            try {
                return indexMap;
            } finally {
                rLock.unlock();
            }
        }

        public int getUserWordCount() {
            rLock.lock();
            try {
                return count;
            } finally {
                rLock.unlock();
            }
        }

        /**
         * Over-long words are skipped with only a log entry, without raising an error.
         */
        public void insert(String word, String type) {
            if (word.length() > HOT_WORDS_MAX_LENGTH) {
                LogUtil.e(TAG, "the length of userWord is max limit.");
                return;
            }
            Node node;
            wLock.lock();
            try {
                Node tmpNode;
                node = root;
                for (char cc : word.toCharArray()) {
                    tmpNode = node.findNode(cc);
                    if (tmpNode == null) {
                        tmpNode = new Node(cc);
                        node.childList.add(tmpNode);
                    }
                    node = tmpNode;
                }

                if (node.endPoint == null) {
                    this.indexMap.put(word, type);
                    ++this.count;
                }
                // Re-inserting an existing word still updates the node's nature.
                node.endPoint = type;
            } finally {
                wLock.unlock();
            }
        }

        public boolean searchIndex(String word) {
            rLock.lock();
            try {
                Object value = indexMap.get(word);
                if (value != null) {
                    return true;
                }
            } finally {
                rLock.unlock();
            }
            return false;
        }

        /**
         * Holds the read lock for the whole scan, so inserts into this tree wait until it ends.
         */
        public Map<String, String> tokenizer(String origin) {
            rLock.lock();
            try {
                char[] text = origin.toCharArray();
                Map<String, String> words = new HashMap<>(DEFUTE_MAP_SIZE);
                findNextUserWord(0, text, words);
                return words;
            } finally {
                rLock.unlock();
            }
        }
    }

    private static void getTokenizers(char[] text, Map<String, String> words, String word, int i, Node node) {
        if (i == text.length - 1 && words.get(word) == null) {
            words.put(word, node.endPoint);
        }
    }

    public int getUserWordCount() {
        if (mTree == null) {
            return 0;
        } else {
            return mTree.getUserWordCount();
        }
    }

    public Map<String, String> getUserWords() {
        if (mTree == null) {
            LogUtil.e(TAG, "not loadExtendWord");
            return new HashMap<>();
        } else {
            return mTree.getIndexes();
        }
    }

    public boolean isLoadExtendWord() { return mTree != null; }

    /**
     * With no tree yet, append is forced off. A non-append load fills a new tree and assigns mTree
     * only after all inserts, so scans keep using the previous tree until then. An append inserts
     * straight into the current tree, taking its write lock for each word. A null or empty map
     * changes nothing.
     */
    public void loadUserWord(Map<String, String> userWords, boolean isAppend) {
        if (userWords != null && !userWords.isEmpty()) {
            long start = System.currentTimeMillis();
            TrieTree tmpTree = mTree;
            if (tmpTree == null) {
                isAppend = false;
            }

            if (!isAppend) {
                tmpTree = new TrieTree();
            }

            for (Map.Entry<String, String> entry : userWords.entrySet()) {
                String nature = entry.getValue();
                // A null nature falls back to the default "ne", so each stored word gets a
                // non-null end marker, which the scan needs to recognize word ends.
                if (nature == null) {
                    nature = "ne";
                }
                if (tmpTree != null) tmpTree.insert(entry.getKey(), nature);
            }

            if (!isAppend) {
                mTree = tmpTree;
            }

            long wasted = System.currentTimeMillis() - start;
            LogUtil.i(TAG, "loadExtendWord cost time" + wasted);
        } else {
            LogUtil.e(TAG, "loadExtendWord userWords is null");
        }
    }

    /**
     * Empty text or no dictionary gives a new empty map rather than null, so callers can iterate
     * without a check.
     */
    public Map<String, String> scanExtendDict(String origin) {
        if (TextUtils.isEmpty(origin)) {
            LogUtil.e(TAG, "text is null");
            return new HashMap<>();
        }

        if (mTree == null) {
            LogUtil.e(TAG, "not loadExtendWord");
            return new HashMap<>();
        }

        long start = System.currentTimeMillis();
        Map<String, String> tokenizer = mTree.tokenizer(origin);
        long wasted = System.currentTimeMillis() - start;
        LogUtil.i(TAG, "scanExtendDict cost time" + wasted);

        return tokenizer;
    }

    /**
     * Checks the index map, not the trie, so only whole stored words match.
     */
    public boolean search(String word) {
        if (TextUtils.isEmpty(word)) {
            LogUtil.e(TAG, "text is null");
            return false;
        }

        if (mTree == null) {
            LogUtil.e(TAG, "not loadExtendWord");
            return false;
        }

        return mTree.searchIndex(word);
    }
}
