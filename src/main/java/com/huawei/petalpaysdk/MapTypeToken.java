package com.huawei.petalpaysdk;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson type of a map of strings, for the wallet's system info.
 */
public class MapTypeToken extends TypeToken<HashMap<String, String>> {
}
