package com.cynovia.cyapi;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * The part of a console driver that every machine shares: a tick every 500 ms that sends the
 * queued frames one at a time, or the machine's poll frame when nothing is queued, and the frames
 * read back from the console. A queued frame stays at the head until the reply with its ID plus
 * 0x10 comes, and is sent again after three ticks without one. A new 0xA6 (load) frame replaces
 * the queued ones, so only the latest load goes out. Frames with a wrong checksum are dropped.
 */
abstract class ADConsole implements ADFrame.Lengths {

    static final long TICK_MS = 500;
    static final int RESEND_TICKS = 3;
    static final int CMD_LOAD = 0xA6;

    final Handler handler = new Handler(Looper.getMainLooper());
    final ADFrame.Reader reader = new ADFrame.Reader(this);
    ADConsoleService service;

    private final LinkedList<byte[]> pool = new LinkedList<byte[]>();
    private boolean headSent;
    private int waitTicks;
    private boolean ticking;

    /** The frame a free tick sends, or null. */
    abstract byte[] pollFrame();

    /** One reply whose checksum is right. */
    abstract void handle(byte[] frame);

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ticking) {
                onTick();
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    synchronized void startTicking() {
        if (!ticking) {
            ticking = true;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    synchronized void stopTicking() {
        ticking = false;
        handler.removeCallbacks(tick);
    }

    synchronized void onTick() {
        if (!pool.isEmpty()) {
            if (headSent && waitTicks > 0) {
                waitTicks--;
                return;
            }
            send(pool.getFirst());
            headSent = true;
            waitTicks = RESEND_TICKS;
            return;
        }
        byte[] poll = pollFrame();
        if (poll != null) {
            send(poll);
        }
    }

    synchronized void push(byte[] frame) {
        if ((frame[1] & 0xFF) == CMD_LOAD) {
            for (int i = pool.size() - 1; i >= 0; i--) {
                if ((pool.get(i)[1] & 0xFF) == CMD_LOAD) {
                    pool.remove(i);
                    if (i == 0) {
                        headSent = false;
                    }
                }
            }
        }
        pool.add(frame);
    }

    synchronized void clearQueue() {
        pool.clear();
        headSent = false;
        waitTicks = 0;
        reader.clear();
    }

    private void send(byte[] frame) {
        if (service != null) {
            service.write(frame);
        }
    }

    /** A notification from the console: complete frames are acknowledged and handled. */
    void receive(byte[] chunk) {
        for (byte[] frame : reader.feed(chunk)) {
            if (ADFrame.checksumRight(frame)) {
                acknowledge(frame[1] & 0xFF);
                handle(frame);
            }
        }
    }

    private synchronized void acknowledge(int reply) {
        if (headSent && !pool.isEmpty() && (pool.getFirst()[1] & 0xFF) + 0x10 == reply) {
            pool.removeFirst();
            headSent = false;
            waitTicks = 0;
        }
    }
}
