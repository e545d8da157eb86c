package com.hihonor.android.widget.columnsystem;

import android.content.Context;

/*
 * Stand-in for the system extension com.hihonor.android.widget.columnsystem.HwColumnSystem of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwColumnSystem extends com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem {
    private String define;

    private int widthPixels;

    /** Set by the base constructor through updateConfigation; no initializer may reset it. */
    private float density;

    public HwColumnSystem(Context context) {
        super(context);
    }

    public HwColumnSystem(Context context, int columnType) {
        super(context, columnType);
    }

    /**
     * Columns given by a definition such as "c4m24g24-c6m24g24-c6m24g24": for a small, medium
     * and large window, the number of columns (c) of the widget, and the margin (m) and gutter
     * (g) in dp.
     */
    public HwColumnSystem(Context context, String define) {
        super(context);
        this.define = define;
    }

    @Override
    public int updateConfigation(Context context, int widthPixels, int heightPixels, float density) {
        this.widthPixels = widthPixels;
        this.density = density > 0 ? density : 1f;
        return super.updateConfigation(context, widthPixels, heightPixels, density);
    }

    @Override
    public int getSuggestWidth() {
        if (define == null || define.isEmpty()) {
            return super.getSuggestWidth();
        }
        String[] sizes = define.split("-");
        int total = getTotalColumnCount();
        int index = total <= 4 ? 0 : (total <= 8 ? 1 : 2);
        String spec = sizes[Math.min(index, sizes.length - 1)];
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("c(\\d+)m(\\d+)g(\\d+)").matcher(spec);
        if (!matcher.find()) {
            return super.getSuggestWidth();
        }
        int columns = Math.min(Integer.parseInt(matcher.group(1)), Math.max(total, 1));
        float scale = density > 0 ? density : 1f;
        float margin = Integer.parseInt(matcher.group(2)) * scale;
        float gutter = Integer.parseInt(matcher.group(3)) * scale;
        int count = Math.max(total, 1);
        float single = (widthPixels - 2 * margin - (count - 1) * gutter) / count;
        return (int) (columns * single + (columns - 1) * gutter);
    }
}
