package com.cynovia.cyapi;

import android.content.Intent;

import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;

/**
 * Drives the treadmill (metertype 2) through ADIRunningBluetoothService, on DEVICETFunction's
 * frames. 0xA0 asks for the ids, 0xA1 for the highest speed and incline, 0xA2 for the sport data,
 * 0xA3 sends a load status (2: the workout is to end), 0xA4 the minutes of the next workout, which
 * the treadmill then counts down, 0xA5 a key (1 start, 2 pause, 3 stop) and 0xA6 the route's
 * incline level with the route's distance (0.01 km). A program with minutes set (TrainingType
 * Program, TargetTime) gets its minutes before the start (so does a quick start with minutes, as
 * custom mode sets), and each of the program's 20 segments, by the time
 * left, the incline of ADSportData.ProgramDict scaled to the treadmill as the program screen shows
 * it. The 0xB2 reply is 19 bytes:
 * StatusIR (1 stopped, 2 running, 3 paused), StatusAction (1 on the first report of a new status),
 * StatusRest (2 slowing down, 1 stopped after a workout), an error code (1 to 10, 11 the safety
 * key), minutes, seconds, speed (0.1 km/h, two base-100 values), incline, distance (0.01 km, two),
 * calories (two) and pulse. Changes are told to the screens by broadcasts.
 */
public class ADiRunningFunction extends ADConsole {

    public static boolean openBLEflag = false;

    static final int ERROR_SAFE_KEY = 11;
    static final int LOAD_STATUS_END = 2;

    public int mClientID;
    public int mMeterID;

    private int mConnectionStatus = 0;
    private boolean mCheckSportData;
    private int mError;
    private int mSegment;

    ADiRunningFunction(ADConsoleService service) {
        this.service = service;
    }

    @Override
    public int lengthOf(int cmd) {
        switch (cmd) {
            case 0xB0:
                return 5;
            case 0xB1:
                return 7;
            case 0xB2:
                return 19;
            case 0xB3:
            case 0xB4:
            case 0xB5:
            case 0xB6:
                return 6;
            default:
                return 0;
        }
    }

    private byte[] frame(int cmd, int... values) {
        return ADFrame.build(cmd, mClientID, mMeterID, values);
    }

    @Override
    byte[] pollFrame() {
        if (mCheckSportData) {
            return frame(0xA2);
        }
        return mConnectionStatus == 2 ? null : frame(0xA0);
    }

    /** Asks for the ids and limits, then polls the sport data. */
    public synchronized void connect() {
        mConnectionStatus = 1;
        startTicking();
    }

    public synchronized void disconnect() {
        stopTicking();
        clearQueue();
        mConnectionStatus = 0;
        mCheckSportData = false;
    }

    public synchronized int getConnectionStatus() {
        return mConnectionStatus;
    }

    /** 0 running, 1 paused, 2 stopped. */
    public int getSportStatus() {
        return ADSportData.StatusIR == 2 ? 0 : ADSportData.StatusIR == 3 ? 1 : 2;
    }

    public int getClientIdType() {
        return mClientID;
    }

    public synchronized void stopCheckSportData() {
        mCheckSportData = false;
    }

    public void checkSportDataLoadStatus(byte status) {
        push(frame(0xA3, status));
    }

    public void sendKeyCommand(byte key) {
        if (key == 1 && getSportStatus() == 2 && ADSportData.TargetTime > 0
                && (timedProgram() || ADSportData.TrainingType == ADSportData.TrainingTypeQuickStart)) {
            mSegment = -1;
            push(frame(0xA4, ADSportData.TargetTime));
        }
        push(frame(0xA5, key));
    }

    private static boolean timedProgram() {
        return ADSportData.TrainingType == ADSportData.TrainingTypeProgram && ADSportData.TargetTime > 0;
    }

    /** The incline level for the route's next part, and the route's distance in km. */
    public void sendIRouteInfo(int level, double distance) {
        int d = (int) Math.round(distance * 100);
        push(frame(CMD_LOAD, level, d / 100, d % 100));
    }

    @Override
    synchronized void handle(byte[] f) {
        switch (f[1] & 0xFF) {
            case 0xB0:
                if (mConnectionStatus == 1) {
                    mClientID = ADFrame.value(f, 2);
                    mMeterID = ADFrame.value(f, 3);
                    ADSportData.ClientID = String.valueOf(mClientID);
                    ADSportData.MeterID = String.valueOf(mMeterID);
                    push(frame(0xA1));
                }
                break;
            case 0xB1:
                ADSportData.MaxSpeed = ADFrame.value(f, 4);
                ADSportData.MaxIncline = ADFrame.value(f, 5);
                if (mConnectionStatus != 2) {
                    mConnectionStatus = 2;
                    mCheckSportData = true;
                    broadcast("CYReadyForTrainingNotification");
                }
                break;
            case 0xB2:
                readSportData(f);
                break;
            case 0xB3:
                if (ADFrame.value(f, 4) == LOAD_STATUS_END) {
                    broadcast("CYReadyToStopNotification");
                }
                break;
            default:
                break;
        }
    }

    private void readSportData(byte[] f) {
        int statusIR = ADFrame.value(f, 4);
        int action = ADFrame.value(f, 5);
        int rest = ADFrame.value(f, 6);
        int error = ADFrame.value(f, 7);
        ADSportData.TimeMinute = ADFrame.value(f, 8);
        ADSportData.TimeSecond = ADFrame.value(f, 9);
        ADSportData.Speed = ADFrame.value2(f, 10) / 10.0;
        ADSportData.Incline = ADFrame.value(f, 12);
        ADSportData.Distance = ADFrame.value2(f, 13) / 100.0;
        ADSportData.Calories = ADFrame.value2(f, 15);
        ADSportData.Pulse = ADFrame.value(f, 17);
        if (statusIR == 2 && timedProgram()) {
            int segment = 19 - (ADSportData.TimeMinute * 60 + ADSportData.TimeSecond - 1) * 20 / (ADSportData.TargetTime * 60);
            if (segment != mSegment) {
                mSegment = segment;
                int incline = ((NSNumber) ((NSArray) ADSportData.ProgramDict.objectForKey("incline")).objectAtIndex(segment)).intValue();
                push(frame(CMD_LOAD, (int) Math.round(incline * (ADSportData.MaxIncline > 16 ? 1.33 : ADSportData.MaxIncline < 16 ? 0.8 : 1)), 0, 0));
            }
        }
        if (statusIR != ADSportData.StatusIR || action != ADSportData.StatusAction
                || rest != ADSportData.StatusRest) {
            ADSportData.StatusIR = statusIR;
            ADSportData.StatusAction = action;
            ADSportData.StatusRest = rest;
            broadcast("CYSportStatusChangedNotification");
        }
        if (error != mError && error > 0) {
            broadcast(error == ERROR_SAFE_KEY ? "CYSpecialMessageSafeKeyError"
                    : "CYSpecialMessageSafeKeyError" + Integer.toHexString(error).toUpperCase());
        }
        mError = error;
    }

    private void broadcast(String action) {
        if (service != null && service.mContext != null) {
            service.mContext.sendBroadcast(new Intent(action));
        }
    }
}
