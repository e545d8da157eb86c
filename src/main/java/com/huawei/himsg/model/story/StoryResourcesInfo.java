/*
 * Mutable holder for a single icon-logo value, with a toString that embeds the icon's own string
 * form.
 */
package com.huawei.himsg.model.story;

public class StoryResourcesInfo {

    private StoryIconInfo iconLogo;

    public StoryIconInfo getIconLogo() {
        return iconLogo;
    }

    public void setIconLogo(StoryIconInfo iconLogo) {
        this.iconLogo = iconLogo;
    }

    @Override
    public String toString() {
        // String concatenation prints a null iconLogo as "null".
        return "StoryResourcesInfo {"
            + "iconLogo = " + iconLogo
            + "}";
    }
}
