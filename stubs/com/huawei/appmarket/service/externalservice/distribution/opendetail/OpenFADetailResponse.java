/*
 * Stand-in for the app market distribution SDK's detail page response (AppGallery direct
 * distribution), which no registry serves: the answer type of an open detail request. No market is
 * here, so none is ever received.
 */
package com.huawei.appmarket.service.externalservice.distribution.opendetail;

/** The market's answer to an open detail request. */
public class OpenFADetailResponse {
}
