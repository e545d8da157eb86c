/*
 * Adds an absent-value branch to Optional so both cases chain in one expression, e.g.
 * OptionalX.ofNullable(v).ifPresent(use).ifNotPresent(fallback), where exactly one of the two
 * actions runs.
 */
package com.huawei.hicallmanager.utils;

import androidx.annotation.NonNull;

import java.util.Optional;
import java.util.function.Consumer;

public class OptionalX<T> {
    private final Optional<T> optional;

    private OptionalX(@NonNull Optional<T> optional) {
        this.optional = optional;
    }

    public static <T> OptionalX<T> ofNullable(T value) {
        return new OptionalX<>(Optional.ofNullable(value));
    }

    /**
     * Returns this, so the call can come before or after ifPresent in a chain.
     */
    public OptionalX<T> ifNotPresent(Runnable action) {
        if (!this.optional.isPresent()) {
            action.run();
        }
        return this;
    }

    public OptionalX<T> ifPresent(Consumer<T> action) {
        this.optional.ifPresent(action);
        return this;
    }
}
