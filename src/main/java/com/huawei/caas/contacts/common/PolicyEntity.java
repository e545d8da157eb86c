package com.huawei.caas.contacts.common;

/**
 * Policy Entity.
 *
 */
public class PolicyEntity {
    /**
     * Whether the sound and vibration mode received in the current session is the same as
     * that received in the last session.
     */
    private boolean sameVibration;

    /**
     * False until set, since the field is a primitive boolean.
     */
    public boolean getSameVibration() {
        return sameVibration;
    }

    public void setSameVibration(boolean sameVibration) {
        this.sameVibration = sameVibration;
    }

    @Override
    public String toString() {
        return "PolicyEntity{" +
                "sameVibration = " + sameVibration +
                "}";
    }
}
