/*
 * Holder for one ModemBufferData under the QOE_KIT_BufferData property, which stays null until its
 * setter runs.
 */
package com.huawei.hicaas.hms.modemkit.model;

public class ModemData {
    private ModemBufferData QOE_KIT_BufferData;

    public ModemBufferData getQOE_KIT_BufferData() {
        return this.QOE_KIT_BufferData;
    }

    public void setQOE_KIT_BufferData(ModemBufferData resultData) {
        this.QOE_KIT_BufferData = resultData;
    }
}
