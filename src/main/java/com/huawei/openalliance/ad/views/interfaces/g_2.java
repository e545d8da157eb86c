package com.huawei.openalliance.ad.views.interfaces;

/**
 * A child view of an ad container (e_2); b and f_2 add the calls that set its content.
 */
public interface g_2 {
}
