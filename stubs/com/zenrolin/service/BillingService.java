/*
 * Stand-in for the app store's billing service (VIP purchase), which can't be had here.
 * Every purchase answers unpaid; only a test's own call to setPaid may mark the user paid.
 */
package com.zenrolin.service;

public final class BillingService {
    private static boolean paid;

    public static boolean isPaid() {
        return paid;
    }

    /** Asks the store to buy the product; the store stand-in never completes a payment. */
    public static boolean purchase(String product) {
        return paid;
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }
}
