/*
 * A daemon thread that loops forever, taking expired entries from WatchdogTimeout's
 * deadline-sorted queue and calling timedOut on each. awaitNext blocks until the head entry is due
 * and returns null after a plain wake-up, which ends the inner loop and restarts it.
 */
package ir.norralor.adsdk.timeout;

final class WatchdogThread extends Thread {
    public WatchdogThread() {
        super("Okio Watchdog");
        setDaemon(true);
    }

    @Override public final void run() {
        while (true) {
            try {
                WatchdogTimeout timedOut;
                while ((timedOut = WatchdogTimeout.awaitNext()) != null) {
                    timedOut.timedOut();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
