/*
 * Wraps a list of conversation and read-sequence pairs in an ImKitBaseReq and writes it to JSON by
 * hand with org.json. The static getJsonString reads the list through its getter and writes each
 * pair as an object. It then adds the module names taken from the base request.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.support.log.HMSLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CovTerminalReadSeqList extends ImKitBaseReq {
    private static final String TAG = "CovTerminalReadSeqList";
    @Packed
    private List<CovTerminalReadSeq> terminalReadList;

    public CovTerminalReadSeqList() {
    }

    public CovTerminalReadSeqList(List<CovTerminalReadSeq> terminalReadList) {
        this.terminalReadList = terminalReadList;
    }

    /**
     * Returns the text of a JSONObject on every path. A null record, a null list or an empty list
     * gives "{}", with no module names.
     */
    public static String getJsonString(CovTerminalReadSeqList record) {
        JSONObject obj = new JSONObject();
        if (record == null) {
            return obj.toString();
        }
        List<CovTerminalReadSeq> list = record.getCovTerminalReadSeqList();
        if (list != null && list.size() != 0) {
            try {
                JSONArray arry = new JSONArray();
                // Two pairs produce an array of two objects in list order, each object holding
                // covId and terminalReadSeq.
                for (int i = 0; i < list.size(); i++) {
                    JSONObject o = new JSONObject();
                    o.put("covId", list.get(i).getCovId());
                    o.put("terminalReadSeq", list.get(i).getTerminalReadSeq());
                    arry.put(o);
                }
                obj.put("moduleName", record.getModuleName());
                obj.put("selfModuleName", record.getSelfModuleName());
                obj.put("CovTerminalReadSeqList", arry);
            } catch (JSONException e) {
                HMSLog.e(TAG, "JSONException : JSON conversion exception.");
            }
            return obj.toString();
        }
        return obj.toString();
    }

    public List<CovTerminalReadSeq> getCovTerminalReadSeqList() {
        return this.terminalReadList;
    }

    public void setCovTerminalReadSeqList(List<CovTerminalReadSeq> terminalReadList) {
        this.terminalReadList = terminalReadList;
    }
}
