/*
 * Immutable pair of a response text and a success flag, set once at construction and only read
 * afterwards.
 */
package com.evtetia;

public class LoadResult {
    private final String text;
    private final boolean success;

    @SuppressWarnings("SameParameterValue")
    LoadResult(String text, boolean success) {
        this.text = text;
        this.success = success;
    }

    public String getText() {
        return text;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean getSuccess() {
        return success;
    }
}
