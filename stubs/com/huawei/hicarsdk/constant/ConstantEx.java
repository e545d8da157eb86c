/*
 * Stand-in for the HiCar SDK's card constants (com.huawei.hicarsdk.constant.ConstantEx): the
 * styles a card builder writes into its bundle as plain int values.
 */
package com.huawei.hicarsdk.constant;

public final class ConstantEx {
    private ConstantEx() {
    }

    /** How a card background is drawn. */
    public enum BackgroundStyle {
        IMMERSIVE(0), NORMAL(1);

        private final int value;

        BackgroundStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a card button is drawn. */
    public enum ButtonStyle {
        CHIPS(0), ICON(1);

        private final int value;

        ButtonStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a card's info image is drawn. */
    public enum InfoImageStyle {
        IMAGE(0), ICON(1);

        private final int value;

        InfoImageStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
