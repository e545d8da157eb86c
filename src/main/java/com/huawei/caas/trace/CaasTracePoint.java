/*
 * Builder for one trace point: a type and tag fixed at construction, an optional function name and
 * description, and an ordered map of string values. Setters chain, and static factories create the
 * point.
 */
package com.huawei.caas.trace;

import java.util.LinkedHashMap;
import java.util.Map;

public class CaasTracePoint {
    private String mDesc;
    private String mFuncName;
    /**
     * LinkedHashMap keeps keys in insertion order; putting an existing key replaces its value
     * without moving it.
     */
    private Map<String, String> mValues = new LinkedHashMap<>();
    private TypeEnum mType;
    private String mTag;

    public enum TypeEnum {
        TRACE_OEPN(1),
        TRACE_CLOSE(2),
        BEGIN(3),
        END(4),
        SEND(5),
        RECV(6),
        NORMAL(7);
        
        private int mIndex;

        private TypeEnum(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return this.mIndex;
        }
    }

    public CaasTracePoint putValue(String key, int value) {
        // Numbers are stored as decimal text, so 42 becomes "42".
        this.mValues.put(key, "" + value);
        return this;
    }

    public CaasTracePoint putValue(String key, long value) {
        this.mValues.put(key, "" + value);
        return this;
    }

    public CaasTracePoint putValue(String key, boolean value) {
        // Booleans become upper-case "TRUE" or "FALSE", not the lower case Boolean.toString gives.
        this.mValues.put(key, value ? "TRUE" : "FALSE");
        return this;
    }

    public CaasTracePoint putValue(String key, String value) {
        this.mValues.put(key, value);
        return this;
    }

    private CaasTracePoint(TypeEnum typeEnum, String tag) {
        this.mType = typeEnum;
        this.mTag = tag;
    }

    public CaasTracePoint setFuncName(String funcName) {
        this.mFuncName = funcName;
        return this;
    }

    public static CaasTracePoint build(TypeEnum typeEnum, String tag) {
        return new CaasTracePoint(typeEnum, tag);
    }

    public static CaasTracePoint buildCloseTracePoint() {
        // Close and open points carry an empty tag rather than null.
        return new CaasTracePoint(TypeEnum.TRACE_CLOSE, "");
    }

    public static CaasTracePoint buildOpenTracePoint() {
        return new CaasTracePoint(TypeEnum.TRACE_OEPN, "");
    }

    public String getDesc() {
        return this.mDesc;
    }

    public String getFuncName() {
        return this.mFuncName;
    }

    public String getTag() {
        return this.mTag;
    }

    public int getTypeIndex() {
        // Needs a non-null type; build(null, tag) leads to a NullPointerException here.
        return this.mType.getIndex();
    }

    public Map<String, String> getValues() {
        // Returns the live map, so changes made through it alter this point's values.
        return this.mValues;
    }

    public CaasTracePoint setDesc(String desc) {
        this.mDesc = desc;
        return this;
    }
}
