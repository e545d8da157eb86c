/*
 * Holds auth request parameter names for operation, client id and care type, together with the
 * fixed operation and care-type values sent with them.
 */
package com.huawei.scanner.codevalueplatform.util;

/**
 * AuthConstants 常量类
 *
 */
public class AuthConstants {
    public static final String CLIENT_ID = "clientId";
    public static final String EXPECTED_PERMISSION = "codeJump.auth.permission";
    public static final String AUTH_PARAMS_OPERATION = "nsp_svc";
    public static final String AUTH_PARAMS_OPERATION_VALUE = "nsp.scope.app.get";
    public static final String AUTH_PARAMS_CLIENT_ID = "appid";
    public static final String AUTH_PARAMS_CARE_TYPE = "type";
    public static final String CARE_TYPE = "1278";
}
