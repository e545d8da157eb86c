package com.huawei.moments.story.logic;

/**
 * this class is just a tag, do not try to use and instance it.
 */

public final class MyModelArgTag {
}
