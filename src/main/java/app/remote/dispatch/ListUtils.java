package app.remote.dispatch;

import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * The first element of a list.
     *
     * @param list the list
     * @param <T> element type
     * @return the first element, or null for a null or empty list
     */
    public static <T> T getFirst(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
