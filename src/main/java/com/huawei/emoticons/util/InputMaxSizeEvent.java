package com.huawei.emoticons.util;

/**
 * This class is used for input maxSize event
 *
 */
public class InputMaxSizeEvent {
    /**
     * Mutable, so a handler can change the length after the event is built.
     */
    private int inputLength;

    /**
     * constructor
     * 
     * @param inputLength input length
     */
    public InputMaxSizeEvent(int inputLength) {
        this.inputLength = inputLength;
    }

    /**
     * get input length
     * 
     * @return input length
     */
    public int getInputLength() {
        return inputLength;
    }

    /**
     * set input length
     * 
     * @param inputLength input length
     */
    public void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }
}
