/*
 * Models a segmented haptic clip whose type is its metadata version. Both lookups end an effect at
 * segment start plus start bit plus bit length for "continuous" content, or plus a fixed 48
 * otherwise.
 */
package haptic.advanced;

import com.ralverix.haptic.effect.HapticEffect;

import java.util.ArrayList;

import app.smc.model.LetterData;

public class HapticAdvancedClip implements HapticEffect {

    public HapticAdvancedInfo metadata;

    public ArrayList<HapticSegment> segments;

    @Override
    public int getType() {
        return metadata.version;
    }

    /**
     * Returns the first segment that starts at or before bit and has an effect ending at or after
     * bit. Reaching a segment that starts later returns the index before it. Example: one 48-bit
     * effect at startBit 10 in a segment at 0 ends at 58, so bit 70 with the next segment at 100
     * yields 0.
     */
    public int findSegmentIndex(int bit) {
        try {
            for (int i = 0; i < segments.size(); ++i) {
                for (int j = 0; j < segments.get(i).effects.size(); ++j) {
                    if (segments.get(i).startTime <= bit
                            && segments.get(i).startTime + segments.get(i).effects.get(j).info.startBit
                            + (segments.get(i).effects.get(j).info.content.equals("continuous")
                            ? segments.get(i).effects.get(j).info.bitLength : 48) >= bit) {
                        return i;
                    } else if (segments.get(i).startTime > bit) {
                        return i - 1;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // No match, or any thrown error, gives Integer.MIN_VALUE.
        return Integer.MIN_VALUE;
    }

    @Override
    public int getDuration() {
        int maxDuration = 0;
        try {
            int lastIndex = segments.size() - 1;
            HapticSegment segment = segments.get(lastIndex);
            for (LetterData ld : segment.effects) {
                int duration = 0;
                if (ld.info.content.equals("continuous")) {
                    duration = ld.info.startBit + ld.info.bitLength;
                } else {
                    duration = ld.info.startBit + 48;
                }
                if (duration > maxDuration) {
                    maxDuration = duration;
                }
            }
            // Only the last segment counts, and an empty list throws and yields 0.
            return maxDuration + segment.startTime;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
