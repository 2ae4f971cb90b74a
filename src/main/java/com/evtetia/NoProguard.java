package com.evtetia;

/**
 * Marks the SDK's public types, whose names an obfuscator must keep.
 */
public interface NoProguard {
}
