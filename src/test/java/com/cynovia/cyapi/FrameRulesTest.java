/*
 * Checks the frame layout the console drivers share, and how the drivers decode, join, queue or
 * refuse those frames. ADFrame.build makes a frame from F0, a command, each value plus 1 and a
 * one-byte sum. The bike tests feed replies straight into ADFunction.BIKE.receive and then read
 * the static ADSportData fields. The queue test gives the driver a Recorder link and advances the
 * Robolectric main looper with runFor so the queued frames get written. The stepper tests drive
 * DEVICETFunction and read its static mPool of outgoing frames.
 */
package com.cynovia.cyapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame rules the console drivers rest on, through the bike's driver (ADFunction) and
 * DEVICETFunction's own checks.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    /** A link that keeps the frames the driver writes instead of sending them. */
    static class Recorder extends ADBluetoothService {
        /**
         * Keeps the array references in write order, so a test can scan each frame's command byte
         * at index 1.
         */
        final List<byte[]> sent = new ArrayList<byte[]>();

        @Override
        public void write(byte[] data) {
            // No device is involved: the frame is only recorded.
            sent.add(data);
        }
    }

    private static byte[] bytes(int... b) {
        byte[] r = new byte[b.length];
        // Each int is cast to byte, so literals above 127 such as 0xF0 can be written plainly.
        for (int i = 0; i < b.length; i++) r[i] = (byte) b[i];
        return r;
    }

    private static void runFor(long ms) {
        // With Robolectric's paused looper, idleFor moves the clock forward and runs each task due
        // by then, which is how the driver's delayed writes fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void reset() {
        // Runs before each test, because the driver state the tests read, ADFunction.BIKE and
        // ADSportData, is static.
        new ADFunction().iConsoleDisconnect();
    }

    @Test
    public void frameAndChecksumAreBuiltAsDEVICETFunctionDescribes() {
        // F0 A0 2B DD 98: ids 2A and DC go out plus 1, 0xF0+0xA0+0x2B+0xDD = 0x298
        assertArrayEquals(bytes(0xF0, 0xA0, 0x2B, 0xDD, 0x98), ADFrame.build(0xA0, 0x2A, 0xDC));
        // 0xF0+0xB0+0x2B+0xDD is 0x2A8, and its low byte 0xA8 is the last byte of the reply.
        byte[] reply = bytes(0xF0, 0xB0, 0x2B, 0xDD, 0xA8);
        assertTrue(ADFrame.checksumRight(reply));
        assertTrue(DEVICETFunction.CheckDataIsRight(reply));
        // Reading index 2 takes one off the sent 0x2B, which gives back 0x2A.
        assertEquals(0x2A, ADFrame.value(reply, 2));
    }

    @Test
    public void aReplySplitOverTwoNotificationsIsJoined() {
        // 21-byte sport data: 12:34, speed 25.5 km/h, 65 rpm, 3.21 km, 150 kcal, pulse 99, 123 W
        byte[] b2 = ADFrame.build(0xB2, 1, 1, 12, 34, 2, 55, 0, 65, 3, 21, 1, 50, 0, 99, 1, 23, 7, 1);
        // The 18 values plus F0, the command and the checksum make 21 bytes, one more than the
        // first piece fed in.
        assertEquals(21, b2.length);
        ADFunction.BIKE.receive(Arrays.copyOfRange(b2, 0, 20));
        // The first 20 bytes lack the checksum, so none of the values may be applied yet.
        assertEquals(0, ADSportData.Rpm);
        ADFunction.BIKE.receive(Arrays.copyOfRange(b2, 20, 21));
        assertEquals(12, ADSportData.TimeMinute);
        assertEquals(34, ADSportData.TimeSecond);
        // The pair 2, 55 is read as 255 tenths, and pairs such as 1, 50 for calories are read as
        // 1*100+50.
        assertEquals(25.5, ADSportData.Speed, 1e-9);
        assertEquals(65, ADSportData.Rpm);
        assertEquals(3.21, ADSportData.Distance, 1e-9);
        assertEquals(150, ADSportData.Calories);
        assertEquals(123, (int) ADSportData.Watt);
        assertEquals("Start", ADSportData.Status);
    }

    @Test
    public void aQueuedLoadFrameIsReplacedByANewerOne() {
        Recorder link = new Recorder();
        ADFunction function = new ADFunction();
        function.SetADFunction(link);
        function.Start();
        function.SetRideLoad(5);
        function.SetRideLoad(9);
        runFor(500);
        // The first frame on the link must be A5.
        assertEquals(0xA5, link.sent.get(0)[1] & 0xFF);
        // Answering A5 with B5 lets the driver go on to the load frames.
        ADFunction.BIKE.receive(ADFrame.build(0xB5, 0, 0, 1));
        runFor(1000);
        List<Integer> loads = new ArrayList<Integer>();
        for (byte[] f : link.sent) {
            // Index 4 of an A6 frame holds the load value.
            if ((f[1] & 0xFF) == 0xA6) loads.add(ADFrame.value(f, 4));
        }
        // Load 5 must never go out, because the second SetRideLoad replaced it while it was still
        // queued.
        assertFalse(loads.contains(5));
        assertTrue(loads.contains(9));
    }

    @Test
    public void aReplyWithABadChecksumIsRefused() {
        // Seeds a known load, so a bad frame that got applied would show up.
        ADSportData.Load = 3;
        byte[] b6 = ADFrame.build(0xB6, 0, 0, 7);
        byte[] bad = b6.clone();
        // Adding one to the last byte breaks the sum but leaves the value 7 as it was.
        bad[bad.length - 1]++;
        ADFunction.BIKE.receive(bad);
        assertFalse(DEVICETFunction.CheckDataIsRight(bad));
        assertEquals(3, ADSportData.Load);
        ADFunction.BIKE.receive(b6);
        assertEquals(7, ADSportData.Load);
    }

    @Test
    public void theStepperIsGivenTheTargetWatt() {
        DEVICETFunction function = new DEVICETFunction();
        function.iConsoleDisconnect();
        function.setServiceInterface(DEVICETFunction.ServiceInterface.ServiceInterfaceBluetooth);
        function.WattMode(20, 100);
        // The frame WattMode just queued is the newest one, so it is read from the end of mPool.
        byte[] targets = DEVICETFunction.mPool.get(DEVICETFunction.mPool.size() - 1);
        assertEquals(0xA4, targets[1] & 0xFF);
        // 100 W goes out in tenths, 1000, as "10" and "00", each read as hex and sent plus 1
        assertEquals(0x11, targets[11] & 0xFF);
        assertEquals(0x01, targets[12] & 0xFF);
        int sum = 0;
        // Summing the signed bytes and casting the total to byte keeps the low 8 bits, which
        // matches summing them as unsigned.
        for (int i = 0; i < 13; i++) sum += targets[i];
        assertEquals((byte) sum, targets[13]); // the checksum covers them
        function.iConsoleDisconnect();
    }

    @Test
    public void aStepperSportFrameWithZeroStatusEndsTheSession() {
        DEVICETFunction function = new DEVICETFunction();
        function.SetADFunction(null);
        function.setServiceInterface(DEVICETFunction.ServiceInterface.ServiceInterfaceBluetooth);
        function.QuickStartMode();
        function.Start();
        // Without this, status 0 could be taken for a pause that was asked for rather than for a
        // stop.
        DEVICETFunction.mPauseCounter = 0; // no pause was asked for
        // 0:30, 20 steps, 50 a minute, load 3 and status 0: the console has stopped
        function.GetrReadData(ADFrame.build(0xB2, 3, 5, 0, 30, 0, 20, 0, 50, 0, 1, 0, 2, 0, 80, 0, 30, 0, 0, 3, 0, 0, 0));
        assertEquals(DEVICETFunction.iConsoleSportStatusStop, function.getSportStatus());
        assertEquals("Stop", ADSportData.Status);
        function.iConsoleDisconnect();
    }
}
