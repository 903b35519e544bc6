/*
 * Bridges JavaScript calls to the Contacts implementation created in load. Direct methods build
 * options from the call, then pass a callback that resolves with the result's JSObject or rejects
 * with the exception's message; an options constructor that throws rejects the call before
 * Contacts is reached. The display and pick methods instead get an Intent from Contacts and start
 * it. Capacitor later routes the returned ActivityResult, together with the saved call, to the
 * @ActivityCallback method whose name was passed. Picking ends with a second read through
 * getContactById.
 */
package io.sysatix.capacitorjs.plugins.contacts;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import io.sysatix.capacitorjs.plugins.contacts.classes.Contact;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.CreateContactOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.DeleteContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.DisplayContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.DisplayCreateContactOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.DisplayUpdateContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.GetContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.GetContactsOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.options.UpdateContactByIdOptions;
import io.sysatix.capacitorjs.plugins.contacts.classes.results.DisplayCreateContactResult;
import io.sysatix.capacitorjs.plugins.contacts.classes.results.GetContactByIdResult;
import io.sysatix.capacitorjs.plugins.contacts.classes.results.PickContactsResult;
import io.sysatix.capacitorjs.plugins.contacts.interfaces.EmptyCallback;
import io.sysatix.capacitorjs.plugins.contacts.interfaces.NonEmptyResultCallback;
import io.sysatix.capacitorjs.plugins.contacts.interfaces.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The Capacitor plug-in: each method builds its options from the call, hands them to Contacts and
 * resolves the result's JSObject, or rejects with the message of what went wrong. The display and
 * pick methods start the contacts app and answer when it returns.
 */
@CapacitorPlugin(name = "Contacts")
public class ContactsPlugin extends Plugin {

    /**
     * Set once in load and shared by every plugin method; all calls go through it.
     */
    private Contacts implementation;

    @Override
    public void load() {
        // Capacitor calls load when the plugin is registered; the methods below use implementation
        // without a null check.
        implementation = new Contacts(this);
    }

    @PluginMethod
    public void countContacts(PluginCall call) {
        // No options object is built here, so unlike the methods below there is no try block
        // around the call.
        implementation.countContacts(resultCallback(call));
    }

    @PluginMethod
    public void createContact(PluginCall call) {
        try {
            // The options constructor reads and checks the call's data; if it throws, the catch
            // rejects and Contacts is never called.
            implementation.createContact(new CreateContactOptions(call), resultCallback(call));
        } catch (Exception exception) {
            rejectCall(call, exception);
        }
    }

    @PluginMethod
    public void deleteContactById(PluginCall call) {
        try {
            // Deleting yields no data, so the empty callback resolves without a value.
            implementation.deleteContactById(new DeleteContactByIdOptions(call), emptyCallback(call));
        } catch (Exception exception) {
            rejectCall(call, exception);
        }
    }

    @PluginMethod
    public void getAccounts(PluginCall call) {
        implementation.getAccounts(resultCallback(call));
    }

    @PluginMethod
    public void getContactById(PluginCall call) {
        try {
            implementation.getContactById(new GetContactByIdOptions(call), resultCallback(call));
        } catch (Exception exception) {
            rejectCall(call, exception);
        }
    }

    @PluginMethod
    public void getContacts(PluginCall call) {
        try {
            implementation.getContacts(new GetContactsOptions(call), resultCallback(call));
        } catch (Exception exception) {
            rejectCall(call, exception);
        }
    }

    @PluginMethod
    public void updateContactById(PluginCall call) {
        try {
            implementation.updateContactById(new UpdateContactByIdOptions(call), emptyCallback(call));
        } catch (Exception exception) {
            rejectCall(call, exception);
        }
    }

    @PluginMethod
    public void displayContactById(PluginCall call) {
        try {
            Intent intent = implementation.displayContactById(new DisplayContactByIdOptions(call));
            // The string must equal the name of the @ActivityCallback method below, since
            // Capacitor looks the callback up by that name; renaming one without the other breaks
            // the result.
            startActivityForResult(call, intent, "displayContactByIdResult");
        } catch (Exception exception) {
            rejectCall(call, exception);
        }
    }

