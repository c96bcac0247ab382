package com.talmevo.app.interfaceKit;

/**
 * A config part that can hand out an independent copy of itself.
 *
 * @param <T> the type of the copy
 */
public interface DeepCopyable<T> {

    T deepCopy();
}
