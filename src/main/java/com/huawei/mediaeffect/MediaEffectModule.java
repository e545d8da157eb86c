/*
 * Declares the media effect module as a member-less ModuleProvider subclass.
 */
package com.huawei.mediaeffect;

import com.huawei.hmf.services.ModuleProvider;

public class MediaEffectModule extends ModuleProvider {
}
