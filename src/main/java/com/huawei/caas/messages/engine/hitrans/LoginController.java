package com.huawei.caas.messages.engine.hitrans;

/**
 * Determine whether the state is logged in
 *
 */
public class LoginController {
    /**
     * Returned by loginState when no login interface has been set, so callers can tell "unset"
     * apart from real states.
     */
    private static final int INVALID_LOGIN_STATE = -1;
    private static LoginInterface sLoginInterface;

    private LoginController() {

    }

    static void setLoginInterface(LoginInterface loginInterface) {
        sLoginInterface = loginInterface;
    }

    static boolean isLogin() {
        // Reports not logged in until setLoginInterface has been called with a non-null interface.
        return sLoginInterface != null && sLoginInterface.isLogin();
    }

    static int loginState() {
        return sLoginInterface != null ? sLoginInterface.getLoginState() : INVALID_LOGIN_STATE;
    }

    /**
     * the interface for login module
     *
     */
    public interface LoginInterface {
        /**
         * whether is login or not
         *
         * @return true is login
         */
        boolean isLogin();

        /**
         * get current state of login
         *
         * @return the state of login
         */
        int getLoginState();
    }
}
