package ir.norralor.adsdk;

/**
 * The answer of a server call: its text, or that it failed.
 */
interface StatusListener {
    void onResult(String result);

    void onFailure();
}
