package com.huawei.story;

import com.huawei.hmf.services.ModuleProvider;

/**
 * 状态Story模块
 */
public class StoryModule extends ModuleProvider {
}
