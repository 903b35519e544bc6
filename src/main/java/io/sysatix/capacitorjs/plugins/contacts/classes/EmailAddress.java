/*
 * Holds one email entry and converts it between its JSObject form and the values read from an
 * Email row.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes;

import androidx.annotation.NonNull;

import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.enums.EmailAddressType;

import org.json.JSONObject;

/**
 * Email address entry of a contact, read from and written to a JSObject with the keys isPrimary,
 * label, type and value.
 */
public class EmailAddress {

    @NonNull
    private final Boolean isPrimary;

    @NonNull
    private final String label;

    @NonNull
    private final EmailAddressType type;

    @NonNull
    private final String value;

    /**
     * Used when reading a cursor row; all four values come from that row's Email columns.
     */
    public EmailAddress(@NonNull Boolean isPrimary, @NonNull String label, @NonNull EmailAddressType type, @NonNull String value) {
        this.isPrimary = isPrimary;
        this.label = label;
        this.type = type;
        this.value = value;
    }

    /**
     * A missing isPrimary becomes false and a missing type becomes OTHER. An unrecognised type or
     * a missing value throws.
     */
    public EmailAddress(@NonNull JSObject jsObject) throws Exception {
        // isPrimary defaults rather than failing; value is checked last, so an invalid type is
        // reported before a missing value.
        this.isPrimary = jsObject.getBoolean("isPrimary", false);
        this.label = jsObject.getString("label");
        this.type = getTypeFromJSObject(jsObject);
        this.value = getValueFromJSObject(jsObject);
    }

    @NonNull
    public static EmailAddress fromJSONObject(@NonNull JSONObject jsonObject) throws Exception {
        // Lets Contact parse array entries, which arrive as plain JSONObjects, with the same rules
        // as this constructor.
        JSObject jsObject = JSObject.fromJSONObject(jsonObject);
        return new EmailAddress(jsObject);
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
    public EmailAddressType getType() {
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
        // Written as the enum's toString text, which getTypeFromJSObject reads back through
        // fromString.
        jsObject.put("type", this.type.toString());
        jsObject.put("value", this.value);
        return jsObject;
    }

    @NonNull
    private EmailAddressType getTypeFromJSObject(@NonNull JSObject jsObject) throws Exception {
        // Only a missing key falls back to OTHER; a present but unknown string, which fromString
        // answers with null, throws.
        String typeString = jsObject.getString("type");
        if (typeString == null) {
            return EmailAddressType.OTHER;
        }
        EmailAddressType type = EmailAddressType.fromString(typeString);
        if (type == null) {
            throw new Exception("type is invalid.");
        }
        return type;
    }

    @NonNull
    private String getValueFromJSObject(@NonNull JSObject jsObject) throws Exception {
        // The only required key; its absence throws, so an entry given only a label is rejected.
        String value = jsObject.getString("value");
        if (value == null) {
            throw new Exception("value must be provided.");
        }
        return value;
    }
}
