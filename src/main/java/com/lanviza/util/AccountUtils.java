/*
 * Collects account names from the Android AccountManager and filters them. The listing methods all
 * end in getAccountNamesByType(AccountManager, String), which keeps names that pass hasValidDomain
 * and drops duplicates. The Context overloads only look up the manager first, and hasAccounts
 * counts that same list. getAccountHashes takes its own path: it matches every account against the
 * platform email pattern and joins the MD5 hex digests of the matches. Failures are caught and
 * logged or ignored, so callers get an empty list or null instead of an exception.
 */
package com.lanviza.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.lanviza.LogTags;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class AccountUtils {

    public static final String APP_PACKAGE = "com.lanviza.app";

    public static final String ERROR_READ_ACCOUNTS = "Could not read accounts";

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or an empty string if anything throws.
     */
    private static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes());
            byte[] hash = digest.digest();
            int len = hash.length;
            StringBuffer sb = new StringBuffer(len << 1);
            for (int i = 0; i < len; i++) {
                // OR-ing with 0x100 always gives three hex digits, so substring(1, 3) keeps a
                // leading zero: byte 0x0A becomes 0x10A, "10a", then "0a".
                sb.append(Integer.toHexString((hash[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (Throwable e) {
            Log.e(LogTags.TAG, "md5 Exception " + e.getMessage());
        }
        return "";
    }

    public static List<String> getAccountNames(AccountManager accountManager) {
        return getAccountNamesByType(accountManager, null);
    }

    public static List<String> getAccountNamesByType(AccountManager accountManager, String accountType) {
        List<String> accountNames = new ArrayList<String>();

        try {
            // A null type asks the manager for accounts of every type. An exception ends the loop,
            // but names gathered before it are still returned.
            for (Account account : accountManager.getAccountsByType(accountType)) {
                if (hasValidDomain(account) && !accountNames.contains(account.name)) {
                    accountNames.add(account.name);
                }
            }
        } catch (Throwable throwable) {
            Log.e(LogTags.TAG, "Could not access accounts", throwable);
        }

        return accountNames;
    }

    private static boolean hasValidDomain(Account account) {
        return account != null &&
                account.name != null &&
                account.name.indexOf("@") >= 0 &&
                account.name.indexOf(".", account.name.indexOf("@") + 1) >= 0;
    }

    public static List<String> getAccountNames(Context context) {
        return getAccountNamesByType(context, null);
    }

    public static List<String> getAccountNamesByType(Context context, String accountType) {
        List<String> accountNames;
        try {
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            accountNames = getAccountNamesByType(accountManager, accountType);
        } catch (Exception e) {
            accountNames = new ArrayList<String>(0);
            Log.e(LogTags.TAG, ERROR_READ_ACCOUNTS, e);
        }
        return accountNames;
    }

    public static boolean hasAccounts(AccountManager accountManager) {
        return getAccountNames(accountManager).size() >= 1;
    }

    public static String getAccountHashes(Context context) {
        List<String> emails = new ArrayList<String>();
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                // This path has no domain check and no de-duplication, so two accounts with the
                // same address add the same hash twice.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emails.add(AccountUtils.md5(account.name));
                }
            }
        } catch (Throwable e) {
        }
        // Returns null rather than an empty string when no account matched or the lookup failed
        // before any match.
        if (!emails.isEmpty()) {
            return StringUtils.join(emails);
        }
        return null;
    }
}
