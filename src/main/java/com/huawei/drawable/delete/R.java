package com.huawei.drawable.delete;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int autoMirrored = 0x7f040044;

        public static final int background = 0x7f04004b;

        public static final int body = 0x7f04007c;

        public static final int bodyRotationPointX = 0x7f04007d;

        public static final int bodyRotationPointY = 0x7f04007e;

        public static final int bodyStage1RotationDegrees = 0x7f04007f;

        public static final int bodyStage2RotationDegrees = 0x7f040080;

        public static final int head = 0x7f040253;

        public static final int headRotationPointX = 0x7f040254;

        public static final int headRotationPointY = 0x7f040255;

        public static final int headStage1RotationDegrees = 0x7f040256;

        public static final int headStage2RotationDegrees = 0x7f040257;

        public static final int viewportHeight = 0x7f040793;

        public static final int viewportWidth = 0x7f040794;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] DeleteDrawable = new int[]{0x7f040044, 0x7f04004b, 0x7f04007c, 0x7f04007d, 0x7f04007e, 0x7f04007f, 0x7f040080, 0x7f040253, 0x7f040254, 0x7f040255, 0x7f040256, 0x7f040257, 0x7f040793, 0x7f040794};

        public static final int DeleteDrawable_autoMirrored = 0;

        public static final int DeleteDrawable_background = 1;

        public static final int DeleteDrawable_body = 2;

        public static final int DeleteDrawable_bodyRotationPointX = 3;

        public static final int DeleteDrawable_bodyRotationPointY = 4;

        public static final int DeleteDrawable_bodyStage1RotationDegrees = 5;

        public static final int DeleteDrawable_bodyStage2RotationDegrees = 6;

        public static final int DeleteDrawable_head = 7;

        public static final int DeleteDrawable_headRotationPointX = 8;

        public static final int DeleteDrawable_headRotationPointY = 9;

        public static final int DeleteDrawable_headStage1RotationDegrees = 10;

        public static final int DeleteDrawable_headStage2RotationDegrees = 11;

        public static final int DeleteDrawable_viewportHeight = 12;

        public static final int DeleteDrawable_viewportWidth = 13;
    }
}
