/*
 * Collects the names of the device's "com.google" accounts into a set. Blank names are skipped and
 * the rest are lowercased, so names that differ only in letter case count once. The set is empty
 * when no account qualifies.
 */
package com.privelor.dminder.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class GoogleAccountInfoProvider {

    public static Set<String> resolveEmailsByAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

        // collect lowercased account emails
        Set<String> emails = new HashSet<String>();
        for (Account account : accounts) {
            if (com.privelor.util.StringUtils.isNotBlank(account.name))
                emails.add(account.name.toLowerCase());
        }

        return emails;
    }

}
