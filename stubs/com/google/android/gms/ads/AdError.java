package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdError: an error with a message, carried to the ad callbacks.
 */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /**
     * Gives just the message, unlike the ad service's AdError, whose text is JSON with code and
     * domain.
     */
    @Override
    public String toString() {
        return message;
    }
}
