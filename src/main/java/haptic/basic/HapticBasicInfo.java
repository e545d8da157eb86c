/*
 * Metadata for basic clips; version defaults to 1, which getType reports.
 */
package haptic.basic;

public class HapticBasicInfo {

    public int version = 1;

    public String date = "2021-01-01";

    public String name = "game haptic";

}
