/*
 * Holds one segment's start time and effects, and measures the segment's length relative to that
 * start.
 */
package haptic.advanced;

import java.util.ArrayList;

import app.smc.model.LetterData;

public class HapticSegment {

    public int startTime;

    public ArrayList<LetterData> effects;

    /**
     * Takes the latest effect end: startBit plus bitLength when content is "continuous", otherwise
     * plus 48. No effects, or any exception, gives 0.
     */
    public int getDuration() {

        try {

            int maxDuration = 0;

            for (LetterData ld : effects) {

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

            return maxDuration;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

}
