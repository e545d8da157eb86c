/*
 * Carries display options for a card: a ShowControl with avatar and nickname switches, and a
 * WidthHeightRatio. The int getters fall back to defaults only when the whole nested object is
 * null; once an object is set, its fields are returned as they are.
 */
package com.huawei.himsg.jscard;

public class ExtraParams {
    private static final int DEFAULT_WIDTH_RATIO = 3;

    private static final int DEFAULT_HEIGHT_RATIO = 4;

    private static final int DEFAULT_SWITCH_SHOW_CONTROL = 1;

    private ShowControl showControl;

    private WidthHeightRatio widthHeightRatio;

    /**
     * With no ShowControl this returns 1, but a ShowControl whose avatarSwitch was never set
     * returns 0, not the default.
     */
    public int getAvatarSwitch() {
        return showControl == null ? DEFAULT_SWITCH_SHOW_CONTROL : showControl.getAvatarSwitch();
    }

    public int getHeightRatio() {
        return widthHeightRatio == null ? DEFAULT_HEIGHT_RATIO : widthHeightRatio.getHeightRatio();
    }

    public int getNicknameSwitch() {
        return showControl == null ? DEFAULT_SWITCH_SHOW_CONTROL : showControl.getNicknameSwitch();
    }

    /**
     * Unlike getWidthRatio and getHeightRatio, this returns the nested object itself, which is
     * null until setWidthHeightRatio is called.
     */
    public WidthHeightRatio getWidthHeightRatio() {
        return widthHeightRatio;
    }

    /**
     * Example: with no ratio object this gives 3 and getHeightRatio gives 4; with an object that
     * has only widthRatio 16 set, they give 16 and 0.
     */
    public int getWidthRatio() {
        return widthHeightRatio == null ? DEFAULT_WIDTH_RATIO : widthHeightRatio.getWidthRatio();
    }

    public void setShowControl(ShowControl showControl) {
        this.showControl = showControl;
    }

    public void setWidthHeightRatio(WidthHeightRatio widthHeightRatio) {
        this.widthHeightRatio = widthHeightRatio;
    }

    public static class ShowControl {
        private int avatarSwitch;
        private int nicknameSwitch;

        public int getAvatarSwitch() {
            return avatarSwitch;
        }

        public int getNicknameSwitch() {
            return nicknameSwitch;
        }

        public void setAvatarSwitch(int avatarSwitch) {
            this.avatarSwitch = avatarSwitch;
        }

        public void setNicknameSwitch(int nicknameSwitch) {
            this.nicknameSwitch = nicknameSwitch;
        }
    }

    public static class WidthHeightRatio {
        private int heightRatio;
        private int widthRatio;

        public int getHeightRatio() {
            return heightRatio;
        }

        public int getWidthRatio() {
            return widthRatio;
        }

        public void setHeightRatio(int heightRatio) {
            this.heightRatio = heightRatio;
        }

        public void setWidthRatio(int widthRatio) {
            this.widthRatio = widthRatio;
        }
    }

}
