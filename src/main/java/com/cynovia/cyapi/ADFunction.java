package com.cynovia.cyapi;

/**
 * Drives the iConsole bike (metertype 1) through ADBluetoothService. Its 0xB2 sport data frame is
 * 21 bytes: minutes, seconds, speed (0.1 km/h), rpm, distance (0.01 km), calories, pulse and watt
 * as two base-100 values each, then the load and the status (0 not running).
 */
public class ADFunction extends ADMeterFunction {

    public static String ClientID;
    public static String MeterID;
    public static boolean debugflag = false;

    public enum ServiceInterface {
        ServiceInterfaceBluetooth,
        ServiceInterfaceComWire
    }

    public enum ServiceState {
        // Constants that indicate the current connection state
        StateNone(0),       // we're doing nothing
        StateListen(1),     // the connection was lost
        StateConnecting(2), // now initiating an outgoing connection
        StateConnected(3),  // now connected to a remote device
        StateConnectFail(4),
        StatePending(5);

        private int value;

        ServiceState(int value) {this.value = value;}
        public int getValue(){return value;}
    }

    static final ADMeterConsole BIKE = new ADMeterConsole() {
        @Override
        int sportDataLength() {
            return 21;
        }

        @Override
        int readSportData(byte[] f) {
            ADSportData.TimeMinute = ADFrame.value(f, 4);
            ADSportData.TimeSecond = ADFrame.value(f, 5);
            ADSportData.Speed = ADFrame.value2(f, 6) / 10.0;
            ADSportData.Rpm = ADFrame.value2(f, 8);
            ADSportData.Distance = ADFrame.value2(f, 10) / 100.0;
            ADSportData.Calories = ADFrame.value2(f, 12);
            ADSportData.Pulse = ADFrame.value2(f, 14);
            ADSportData.Watt = ADFrame.value2(f, 16);
            ADSportData.Load = ADFrame.value(f, 18);
            return ADFrame.value(f, 19);
        }

        @Override
        void setIds(String clientId, String meterId) {
            ClientID = clientId;
            MeterID = meterId;
        }
    };

    private static ServiceInterface mServiceInterface = ServiceInterface.ServiceInterfaceBluetooth;

    public ADFunction() {
        super(BIKE);
    }

    public void SetADFunction(ADBluetoothService mADBluetoothService) {
        BIKE.attach(mADBluetoothService);
    }

    public void setServiceInterface(ServiceInterface si) {
        mServiceInterface = si;
        BIKE.comWire = si == ServiceInterface.ServiceInterfaceComWire;
    }

    public ServiceInterface getServiceInterface() {
        return mServiceInterface;
    }

    /** The console holds the given watt by setting its load itself. */
    public void WattMode(int TimeMinute, double Watt) {
        BIKE.setMode(ADMeterConsole.MODE_WATT, TimeMinute, 0, 0, 0, (int) Watt);
    }
}
