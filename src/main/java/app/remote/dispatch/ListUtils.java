package app.remote.dispatch;

import java.util.ArrayList;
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

    /**
     * A copy of a list that the caller may change without touching the original.
     *
     * @param list the list, may be null
     * @param <T> element type
     * @return a new list with the same elements, empty for null
     */
    public static <T> List<T> copyOf(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * An empty list that stands for "no result" where callers expect a list.
     *
     * @param <T> element type
     * @return a new empty list
     */
    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    /**
     * A new list to fill.
     *
     * @param <T> element type
     * @return a new empty list
     */
    public static <T> List<T> newList() {
        return new ArrayList<>();
    }
}
