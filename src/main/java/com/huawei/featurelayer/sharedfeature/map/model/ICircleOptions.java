package com.huawei.featurelayer.sharedfeature.map.model;

/**
 * Circle configuration items.
 */
public interface ICircleOptions {
    /**
     * Sets the center coordinates of the circle.
     *
     * @param center The geographic coordinates of the center of the circular area.
     *
     * @return Circular area configuration items.
     */
    HwCircleOptions center(HwLatLng center);

    /**
     * Sets the fill color of the circular area.
     *
     * @param color The color value indicates the filling color value of the circular area in the format 0xAARRGGBB,
     * where the high 2 hexadecimal bits indicate transparency and the low 6 bits indicate the color system.
     *
     * @return Circular area configuration items.
     */
    HwCircleOptions fillColor(int color);

    /**
     * Get the object of the CircleOptions region in the base map, which is used to set up the operation of
     * the base map (such as adding a circle).
     *
     * @return CircleOptions object.
     *
     * @hide
     */
    Object getCircleOptions();

    /**
     * Sets the radius of the circular area, in meters.
     *
     * @param radius Radius of circular area, units: meters.
     *
     * @return Circular area configuration items.
     */
    HwCircleOptions radius(double radius);

    /**
     * Set the object of the circular area in the base map, mainly used to reset the circle options of other circles.
     *
     * @param circleOptions The object of the base map circular area.
     *
     * @hide
     */
    void setCircleOptions(Object circleOptions);

    /**
     * Sets the stroke color of the circular area boundary.
     *
     * @param color The color value indicates the border color value of the circular area in 0xAARRGGBB format.
     *
     * @return Circular area configuration items.
     */
    HwCircleOptions strokeColor(int color);

    /**
     * Sets the border width of the circular area.
     *
     * @param width The width of the border of the circular area.
     *
     * @return Circular area configuration items.
     *
     */
    HwCircleOptions strokeWidth(float width);
}
