/*
 * Holds one web address entry of a contact and converts it between the plugin's JS object form and
 * Java, in the same way as the phone entry but without a primary flag. Parsing fills label, type
 * and value from a JSObject, and toJSObject writes them back with the type as a string.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes;

import androidx.annotation.NonNull;

import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.enums.UrlAddressType;

import org.json.JSONObject;

public class UrlAddress {

    @NonNull
    private final String label;

    @NonNull
    private final UrlAddressType type;

    @NonNull
    private final String value;

    public UrlAddress(@NonNull String label, @NonNull UrlAddressType type, @NonNull String value) {
        this.label = label;
        this.type = type;
        this.value = value;
    }

    /**
     * An absent type falls back to OTHER, while an unrecognised type string or a missing value
     * throws and aborts construction.
     */
    public UrlAddress(@NonNull JSObject jsObject) throws Exception {
        this.label = jsObject.getString("label");
        this.type = getTypeFromJSObject(jsObject);
        this.value = getValueFromJSObject(jsObject);
    }

    @NonNull
    public static UrlAddress fromJSONObject(@NonNull JSONObject jsonObject) throws Exception {
        JSObject jsObject = JSObject.fromJSONObject(jsonObject);
        return new UrlAddress(jsObject);
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    /**
     * Returns the type's integer form from toInt, unlike toJSObject, which writes its string form.
     */
    @NonNull
    public int getType() {
        return type.toInt();
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @NonNull
    public JSObject toJSObject() {
        JSObject jsObject = new JSObject();
        jsObject.put("label", this.label);
        jsObject.put("type", this.type.toString());
        jsObject.put("value", this.value);
        return jsObject;
    }

    @NonNull
    private UrlAddressType getTypeFromJSObject(@NonNull JSObject jsObject) throws Exception {
        String typeString = jsObject.getString("type");
        if (typeString == null) {
            return UrlAddressType.OTHER;
        }
        // A null result means the string named no known type.
        UrlAddressType type = UrlAddressType.fromString(typeString);
        if (type == null) {
            throw new Exception("type is invalid.");
        }
        return type;
    }

    @NonNull
    private String getValueFromJSObject(@NonNull JSObject jsObject) throws Exception {
        String value = jsObject.getString("value");
        if (value == null) {
            throw new Exception("value must be provided.");
        }
        return value;
    }
}
