/*
 * A growable list of primitive ints: add appends into the backing array, enlarging it when full,
 * and get reads by index below size.
 */
package com.huawei.caasservice.hiutils;

/**
 * IntArrayList
 */
public class IntArrayList {
    public static final int[] EMPTY_ARRAY = new int[0];

    public int size;

    public transient int[] elements;

    public IntArrayList(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException();
        }
        this.elements = initialCapacity == 0 ? EMPTY_ARRAY : new int[initialCapacity];
    }

    public boolean add(int value) {
        int[] array = elements;
        int position = size;
        if (position == array.length) {
            // Capacity grows by 12 while under 6 elements, otherwise by half, so 0 becomes 12, 12
            // becomes 18, and 18 becomes 27.
            int newCapacity = (position < 6 ? 12 : position >> 1) + position;
            int[] newArray = new int[newCapacity];
            System.arraycopy(array, 0, newArray, 0, position);
            elements = newArray;
            array = newArray;
        }
        array[position] = value;
        size = position + 1;
        return true;
    }

    public int get(int index) {
        // Only the upper bound is checked here; a negative index fails at the array access with
        // ArrayIndexOutOfBoundsException.
        if (index >= size) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
        }
        return this.elements[index];
    }
}
