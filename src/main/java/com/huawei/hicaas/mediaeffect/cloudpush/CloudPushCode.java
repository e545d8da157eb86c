/*
 * Holds two string status codes as constants; the private constructor blocks instantiation.
 */
package com.huawei.hicaas.mediaeffect.cloudpush;

public class CloudPushCode
{
	public static final String ALREADY_LATEST_VERSION = "F4002";
	public static final String SUCCESS = "20000";

	private CloudPushCode() {
	}
}
