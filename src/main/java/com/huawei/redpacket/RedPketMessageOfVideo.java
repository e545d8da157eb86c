/*
 * Holds a video red packet count and whether the clickable red packet image is shown, as plain
 * mutable state.
 */
package com.huawei.redpacket;

public class RedPketMessageOfVideo {
    /**
     * Not range-checked; any int the constructor or setter receives is kept.
     */
    private int redPktNum;
    private boolean showClickRedPktImg;

    public RedPketMessageOfVideo(int redPktNum, boolean showClickRedPktImg) {
        this.redPktNum = redPktNum;
        this.showClickRedPktImg = showClickRedPktImg;
    }

    public int getRedPktNum() {
        return redPktNum;
    }

    public boolean isShowClickRedPktImg() {
        return showClickRedPktImg;
    }

    public void setRedPktNum(int redPktNum) {
        this.redPktNum = redPktNum;
    }

    public void setShowClickRedPktImg(boolean showClickRedPktImg) {
        this.showClickRedPktImg = showClickRedPktImg;
    }
}
