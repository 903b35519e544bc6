/*
 * Holds one phone entry of a contact and converts it between the plugin's JS object form and Java.
 * Input from the bridge comes in through the JSObject constructor or fromJSONObject, which read
 * isPrimary, label, type and value. toJSObject writes the same four keys back out, with the type
 * in its string form. All fields are final, so an instance does not change after it is built.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes;

import androidx.annotation.NonNull;

import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.enums.PhoneNumberType;

import org.json.JSONObject;

public class PhoneNumber {

    @NonNull
    private final Boolean isPrimary;

    @NonNull
    private final String label;

    @NonNull
    private final PhoneNumberType type;

    @NonNull
    private final String value;

    public PhoneNumber(@NonNull Boolean isPrimary, @NonNull String label, @NonNull PhoneNumberType type, @NonNull String value) {
        this.isPrimary = isPrimary;
        this.label = label;
        this.type = type;
        this.value = value;
    }

    /**
     * A missing isPrimary becomes false and a missing type becomes OTHER. A type string that maps
     * to no known type, or a missing value, throws instead, so the whole parse fails rather than
     * yielding a partial entry.
     */
    public PhoneNumber(@NonNull JSObject jsObject) throws Exception {
        this.isPrimary = jsObject.getBoolean("isPrimary", false);
        this.label = jsObject.getString("label");
        this.type = getTypeFromJSObject(jsObject);
        this.value = getValueFromJSObject(jsObject);
    }

    @NonNull
    public static PhoneNumber fromJSONObject(@NonNull JSONObject jsonObject) throws Exception {
        // Wraps the plain JSON object so that the same JSObject parsing rules apply to it.
        JSObject jsObject = JSObject.fromJSONObject(jsonObject);
        return new PhoneNumber(jsObject);
    }

    @NonNull
    public Boolean getIsPrimary() {
        return isPrimary;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    @NonNull
    public PhoneNumberType getType() {
        return type;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @NonNull
    public JSObject toJSObject() {
        JSObject jsObject = new JSObject();
        jsObject.put("isPrimary", this.isPrimary);
        jsObject.put("label", this.label);
        jsObject.put("type", this.type.toString());
        jsObject.put("value", this.value);
        return jsObject;
    }

    @NonNull
    private PhoneNumberType getTypeFromJSObject(@NonNull JSObject jsObject) throws Exception {
        String typeString = jsObject.getString("type");
        if (typeString == null) {
            return PhoneNumberType.OTHER;
        }
        // A null result is read as an unknown type name, which is why it is rejected here while an
        // absent "type" key is not.
        PhoneNumberType type = PhoneNumberType.fromString(typeString);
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
