package com.huawei.hiuikit.alphaindexer;

/**
 * An item of a list sorted into alphabet sections.
 */
public interface HiAlphaIndexBean {
    /**
     * The text the item is sorted and sectioned by.
     *
     * @return the title
     */
    String getAlphaTitle();
}
