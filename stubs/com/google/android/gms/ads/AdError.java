/*
 * Stand-in for Google Mobile Ads (no registry here serves it): an ad error.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
