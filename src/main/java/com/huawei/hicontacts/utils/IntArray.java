package com.huawei.hicontacts.utils;

import java.util.Arrays;

/**
 * A growable list of primitive ints that avoids boxing. Only the first arraySize slots are valid.
 */
public class IntArray {

    /**
     * An empty array instance to share with all empty lists created without initial capacity.
     *
     * <p>DO NOT EVER ADD DIRECTLY TO THIS ARRAY.
     */
    private static final int[] EMPTY_INT_ARRAY = new int[0];

    /**
     * The minimum amount by which the capacity of an IntArray will increase.
     */
    private static final int MIN_CAPACITY_INCREMENT = 12;

    /**
     * The elements of this list.
     */
    private transient int[] array;

    private static final int TWO = 2;

    /**
     * The number of elements in this list.
     */
    private int arraySize;

    /**
     * Constructs a new {@code IntArray} instance with zero initial capacity.
     */
    public IntArray() {
        // Shares one empty array until the first add(), which always allocates a new array because
        // size equals length 0.
        array = EMPTY_INT_ARRAY;
    }

    /**
     * Constructs a new {@code IntArray} instance with the specified initial capacity.
     *
     * @param capacity the initial capacity of this {@code IntArray}.
     */
    public IntArray(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException();
        }
        array = (capacity == 0 ? EMPTY_INT_ARRAY : new int[capacity]);
    }

    /**
     * Throws an {@code IndexOutOfBoundsException} describing a specified index and list size.
     *
     * @param index the index to describe in the error message.
     * @param size  the size to describe in the error message.
     */
    public static void throwIndexOutOfBoundsException(int index, int size) {
        throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
    }

    /**
     * Adds a value to the end of this array, expanding the capacity if necessary.
     *
     * @param position the value to add
     * @return always true
     */
    public boolean add(int position) {
        int[] newArray;
        if (arraySize == array.length) {
            // Resize!
            int newCapacity = arraySize + (arraySize < (MIN_CAPACITY_INCREMENT / TWO) ?
                    MIN_CAPACITY_INCREMENT : arraySize >> 1);
            newArray = new int[newCapacity];
            System.arraycopy(array, 0, newArray, 0, arraySize);
            array = newArray;
        } else {
            newArray = array;
        }
        newArray[arraySize++] = position;
        return true;
    }

    /**
     * Removes all elements from this {@code IntArray}, leaving it empty.
     */
    public void clear() {
        if (arraySize != 0) {
            // Zeroes the used slots but keeps the capacity, so later adds reuse the array.
            Arrays.fill(array, 0, arraySize, 0);
            arraySize = 0;
        }
    }

    /**
     * Returns the value of the element at a specified location in this
     * {@code IntArray}.
     *
     * @param index the index of the element to return.
     * @return the element at the specified index.
     * @throws IndexOutOfBoundsException if {@code index &lt; 0 || index &gt;= size()}
     */
    public int get(int index) throws IndexOutOfBoundsException {
        // Only the upper bound is checked here. A negative index fails through the array access
        // instead.
        if (index >= arraySize) {
            throwIndexOutOfBoundsException(index, arraySize);
        }
        return array[index];
    }

    /**
     * Returns the number of elements in this {@code IntArray}.
     *
     * @return the number of elements in this {@code IntArray}.
     */
    public int size() {
        return arraySize;
    }

    /**
     * Returns a new array containing the elements contained in this {@code IntArray}.
     *
     * @return an array of the elements from this {@code IntArray}.
     */
    public int[] toArray() {
        // Returns a copy trimmed to size, so changing it does not affect this list.
        int[] newArray = new int[arraySize];
        System.arraycopy(array, 0, newArray, 0, arraySize);
        return newArray;
    }

}
