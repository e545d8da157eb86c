package android.emcom;

/*
 * Stand-in for the system extension android.emcom.OnehopDeviceInfo of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class OnehopDeviceInfo {
    public String deviceId;
    public String deviceName;
    public int deviceType;
    public int capabilityBitmapNum;
    public int[] capabilityBitmap;
    public String reservedInfo;
}
