package com.huawei.hiai.nlu.model;

/**
 * WordBean Class
 */
public class WordBean {
    private String mWord;
    private String nature;
    /**
     * -1 means no occurrence is chosen. CommonFun.getCombineIndexPair treats 0 or below as
     * "combine every match", and a positive value as the number of times the word must appear in
     * the source.
     */
    private int sequence = -1;

    /**
     * Empty construct function
     */
    public WordBean() {
    }

    /**
     * Construct function
     *
     * @param key   Key
     * @param value Value
     */
    public WordBean(String key, String value) {
        // The key becomes the word and the value the nature; sequence keeps -1.
        mWord = key;
        nature = value;
    }

    /**
     * Get nature as String
     *
     * @return nature
     */
    public String getNature() {
        return nature;
    }

    /**
     * Get sequence
     *
     * @return Sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Get word as String
     *
     * @return Word
     */
    public String getWord() {
        return mWord;
    }

    /**
     * Set nature
     *
     * @param variableName Set value to nature
     */
    public void setNature(String variableName) {
        nature = variableName;
    }

    /**
     * Set sequence
     *
     * @param variableName Set value to sequence
     */
    public void setSequence(int variableName) {
        sequence = variableName;
    }

    /**
     * Set word
     *
     * @param variableName Set value to word
     */
    public void setWord(String variableName) {
        mWord = variableName;
    }
}
