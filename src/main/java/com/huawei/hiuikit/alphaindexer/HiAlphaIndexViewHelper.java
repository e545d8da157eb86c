package com.huawei.hiuikit.alphaindexer;

import java.util.List;

/**
 * Maps between index sections and RecyclerView data positions. Positions here exclude header rows,
 * because the controller removes the header offset before calling in.
 */
public interface HiAlphaIndexViewHelper {
    /**
     * developer can custom section for special char
     *
     * @return list contain section for show
     */
    List<String> getSections();

    /**
     * get position of section related
     *
     * @param sectionIndex section index in list
     * @return position in recyclerview
     */
    int getPositionForSection(int sectionIndex);

    /**
     * get section index for position
     *
     * @param position position in recyclerview
     * @return section index in list
     */
    int getSectionForPosition(int position);

    /**
     * get section name for position
     *
     * @param position position
     * @return section name used when scroll RecyclerView;
     */
    String getSectionNameForPosition(int position);

    /**
     * whether digit items are indexed last
     *
     * @return true if digit items are indexed last
     */
    boolean isDigitLast();
}
