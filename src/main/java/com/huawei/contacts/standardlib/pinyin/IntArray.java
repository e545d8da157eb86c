/*
 * Growable list of primitive ints that stores values without boxing; mSize counts the used slots,
 * and mArray may be longer. It supports only appending, indexed reads, clearing and copying out.
 */
package com.huawei.contacts.standardlib.pinyin;

import java.util.Arrays;

public class IntArray {
    /**
     * Shared zero-length backing array for empty lists; the first add replaces it with a real one.
     */
    private static final int[] EMPTY_INT_ARRAY = new int[0];
    private static final int MIN_CAPACITY_INCREMENT = 12;
    private static final int TWO = 2;

    private transient int[] mArray;

    private int mSize;

    /**
     * A negative capacity throws, and zero reuses the shared empty array.
     */
    public IntArray(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException();
        }
        this.mArray = capacity == 0 ? EMPTY_INT_ARRAY : new int[capacity];
    }

    public IntArray() {
        this.mArray = EMPTY_INT_ARRAY;
    }

    /**
     * throw index out of bounds exception
     *
     * @param index index
     * @param size size
     * @return IndexOutOfBoundsException
     */
    public static IndexOutOfBoundsException throwIndexOutOfBoundsException(int index, int size) {
        // Throws instead of returning, so the declared return value is never produced.
        throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
    }

    /**
     * add
     *
     * @param integer integer
     * @return boolean
     */
    public boolean add(int integer) {
        int[] array = this.mArray;
        int size = this.mSize;

        if (size == array.length) {
            // Below 6 elements the array grows by 12, otherwise by half: capacity 0 becomes 12, a
            // full 12 becomes 18, and a full 4 becomes 16.
            int newSize = size + (size < 6 ? MIN_CAPACITY_INCREMENT : size >> 1);
            int[] newArray = new int[newSize];
            System.arraycopy(array, 0, newArray, 0, size);
            this.mArray = newArray;
            array = newArray;
        }

        array[size] = integer;
        this.mSize = size + 1;
        return true;
    }

    /**
     * clear
     */
    public void clear() {
        int size = this.mSize;
        if (size != 0) {
            // Zeroes only the used slots and keeps the capacity for reuse.
            Arrays.fill(this.mArray, 0, size, 0);
            this.mSize = 0;
        }
    }

    /**
     * get
     *
     * @param index index
     * @return int
     */
    public int get(int index) {
        // Only the upper bound is checked; a negative index reaches the array access and throws
        // ArrayIndexOutOfBoundsException.
        if (index >= this.mSize) {
            throwIndexOutOfBoundsException(index, this.mSize);
        }
        return this.mArray[index];
    }

    /**
     * size
     *
     * @return int
     */
    public int size() {
        return this.mSize;
    }

    /**
     * to array
     *
     * @return int[]
     */
    public int[] toArray() {
        // Copies exactly mSize elements, so an empty list yields a new zero-length array.
        int[] result = new int[this.mSize];
        System.arraycopy(this.mArray, 0, result, 0, this.mSize);
        return result;
    }
}
