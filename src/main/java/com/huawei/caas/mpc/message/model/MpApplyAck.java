/*
 * Acknowledges an apply request by adding its ApplyType to the ReasonAck fields. equals checks
 * ReasonAck's equals before its own field, and hashCode mixes in super.hashCode, so both results
 * depend on what ReasonAck compares.
 */
package com.huawei.caas.mpc.message.model;

import java.util.Objects;

/**
 * MpScreenShareApplyAck
 */
public class MpApplyAck extends ReasonAck {
    private ApplyType applyType;

    public ApplyType getApplyType() {
        return applyType;
    }

    public void setApplyType(ApplyType applyType) {
        this.applyType = applyType;
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (!(otherObject instanceof MpApplyAck)) {
            return false;
        }

        if (!super.equals(otherObject)) {
            return false;
        }

        MpApplyAck that = (MpApplyAck) otherObject;

        // Enum constants compare by reference, and two null apply types count as a match.
        if (this.applyType != that.applyType) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.applyType);
    }

    @Override
    public String toString() {
        return "MpScreenShareApplyAck{" + super.toString()
                + ", applyType=" + applyType + "}";
    }
}
