package com.huawei.hiuikit.alphaindexer;

import android.icu.text.AlphabeticIndex;

import java.util.Locale;

/**
 * The alphabet sections of the current locale: the bucket a name falls into and its label.
 */
public final class HiSectionLocaleUtils {
    private static volatile HiSectionLocaleUtils sInstance;

    private final AlphabeticIndex.ImmutableIndex mIndex;

    private HiSectionLocaleUtils() {
        mIndex = new AlphabeticIndex<String>(Locale.getDefault()).addLabels(Locale.ENGLISH).buildImmutableIndex();
    }

    public static HiSectionLocaleUtils getInstance() {
        if (sInstance == null) {
            synchronized (HiSectionLocaleUtils.class) {
                if (sInstance == null) {
                    sInstance = new HiSectionLocaleUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * The bucket of a name; 0 is the bucket before the letters.
     *
     * @param name the name
     * @return the bucket index
     */
    public int getBucketIndex(String name) {
        return mIndex.getBucketIndex(name == null ? "" : name);
    }

    /**
     * The label of a bucket; the buckets before and after the letters read "#".
     *
     * @param bucketIndex the bucket
     * @return the label
     */
    public String getBucketLabel(int bucketIndex) {
        AlphabeticIndex.Bucket<?> bucket = mIndex.getBucket(bucketIndex);
        if (bucket == null || bucket.getLabelType() != AlphabeticIndex.Bucket.LabelType.NORMAL) {
            return "#";
        }
        return bucket.getLabel();
    }
}
