package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

/**
 * Emui proxy
 */
public class EmuiProxy extends EmuiSystemProxy {
}
