package com.huawei.featurelayer.sharedfeature.map.model;

/**
 * This is the feature backing HwPolyline. setPolyline binds it to the base map polyline that
 * remove acts on.
 */
public interface IPolyline {
    /**
     * Delete the current object.
     *
     */
    void remove();

    /**
     * Set the polyline object of the base map.
     *
     * @param polyline Polyline object after setting.
     *
     * @hide
     */
    void setPolyline(Object polyline);
}
