/*
 * Drives a fitness console over a Bluetooth or BLE link using checksummed frames: outgoing frames
 * start with 0xF0 and an A-series command code, and the console answers with the matching B-series
 * code. The public mode and motion methods queue command frames in a shared pool. A 500 ms connect
 * timer calls commandLoop, whose writeToBT sends the next queued frame ahead of the periodic
 * status or sport-data poll, and mode, target and key frames are resent until their
 * acknowledgement arrives. Incoming bytes go through GetrReadData or GetrReadData001, which cut
 * whole frames out by the length checkSize gives each reply code and pass them to handleResponse.
 * handleResponse checks the checksum, updates the static connection, sport and mode status, and
 * copies decoded readings into ADSportData, arming timeout timers when watts or pulse leave their
 * band. A service must be attached through SetADFunction before frames can leave, and
 * iConsoleConnect starts polling only while the sport status is Stop.
 */
package com.cynovia.cyapi;

import android.content.Intent;
import android.util.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The pool, statuses, timers and identifiers are static and so shared by all instances, while the
 * receive buffer and iConnectionCheckCounter belong to each instance; synchronized instance
 * methods lock the instance, whereas handleResponse and iConsoleConnect lock
 * DEVICETFunction.class.
 */
public class DEVICETFunction {

    // Debugging
    private String TAG = "ADFunction";
    /**
     * Gates the debug logging in the status setters; as a constant true, those logs always run.
     */
    private static final boolean D = true;
    /**
     * Console Connection Status
     */
    public static final int iConsoleConnectionStatusNotOpen = 0;
    /**
     * Connection states kept in miConsoleConnectionStatus: a B0 reply sets Opening, the mode
     * setters set Open, and iConsoleDisconnect and afterSettingServiceInterface return it to
     * NotOpen; Start, Pause and Stop act only in Open or Opening.
     */
    public static final int iConsoleConnectionStatusOpening = 1;
    public static final int iConsoleConnectionStatusOpen = 2;
    public static final int iConsoleConnectionStatusError = 3;
    public static final int iConsoleConnectionStatusIdError = 4;
    public static final int iConsoleConnectionStatusError2 = 5;
    public static final int iConsoleConnectionStatusError5 = 6;
    private static int miConsoleConnectionStatus;

    /**
     * Console Sport Status
     */
    public static final int iConsoleSportStatusStart = 0;
    /**
     * Sport states kept in miConsoleSportStatus, driven by B5 replies and by the status byte of B2
     * sport packets; they choose how a B2 packet is parsed and what Pause, Stop and SetRideLoad
     * queue.
     */
    public static final int iConsoleSportStatusPause = 1;
    public static final int iConsoleSportStatusStop = 2;
    public static int miConsoleSportStatus;
    /**
     * Holds one of the mode codes below, set from the B3 reply; WattMode enables the watt band
     * checks and SetRideWatt, CardioMode the pulse checks.
     */
    private static int mMode;
    /**
     * Target power from WattMode or SetRideWatt, compared with live watts to raise the 50%
     * warnings.
     */
    private static double TargetWatt;
    public static boolean openflag=true;

    // Member object for the services
    private static ServiceInterface mServiceInterface = ServiceInterface.ServiceInterfaceBluetooth;
    /**
     * Link used by writeToServiceInterface; while it is null, frames are dropped and
     * getServiceState reports StateNone.
     */
    public static DEVICETBluetoothService mBluetoothServiceIRower;

    /**
     * ClientID
     */
    public static String ClientID ="2A";

    /**
     * MeterID
     */
    public static String MeterID ="DC";

    /**
     * Mode
     */
    private static int ModeNone = 0;
    /**
     * Mode codes stored in mMode; a B3 reply with raw payload 03 selects WattMode, 02 CardioMode
     * and anything else OtherMode, while ModeNone marks a reset.
     */
    private static int OtherMode = 1;
    private static int WattMode = 2;
    private static int CardioMode = 3;
    /**
     * Drives commandLoop every 500 ms; at most one exists, guarded by the null check in
     * iConsoleConnect under the class lock.
     */
    private static Timer mConnectTimer = null;

    /**
     * One-shot timer armed by the watt or pulse warnings; when it fires, SportTimerTask ends the
     * session.
     */
    private static Timer mSportTimer = null;
    private static Timer mStartGetDataTimer = null;
    /**
     * Frames checked by handleResponse against each reply: an entry is answered when its command
     * code plus 0x10 equals the reply code.
     */
    private static LinkedList<byte[]> WriteData = new LinkedList<byte[]>();
    /**
     * Upper pulse limit from HRCMode; a live pulse above it raises the Pulse too high warning in
     * cardio mode.
     */
    static int mTargetPlus;
    /**
     * Number of zero-status sport packets tolerated after Pause before the session is treated as
     * stopped.
     */
    static int mPauseCounter;
    /**
     * Switches commandLoop from the A0 status poll to the A2 sport-data request.
     */
    public static boolean bShouldGetSportData = false;


    /**
     * Pool buffer.
     */
    protected static List<byte[]> mPool = new ArrayList<byte[]>();
    /**
     * Ticks that jizz still skips while the head of mPool waits for its acknowledgement: 3 after
     * sending A4, 1 after A3 or A5, and 0 once consumeMessage sees the reply.
     */
    protected static int iWaitingForRespnoseCount = 0;

    byte[] RightData = null;
    int start = 0;
    /**
     * Reassembly buffer for incoming bytes; it holds a partial frame between calls to GetrReadData
     * or GetrReadData001.
     */
    byte[] mReceivedData = new byte[0];
    /**
     * Staging area for a 25-byte B2 frame that arrives over BLE as a 20-byte chunk followed by its
     * last 5 bytes.
     */
    public static byte[] mReceivedData01=new byte[25];
    /**
     * Set while mReceivedData01 holds the first 20 bytes, so the next BLE chunk is taken as the
     * tail.
     */
    public static boolean wait01flag=false;
    public static boolean wait02flag=false;

    /**
     * Queues an outgoing frame at the end of mPool; byte 1 is the command code. A ride-load frame
     * (0xA6) first removes every queued 0xA6 frame, so only the newest load request is sent, e.g.
     * loads 5 then 8 queued quickly leave only the 8.
     */
    protected synchronized void pushToPool(byte[] msg) {
        Log.e("SetRideLoad","AAAAQ"+BytesToHexString(msg));
        if (msg[1] == (byte)0xA6) {
            Log.e("SetRideLoad","Q1");
            ArrayList<byte[]> tmp_array = null;
            for (byte[] m : mPool) {
                if (m[1] == (byte)0xA6) {
                    Log.e("SetRideLoad","Q2");
                    if (tmp_array == null) {
                        tmp_array = new ArrayList<byte[]>();
                    }

                    tmp_array.add(m);
                }
            }
            if (tmp_array != null) {
                mPool.removeAll(tmp_array);
            }
            Log.e("SetRideLoad","Q3");
        }
        Log.e("SetRideLoad","Q4");
        mPool.add(msg);
        Log.e("SetRideLoad","Q5");
    }

    /**
     * Returns the frame at the head of mPool, or null when it is empty. Frames other than 0xA3,
     * 0xA4 and 0xA5 are removed as they are returned; those three stay at the head and set
     * iWaitingForRespnoseCount, so they are resent until consumeMessage sees their reply, and
     * later frames wait behind them.
     */
    protected synchronized byte[] popPool() {
        if (mPool.size()>0) {
            byte[] rep = mPool.get(0);
            if (!(rep[1] == (byte) 0xA3 || rep[1] == (byte) 0xA4 || rep[1] == (byte) 0xA5)) {
                mPool.remove(0);
            } else {
                if (rep[1] == (byte) 0xA4) {
                    iWaitingForRespnoseCount = 3;
                } else {
                    iWaitingForRespnoseCount = 1;
                }
            }
            return rep;
        }

        return null;
    }

    /**
     * Removes the head of mPool when a reply acknowledges it: cmd_id must be 0xA3, 0xA4 or 0xA5
     * and equal the head's code, e.g. a B4 reply calls this with 0xA4 and removes a waiting A4
     * frame. It also clears the wait counter so the next tick sends the following frame at once;
     * any other case leaves the pool untouched.
     */
    protected synchronized void consumeMessage(byte cmd_id) {
        if (mPool.size()>0) {
            Log.e("wait01flag","consumeMessage01");
            if (cmd_id == (byte) 0xA3 || cmd_id == (byte) 0xA4 || cmd_id == (byte) 0xA5) {
                byte[] rep = mPool.get(0);
                Log.e("wait01flag","consumeMessage02");
                if (rep[1] == (byte) 0xA3 || rep[1] == (byte) 0xA4 || rep[1] == (byte) 0xA5) {
                    Log.e("wait01flag","consumeMessage03");
                    if (rep[1] == cmd_id) {
                        mPool.remove(0);
                        iWaitingForRespnoseCount = 0;
                    }
                }
            }
        }
    }

