/*
 * Exposes theme values to H5 pages as CSS-style custom properties. getAttrs walks the color and
 * dimension resource ID arrays and reads each entry through the Resources passed to the
 * constructor. Each entry becomes a map whose key "k" is the entry name prefixed with "--" and
 * whose value "v" is a hex color or a pixel string.
 */
package com.huawei.health.h5pro.service.theme;

import android.content.res.Resources;
import android.util.TypedValue;

import com.huawei.health.h5pro.service.H5ProServiceLiveTerm;
import com.huawei.health.h5pro.service.anotation.H5ProMethod;
import com.huawei.health.h5pro.service.anotation.H5ProService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Theme config
 */
@H5ProService(
        name = "theme",
        liveTerm = H5ProServiceLiveTerm.WEB_VIEW
)
public class ThemeSvc {

    public Resources resources;

    public final static int[] exportedColorAttrs = new int[] {};
    public final static int[] exportedDimenAttrs = new int[] {};

    public ThemeSvc(Resources resources) {
        this.resources = resources;
    }

    /**
     * Converts density-independent pixels to pixels using the current display metrics; for
     * example, 10 dp at density 2.0 gives 20.0.
     */
    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    @H5ProMethod
    public ArrayList<Map<String, String>>  getAttrs() {
        // Color entries come first in the list, then dimension entries, each in array order.
        ArrayList<Map<String, String>> result = new ArrayList<>();
        for (int i = 0; i < exportedColorAttrs.length; ++i) {
            HashMap<String, String> item = new HashMap<>();
            // Prefixing "--" gives the entry name the form of a CSS custom property name.
            item.put("k", "--" + resources.getResourceEntryName(exportedColorAttrs[i]));
            int color = resources.getColor(exportedColorAttrs[i]);
            // Masking with 0xFFFFFF drops the alpha byte, so 0x80FF8000 becomes "#FF8000", and
            // %06X pads with zeros, so 0xFF0000FF gives "#0000FF".
            item.put("v", String.format("#%06X", (0xFFFFFF & color)));
            result.add(item);
        }

        for (int i = 0; i < exportedDimenAttrs.length; ++i) {
            HashMap<String, String> item = new HashMap<>();
            item.put("k", "--" + resources.getResourceEntryName(exportedDimenAttrs[i]));
            float dimension = resources.getDimension(exportedDimenAttrs[i]);
            // getDimension already returns pixels, so the value is used as is.
            item.put("v", dimension + "px");
            result.add(item);
        }
        return result;
    }
}
