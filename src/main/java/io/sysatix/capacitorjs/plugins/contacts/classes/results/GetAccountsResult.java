/*
 * Turns a list of Android accounts into the bridge result. toJSObject copies each account's name
 * and type into its own object and collects these, in list order, under an "accounts" array. An
 * empty list yields an empty array rather than a missing key.
 */
package io.sysatix.capacitorjs.plugins.contacts.classes.results;

import android.accounts.Account;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;

import io.sysatix.capacitorjs.plugins.contacts.interfaces.Result;

import java.util.ArrayList;

public class GetAccountsResult implements Result {

    private final ArrayList<Account> accounts;

    public GetAccountsResult(ArrayList<Account> accounts) {
        this.accounts = accounts;
    }

    @Override
    public JSObject toJSObject() {
        JSObject jsObject = new JSObject();
        JSArray jsArrayAccounts = new JSArray();
        for (Account account : accounts) {
            JSObject accountJSObject = new JSObject();
            accountJSObject.put("name", account.name);
            accountJSObject.put("type", account.type);
            jsArrayAccounts.put(accountJSObject);
        }
        jsObject.put("accounts", jsArrayAccounts);
        return jsObject;
    }

}
