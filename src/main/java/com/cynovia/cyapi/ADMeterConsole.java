package com.cynovia.cyapi;

/**
 * The command set of the iConsole meters (bike and rower), on DEVICETFunction's frames: 0xA0 asks
 * for the ids, 0xA1 for the highest load, 0xA2 for the sport data, 0xA3 sets the sport mode, 0xA4
 * the targets, 0xA5 sends a key (1 start, 2 pause, 3 stop) and 0xA6 sets the load. Until a session
 * runs, the ids are asked for on every second tick; while it runs, the sport data on every free
 * tick. The replies to 0xA3 to 0xA6 echo the request. With minutes set the console counts them
 * down and ends the workout at 0:00; that is reported as ADSportData.Warning "TimeOut" and the
 * session is stopped, as DEVICETFunction's SportTimerTask does.
 */
abstract class ADMeterConsole extends ADConsole {

    static final int ConnectionStatusNotOpen = 0;
    static final int ConnectionStatusOpening = 1;
    static final int ConnectionStatusOpen = 2;

    static final int SportStatusStart = 0;
    static final int SportStatusPause = 1;
    static final int SportStatusStop = 2;

    static final int KEY_START = 1;
    static final int KEY_PAUSE = 2;
    static final int KEY_STOP = 3;

    static final int MODE_QUICK = 0;
    static final int MODE_WATT = 2;

    int connectionStatus = ConnectionStatusNotOpen;
    int sportStatus = SportStatusStop;
    boolean comWire;
    private boolean wantSportData;
    private int tickCount;
    private int clientId = 0;
    private int meterId = 0;
    private int targetMinutes;

    /** Length of the 0xB2 frame. */
    abstract int sportDataLength();

    /** Stores the 0xB2 frame's values in ADSportData and returns its status value, 0 when not running. */
    abstract int readSportData(byte[] f);

    /** Publishes the ids the console reported, or null for none. */
    abstract void setIds(String clientId, String meterId);

    @Override
    public int lengthOf(int cmd) {
        switch (cmd) {
            case 0xB0:
                return 5;
            case 0xB1:
            case 0xB3:
            case 0xB5:
            case 0xB6:
                return 6;
            case 0xB2:
                return sportDataLength();
            case 0xB4:
                return 14;
            default:
                return 0;
        }
    }

    private byte[] frame(int cmd, int... values) {
        return ADFrame.build(cmd, clientId, meterId, values);
    }

    @Override
    byte[] pollFrame() {
        if (wantSportData) {
            return frame(0xA2);
        }
        return tickCount++ % 2 == 0 ? frame(0xA0) : null;
    }

    @Override
    synchronized void handle(byte[] f) {
        switch (f[1] & 0xFF) {
            case 0xB0:
                if (connectionStatus == ConnectionStatusNotOpen) {
                    connectionStatus = ConnectionStatusOpening;
                }
                if (clientId != ADFrame.value(f, 2) || meterId != ADFrame.value(f, 3)
                        || ADSportData.MaxLoad < 2) {
                    clientId = ADFrame.value(f, 2);
                    meterId = ADFrame.value(f, 3);
                    setIds(String.valueOf(clientId), String.valueOf(meterId));
                    ADSportData.ClientID = String.valueOf(clientId);
                    ADSportData.MeterID = String.valueOf(meterId);
                    push(frame(0xA1));
                }
                break;
            case 0xB1:
                ADSportData.MaxLoad = ADFrame.value(f, 4);
                break;
            case 0xB2:
                boolean running = readSportData(f) != 0;
                ADSportData.Status = running ? "Start" : "Pause";
                if (running && sportStatus == SportStatusPause) {
                    sportStatus = SportStatusStart;
                } else if (!running && sportStatus == SportStatusStart) {
                    sportStatus = SportStatusPause;
                    if (targetMinutes > 0 && ADSportData.TimeMinute + ADSportData.TimeSecond == 0) {
                        ADSportData.Warning = "TimeOut";
                        stop();
                    }
                }
                break;
            case 0xB5:
                int key = ADFrame.value(f, 4);
                if (key == KEY_START) {
                    sportStatus = SportStatusStart;
                    wantSportData = true;
                } else if (key == KEY_PAUSE) {
                    sportStatus = SportStatusPause;
                } else {
                    sportStatus = SportStatusStop;
                    wantSportData = false;
                    ADSportData.Status = "Stop";
                }
                break;
            case 0xB6:
                ADSportData.Load = ADFrame.value(f, 4);
                break;
            default:
                break;
        }
    }

    /** Polls for the ids; only while no session runs. */
    synchronized void connect() {
        if (sportStatus == SportStatusStop) {
            startTicking();
        }
    }

    synchronized void disconnect() {
        stopTicking();
        clearQueue();
        connectionStatus = ConnectionStatusNotOpen;
        sportStatus = SportStatusStop;
        wantSportData = false;
        setIds(null, null);
        ADSportData.ClientID = null;
        clientId = meterId = 0;
        ADSportData.clear();
    }

    synchronized void attach(ADConsoleService s) {
        service = s;
        connectionStatus = ConnectionStatusNotOpen;
        sportStatus = SportStatusStop;
    }

    /** Mode and targets: time in minutes, distance in km, calories, pulse, watt. */
    synchronized void setMode(int mode, int minutes, double distance, int calories, int pulse, int watt) {
        connectionStatus = ConnectionStatusOpen;
        targetMinutes = minutes;
        ADSportData.Warning = null;
        if (sportStatus != SportStatusStop) {
            stop();
        }
        int d = (int) (distance * 10);
        push(frame(0xA3, mode));
        push(frame(0xA4, minutes, d / 100, d % 100, calories / 100, calories % 100,
                pulse / 100, pulse % 100, watt / 100, watt % 100));
    }

    synchronized void start() {
        push(frame(0xA5, KEY_START));
        sportStatus = SportStatusStart;
        wantSportData = true;
        startTicking();
    }

    synchronized void pause() {
        if (sportStatus == SportStatusStart) {
            push(frame(0xA5, KEY_PAUSE));
        }
    }

    synchronized void stop() {
        push(frame(0xA5, KEY_STOP));
        sportStatus = SportStatusStop;
        wantSportData = false;
    }

    synchronized void setLoad(int load) {
        push(frame(CMD_LOAD, load));
    }
}
