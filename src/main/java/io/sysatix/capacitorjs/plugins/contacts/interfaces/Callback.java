package io.sysatix.capacitorjs.plugins.contacts.interfaces;

/**
 * Base callback contract: reports a failure as an Exception through error.
 */
public interface Callback {
    void error(Exception error);
}
