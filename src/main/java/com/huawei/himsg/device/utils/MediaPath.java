/*
 * Gson-mapped holder for an image path and an MP4 path, read and written under the keys imagePath
 * and mp4Path.
 */
package com.huawei.himsg.device.utils;

import com.google.gson.annotations.SerializedName;

public class MediaPath {
    @SerializedName("imagePath")
    private String imagePath;

    @SerializedName("mp4Path")
    private String mp4Path;

    public String getImagePath() {
        return imagePath;
    }

    public String getMp4Path() {
        return mp4Path;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMp4Path(String mp4Path) {
        this.mp4Path = mp4Path;
    }

    @Override
    public String toString() {
        // Prints both paths as they are, null included.
        return "{" + "imagePath=" + imagePath + ", mp4Path=" + mp4Path + '}';
    }
}
