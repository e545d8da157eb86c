/*
 * Holds one avatar photo as a plain mutable record: the key it is filed under, its timestamp and
 * the raw image bytes, which AvatarPhotoModel hands to the file writer.
 */
package app.avatar.photo;

/**
 * 头像数据
 */
public class AvatarPhotoData {
    public String key;
    public long timestamp;
    public byte[] data;

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
