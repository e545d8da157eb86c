/*
 * Counts which fragment offsets of one split message have been reported, and says when every one
 * of them has arrived.
 */
package com.huawei.caas.messages.engine.common.fragment;

import android.util.Log;

/**
 * 分片接收记录辅助类
 *
 */
class SentFragsRecorder {
    /**
     * Each flag marks one offset already counted, so a repeated report does not lower mFragmentSum
     * twice.
     */
    boolean[] mFragArr;

    int mFragmentSum;

    public SentFragsRecorder(int fragSum) {
        this.mFragmentSum = fragSum;
        mFragArr = new boolean[this.mFragmentSum];
    }

    /**
     * Example with 3 fragments: offsets 0, 2, 0, 1 return false, false, false, true. An offset
     * outside 0 to count-1 returns false and changes nothing.
     */
    public boolean checkReceiveAllRecorder(int fragIndex) {
        if (fragIndex >= mFragArr.length || fragIndex < 0) {
            Log.e("SentFragsRecorder", "offset invalid");
            return false;
        }

        if (!mFragArr[fragIndex]) {
            mFragArr[fragIndex] = true;
            mFragmentSum--;
        }

        return mFragmentSum == 0;
    }
}
