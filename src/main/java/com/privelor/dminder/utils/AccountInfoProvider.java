/*
 * Reads the names of the device's "com.google" accounts through AccountManager and turns them into
 * either a name or an email. resolveUsernameByAccount passes each account name through
 * convertToName and returns the first non-null result. resolveEmailByAccount returns the first
 * name that StringUtils.isValidEmail accepts. Both return null when no account qualifies.
 */
package com.privelor.dminder.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.privelor.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class AccountInfoProvider {

    public static String resolveUsernameByAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

        // extract username from account

        List<String> emails = new LinkedList<String>();

        for (Account account : accounts) {
            emails.add(account.name);
        }

        // The null check covers only the first collected name. With no accounts the list is empty,
        // so the loop is skipped and null is returned.
        if (!emails.isEmpty() && emails.get(0) != null) {

            for (String email : emails) {
                String username = convertToName(email);
                if (username != null) {
                    return username;
                }
            }
        }

        return null;
    }


    public static String resolveEmailByAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

        // return the first account name that is a valid email
        for (Account account : accounts) {

            if (StringUtils.isValidEmail(account.name))
                return account.name;
        }

        return null;
    }



    // this method returns first part of email as a capitalized name
    private static String convertToName(String email){
        String[] parts = email.split("@");
        if (parts.length > 0 && parts[0] != null){
            String result = parts[0];
            // Replace all non-word characters with spaces
            result = result.replaceAll("[\\W]", " ");

            return StringUtils.capitalizeFully(result);
        }

        return null;
    }

}
