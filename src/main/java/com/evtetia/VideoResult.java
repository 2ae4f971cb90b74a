package com.evtetia;

/**
 * Told, when the video screen closes, whether the video was watched through.
 */
public interface VideoResult extends NoProguard {
    void onResult(boolean watched);
}
