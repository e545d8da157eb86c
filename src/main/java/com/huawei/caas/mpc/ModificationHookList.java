/*
 * A CopyOnWriteArrayList that calls a subclass hook before each add, addAll, remove, removeAll and
 * clear, and then makes the change. Hooks fire even when the change has no effect. Other mutators,
 * such as set or add at an index, bypass the hooks.
 */
package com.huawei.caas.mpc;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ModificationHookList<E> extends CopyOnWriteArrayList<E> {
    public ModificationHookList() {
    }

    public ModificationHookList(Collection<? extends E> c) {
        super(c);
        // Runs the subclass hook during construction, before the subclass's field initializers
        // have run.
        doWhenAddAll(c);
    }

    public abstract void doWhenAdd(E e);

    public abstract void doWhenAddAll(Collection<? extends E> c);

    public abstract void doWhenRemove(Object e);

    public abstract void doWhenRemoveAll(Collection<?> c);

    public abstract void doWhenClear();

    @Override
    public boolean add(E elem) {
        doWhenAdd(elem);
        return super.add(elem);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        doWhenAddAll(c);
        return super.addAll(c);
    }

    @Override
    public boolean remove(Object o) {
        doWhenRemove(o);
        return super.remove(o);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        doWhenRemoveAll(c);
        return super.removeAll(c);
    }

    @Override
    public void clear() {
        doWhenClear();
        super.clear();
    }
}
