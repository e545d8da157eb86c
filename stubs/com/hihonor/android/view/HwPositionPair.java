package com.hihonor.android.view;

/*
 * Stand-in for the system extension com.hihonor.android.view.HwPositionPair of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwPositionPair {
    public final int first;

    public final int second;

    public HwPositionPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
