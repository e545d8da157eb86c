/*
 * Empty marker interface; FeatureEntry returns each loaded feature as this type.
 */
package com.huawei.featurelayer;

public interface IFeature {
}
