package com.huawei.hiuikit.alphaindexer;

/**
 * The list that an alpha index helper sorts for.
 */
public interface HiAlphaIndexListener {
    /**
     * The helper the index bar reads the sections from.
     *
     * @return the helper
     */
    HiAlphaIndexViewHelper getAlphaIndexHelper();

    /**
     * The items were sorted into sections again.
     */
    void onIndexingCompleted();
}
