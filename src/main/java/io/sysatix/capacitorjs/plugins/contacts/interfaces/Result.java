package io.sysatix.capacitorjs.plugins.contacts.interfaces;

import com.getcapacitor.JSObject;

/**
 * Contract for values that can convert themselves into a Capacitor JSObject.
 */
public interface Result {
    JSObject toJSObject();
}
