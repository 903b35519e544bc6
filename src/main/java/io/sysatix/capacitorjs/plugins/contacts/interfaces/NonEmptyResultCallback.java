package io.sysatix.capacitorjs.plugins.contacts.interfaces;

/**
 * Restricts the success value to a Result, which can convert itself to JSObject.
 */
public interface NonEmptyResultCallback<T extends Result> extends Callback {
    void success(T object);
}
