package com.huawei.hms.scene.math;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * represent a ray, which shoots from a point
 */
public final class Ray implements Parcelable {

    /**
     * Reads origin then direction, three floats each, matching writeToParcel.
     */
    public static final Parcelable.Creator<Ray>  CREATOR = new Parcelable.Creator<Ray>() {
        @Override
        public Ray createFromParcel(Parcel in) {
            Vector3 origin = new Vector3(in.readFloat(), in.readFloat(), in.readFloat());
            Vector3 direction = new Vector3(in.readFloat(), in.readFloat(), in.readFloat());

            return new Ray(origin, direction);
        }

        @Override
        public Ray[] newArray(int size) {
            return new Ray[size];
        }
    };

    private Vector3                              origin;

    private Vector3                              direction;

    /**
     * construct a ray from the zero point pointing forward
     */
    public Ray() {
        // Copies the shared constants so changes to this ray's vectors leave ZERO and FORWARD
        // intact.
        this(new Vector3(Vector3.ZERO), new Vector3(Vector3.FORWARD));
    }

    /**
     * construct a ray from origin and direction
     * @param origin origin of the ray
     * @param direction direction of the ray
     */
    public Ray(Vector3 origin, Vector3 direction) {
        // Stores the given vectors by reference without copying; later changes by the caller show
        // up in this ray.
        this.origin = origin;
        this.direction = direction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get the direction of the ray
     *
     * @return the Vector3 direction
     */
    public Vector3 getDirection() {
        return direction;
    }

    /**
     * get the origin of the ray, the origin describe position of the ray inhabited
     *
     * @return the Vector3 origin
     */
    public Vector3 getOrigin() {
        return origin;
    }

    /**
     * get point with distance
     *
     * @param distance float distance from origin
     *
     * @return a Vector3 which represents a point
     */
    public Vector3 getPoint(float distance) {
        // Point = origin + direction * distance; distance is in units of the direction's length,
        // since direction is not normalized here.
        float x = direction.x * distance;
        float y = direction.y * distance;
        float z = direction.z * distance;

        return new Vector3(x + origin.x, y + origin.y, z + origin.z);
    }

    /**
     * set the direction of the ray
     * @param direction the direction to set, a Vector3 item
     */
    public void setDirection(Vector3 direction) {
        this.direction = direction;
    }

    /**
     * set the origin of the ray
     * @param origin origin to set
     */
    public void setOrigin(Vector3 origin) {
        this.origin = origin;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(origin.x);
        out.writeFloat(origin.y);
        out.writeFloat(origin.z);
        out.writeFloat(direction.x);
        out.writeFloat(direction.y);
        out.writeFloat(direction.z);
    }
}
