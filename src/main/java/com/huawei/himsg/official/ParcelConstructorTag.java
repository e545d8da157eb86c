package com.huawei.himsg.official;

// Marker type that tells the parcel constructor overload apart
public final class ParcelConstructorTag {}
