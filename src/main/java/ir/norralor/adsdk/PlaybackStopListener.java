/*
 * Ends playback whatever the outcome: both a result and a failure clear the shared
 * AdShowActivity.atPlaying flag, and the result text is ignored.
 */
package ir.norralor.adsdk;

final class PlaybackStopListener implements StatusListener {

    PlaybackStopListener() {
    }

    @Override
    public final void onResult(String result) {
        AdShowActivity.atPlaying=false;
    }

    @Override
    public final void onFailure() {
        AdShowActivity.atPlaying=false;
    }
}
