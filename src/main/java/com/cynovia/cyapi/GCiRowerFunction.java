package com.cynovia.cyapi;

/**
 * Drives the rower (metertype 3) through iRowerADBluetoothService. Its 0xB2 sport data frame is 25
 * bytes, laid out as DEVICETFunction reads the stepper's: minutes, seconds, strokes, strokes per
 * minute, distance (m), calories, pulse and watt as two base-100 values each, the 500 m time
 * (minutes, seconds), the load, the status (0 not running), two spare values.
 */
public class GCiRowerFunction extends ADMeterFunction {

    public static String ClientID;
    public static String MeterID;

    public enum ServiceInterface {
        ServiceInterfaceBluetooth,
        ServiceInterfaceComWire
    }

    static final ADMeterConsole ROWER = new ADMeterConsole() {
        @Override
        int sportDataLength() {
            return 25;
        }

        @Override
        int readSportData(byte[] f) {
            ADSportData.TimeMinute = ADFrame.value(f, 4);
            ADSportData.TimeSecond = ADFrame.value(f, 5);
            ADSportData.Stroke = ADFrame.value2(f, 6);
            ADSportData.SPM = ADFrame.value2(f, 8);
            ADSportData.Distance = ADFrame.value2(f, 10);
            ADSportData.Calories = ADFrame.value2(f, 12);
            ADSportData.Pulse = ADFrame.value2(f, 14);
            ADSportData.Watt = ADFrame.value2(f, 16);
            ADSportData.Time500Minute = ADFrame.value(f, 18);
            ADSportData.Time500Second = ADFrame.value(f, 19);
            ADSportData.Load = ADFrame.value(f, 20);
            return ADFrame.value(f, 21);
        }

        @Override
        void setIds(String clientId, String meterId) {
            ClientID = clientId;
            MeterID = meterId;
        }
    };

    private static ServiceInterface mServiceInterface = ServiceInterface.ServiceInterfaceBluetooth;

    public GCiRowerFunction() {
        super(ROWER);
    }

    public void SetADFunction(iRowerADBluetoothService mADBluetoothService) {
        ROWER.attach(mADBluetoothService);
    }

    public void setServiceInterface(ServiceInterface si) {
        mServiceInterface = si;
        ROWER.comWire = si == ServiceInterface.ServiceInterfaceComWire;
    }

    public ServiceInterface getServiceInterface() {
        return mServiceInterface;
    }
}