    /**
     * Runs one send slot of the queue and reports whether the slot was used. While
     * iWaitingForRespnoseCount is positive it only counts down; at zero it sends the pool head,
     * which for an unacknowledged A3, A4 or A5 is a resend. Traced for A4 with no reply: tick 1
     * sends it and sets 3, ticks 2 to 4 count down, tick 5 sends it again. Returns false only when
     * nothing is waiting and the pool is empty.
     */
    protected synchronized boolean jizz() {
        boolean suspend = false;
        if (iWaitingForRespnoseCount > 0) {
            suspend = true;
            iWaitingForRespnoseCount--;
        }
        else {
            byte[] msg = popPool();
            if (msg != null) {
                suspend = true;
                writeToServiceInterface(msg);
            }
        }

        return suspend;
    }

    /**
     * Sends data only when jizz found nothing queued or pending, so queued commands and
     * acknowledgement waits take priority over the poll frames from commandLoop.
     */
    protected synchronized void writeToBT(byte[] data) {
        if (!jizz()) {
            writeToServiceInterface(data);
        }
    }

    /**
     * Writes one frame through the link chosen by mServiceInterface: the wired choice sends
     * nothing, BLE logs the hex and uses write001, and classic Bluetooth uses write.
     */
    private void writeToServiceInterface(byte[] data) {
        if (mServiceInterface == ServiceInterface.ServiceInterfaceComWire) {
            // Nothing is sent over the wired interface.
        } else if (mServiceInterface == ServiceInterface.ServiceInterfaceBluetooth_LE) {
            Log.e("SBDDQ",ADBluetoothService.bytes2HexString(data));
            if (null != mBluetoothServiceIRower) {
                mBluetoothServiceIRower.write001(data);
            }
        }else {
            if (null != mBluetoothServiceIRower) {
                mBluetoothServiceIRower.write(data);
            }
        }
    }

    /**
     * Reports StateNone for the wired interface or when no Bluetooth service is attached;
     * otherwise it forwards the service's own state.
     */
    public ServiceState getServiceState() {
        if (mServiceInterface == ServiceInterface.ServiceInterfaceComWire ||
                mBluetoothServiceIRower == null) {
            return ServiceState.StateNone;
        }

        return mBluetoothServiceIRower.getState();
    }
    /**
     * Counts commandLoop ticks while sport data is off, so the A0 poll goes out on every other
     * tick.
     */
    int iConnectionCheckCounter = 0;
    /**
     * Called every 500 ms by ConnectTimerTask. With bShouldGetSportData set it requests sport data
     * (A2) on every tick; otherwise it sends the A0 poll on even counts only, i.e. once a second.
     * Both go through writeToBT, so a queued command or a pending acknowledgement takes that tick
     * instead.
     */
    public void commandLoop() {
        if (bShouldGetSportData) {
            // A frame is F0, the command, ClientID and MeterID each raised by one through SetData,
            // then the low byte of the sum of those bytes. With the defaults 2A and DC: F0 A2 2B
            // DD, sum 0x29A, checksum 9A.
            byte mChecksumbyte = (byte) (ToData("F0") + ToData("A2") + SetData(ClientID) + SetData(MeterID));
            byte[] data = new byte[] {ToData("F0"),ToData("A2"),SetData(ClientID),SetData(MeterID),mChecksumbyte};
            writeToBT(data);
        } else {
            if (iConnectionCheckCounter % 2 == 0) {
                if (ClientID.equals(null)) {
                    ClientID = "00";
                }
                if (MeterID.equals(null)) {
                    MeterID = "DB";
                }
                byte mChecksumbyte = (byte) (ToData("F0") + ToData("A0") + SetData(ClientID) + SetData(MeterID));
                byte[] data = new byte[] {ToData("F0"),ToData("A0"),SetData(ClientID),SetData(MeterID),mChecksumbyte};
                writeToBT(data);
            }
            iConnectionCheckCounter++;
        }
    }

    /**
     * Queues two A5 key frames back to back: payload 03, the value KeyCommand uses for Stop, then
     * payload 05. Each stays at the pool head until its B5 reply arrives, so 05 goes out only
     * after 03 is acknowledged.
     */
    public void lockaction(){
        String mData = "05";
        byte mChecksumbyte = (byte) (ToData("F0") + ToData("A5") + SetData(ClientID) + SetData(MeterID) + SetData("03"));
         byte[] data1 = new byte[] {ToData("F0"),ToData("A5"),SetData(ClientID),SetData(MeterID),SetData("03"),mChecksumbyte};
        pushToPool(data1);
        mChecksumbyte = (byte) (ToData("F0") + ToData("A5") + SetData(ClientID) + SetData(MeterID) + SetData(mData));
         byte[] data = new byte[] {ToData("F0"),ToData("A5"),SetData(ClientID),SetData(MeterID),SetData(mData),mChecksumbyte};
        pushToPool(data);
    }

    /**
     * Queues a single A5 key frame with payload 04, retried like any A5 until a B5 reply removes
     * it.
     */
    public void unlockaction(){
        String mData = "04";
        byte mChecksumbyte = (byte) (ToData("F0") + ToData("A5") + SetData(ClientID) + SetData(MeterID) + SetData(mData));
        byte[] data = new byte[] {ToData("F0"),ToData("A5"),SetData(ClientID),SetData(MeterID),SetData(mData),mChecksumbyte};
        pushToPool(data);
    }

    /**
     * Timer task behind iConsoleConnect; it restores default identifiers if ClientID is null, then
     * runs one commandLoop tick.
     */
    private class ConnectTimerTask extends TimerTask {
        @Override
        public void run() {
            if (ClientID == null) {
                ClientID = "00";
                MeterID = "DC";
            }
            commandLoop();
        }
    }

    /**
     * Timer task that sends one immediate A2 sport-data request per run.
     */
    private class StartGetDataTimerTask extends TimerTask {
        @Override
        public void run() {
            AskSportData();
        }
    }

    /**
     * Fires once when a watt or pulse warning has lasted its full delay (90 s in watt mode, 30 s
     * in cardio mode): it marks the warning TimeOut, drops its own timer so a new one can be armed
     * later, and queues a Stop key.
     */
    private class SportTimerTask extends TimerTask {
        @Override
        public void run() {
            ADSportData.Warning = "TimeOut";
            if (mSportTimer != null) {
                mSportTimer.cancel();
                mSportTimer = null;
            }
            StartCancelGetData();
            KeyCommand("Stop");
        }
    }

    /**
     * Link selector read by writeToServiceInterface, getServiceState and isServiceInterfaceInited.
     */
    public enum ServiceInterface {
        ServiceInterfaceBluetooth,
        ServiceInterfaceComWire,
        ServiceInterfaceBluetooth_LE
    }

    /**
     * Link state reported by getServiceState; each constant carries the int returned by getValue.
     */
    public enum ServiceState {
        // Constants that indicate the current connection state
        StateNone(0),       // we're doing nothing
        StateListen(1),     // now listening for incoming connections
        StateConnecting(2), // now initiating an outgoing connection
        StateConnected(3),  // now connected to a remote device
        StateConnectFail(4),
        StatePending(5);

        private int value;

        ServiceState(int value) {this.value = value;}
        public int getValue(){return value;}
    }

