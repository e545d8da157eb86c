/*
 * Parses a dotted version of three or four numeric parts and packs it into one int used for
 * ordering. Any parse failure leaves the first three parts at -1, and isValid reports false.
 */
package com.huawei.hwkitassistant.compatibility;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.regex.PatternSyntaxException;

/**
 * Data class for service version number. Note that length of 'build' is 3.
 */
public class Version {
    public static final int INVALID_VER = -1;
    /**
     * The -1 defaults mean a skipped or failed parse stays invalid; buildVer defaults to 0 when
     * there is no fourth part.
     */
    private int xVer = INVALID_VER;
    private int yVer = INVALID_VER;
    private int zVer = INVALID_VER;
    private int buildVer = 0;

    // must use point as separator
    public Version(String verString) {
        if (verString == null) {
            return;
        }

        try {
            // Splits on a literal dot; "1.2" or "1.2.3.4.5" returns early with the defaults.
            String[] vers = verString.split("\\.");
            if ((vers.length < 3) || (vers.length > 4)) {
                return;
            }

            // A non-numeric part throws, and reset then clears parts already parsed; "1.a.3" sets
            // xVer to 1 before the reset.
            xVer = Integer.parseInt(vers[0]);
            yVer = Integer.parseInt(vers[1]);
            zVer = Integer.parseInt(vers[2]);
            if (vers.length == 4) {
                buildVer = Integer.parseInt(vers[3]);
            }
        } catch (NumberFormatException | PatternSyntaxException e) {
            reset();
        }

        // Caps the lower parts so they cannot spill into each other in toInteger. A negative part
        // such as "-2.0.0" is kept but fails isValid.
        if ((yVer > 99) || (zVer > 99) || (buildVer > 999)) {
            reset();
        }
    }

    private void reset() {
        xVer = INVALID_VER;
        yVer = INVALID_VER;
        zVer = INVALID_VER;
        buildVer = 0;
    }

    public int getBuildVer() {
        return buildVer;
    }

    public int getXVer() {
        return xVer;
    }

    public int getYVer() {
        return yVer;
    }

    public int getZVer() {
        return zVer;
    }

    public boolean isEqual(@NonNull Version other) {
        if (other == null) {
            return false;
        }

        boolean validCheckPassed = (this.isValid() && other.isValid());

        boolean verCheckPassed = (other.xVer == this.xVer) &&
                (other.yVer == this.yVer) && (other.zVer == this.zVer);

        return validCheckPassed && verCheckPassed;
    }

    public boolean isValid() {
        return (xVer > INVALID_VER) && (yVer > INVALID_VER) && (zVer > INVALID_VER);
    }

    public int toInteger() {
        if (!isValid()) {
            return INVALID_VER;
        }

        return ((xVer * 10000000) + (yVer * 100000) + (zVer * 1000) + buildVer);
    }

    @Override
    public String toString() {
        if (buildVer == 0) {
            return String.format(Locale.ENGLISH, "%d.%d.%d", xVer, yVer, zVer);
        } else {
            return String.format(Locale.ENGLISH, "%d.%d.%d.%d", xVer, yVer, zVer, buildVer);
        }
    }
}
