package io.sysatix.capacitorjs.plugins.contacts.interfaces;

/**
 * Adds a success signal with no value for operations returning nothing.
 */
public interface EmptyCallback extends Callback {
    void success();
}