    /**
     * Entry point for bytes from the link: it appends them to mReceivedData, cuts whole frames out
     * by the length checkSize gives and passes each to handleResponse. Bytes of an unfinished
     * frame stay buffered for the next call. Over BLE a 25-byte B2 frame split across two chunks
     * is rebuilt in mReceivedData01 instead.
     */
    public synchronized  void GetrReadData(byte[] data)
    {
        // Takes this chunk as the tail of the split frame: its first 5 bytes become bytes 20 to
        // 24. A chunk shorter than 5 bytes is dropped, and the flag is cleared either way.
        if (wait01flag&&mServiceInterface == ServiceInterface.ServiceInterfaceBluetooth_LE)
        {
            // Second part of a split 25-byte sport data packet
            wait01flag=false;
            if (data.length >= 5) {
                System.arraycopy(data, 0, mReceivedData01, 20, 5);

                handleResponse(mReceivedData01);
            }
        }
        else {
            // Grows the buffer by copying old and new bytes into a fresh array, e.g. 3 buffered
            // bytes plus a 20-byte chunk make 23.
            int new_length = mReceivedData.length + data.length;
            byte[] temp = new byte[new_length];
            System.arraycopy(mReceivedData, 0, temp, 0, mReceivedData.length);
            // copy new data to the new array
            System.arraycopy(data, 0, temp, mReceivedData.length, data.length);
            mReceivedData = temp;

            // Each pass parses at most one frame; the loop repeats while bytes remain after a
            // frame or after a bad start byte was blanked.
            while (true) {
                boolean b_found = false;
                int i = 0;
                for (; i < mReceivedData.length; i++) {
                    // Finds the first F0 start byte and drops everything before it; a lone F0 at
                    // the end is kept so the next chunk can complete its frame.
                    if (mReceivedData[i] == (byte)0xF0) {
                        if (i == 0) {
                            b_found = true;
                        } else if (i == mReceivedData.length - 1) {
                            mReceivedData = new byte[] {(byte)0xF0};
                            b_found = true;
                        } else {
                            temp = new byte[mReceivedData.length - i];
                            System.arraycopy(mReceivedData, i, temp, 0, temp.length);
                            mReceivedData = temp;
                            b_found = true;
                        }
                        break;
                    }
                }
                int datalength;
                datalength=0;
                // No start byte anywhere means nothing buffered can begin a frame, so the buffer
                // is emptied.
                if (!b_found) {
                    mReceivedData = new byte[0];
                    break;
                } else {
                    byte[] RightData = null;
                    int length = mReceivedData.length;
                    boolean shouldContinue = false;
                    // The start and code bytes are both needed before checkSize can give the frame
                    // length; a lone F0 waits for more data.
                    if (mReceivedData != null&&length>1) {
                        System.out.println("Left Data:" + BytesToHexString(mReceivedData));
                        datalength = checkSize(mReceivedData);
                        // A B2 frame over BLE arrives as a 20-byte chunk; the first 20 bytes of
                        // this chunk itself, not of the buffer, are kept, so the frame must begin
                        // at the chunk's first byte. Anything else buffered is discarded.
                        if (datalength==25&&mServiceInterface==ServiceInterface.ServiceInterfaceBluetooth_LE&&data.length>=20){
                            wait01flag=true;
                            System.arraycopy(data, 0, mReceivedData01, 0, 20);
                            mReceivedData = new byte[0];
                            break;
                        }else{

                            // Unknown code after F0: the F0 is overwritten with 0 so the next scan
                            // skips it and searches for the following start byte.
                            if (datalength == 0) {
                                mReceivedData[0] = 0;
                                shouldContinue = true;
                            } else if (datalength != 0 && length >= datalength) {
                                // Enough bytes for the whole frame: exactly datalength bytes are
                                // passed on and the rest kept, e.g. 8 buffered bytes holding a
                                // 6-byte B5 frame leave 2 for the next pass.
                                RightData = new byte[datalength];
                                System.arraycopy(mReceivedData, 0, RightData, 0, datalength);
                                handleResponse(RightData);

                                int left = mReceivedData.length - datalength;

                                if (left == 0) {
                                    mReceivedData = new byte[0];
                                } else {
                                    temp = new byte[left];
                                    System.arraycopy(mReceivedData, datalength, temp, 0, temp.length);
                                    mReceivedData = temp;
                                    shouldContinue = true;
                                }
                            }
                        }
                        // Fewer bytes than the frame needs, or nothing left: stop and wait for the
                        // next chunk.
                        if (!shouldContinue) {
                            break;
                        }


                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same reassembly as GetrReadData without the BLE split handling; a frame of any listed length
     * is taken from the buffer as soon as enough bytes have arrived.
     */
    public synchronized  void GetrReadData001(byte[] data) {
        Log.e("SBDDRG",ADBluetoothService.bytes2HexString(data));
        int new_length = mReceivedData.length + data.length;
        byte[] temp = new byte[new_length];
        System.arraycopy(mReceivedData, 0, temp, 0, mReceivedData.length);
        // copy new data to the new array
        System.arraycopy(data, 0, temp, mReceivedData.length, data.length);
        mReceivedData = temp;

        while (true) {
            boolean b_found = false;
            int i = 0;
            for (; i < mReceivedData.length; i++) {
                if (mReceivedData[i] == (byte)0xF0) {
                    if (i == 0) {
                        b_found = true;
                    } else if (i == mReceivedData.length - 1) {
                        // Here a trailing F0 is discarded together with everything before it,
                        // leaving the buffer empty.
                        mReceivedData = new byte[0];
                        b_found = true;
                    } else {
                        temp = new byte[mReceivedData.length - i];
                        System.arraycopy(mReceivedData, i, temp, 0, temp.length);
                        mReceivedData = temp;
                        b_found = true;
                    }
                    break;
                }
            }
            int datalength;
            datalength=0;
            if (!b_found) {
                mReceivedData = new byte[0];
                break;
            } else {
                byte[] RightData = null;
                int length = mReceivedData.length;
                boolean shouldContinue = false;
                if (mReceivedData != null&&length>1) {
                    datalength = checkSize(mReceivedData);
                    // Unknown code: blank the start byte and rescan from the next F0.
                    if (datalength == 0) {
                        mReceivedData[0] = 0;
                        shouldContinue = true;
                    } else if (datalength != 0 && length >= datalength) {
                        RightData = new byte[datalength];
                        System.arraycopy(mReceivedData, 0, RightData, 0, datalength);
                        handleResponse(RightData);

                        int left = mReceivedData.length - datalength;

                        if (left == 0) {
                            mReceivedData = new byte[0];
                        } else {
                            temp = new byte[left];
                            System.arraycopy(mReceivedData, datalength, temp, 0, temp.length);
                            mReceivedData = temp;
                            shouldContinue = true;
                        }
                    }
                    if (!shouldContinue) {
                        break;
                    }


                } else {
                    break;
                }
            }
        }
    }


    /**
     * Processes one complete frame. It first updates WriteData under the class lock, then, if the
     * checksum holds, acts on the reply code and updates statuses, identifiers and ADSportData.
     * Returns whether the checksum matched; a frame that fails it changes no status, but the
     * WriteData resend step still runs.
     */
    private boolean handleResponse(byte[] data)
    {
        Log.e("SBDDR",ADBluetoothService.bytes2HexString(data));
        synchronized (DEVICETFunction.class) {
            if (WriteData.size()>0) {
                for (int i=0; i<WriteData.size(); i++) {
                    // A reply code is its command code plus 0x10, e.g. A4 + 0x10 = B4; a matching
                    // entry is dropped only when the reply's checksum is valid.
                    if (ByteToHexString((byte)(WriteData.get(i)[1]+0x10)).equalsIgnoreCase(ByteToHexString(data[1]))) {
                        if (CheckDataIsRight(data)) {
                            WriteData.remove(i);
                        }
                    }
                }
                // Then resends the first pending entry that this reply does not answer, at most
                // one per reply.
                for (int i=0; i<WriteData.size(); i++) {
                    if (!ByteToHexString((byte)(WriteData.get(i)[1]+0x10)).equalsIgnoreCase(ByteToHexString(data[1]))) {
                        writeToServiceInterface(WriteData.get(i));
                        break;
                    }
                }
            }
        }

        boolean h = false;
        if (CheckDataIsRight(data)) {
            h = true;
            // B0, the reply code for the A0 poll, moves the connection to Opening. While MaxLoad
            // is below 2, the console's id in byte 2 becomes ClientID and an A1 request for the
            // maximum load is queued.
            if (data[1] == ToData("B0")){
                setConnectionStatus(iConsoleConnectionStatusOpening);
                if (ADSportData.MaxLoad < 2) {
                    ADSportData.ClientID = ClientID;
                    ClientID = String.valueOf(GetDataFromString(ByteToHexString(data[2])));
                    GetMaxLoad();
                }
            } else if (data[1] == ToData("B1")){
                // B1 carries the maximum load in byte 4, read minus one like every field decoded
                // through GetDataFromString.
                int Maxload = GetDataFromString(ByteToHexString(data[4]));
                ADSportData.MaxLoad = Maxload;
            } else if (data[1] == ToData("B2")){
                // B2 is a 25-byte sport packet; while paused, only the pause parser runs, and it
                // can switch the session back to Start.
                if (miConsoleSportStatus == iConsoleSportStatusPause) {
                    ReadSportDataWhenPause(data);
                } else {
                    ReadSportDataWhenStart(data);
                }
            } else if (data[1] == ToData("B3")) {
                // B3 acknowledges A3; byte 4 is compared as raw hex, without the minus-one
                // decoding, to pick the mode.
                consumeMessage((byte)0xA3);
                if (ByteToHexString(data[4]).equalsIgnoreCase("03")) {
                    setMode(WattMode);
                } else if (ByteToHexString(data[4]).equalsIgnoreCase("02")) {
                    setMode(CardioMode);
                } else {
                    setMode(OtherMode);
                }
            } else if (data[1] == ToData("B4")) {
                consumeMessage((byte)0xA4);
            } else if (data[1] == ToData("B5")){
                // B5 acknowledges A5; raw byte 4 of 03 means paused, 02 started, and anything else
                // stopped.
                consumeMessage((byte)0xA5);
                if (ByteToHexString(data[4]).equalsIgnoreCase("03")) {
                    setSportStatus(iConsoleSportStatusPause);
                    SetRideLoad(1);
                    bShouldGetSportData = true;
                    if (mStartGetDataTimer == null) {
                        StartBeginGetData();
                    }
                    if (mMode != CardioMode) {
                        ADSportData.Warning = null;
                    }
                } else if (ByteToHexString(data[4]).equalsIgnoreCase("02")) {
                    // Started: sport-data polling is switched on and an iRowerStart broadcast is
                    // sent through the service's context.
                    setSportStatus(iConsoleSportStatusStart);
                    bShouldGetSportData = true;
                    if (mStartGetDataTimer == null) {
                        StartBeginGetData();
                    }
                    Intent bc = new Intent();
                    bc.setAction("iRowerStart");
                    bc.putExtra("iRowerStart", " ");
                    DEVICETBluetoothService.myContext.sendBroadcast(bc);
                } else {
                    // Stopped: polling returns to A0 and, in cardio mode, any pending warning
                    // timeout is cancelled; other modes clear the warning.
                    bShouldGetSportData = false;
                    setSportStatus(iConsoleSportStatusStop);
                    StartCancelGetData();
                    if (mMode == CardioMode) {
                        if (mSportTimer != null) {
                            mSportTimer.cancel();
                            mSportTimer.purge();
                            mSportTimer = null;
                        }
                    } else {
                        ADSportData.Warning = null;
                    }
                }
            } else if (data[1] == ToData("B6")){
                // B6 reports the current load in byte 4.
                if (miConsoleSportStatus == iConsoleSportStatusStart) {
                    StartBeginGetData();
                }
                ADSportData.Load = GetDataFromString(ByteToHexString(data[4]));
            } else if (data[1] == ToData("B7")){
                // B7 with raw payload 04 or 00 makes the console's ids in bytes 2 and 3 the new
                // ClientID and MeterID.
                if (ByteToHexString(data[4]).equalsIgnoreCase("04") || ByteToHexString(data[4]).equalsIgnoreCase("00")) {
                    ADSportData.ClientID = String.valueOf(GetDataFromString(ByteToHexString(data[2])));
                    ClientID = String.valueOf(GetDataFromString(ByteToHexString(data[2])));
                    ADSportData.MeterID = String.valueOf(GetDataFromString(ByteToHexString(data[3])));
                    MeterID = String.valueOf(GetDataFromString(ByteToHexString(data[3])));
                }
            } else if (data[1] == ToData("B8")){
            }
        }
        return h;
    }

    /**
     * Returns the total frame length, checksum included, for a reply starting with F0 and a known
     * B-series code, e.g. B2 gives 0x19 = 25 bytes and B4 gives 14. Fewer than 2 bytes, a first
     * byte other than F0, or an unknown code give 0, which the readers treat as a bad start.
     */
    public static int checkSize(byte[] Data) {
        int mData = 0;
        if (Data.length >= 2) {
            if (Data[0] == ToData("F0")) {
                if (Data[1] == ToData("B0")) {
                    mData = 5;
                } else if (Data[1] == ToData("B1")) {
                    mData = 6;
                } else if (Data[1] == ToData("B2")) {
                    mData = 0x19;
                } else if (Data[1] == ToData("B3")) {
                    mData = 6;
                } else if (Data[1] == ToData("B4")) {
                    mData = 0x0E;
                } else if (Data[1] == ToData("B5")) {
                    mData = 6;
                } else if (Data[1] == ToData("B6")) {
                    mData = 6;
                } else if (Data[1] == ToData("B7")) {
                    mData = 6;
                } else if (Data[1] == ToData("B8")) {
                    mData = 7;
                } else if (Data[1] == ToData("B0")) {
                    mData = 7;
                }
            }
        }
        return mData;
    }

    /**
     * Checks a reply against its checksum: the low byte of the sum of all bytes before the last
     * must equal the last byte. Example: F0 B5 2B DD 04 sums to 0x2B1, so the frame is valid when
     * its sixth byte is B1. Returns false when checkSize gives 0 or the array is shorter than the
     * frame.
     */
    public static boolean CheckDataIsRight(byte[] data) {
        byte mChecksumbyte;
        byte RightData[] = null;
        int datalength = checkSize(data);

        if (data.length >= datalength && datalength > 0) {
            RightData = new byte[datalength];
            System.arraycopy(data, 0, RightData, 0, datalength);
            mChecksumbyte = 0x00;
            for (int i=0; i<(datalength-1); i++) {
                mChecksumbyte = (byte) (RightData[i] + mChecksumbyte);
            }

            // Both sides are compared as two-digit hex strings, which match exactly when the bytes
            // are equal.
            if (ByteToHexString(mChecksumbyte).equals(ByteToHexString(RightData[datalength-1]))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Attaches the Bluetooth service used for writes and resets connection, sport status and mode;
     * polling starts only when iConsoleConnect is called.
     */
    public void SetADFunction (DEVICETBluetoothService mADBluetoothService) {
        mBluetoothServiceIRower = mADBluetoothService;
        afterSettingServiceInterface();
    }


    /**
     * Only resets connection, sport status and mode, the same reset SetADFunction performs.
     */
    public void setComWireAdapter(ADComWireAdapter adapter) {
        afterSettingServiceInterface();
    }

    public void disconnectComWireAdapter() {
    }

    /**
     * Resets the three statuses without touching timers, queues or ADSportData.
     */
    private void afterSettingServiceInterface() {
        miConsoleConnectionStatus = iConsoleConnectionStatusNotOpen;
        miConsoleSportStatus = iConsoleSportStatusStop;
        mMode = ModeNone;
    }


    /**
     * Chooses the write path for later frames; it takes effect on the next write, with no status
     * reset.
     */
    public void setServiceInterface(ServiceInterface si) {
        mServiceInterface = si;
    }

    public ServiceInterface getServiceInterface() {
        return mServiceInterface;
    }

    public boolean isComWire() {
        return mServiceInterface == ServiceInterface.ServiceInterfaceComWire;
    }

    public void startComwireComm() {
    }

    public void stopComwireComm() {
    }

    /**
     * Service Interface
     */

    public boolean isServiceInterfaceInited() {
        // Initialised means a Bluetooth service is attached and the wired interface is not
        // selected.
        if (mServiceInterface == ServiceInterface.ServiceInterfaceComWire) {
            return false;
        }

        return (mBluetoothServiceIRower != null);
    }

    private synchronized void setConnectionStatus(int status) {
        if (D) Log.d(TAG, "setConnectionStatus() " + miConsoleConnectionStatus + " -> " + status);
        miConsoleConnectionStatus = status;
    }

    private synchronized void setSportStatus(int status) {
        if (D) Log.d(TAG, "setSportStatus() " + miConsoleSportStatus + " -> " + status);
        miConsoleSportStatus = status;
    }

    /**
     * Public so callers can set the mode that otherwise comes from B3 replies.
     */
    public synchronized void setMode(int mode) {
        if (D) Log.d(TAG, "Mode() " + mMode + " -> " + mode);
        mMode = mode;
    }

    public synchronized int getConnectionStatus() {
        return miConsoleConnectionStatus;
    }

    public synchronized int getSportStatus() {
        return miConsoleSportStatus;
    }

    private synchronized int getMode() {
        return mMode;
    }

    /**
     * Starts the 500 ms poll after a 1 s delay, only if no connect timer exists and the sport
     * status is Stop; otherwise it does nothing, so repeated calls never stack timers.
     */
    public void iConsoleConnect() {
        synchronized (DEVICETFunction.class) {

            if (mConnectTimer == null && miConsoleSportStatus == iConsoleSportStatusStop) {
                mConnectTimer = new Timer();
                mConnectTimer.schedule(new ConnectTimerTask(), 1000, 500);
            }
        }
    }

    /**
     * Returns everything to idle: statuses and mode, all three timers, the live readings and
     * warning in ADSportData, WriteData and the command pool. Afterwards nothing is polled until
     * iConsoleConnect runs again.
     */
    public void iConsoleDisconnect() {
        // Reset the console state and the sport data
        setConnectionStatus(iConsoleConnectionStatusNotOpen);
        setSportStatus(iConsoleSportStatusStop);
        setMode(ModeNone);

        synchronized (DEVICETFunction.class) {
            if (mConnectTimer != null) {
                mConnectTimer.cancel();
                mConnectTimer.purge();
                mConnectTimer = null;
            }
        }

        if (mStartGetDataTimer != null) {
            mStartGetDataTimer.cancel();
            mStartGetDataTimer.purge();
            mStartGetDataTimer = null;
        }

        if (mSportTimer != null) {
            mSportTimer.cancel();
            mSportTimer.purge();
            mSportTimer = null;
        }

        ADSportData.TimeMinute = 0;
        ADSportData.TimeSecond = 0;
        ADSportData.Status = "Stop";
        ADSportData.Load = 0;
        ADSportData.Distance = 0.0;
        ADSportData.Stroke = 0.0;
        ADSportData.Watt = 0.0;
        ADSportData.Calories = 0;
        ADSportData.SPM = 0;
        ADSportData.Pulse = 0;
        ADSportData.ClientID = null;
        ADSportData.Warning = null;

        // A new list replaces WriteData, while mPool is cleared in place.
        WriteData = new LinkedList<>();
        mPool.clear();

        bShouldGetSportData = false;

    }

    /**
     * Function Set Mode
     */
    public void QuickStartMode(){
        // Each mode setter marks the connection Open, ends a running or paused session, then
        // queues A3 with the mode code followed by A4 with the targets. Because A3 stays at the
        // pool head until its B3 reply, the targets go out only after the console accepts the
        // mode.
        setConnectionStatus(iConsoleConnectionStatusOpen);
        if (miConsoleSportStatus != iConsoleSportStatusStop) {
            Stop();
        }
        // Quick start uses mode code 00 with all targets zero.
        SetSportMode("00");
        SetSportData(0,0.0,0,0,0.0);
    }

    public void TVMode(){
        setConnectionStatus(iConsoleConnectionStatusOpen);
        if (miConsoleSportStatus != iConsoleSportStatusStop) {
            Stop();
        }
        // Mode code 02 with zero targets, the same code WattMode sends.
        SetSportMode("02");
        SetSportData(0,0.0,0,0,0.0);
    }

    public void OtherMode(int TimeMinute,double Distance, int Calories){
        setConnectionStatus(iConsoleConnectionStatusOpen);
        if (miConsoleSportStatus != iConsoleSportStatusStop) {
            Stop();
        }
        // Mode code 00 with time, distance and calorie targets.
        SetSportMode("00");
        SetSportData(TimeMinute,Distance,Calories,0,0.0);
    }

    public void HRCMode(int TimeMinute, int Pulse) {
        // Kept as the pulse ceiling checked in cardio mode; mode code 01 then carries it as the
        // pulse target.
        mTargetPlus = Pulse;
        setConnectionStatus(iConsoleConnectionStatusOpen);
        if (miConsoleSportStatus != iConsoleSportStatusStop) {
            Stop();
        }
        SetSportMode("01");
        SetSportData(TimeMinute, 0.0, 0, Pulse, 0.0);
    }

    public void WattMode(int TimeMinute,double Watt){
        setConnectionStatus(iConsoleConnectionStatusOpen);
        if (miConsoleSportStatus != iConsoleSportStatusStop) {
            Stop();
        }
        // Stored before queuing so warnings compare live watts with this target, e.g. 120 W gives
        // a band from 60 to 180.
        TargetWatt = Watt;
        SetSportMode("02");
        System.out.println("WattModeTimeMinute"+TimeMinute+"Watt"+Watt);
        SetSportData(TimeMinute,0.0,0,0,Watt);
    }


    /**
     * Any value other than KM, in any case, selects MI.
     */
    public void SetDistanceType(String DistanceType){
        if (DistanceType.equalsIgnoreCase("KM")) {
            ADSportData.DistanceType = "KM";
        } else {
            ADSportData.DistanceType = "MI";
        }
    }



    /**
     * Function for Motion
     */
    public void Start() {
        // Queues the A5 Start key and marks the session started at once, before any B5 reply
        // confirms it.
        KeyCommand("Start");
        miConsoleSportStatus = iConsoleSportStatusStart;

        // Sport-data polling is switched on only once the connection is Open or Opening.
        if (miConsoleConnectionStatus == iConsoleConnectionStatusOpen || miConsoleConnectionStatus == iConsoleConnectionStatusOpening) {
            bShouldGetSportData = true;

            // Check Program Mode
            if (miConsoleSportStatus == iConsoleSportStatusPause) {
                // If Training Status is Pause -> Send Start Command
                KeyCommand("Start");
            } else if (miConsoleSportStatus == iConsoleSportStatusStop) {
                // If Training Status is Stop -> Send Start Command
                KeyCommand("Start");
            }
        }
    }

    public void Pause() {
        if (miConsoleConnectionStatus == iConsoleConnectionStatusOpen || miConsoleConnectionStatus == iConsoleConnectionStatusOpening) {
            bShouldGetSportData = true;
            if (miConsoleSportStatus == iConsoleSportStatusStart) {
                // If Training Status is Start -> Send Pause Command
                KeyCommand("Pause");
                // Lets two zero-status sport packets pass as pauses before ReadSportDataWhenStart
                // treats the session as stopped.
                mPauseCounter = 2;
            }
        }
    }

    /**
     * Ends the session when the connection is Open or Opening. From Start it queues load 1 and the
     * Stop key, from Pause only the Stop key; both mark the status Stop before resuming the
     * connect poll, since iConsoleConnect starts only in Stop. Otherwise it queues Stop and resets
     * everything through iConsoleDisconnect.
     */
    public void Stop() {
        if (miConsoleConnectionStatus == iConsoleConnectionStatusOpen || miConsoleConnectionStatus == iConsoleConnectionStatusOpening) {
            bShouldGetSportData = false;
            if (miConsoleSportStatus == iConsoleSportStatusStart) {
                // If Training Status is Start -> Send Set Load 1 and Send Stop Command
                SetRideLoad(1);
                KeyCommand("Stop");
                setSportStatus(iConsoleSportStatusStop);
                iConsoleConnect();
            } else if (miConsoleSportStatus == iConsoleSportStatusPause) {
                // If Training Status is Pause -> Send Stop Command
                KeyCommand("Stop");
                setSportStatus(iConsoleSportStatusStop);
                iConsoleConnect();
            } else if (mStartGetDataTimer != null) {
                KeyCommand("Stop");
                iConsoleDisconnect();
            } else if (mStartGetDataTimer == null) {
                KeyCommand("Stop");
                iConsoleDisconnect();
            } else {
                KeyCommand("Stop");
                iConsoleDisconnect();
            }
        }
    }

    //****************************************************************************************************************//


    private synchronized void StartBeginGetData() {
    }

    private void StartCancelGetData() {
    }


    /**
     * 0xA1
     */
    private void GetMaxLoad() {
        // Builds the A1 maximum-load request, queued after a B0 reply while MaxLoad is still below
        // 2; the B1 answer fills ADSportData.MaxLoad.
        byte[] data;
        byte mChecksumbyte = (byte) (ToData("F0") + ToData("A1") + SetData(ClientID) + SetData(MeterID));
        data = new byte[] {ToData("F0"),ToData("A1"),SetData(ClientID),SetData(MeterID),mChecksumbyte};
        pushToPool(data);
    }


    /**
     * 0xA2
     */
    private void AskSportData() {
        byte[] data;
        byte mChecksumbyte = (byte) (ToData("F0") + ToData("A2") + SetData(ClientID) + SetData(MeterID));
        data = new byte[] {ToData("F0"),ToData("A2"),SetData(ClientID),SetData(MeterID),mChecksumbyte};
        // Written straight to the link, bypassing mPool and any pending acknowledgement wait.
        writeToServiceInterface(data);
    }

    /**
     * 0xA3
     * Console sends:   设置设备运动模式，获取本次运动数据
     */
    private void SetSportMode(String SportMode) {
        // SportMode is a two-digit code sent as its hex value plus one, e.g. 02 becomes byte 03.
        byte[] data;
        String mSportMode;
        mSportMode = SportMode;
        byte mChecksumbyte = (byte) (ToData("F0") + ToData("A3") + SetData(ClientID) + SetData(MeterID)
                + SetData(String.valueOf(mSportMode)));
        data = new byte[] {ToData("F0"),ToData("A3"),SetData(ClientID),SetData(MeterID),
                SetData(String.valueOf(mSportMode)),mChecksumbyte};
        pushToPool(data);
    }

    /**
     * 0xA4
     * Console sends:   设置目标运动数据
     */
    private void SetSportData(int TimeMinute,double Distance, int Calories,int Pulse, double Watt) {
        // Encodes targets as decimal digit pairs: each value becomes a digit string, SetHiByte and
        // SetLowByte split it, and each pair is written as if it were hex plus one. Example:
        // distance 2.5 becomes 25, hi 00 and lo 25, bytes 01 and 26; 150.0 W becomes 1500, bytes
        // 16 and 01.
        byte[] data;
        String mMinuteSetByte,mDistanceSetHiByte,mDistanceSetLowByte,mCaloriesSetHiByte
                ,mCaloriesSetLowByte,mPulseSetHiByte,mPulseSetLowByte,mWattSetHiByte,mWattSetLowByte,mDistanceTypeByte;

        // Minutes use one byte with the same digit rule, e.g. 30 becomes byte 31.
        mMinuteSetByte = String.valueOf(TimeMinute);
        mDistanceSetHiByte = SetHiByte(String.valueOf((int)(Distance*10)));
        mDistanceSetLowByte = SetLowByte(String.valueOf((int)(Distance*10)));
        mCaloriesSetHiByte = SetHiByte(String.valueOf(Calories));
        mCaloriesSetLowByte = SetLowByte(String.valueOf(Calories));
        mPulseSetHiByte = SetHiByte(String.valueOf(Pulse));
        mPulseSetLowByte = SetLowByte(String.valueOf(Pulse));
        mWattSetHiByte = SetHiByte(String.valueOf((int)(Watt*10)));
        mWattSetLowByte = SetLowByte(String.valueOf((int)(Watt*10)));
        mDistanceTypeByte = GetDistanceType(ADSportData.DistanceType);

        // The checksum must cover the same bytes, in the same order, as the frame below, including
        // the two watt bytes.
        byte mChecksumbyte = (byte) (ToData("F0") + ToData("A4") + SetData(ClientID) + SetData(MeterID)
                + SetData(mMinuteSetByte) + SetData(mDistanceSetHiByte) + SetData(mDistanceSetLowByte)
                + SetData(mCaloriesSetHiByte) + SetData(mCaloriesSetLowByte) + SetData(mPulseSetHiByte)
                + SetData(mPulseSetLowByte) + SetData(mWattSetHiByte) + SetData(mWattSetLowByte));

        data = new byte[] {ToData("F0"),ToData("A4"),SetData(ClientID),SetData(MeterID),
                SetData(mMinuteSetByte),SetData(mDistanceSetHiByte),SetData(mDistanceSetLowByte),
                SetData(mCaloriesSetHiByte),SetData(mCaloriesSetLowByte),SetData(mPulseSetHiByte),
                SetData(mPulseSetLowByte),SetData(mWattSetHiByte),SetData(mWattSetLowByte),mChecksumbyte};
        // Queued behind the A3 frame from the mode setters and resent every fourth tick until B4
        // arrives.
        pushToPool(data);
    }

    /**
     * 0xA5
     * Console sends:   发送控制指令
     */
    private void KeyCommand(String Key) {
        // Queues an A5 key frame with payload 01 for Start, 02 for Pause or 03 for Stop; any other
        // key queues nothing.
        byte[] data;
        String mData;

        if (mStartGetDataTimer != null) {
            StartCancelGetData();
        }

        if (Key.equals("Start")) {
            mData = "01";
            byte mChecksumbyte = (byte) (ToData("F0") + ToData("A5") + SetData(ClientID) + SetData(MeterID) + SetData(mData));
            data = new byte[] {ToData("F0"),ToData("A5"),SetData(ClientID),SetData(MeterID),SetData(mData),mChecksumbyte};
            pushToPool(data);
            Log.e("AAA","DDDD");
        } else if (Key.equals("Pause")) {
            mData = "02";
            byte mChecksumbyte = (byte) (ToData("F0") + ToData("A5") + SetData(ClientID) + SetData(MeterID) + SetData(mData));
            data = new byte[] {ToData("F0"),ToData("A5"),SetData(ClientID),SetData(MeterID),SetData(mData),mChecksumbyte};
            pushToPool(data);
        } else if (Key.equals("Stop")) {
            mData = "03";
            byte mChecksumbyte = (byte) (ToData("F0") + ToData("A5") + SetData(ClientID) + SetData(MeterID) + SetData(mData));
            data = new byte[] {ToData("F0"),ToData("A5"),SetData(ClientID),SetData(MeterID),SetData(mData),mChecksumbyte};
            pushToPool(data);
        }
    }

    public void toPause() {
        byte[] data;
        String mData;

        // Queues a Pause key only while the data timer exists and the session is started.
        if (mStartGetDataTimer != null && miConsoleSportStatus == iConsoleSportStatusStart) {
            StartCancelGetData();

            mData = "02";
            byte mChecksumbyte = (byte) (ToData("F0") + ToData("A5") + SetData(ClientID) + SetData(MeterID) + SetData(mData));
            data = new byte[] {ToData("F0"),ToData("A5"),SetData(ClientID),SetData(MeterID),SetData(mData),mChecksumbyte};
            pushToPool(data);
        }
    }

    /**
     * 0xA6
     * SetRideLoad
     */
    public void SetRideLoad(int RideLoad) {
        // While started, queues A6 with the requested load written as its hex string plus one,
        // e.g. 12 gives c and byte 0D. While paused or stopped it ignores the argument and queues
        // load 1, unless the last reported load is already 1. pushToPool keeps only the newest A6.
        byte[] data;
        String mRideLoad;
        if (miConsoleSportStatus == iConsoleSportStatusStart) {
            StartCancelGetData();
            mRideLoad = Integer.toHexString(RideLoad);
            byte mChecksumbyte = (byte) (ToData("F0") + ToData("A6") + SetData(ClientID) + SetData(MeterID) + SetData(mRideLoad));
            data = new byte[] {ToData("F0"),ToData("A6"),SetData(ClientID),SetData(MeterID),SetData(mRideLoad),mChecksumbyte};
            System.out.println("BytesToHexString(data):"+BytesToHexString(data));
            pushToPool(data);
        } else if (miConsoleSportStatus == iConsoleSportStatusPause) {
            if (ADSportData.Load != 1) {
                StartCancelGetData();

                mRideLoad = String.valueOf(1);
                byte mChecksumbyte = (byte) (ToData("F0") + ToData("A6") + SetData(ClientID) + SetData(MeterID) + SetData(mRideLoad));
                data = new byte[] {ToData("F0"),ToData("A6"),SetData(ClientID),SetData(MeterID),SetData(mRideLoad),mChecksumbyte};
                pushToPool(data);
            }
        } else if (miConsoleSportStatus == iConsoleSportStatusStop) {
            if (ADSportData.Load != 1) {
                StartCancelGetData();

                mRideLoad = String.valueOf(1);
                byte mChecksumbyte = (byte) (ToData("F0") + ToData("A6") + SetData(ClientID) + SetData(MeterID) + SetData(mRideLoad));
                data = new byte[] {ToData("F0"),ToData("A6"),SetData(ClientID),SetData(MeterID),SetData(mRideLoad),mChecksumbyte};
                pushToPool(data);
            }
        }
    }

    /**
     * 0xA8
     * WattProgramSetByte
     */
    public void SetRideWatt(double Watt) {
        // Only in watt mode: stores the new target and queues A8 with watts times ten as digit
        // pairs. The cast binds before the multiply, so 150.7 W is sent as 1500, hi 15 and lo 00.
        byte[] data;
        String mWattSetHiByte,mWattSetLowByte;

        if (getMode() == WattMode) {
            TargetWatt = Watt;
            mWattSetHiByte = SetHiByte(String.valueOf((int)Watt*10));
            mWattSetLowByte = SetLowByte(String.valueOf((int)Watt*10));

            byte mChecksumbyte = (byte) (ToData("F0") + ToData("A8") + SetData(ClientID) + SetData(MeterID)
                    + SetData(mWattSetHiByte) + SetData(mWattSetLowByte));
            data = new byte[] {ToData("F0"),ToData("A8"),SetData(ClientID),SetData(MeterID),
                    SetData(mWattSetHiByte),SetData(mWattSetLowByte),mChecksumbyte};
            pushToPool(data);
        }
    }


    /**
     * Decodes a running B2 packet: bytes 4 to 23 are read minus one, high and low pairs are joined
     * by ToInteger, and the packet's status byte can move the session to Pause or Stop. In watt
     * and cardio modes it then compares the readings with the target and arms or cancels the
     * warning timeout.
     */
    private void ReadSportDataWhenStart(byte[] read) {
        Integer Time500Minute, Time500Second,C_MinHiByte,C_MinLowByte,SPM,SPMHiByte,SPMLowByte,mStatus,mDistanceHiByte;
        Integer mDistanceLowByte,mCaloriesHiByte,mCaloriesLowByte,mPulseHiByte,mPulseLowByte,mWattHiByte,mWattLowByte,CountHiByte,CountLowByte;

        ADSportData.TimeMinute = GetDataFromString(ByteToHexString(read[4]));
        ADSportData.TimeSecond = GetDataFromString(ByteToHexString(read[5]));
        CountHiByte = GetDataFromString(ByteToHexString(read[6]));
        CountLowByte = GetDataFromString(ByteToHexString(read[7]));
        SPMHiByte = GetDataFromString(ByteToHexString(read[8]));
        SPMLowByte = GetDataFromString(ByteToHexString(read[9]));
        mDistanceHiByte = GetDataFromString(ByteToHexString(read[10]));
        mDistanceLowByte = GetDataFromString(ByteToHexString(read[11]));
        mCaloriesHiByte = GetDataFromString(ByteToHexString(read[12]));
        mCaloriesLowByte = GetDataFromString(ByteToHexString(read[13]));
        mPulseHiByte = GetDataFromString(ByteToHexString(read[14]));
        mPulseLowByte = GetDataFromString(ByteToHexString(read[15]));
        mWattHiByte = GetDataFromString(ByteToHexString(read[16]));
        mWattLowByte = GetDataFromString(ByteToHexString(read[17]));
        Time500Minute = GetDataFromString(ByteToHexString(read[18]));
        Time500Second = GetDataFromString(ByteToHexString(read[19]));
        SPM = GetDataFromString(ByteToHexString(read[20]));
        mStatus = GetDataFromString(ByteToHexString(read[21]));
        C_MinHiByte = GetDataFromString(ByteToHexString(read[22]));
        C_MinLowByte = GetDataFromString(ByteToHexString(read[23]));

        ADSportData.Time500Minute = Time500Minute;
        ADSportData.Time500Second = Time500Second;
        ADSportData.Status = GetStatus(mStatus);
        // A zero status byte reads as Pause; after a Pause command mPauseCounter lets two such
        // packets through as pauses, and once it is used up the session becomes Stop. Stop cancels
        // the cardio timeout or clears the warning; Pause queues load 1 when needed and keeps
        // polling.
        if (mStatus == 0) {
            if (mPauseCounter <= 0) {
                setSportStatus(iConsoleSportStatusStop);
                ADSportData.Status = "Stop";
            } else {
                mPauseCounter--;
            }
        }
        // Pause and Stop
        if (ADSportData.Status == "Pause") {
            setSportStatus(iConsoleSportStatusPause);
            SetRideLoad(1);
            bShouldGetSportData = true;
            if (mStartGetDataTimer == null) {
                StartBeginGetData();
            }
            if (mMode != CardioMode) {
                ADSportData.Warning = null;
            }
        } else if (ADSportData.Status == "Stop") {
            bShouldGetSportData = false;
            setSportStatus(iConsoleSportStatusStop);
            StartCancelGetData();
            if (mMode == CardioMode) {
                if (mSportTimer != null) {
                    mSportTimer.cancel();
                    mSportTimer.purge();
                    mSportTimer = null;
                }
            } else {
                ADSportData.Warning = null;
            }
        }

        ADSportData.Load = GetDataFromString(ByteToHexString(read[20]));
        // Pairs join as hi*100 + lo, e.g. distance values 3 and 45 give 345.
        ADSportData.Distance = ToInteger(mDistanceHiByte,mDistanceLowByte);
        ADSportData.COUNT = ToInteger(CountHiByte,CountLowByte);
        ADSportData.Stroke = ADSportData.COUNT;
        ADSportData.C_Min = ToInteger(C_MinHiByte,C_MinLowByte);
        ADSportData.Watt = ToInteger(mWattHiByte,mWattLowByte);
        ADSportData.Calories = ToInteger(mCaloriesHiByte,mCaloriesLowByte);
        ADSportData.SPM = ToInteger(SPMHiByte,SPMLowByte);
        ADSportData.Pulse = ToInteger(mPulseHiByte,mPulseLowByte);

        // Watt band: above 1.5 times the target or below half of it starts a 90 s timeout once;
        // back inside the band clears the warning and cancels it. A reading of 0 skips the check.
        // Example with target 100: 151 is too high, 49 too low, 50 to 150 in band.
        if (mMode == WattMode && ADSportData.Watt != 0) {
            if (ADSportData.Watt > TargetWatt * 1.5) {
                ADSportData.Warning = "Higher than TargetWatt 50%";
                if (mSportTimer == null) {
                    mSportTimer = new Timer();
                    mSportTimer.schedule(new SportTimerTask(), 90000);
                }
            } else if (ADSportData.Watt < TargetWatt / 2) {
                ADSportData.Warning = "Lower than TargetWatt 50%";
                if (mSportTimer == null) {
                    mSportTimer = new Timer();
                    mSportTimer.schedule(new SportTimerTask(), 90000);
                }
            } else {
                ADSportData.Warning = null;
                if (mSportTimer != null) {
                    mSportTimer.cancel();
                    mSportTimer = null;
                }
            }
        } else if (mMode == CardioMode) {
            // Cardio: no pulse or a pulse above mTargetPlus starts a 30 s timeout; a pulse in
            // range cancels it.
            if (ADSportData.Pulse < 1) {
                ADSportData.Warning = "No pulse";
                if (mSportTimer == null) {
                    mSportTimer = new Timer();
                    mSportTimer.schedule(new SportTimerTask(), 30000);
                }
            } else if (ADSportData.Pulse > mTargetPlus) {
                ADSportData.Warning = "Pulse too high";
                if (mSportTimer == null) {
                    mSportTimer = new Timer();
                    mSportTimer.schedule(new SportTimerTask(), 30000);
                }
            } else {
                ADSportData.Warning = null;
                if (mSportTimer != null) {
                    mSportTimer.cancel();
                    mSportTimer.purge();
                    mSportTimer = null;
                }
            }
        }
    }

    /**
     * Decodes a B2 packet while paused: watts and stroke rate are shown as zero, the warning and
     * the timeout are cleared, and a nonzero status byte moves the session back to Start with
     * polling on.
     */
    private void ReadSportDataWhenPause(byte[] read) {
        ADSportData.TimeMinute = GetDataFromString(ByteToHexString(read[4]));
        ADSportData.TimeSecond = GetDataFromString(ByteToHexString(read[5]));
        Integer CountHiByte = GetDataFromString(ByteToHexString(read[6]));
        Integer CountLowByte = GetDataFromString(ByteToHexString(read[7]));
        Integer SPMHiByte = GetDataFromString(ByteToHexString(read[8]));
        Integer SPMLowByte = GetDataFromString(ByteToHexString(read[9]));
        Integer mDistanceHiByte = GetDataFromString(ByteToHexString(read[10]));
        Integer mDistanceLowByte = GetDataFromString(ByteToHexString(read[11]));
        Integer mCaloriesHiByte = GetDataFromString(ByteToHexString(read[12]));
        Integer mCaloriesLowByte = GetDataFromString(ByteToHexString(read[13]));
        Integer mPulseHiByte = GetDataFromString(ByteToHexString(read[14]));
        Integer mPulseLowByte = GetDataFromString(ByteToHexString(read[15]));
        Integer mWattHiByte = GetDataFromString(ByteToHexString(read[16]));
        Integer mWattLowByte = GetDataFromString(ByteToHexString(read[17]));
        Integer Time500Minute = GetDataFromString(ByteToHexString(read[18]));
        Integer Time500Second = GetDataFromString(ByteToHexString(read[19]));
        Integer SPM = GetDataFromString(ByteToHexString(read[20]));
        Integer mStatus = GetDataFromString(ByteToHexString(read[21]));

        String Status = GetStatus(mStatus);
        ADSportData.Status = Status;
        ADSportData.Load = GetDataFromString(ByteToHexString(read[20]));
        ADSportData.Distance = ToDouble(mDistanceHiByte,mDistanceLowByte)*10;
        ADSportData.Watt = 0;
        ADSportData.Calories = ToInteger(mCaloriesHiByte,mCaloriesLowByte);
        ADSportData.SPM = 0;
        ADSportData.Pulse = ToInteger(mPulseHiByte,mPulseLowByte);
        ADSportData.Warning = null;

        if (mSportTimer != null) {
            mSportTimer.cancel();
            mSportTimer.purge();
            mSportTimer = null;
        }

        ADSportData.Status = GetStatus(mStatus);
        if (ADSportData.Status == "Start") {
            setSportStatus(iConsoleSportStatusStart);
            bShouldGetSportData = true;
            if (mStartGetDataTimer == null) {
                StartBeginGetData();
            }
        }
    }

    /**
     * Any nonzero status byte is Start and zero is Pause; Stop is decided by the callers.
     */
    private String GetStatus(int Status) {
        String mStatus="";

        if (Status!=0) {
            mStatus = "Start";
        }
        else {
            mStatus = "Pause";
        }
        return mStatus;
    }

    /**
     * Maps KM to 0 and MI to 1, ignoring case; any other text logs and returns null, and a null
     * argument throws NullPointerException.
     */
    private String GetDistanceType(String DistanceType) {
        String mDistanceType;

        if (DistanceType.equalsIgnoreCase("KM")) {
            mDistanceType = String.valueOf(0);
        } else if (DistanceType.equalsIgnoreCase("MI")) {
            mDistanceType = String.valueOf(1);
        } else {
            Log.e(TAG, "DistanceType is null.");
            mDistanceType = null;
        }

        return mDistanceType;
    }


    /**
     * Joins two values as base-100 digits, e.g. 3 and 45 give 345.
     */
    private int ToInteger(int HiByte,int LowByte) {
        int mInteget = (HiByte* 100 + LowByte);
        return mInteget;
    }

    /**
     * Reads the last two decimal digits of HiByte and LowByte as four digits with the final one
     * after the point. Each branch covers which values have one or two digits; a negative HiByte
     * matches none and returns 0.
     */
    private double ToDouble(int HiByte,int LowByte) {
        double mOneDate = 0;
        double mDouble01 = 0.0;
        double mDouble10 = 0.0;
        double mDouble100 = 0.0;
        double mDouble = 0.0;

        // Two Digits
        if (HiByte > 9 && LowByte >9) {

            // Both two-digit: 12 and 34 give 100 + 20 + 3 + 0.4 = 123.4.
            mDouble01 = ((double)LowByte/(Math.pow(10,0))%10/10.0);
            mOneDate = (int)((LowByte/(Math.pow(10,1)))%10);
            mDouble10 = (int)((HiByte/(Math.pow(10,0)))%10);
            mDouble100 = (int)((HiByte/(Math.pow(10,1)))%10);

            mDouble = (new Double(mDouble100*100)+ new Double(mDouble10*10)+new Double(mOneDate)+mDouble01);
        }
        // One~Two Digits
        else if ((HiByte > 9) && (LowByte < 10))
        {
            // 12 and 5 give 100 + 20 + 0.5 = 120.5, the low value read as 05.
            mDouble01 = ((double)LowByte/(Math.pow(10,0))%10/10.0);
            mDouble10 = (int)((HiByte/(Math.pow(10,0)))%10);
            mDouble100 = (int)((HiByte/(Math.pow(10,1)))%10);

            mDouble = (new Double(mDouble100*100)+ new Double(mDouble10*10)+mDouble01);

        }
        // One~Two Digits
        else if ((HiByte > 0 && HiByte < 10) && (LowByte > 9))
        {
            // 5 and 34 give 50 + 3 + 0.4 = 53.4.
            mDouble01 = ((double)LowByte/(Math.pow(10,0))%10/10.0);
            mOneDate = (int)((LowByte/(Math.pow(10,1)))%10);
            mDouble10 = (int)((HiByte/(Math.pow(10,0)))%10);

            mDouble = (new Double(mDouble10*10)+new Double(mOneDate)+mDouble01);
        }
        // One Digit
        else if ((HiByte > 0 && HiByte < 10) && (LowByte < 10)) {
            // 5 and 7 give 50 + 0.7 = 50.7.
            mDouble01 = ((double)LowByte/(Math.pow(10,0))%10/10.0);
            mDouble10 = (int)((HiByte/(Math.pow(10,0)))%10);

            mDouble = (new Double(mDouble10*10)+mDouble01);
        } else if ((HiByte == 0) && (LowByte > 9)) {
            // 0 and 34 give 3.4.
            mDouble01 = ((double)LowByte/(Math.pow(10,0))%10/10.0);
            mOneDate = (int)((LowByte/(Math.pow(10,1)))%10);

            mDouble = (new Double(mOneDate)+mDouble01);
        } else if ((HiByte == 0) && (LowByte < 10)) {
            // 0 and 7 give 0.7.
            mOneDate = (int)((LowByte/(Math.pow(10,0)))%10);
            mDouble01 = (double)(mOneDate /10.0);

            mDouble = (mDouble01);
        }

        return mDouble;
    }

    /**
     * Returns the last two digits of a decimal string of up to four digits, or the whole string
     * when it is shorter: 1234 gives 34, 123 gives 23, 5 gives 5. Five or more digits, or an empty
     * string, give 00.
     */
    private String SetLowByte(String Data) {
        String mLowByte="0";

        if (Data.length() == 1) {
            mLowByte = Data.substring(0,1);
        } else if (Data.length() == 2) {
            mLowByte = Data.substring(0,2);
        } else if (Data.length() == 3) {
            mLowByte = Data.substring(1,3);
        } else if (Data.length() == 4) {
            mLowByte = Data.substring(2,4);
        } else {
            mLowByte = "00";
        }

        return mLowByte;
    }

    /**
     * Returns the digits before the last two of a three- or four-digit string: 1234 gives 12, 123
     * gives 1; any other length gives 00.
     */
    private String SetHiByte(String Data) {
        String mHiByte="0";

        if (Data.length() == 4) {
            mHiByte = Data.substring(0,2);
        } else if (Data.length() == 3) {
            mHiByte = Data.substring(0,1);
        } else {
            mHiByte = "00";
        }

        return mHiByte;
    }

    /**
     * Turns an HHMM string into total minutes, e.g. 0130 gives 90; the string needs at least four
     * characters.
     */
    private String mMinuteToByte(String Time) {
        int time = 0;

        String Hour = Time.substring(0,2);
        String Minutes = Time.substring(2,4);
        time = Integer.parseInt(Hour) * 60 + Integer.parseInt(Minutes);
        return String.valueOf(time);
    }

    /**
     * Converts a two-digit hex code to its byte. BigInteger prefixes values 0x80 to 0xFF with a
     * zero sign byte, so index 1 holds the value; F0 and the A- and B-series codes passed here all
     * lie in that range.
     */
    private static byte ToData(String mString) {
        BigInteger number = new BigInteger(mString, 16);
        byte data = number.toByteArray()[1];
        return data;
    }
    /**
     * Subtracts one from a decimal string and reads the result as hex: 10 gives 09 and 21 gives
     * 20. A result that needs a sign byte yields its second byte.
     */
    private byte GetData(String mString) {
        byte data;
        String mData;
        int Data = Integer.parseInt(mString);
        Data = Data - 1;
        mData = String.valueOf(Data);
        BigInteger number = new BigInteger(mData, 16);
        byte[] dta = number.toByteArray();
        if (dta.length > 1) {
            data = number.toByteArray()[1];
        } else {
            data = dta[0];
        }
        return data;
    }

    /**
     * Encodes a hex string as its value plus one, wrapping at 0x100: 2A gives 2B, DC gives DD, FF
     * gives 00. Each payload byte sent in this file passes through it, and GetDataFromString takes
     * one off received bytes.
     */
    private byte SetData(String mString) {
        byte data;
        String mData;
        int Data = Integer.parseInt(mString,16);
        Data = Data + 1;
        mData = Integer.toHexString(Data);
        BigInteger number = new BigInteger(mData, 16);
        byte[] dta = number.toByteArray();
        // Values from 0x80 up come back from BigInteger with a leading byte, so the second byte is
        // taken; 0x100 likewise yields its low byte 00.
        if (dta.length > 1) {
            data = number.toByteArray()[1];
        } else {
            data = dta[0];
        }
        return data;
    }

    /**
     * Parses a hex string and subtracts one, e.g. 05 gives 4 and 00 gives -1.
     */
    private Integer GetDataFromString(String mString) {
        Integer data;
        Integer Data = Integer.parseInt(mString,16);
        Data = Data -1;
        data = Data;
        return data;
    }

    /**
     * Renders bytes as uppercase two-digit hex with no separator, e.g. F0 and 0A give F00A; here
     * it only feeds logs.
     */
    public static String BytesToHexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    /**
     * Single-byte form of BytesToHexString, e.g. 0x0B gives 0B; the readers and handleResponse
     * compare and decode bytes through this text.
     */
    public static String ByteToHexString(byte b) {
        String ret = "";
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        ret += hex.toUpperCase();
        return ret;
    }
}
