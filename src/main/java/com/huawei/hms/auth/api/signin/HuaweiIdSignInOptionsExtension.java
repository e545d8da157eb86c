package com.huawei.hms.auth.api.signin;

import android.os.Bundle;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.List;

/**
 * The base interface of different permission extensions.
 */
public interface HuaweiIdSignInOptionsExtension {

    /**
     * Constant for extension type which apply fitness permission.
     */
    int FITNESS = 1;

    /**
     * Constant for extension type which apply games permission.
     */
    int GAMES = 3;

    /**
     * Obtain the data of an extension that is stored in a bundle.
     *
     * @return a {@link Bundle} that contains keys and value for extension data.
     */
    Bundle toBundle();

    /**
     * Obtain the type of the extension.
     *
     * @return extension type, such as {@link HuaweiIdSignInOptionsExtension#FITNESS} or
     * {@link HuaweiIdSignInOptionsExtension#GAMES}.
     */
    int getExtensionType();

    /**
     * Obtain list of scopes included by the extension
     *
     * @return list of scopes included by the extension
     */
    List<Scope> getImpliedScopes();
}
