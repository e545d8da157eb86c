/*
 * Declares an empty module provider that adds no members of its own.
 */
package com.huawei.emoticons;

import com.huawei.hmf.services.ModuleProvider;

public class AudioEmoticonsModule extends ModuleProvider {

}
