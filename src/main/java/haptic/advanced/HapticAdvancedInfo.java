/*
 * Metadata for advanced clips; version defaults to 2, which getType reports.
 */
package haptic.advanced;

public class HapticAdvancedInfo {

    public int version = 2;

    public String date = "2021-01-01";

    public String name = "game haptic";

}
