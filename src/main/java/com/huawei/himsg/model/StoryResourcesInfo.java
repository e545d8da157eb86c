/*
 * Holds the icon logo info for story resources. toString prints it as StoryResourcesInfo {iconLogo
 * = ...} using the icon's own toString, or null when unset.
 */
package com.huawei.himsg.model;

import com.huawei.himsg.model.story.StoryIconInfo;

/**
 * The get the icon logo Info.
 */
public class StoryResourcesInfo
{
    private StoryIconInfo iconLogo;

    public StoryIconInfo getIconLogo()
    {
        return iconLogo;
    }

    public void setIconLogo(StoryIconInfo iconLogo)
    {
        this.iconLogo = iconLogo;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("StoryResourcesInfo {");
        builder.append("iconLogo = ").append(iconLogo);
        builder.append('}');
        return builder.toString();
    }
}
