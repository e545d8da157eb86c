package com.huawei.hiai.pdk.dataservice.kv.bean;

/**
 * One namespace of a public data query's answer, parsed from its JSON value. No caller reads its
 * fields yet, so it holds none.
 */
public class PublicDataResponseNameSpace {
}
