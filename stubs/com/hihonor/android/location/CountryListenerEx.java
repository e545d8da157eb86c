package com.hihonor.android.location;

/*
 * Stand-in for the system extension com.hihonor.android.location.CountryListenerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public abstract class CountryListenerEx extends com.huawei.android.location.CountryListenerEx {
}
