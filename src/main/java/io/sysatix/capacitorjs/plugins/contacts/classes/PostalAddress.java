/*
 * Holds one postal address entry and converts it between its JSObject form and the columns of a
 * StructuredPostal row. Unlike EmailAddress no part is required, so an empty JSObject gives an
 * address with every text part null, isPrimary false and type OTHER.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.enums.PostalAddressType;

import org.json.JSONObject;

/**
 * Postal address entry of a contact, read from and written to a JSObject with the keys city,
 * country, formatted, isPrimary, label, neighborhood, postalCode, state, street and type. Every
 * part is optional.
 */
public class PostalAddress {

    @Nullable
    private final String city;

    @Nullable
    private final String country;

    /**
     * Whole address as one text, from FORMATTED_ADDRESS when read from a cursor; it is stored
     * apart from, and not rebuilt from, the other parts.
     */
    @Nullable
    private final String formatted;

    /**
     * JSON input defaults it to false, and cursor input turns a missing IS_PRIMARY into false.
     */
    @NonNull
    private final Boolean isPrimary;

    @Nullable
    private final String label;

    @Nullable
    private final String neighborhood;

    @Nullable
    private final String postalCode;

    /**
     * Filled from StructuredPostal.REGION when read from a cursor, but exchanged with JavaScript
     * under the key state.
     */
    @Nullable
    private final String state;

    @Nullable
    private final String street;

    @NonNull
    private final PostalAddressType type;

    /**
     * Eight parameters are Strings, so swapped arguments still compile; callers must keep this
     * exact order, as Contact's cursor reading does.
     */
    public PostalAddress(@Nullable String city, @Nullable String country, @Nullable String formatted, @NonNull Boolean isPrimary, @Nullable String label,
                         @Nullable String neighborhood, @Nullable String postalCode, @Nullable String state, @Nullable String street, @NonNull PostalAddressType type) {
        this.city = city;
        this.country = country;
        this.formatted = formatted;
        this.isPrimary = isPrimary;
        this.label = label;
        this.neighborhood = neighborhood;
        this.postalCode = postalCode;
        this.state = state;
        this.street = street;
        this.type = type;
    }

    /**
     * A missing isPrimary becomes false and a missing type becomes OTHER. An unrecognised type
     * throws.
     */
    public PostalAddress(@NonNull JSObject jsObject) throws Exception {
        this.city = jsObject.getString("city");
        this.country = jsObject.getString("country");
        this.formatted = jsObject.getString("formatted");
        this.isPrimary = jsObject.getBoolean("isPrimary", false);
        this.label = jsObject.getString("label");
        this.neighborhood = jsObject.getString("neighborhood");
        this.postalCode = jsObject.getString("postalCode");
        this.state = jsObject.getString("state");
        this.street = jsObject.getString("street");
        // Type is read last, so every text part is already set when an unknown type throws, but
        // the half-built object is discarded with the exception.
        this.type = getTypeFromJSObject(jsObject);
    }

    @NonNull
    public static PostalAddress fromJSONObject(@NonNull JSONObject jsonObject) throws Exception {
        // Lets Contact parse postalAddresses array entries, which arrive as plain JSONObjects,
        // with the same rules as this constructor.
        JSObject jsObject = JSObject.fromJSONObject(jsonObject);
        return new PostalAddress(jsObject);
    }

    @Nullable
    public String getCity() {
        return city;
    }

    @Nullable
    public String getCountry() {
        return country;
    }

    @Nullable
    public String getFormatted() {
        return formatted;
    }

    @NonNull
    public Boolean getIsPrimary() {
        return isPrimary;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getNeighborhood() {
        return neighborhood;
    }

    @Nullable
    public String getPostalCode() {
        return postalCode;
    }

    @Nullable
    public String getState() {
        return state;
    }

    @Nullable
    public String getStreet() {
        return street;
    }

    @NonNull
    public PostalAddressType getType() {
        return type;
    }

    @NonNull
    public JSObject toJSObject() {
        JSObject jsObject = new JSObject();
        jsObject.put("city", this.city);
        jsObject.put("country", this.country);
        jsObject.put("formatted", this.formatted);
        jsObject.put("isPrimary", this.isPrimary);
        jsObject.put("label", this.label);
        jsObject.put("neighborhood", this.neighborhood);
        jsObject.put("postalCode", this.postalCode);
        jsObject.put("state", this.state);
        jsObject.put("street", this.street);
        // Keys match those read by the JSObject constructor; the type is written as its toString
        // text.
        jsObject.put("type", this.type.toString());
        return jsObject;
    }

    @NonNull
    private PostalAddressType getTypeFromJSObject(@NonNull JSObject jsObject) throws Exception {
        String typeString = jsObject.getString("type");
        // Missing type falls back to OTHER; a present but unrecognised string throws, since
        // fromString answers it with null.
        if (typeString == null) {
            return PostalAddressType.OTHER;
        }
        PostalAddressType type = PostalAddressType.fromString(typeString);
        if (type == null) {
            throw new Exception("type is invalid.");
        }
        return type;
    }
}
