/*
 * Checks when WatchdogTimeout fires and what the package's Base64 codec accepts. Recorded turns
 * the timedOut() callback into a latch that the tests wait on.
 */
package ir.norralor.adsdk.timeout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TimeoutTest {
    static class Recorded extends WatchdogTimeout {
        final CountDownLatch timedOut = new CountDownLatch(1);

        @Override
        protected void timedOut() {
            timedOut.countDown();
        }
    }

    @Test
    public void watchdogTimesOutPastTheTimeoutAndNotBeforeExit() throws Exception {
        Recorded slow = new Recorded();
        slow.timeout(50, TimeUnit.MILLISECONDS);
        slow.enter();
        assertTrue(slow.timedOut.await(2, TimeUnit.SECONDS));
        // exit() returns true once timedOut has fired.
        assertTrue(slow.exit());

        Recorded quick = new Recorded();
        quick.timeout(300, TimeUnit.MILLISECONDS).deadline(1, TimeUnit.SECONDS);
        quick.enter();
        assertFalse(quick.exit());
        // An exit within the 300 ms timeout returns false, and nothing fires in the 500 ms that
        // follow, even though that passes 300 ms.
        assertFalse(quick.timedOut.await(500, TimeUnit.MILLISECONDS));

        Recorded due = new Recorded();
        due.deadline(50, TimeUnit.MILLISECONDS);
        due.enter();
        // A deadline alone, with no timeout set, also fires.
        assertTrue(due.timedOut.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void base64RoundTripsAndRefusesADanglingCharacter() {
        byte[] data = "airdrop!".getBytes(StandardCharsets.UTF_8);
        assertEquals("YWlyZHJvcCE=", Base64.encode(data));
        assertArrayEquals(data, Base64.decode("YWly\nZHJvcCE="));
        // URL-safe letters are read and padding may be left out: '-', '_' and '8' are 62, 63 and
        // 60, whose 18 bits give 0xfb, 0xff and four spare zero bits.
        assertArrayEquals(new byte[]{(byte) 0xfb, (byte) 0xff}, Base64.decode("-_8"));
        // Five characters leave one dangling, which gives null, as does a character outside the
        // alphabet.
        assertNull(Base64.decode("YWlyZ"));
        assertNull(Base64.decode("YW*y"));
    }
}
