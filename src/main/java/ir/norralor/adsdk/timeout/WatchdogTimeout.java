package ir.norralor.adsdk.timeout;

import java.io.IOException;
import java.io.InterruptedIOException;

public class WatchdogTimeout extends Timeout {
    /** The watchdog thread processes a linked list of pending timeouts, sorted in deadline order. */
    private static WatchdogTimeout head;

    /** True if this node is currently in the queue. */
    private boolean inQueue;

    /** The next node in the linked list. */
    private WatchdogTimeout next;

    /** If scheduled, this is the time that the watchdog should time this out. */
    private long timeoutAt;

    private static synchronized void scheduleTimeout(WatchdogTimeout node, long timeoutNanos, boolean hasDeadline) {
        // Start the watchdog thread and create the head node when the first timeout is scheduled.
        if (head == null) {
            head = new WatchdogTimeout();
            new WatchdogThread().start();
        }

        long now = System.nanoTime();

        if (timeoutNanos != 0 && hasDeadline) {
            // Compute the earliest event; either timeout or deadline.
            timeoutNanos = Math.min(timeoutNanos, node.deadlineNanoTime() - now);
            node.timeoutAt = now + timeoutNanos;
        } else if (timeoutNanos != 0) {
            node.timeoutAt = now + timeoutNanos;
        } else if (hasDeadline) {
            node.timeoutAt = node.deadlineNanoTime();
        } else {
            throw new AssertionError();
        }

        // Insert the node in sorted order.
        long remainingNanos = node.timeoutAt - now;
        for (WatchdogTimeout prev = head; true; prev = prev.next) {
            if (prev.next == null || remainingNanos < prev.next.timeoutAt - now) {
                node.next = prev.next;
                prev.next = node;
                if (prev == head) {
                    WatchdogTimeout.class.notify(); // Wake up the watchdog when inserting at the front.
                }
                break;
            }
        }
    }

    /** Returns true if the timeout occurred. */
    private static synchronized boolean cancelScheduled(WatchdogTimeout node) {
        // Remove the node from the linked list.
        for (WatchdogTimeout prev = head; prev != null; prev = prev.next) {
            if (prev.next == node) {
                prev.next = node.next;
                node.next = null;
                return false;
            }
        }

        // If the node wasn't found, the task must have timed out!
        return true;
    }

    /**
     * Removes and returns the node at the head of the list if it has timed out. Otherwise waits
     * until it is due, or until a node is inserted if the list is empty, and returns null.
     */
    static WatchdogTimeout awaitNext() throws InterruptedException {
        synchronized (WatchdogTimeout.class) {
            WatchdogTimeout node = head.next;

            // Get the next eligible node.
            if (node == null) {
                WatchdogTimeout.class.wait();
                return null;
            }

            long waitNanos = node.timeoutAt - System.nanoTime();

            // The head of the queue hasn't timed out yet. Await that.
            if (waitNanos > 0) {
                WatchdogTimeout.class.wait(waitNanos / 1000000, (int) (waitNanos - (1000000 * (waitNanos / 1000000))));
                return null;
            }

            // The head of the queue has timed out. Remove it.
            head.next = node.next;
            node.next = null;

            return node;
        }
    }

    final IOException timeoutException(IOException cause) {
        if (!exit()) return cause; // No timeout occurred.

        InterruptedIOException e = new InterruptedIOException("timeout");
        e.initCause(cause);
        return e;
    }

    public final void enter() {
        if (inQueue) throw new IllegalStateException("Unbalanced enter/exit");
        long timeoutNanos = timeoutNanos();
        boolean hasDeadline = hasDeadline();
        if (timeoutNanos == 0 && !hasDeadline) {
            return; // No timeout and no deadline? Don't bother with the queue.
        }
        inQueue = true;
        scheduleTimeout(this, timeoutNanos, hasDeadline);
    }

    /** Throws if this timeout has been reached and {@code throwOnTimeout} is true. */
    final void throwIfReached(boolean throwOnTimeout) throws InterruptedIOException {
        if (exit() && throwOnTimeout) {
            throw new InterruptedIOException("timeout");
        }
    }

    /** Returns true if the timeout occurred. */
    public final boolean exit() {
        if (!inQueue) return false;
        inQueue = false;
        return cancelScheduled(this);
    }

    /**
     * Invoked by the watchdog thread when the time between calls to {@link #enter()} and {@link
     * #exit()} exceeds the timeout.
     */
    protected void timedOut() {}
}