    @PluginMethod
    public void displayCreateContact(PluginCall call) {
        try {
            Intent intent = implementation.displayCreateContact(new DisplayCreateContactOptions(call));
            startActivityForResult(call, intent, "displayCreateContactResult");
        } catch (Exception exception) {
            rejectCall(call, exception);
        }
    }

    @PluginMethod
    public void displayUpdateContactById(PluginCall call) {
        try {
            Intent intent = implementation.displayUpdateContactById(new DisplayUpdateContactByIdOptions(call));
            startActivityForResult(call, intent, "displayUpdateContactByIdResult");
        } catch (Exception exception) {
            rejectCall(call, exception);
        }
    }

    @PluginMethod
    public void pickContacts(PluginCall call) {
        // No options are built, so nothing here is caught; the picker's answer is handled in
        // pickContactsResult.
        startActivityForResult(call, implementation.pickContacts(), "pickContactsResult");
    }

    @ActivityCallback
    private void displayContactByIdResult(PluginCall call, ActivityResult result) {
        // Resolves whatever the result code, so a cancelled viewer still counts as success.
        call.resolve();
    }

    /**
     * The editor gives back the saved contact's URI, whose last segment is the contact's id.
     */
    @ActivityCallback
    private void displayCreateContactResult(PluginCall call, ActivityResult result) {
        Intent data = result.getData();
        // A cancelled editor, or one that returns no data URI, rejects instead of resolving with a
        // null id.
        if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
            call.reject("The contact was not saved.");
            return;
        }
        String id = data.getData().getLastPathSegment();
        call.resolve(new DisplayCreateContactResult(id).toJSObject());
    }

    @ActivityCallback
    private void displayUpdateContactByIdResult(PluginCall call, ActivityResult result) {
        // Like the display callback, resolves without checking the result code or returned data.
        call.resolve();
    }

    /**
     * The picker gives back the picked contact's URI, whose last segment is the contact's id; the
     * contact is then read with the call's fields.
     */
    @ActivityCallback
    private void pickContactsResult(PluginCall call, ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
            call.reject("No contact was picked.");
            return;
        }
        try {
            // Built from the picked id and the original call, so the contact is read the same way
            // getContactById reads it.
            GetContactByIdOptions options = new GetContactByIdOptions(data.getData().getLastPathSegment(), call);
            implementation.getContactById(options, new NonEmptyResultCallback<GetContactByIdResult>() {
                @Override
                public void success(GetContactByIdResult getContactByIdResult) {
                    // Always resolves a list, holding the one contact or, when none was found for
                    // the id, nothing.
                    List<Contact> contacts = new ArrayList<>();
                    if (getContactByIdResult.getContact() != null) {
                        contacts.add(getContactByIdResult.getContact());
                    }
                    call.resolve(new PickContactsResult(contacts).toJSObject());
                }

                @Override
                public void error(Exception exception) {
                    rejectCall(call, exception);
                }
            });
        } catch (Exception exception) {
            // Covers the options constructor throwing; errors reported by Contacts arrive through
            // the callback's error instead.
            rejectCall(call, exception);
        }
    }

    @NonNull
    private <T extends Result> NonEmptyResultCallback<T> resultCallback(@NonNull PluginCall call) {
        return new NonEmptyResultCallback<T>() {
            @Override
            public void success(T result) {
                call.resolve(result.toJSObject());
            }

            @Override
            public void error(Exception exception) {
                rejectCall(call, exception);
            }
        };
    }

    @NonNull
    private EmptyCallback emptyCallback(@NonNull PluginCall call) {
        return new EmptyCallback() {
            @Override
            public void success() {
                call.resolve();
            }

            @Override
            public void error(Exception exception) {
                rejectCall(call, exception);
            }
        };
    }

    /**
     * Only the message reaches JavaScript; the exception's type and stack trace are dropped.
     */
    private static void rejectCall(@NonNull PluginCall call, @NonNull Exception exception) {
        call.reject(exception.getMessage());
    }
}
