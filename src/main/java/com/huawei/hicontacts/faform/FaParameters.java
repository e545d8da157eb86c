/*
 * Mutable holder for the parameters of a form-driven contact request: the lookup URI, comId,
 * contact id, form id, and whether the request came from a form. It has plain getters and setters
 * with no checks.
 */
package com.huawei.hicontacts.faform;

public class FaParameters {
    private String lookupUri;
    private String comId;
    /**
     * Boxed, so it stays null until set, unlike formId, which defaults to 0, and isFromFa, which
     * defaults to false.
     */
    private Long contactId;
    private long formId;
    private boolean isFromFa;

    public boolean isFromFa() {
        return isFromFa;
    }

    public void setIsFromFa(boolean isFromFa) {
        this.isFromFa = isFromFa;
    }

    public String getLookupUri() {
        return lookupUri;
    }

    public void setLookupUri(String lookupUri) {
        this.lookupUri = lookupUri;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }
}
