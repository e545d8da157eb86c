/*
 * Unpacks a length-prefixed block of little-endian 32-bit integers into a caller-supplied list; it
 * returns 0 on success and 1 on failure.
 */
package com.huawei.rtc;

import com.huawei.usp.UspLog;

import java.util.List;

public class RtcBaseUtil {
    private final static String LOG_TAG = "RtcBaseUtil";
    public static int Bytes2Int(byte[] src,List<Integer> list){
        int length = 0;


        length = (src[0] & 0xFF) | (src[1] & 0xFF) << 8 | (src[2] & 0xFF) << 16 |(src[3] & 0xFF) << 24;

        if(length == 0) {
            UspLog.e(LOG_TAG,"length is 0." );
            return 1;
        }

        // The header counts its own four bytes, so a length of 12 yields two values and passes the
        // check (2+1)*4 == 12.
        for(int i = 4;i<length;) {
            list.add((src[i] & 0xFF) | (src[i+1] & 0xFF) << 8 | (src[i+2] & 0xFF) << 16 |(src[i+3] & 0xFF) << 24);
            i= i+4;
        }

        if(list.size() == 0) {
            UspLog.e(LOG_TAG,"list is 0." );
            return 1;
        } else if(length != (list.size() + 1)*4 ) {
            UspLog.e(LOG_TAG,"list size:" + list.size() + " length:" +length );
            return 1;
        }
        return 0;
    }

}
