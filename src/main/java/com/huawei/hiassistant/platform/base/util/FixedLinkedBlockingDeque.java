/*
 * A bounded FIFO queue that, when full, drops its oldest element to make room instead of rejecting
 * the new one. Only offer holds the lock; poll, clear and size call the underlying deque directly.
 */
package com.huawei.hiassistant.platform.base.util;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 并发安全且保证FIFO的队列
 * 和java原有的LinkedBlockingDeque的区别是, 当队列容量满的时候, 会移除最先进入队列的元素后再加入新元素.
 */
public class FixedLinkedBlockingDeque<E> {
    private final Object lock = new Object();
    private LinkedBlockingDeque<E> linkedBlockingDeque;
    private int maxSize;

    public FixedLinkedBlockingDeque(int maxSize) {
        this.linkedBlockingDeque = new LinkedBlockingDeque<>(maxSize);
        this.maxSize = maxSize;
    }

    public void clear() {
        linkedBlockingDeque.clear();
    }

    public boolean contains(E e) {
        return linkedBlockingDeque.contains(e);
    }

    public boolean isEmpty() {
        return linkedBlockingDeque.isEmpty();
    }

    /**
     * Null elements are refused with false. With maxSize 3 holding a, b and c, offering d first
     * polls a, which leaves b, c and d.
     */
    public boolean offer(E e) {
        if (e == null) {
            return false;
        }
        synchronized (lock) {
            if (linkedBlockingDeque.size() >= maxSize) {
                linkedBlockingDeque.poll();
            }
            return linkedBlockingDeque.offer(e);
        }
    }

    public E poll() {
        return linkedBlockingDeque.poll();
    }

    public int size() {
        return linkedBlockingDeque.size();
    }
}
