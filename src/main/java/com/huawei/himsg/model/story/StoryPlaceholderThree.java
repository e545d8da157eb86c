/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.huawei.himsg.model.story;

public final class StoryPlaceholderThree {

}
