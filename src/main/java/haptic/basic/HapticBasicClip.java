package haptic.basic;

import com.ralverix.haptic.effect.HapticEffect;

import java.util.ArrayList;

import app.smc.model.LetterData;

/**
 * Haptic clip whose segments are a flat list of letters; its version comes from metadata, so
 * metadata must be set before getType() is called.
 */
public class HapticBasicClip implements HapticEffect {

    public HapticBasicInfo metadata;

    public ArrayList<LetterData> segments;

    @Override
    public int getType() {
        return metadata.version;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        try {
            int lastIndex = segments.size() - 1;
            LetterData segment = segments.get(lastIndex);
            if ("continuous".equals(segment.info.content)) {
                duration = segment.info.startBit + segment.info.bitLength;
            } else {

                // Non-continuous letters have no stored length and are counted as a fixed 48 past
                // their start, e.g. startBit 100 gives 100 + 48 = 148.
                duration = segment.info.startBit + 48;
            }
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        }
        return duration;
    }
}
