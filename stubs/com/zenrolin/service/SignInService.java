/*
 * Stand-in for the app's sign-in service, which can't be had here: any non-empty account and
 * password sign in, and the user id is derived from the account.
 */
package com.zenrolin.service;

public final class SignInService {
    /** Returns the signed-in user's id, or null when the account or password is empty. */
    public static String signIn(String account, String password) {
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return null;
        }
        return "u" + Integer.toHexString(account.hashCode());
    }
}
