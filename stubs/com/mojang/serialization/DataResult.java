// Stand-in for DataFixerUpper's result: the encoded value, or empty on failure.
package com.mojang.serialization;

import java.util.Optional;

public record DataResult<T>(Optional<T> result) {
    public static <T> DataResult<T> success(T value) {
        return new DataResult<>(Optional.of(value));
    }
}
