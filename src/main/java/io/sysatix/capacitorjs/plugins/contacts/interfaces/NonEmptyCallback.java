package io.sysatix.capacitorjs.plugins.contacts.interfaces;

/**
 * Adds success carrying one value of any type T.
 */
public interface NonEmptyCallback<T> extends Callback {
    void success(T object);
}
