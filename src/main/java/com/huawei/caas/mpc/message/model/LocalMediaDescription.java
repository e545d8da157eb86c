/*
 * Records the local screen width and height in pixels and a frame rate as three plain ints, each 0
 * until set. MediaInfo holds one as callingLmd and relies on this equals when it compares media
 * info. Two descriptions are equal exactly when width, height and fps all match.
 */
package com.huawei.caas.mpc.message.model;

import java.util.Objects;

/**
 * The local media file description
 */
public class LocalMediaDescription {
    private int screenPixelWidth;

    private int screenPixelHeight;

    private int fps;

    public int getScreenPixelWidth() {
        return screenPixelWidth;
    }

    public void setScreenPixelWidth(int screenPixelWidth) {
        this.screenPixelWidth = screenPixelWidth;
    }

    public int getScreenPixelHeight() {
        return screenPixelHeight;
    }

    public void setScreenPixelHeight(int screenPixelHeight) {
        this.screenPixelHeight = screenPixelHeight;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    @Override
    public String toString() {
        return "LocalMediaDescription { screenPixelWidth=" + screenPixelWidth +
                ", screenPixelHeight=" + screenPixelHeight + ", fps=" + fps + " }";
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof LocalMediaDescription)) {
            return false;
        }

        LocalMediaDescription that = (LocalMediaDescription) otherObject;

        // The fields are compared as primitives in the order width, height, fps. For example,
        // 1920x1080 at 30 fps against 1920x1080 at 25 fps passes the first two checks and fails
        // only at the fps check.
        if (this.screenPixelWidth != that.screenPixelWidth) {
            return false;
        }

        if (this.screenPixelHeight != that.screenPixelHeight) {
            return false;
        }

        if (this.fps != that.fps) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the same three ints that equals compares, so equal descriptions
        // always hash alike.
        return Objects.hash(this.screenPixelWidth, this.screenPixelHeight, this.fps);
    }
}
