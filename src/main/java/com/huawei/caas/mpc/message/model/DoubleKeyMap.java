package com.huawei.caas.mpc.message.model;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A concurrent map keyed on a pair; every pair-taking method wraps the two keys in a new
 * DoubleKey, so lookups rely on DoubleKey value equality.
 */
public class DoubleKeyMap<K1, K2, V> extends ConcurrentHashMap<DoubleKeyMap.DoubleKey<K1, K2>, V> {
    /**
     * The type Double key.
     *
     * @param <K1> key1
     * @param <K2> key2
     */
    public static class DoubleKey<K1, K2> {
        /**
         * Keys are mutable; changing key1 or key2 on a key already stored in the map changes its
         * hash and strands the entry.
         */
        private K1 key1;
        private K2 key2;

        /**
         * Instantiates a new Double key.
         *
         * @param key1 the key 1
         * @param key2 the key 2
         */
        public DoubleKey(K1 key1, K2 key2) {
            this.key1 = key1;
            this.key2 = key2;
        }

        public K1 getKey1() {
            return key1;
        }

        public void setKey1(K1 key1) {
            this.key1 = key1;
        }

        public K2 getKey2() {
            return key2;
        }

        public void setKey2(K2 key2) {
            this.key2 = key2;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Any DoubleKey matches regardless of type parameters, since generics are erased at
            // runtime.
            if (!(o instanceof DoubleKey<?, ?>)) {
                return false;
            }
            DoubleKey<?, ?> doubleKey = (DoubleKey<?, ?>) o;
            return Objects.equals(key1, doubleKey.key1) && Objects.equals(key2, doubleKey.key2);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key1, key2);
        }
    }

    /**
     * Remove key v.
     *
     * @param key1 the key 1
     * @param key2 the key 2
     * @return the v
     */
    public V removeKey(K1 key1, K2 key2) {
        return this.remove(new DoubleKey<>(key1, key2));
    }

    /**
     * Remove key.
     *
     * @param key1 the key 1
     */
    public void removeKey(K1 key1) {
        for (Map.Entry<DoubleKey<K1, K2>, V> entry : entrySet()) {
            DoubleKey<K1, K2> entryKey = entry.getKey();
            if (Objects.equals(key1, entryKey.getKey1())) {
                this.remove(entryKey);
            }
        }
    }

    /**
     * Contains key boolean.
     *
     * @param key1 the key 1
     * @param key2 the key 2
     * @return the boolean
     */
    public boolean containsKey(K1 key1, K2 key2) {
        return this.containsKey(new DoubleKey<>(key1, key2));
    }

    /**
     * Get v.
     *
     * @param key1 the key 1
     * @param key2 the key 2
     * @return the v
     */
    public V get(K1 key1, K2 key2) {
        return this.get(new DoubleKey<>(key1, key2));
    }

    /**
     * Put v.
     *
     * @param key1 the key 1
     * @param key2 the key 2
     * @param v    the v
     * @return the v
     */
    public V put(K1 key1, K2 key2, V v) {
        return this.put(new DoubleKey<>(key1, key2), v);
    }
}
