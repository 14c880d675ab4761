package com.cynovia.cyapi;

import com.dd.plist.NSDictionary;

import java.util.Date;

/**
 * The live workout data. The function classes write what the console reports; the workout, map
 * and result screens read it and set the training type, targets and start time.
 */
public class ADSportData {

    /**
     * Training types
     */
    public static final int TrainingTypeQuickStart = 0;
    public static final int TrainingTypeProgram = 1;
    public static final int TrainingTypeUserProgram = 2;
    public static final int TrainingTypeHrc = 3;
    public static final int TrainingTypeIRoute = 4;
    public static final int TrainingTypeIRouteFavorite = 5;
    public static final int TrainingTypeIRouteMMF = 6;

    public static int TrainingType = TrainingTypeQuickStart;
    public static Class<?> NextView;
    public static NSDictionary ProgramDict;
    public static Date StartTime;
    public static boolean bShowDebugWindow = false;

    /**
     * Targets set by the setting screens
     */
    public static int TargetTime;
    public static float TargetDistance;
    public static float TargetCalories;
    public static int TargetHr;
    public static double TotalDistance;

    /**
     * Console ids and limits
     */
    public static String ClientID;
    public static String MeterID;
    public static String DistanceType = "KM";
    public static int MaxLoad;
    public static int MaxSpeed;
    public static int MaxIncline;

    /**
     * Live values
     */
    public static String Status = "Stop";
    public static String Warning;
    public static int TimeMinute;
    public static int TimeSecond;
    public static double Distance;
    public static int Calories;
    public static int Pulse;
    public static double Watt;
    public static double Speed;
    public static int Rpm;
    public static int SPM;
    public static int Load;
    public static int Incline;
    public static double Stroke;
    public static int Time500Minute;
    public static int Time500Second;
    public static int COUNT;
    public static int C_Min;

    /**
     * Treadmill status: StatusIR 1 stopped, 2 running, 3 paused; StatusAction 1 on the first report
     * of a new status; StatusRest 2 while the belt slows down, 1 once it stopped after a workout.
     */
    public static int StatusIR;
    public static int StatusAction;
    public static int StatusRest;

    /**
     * Values the main screen resets before a workout
     */
    public static int mMinute;
    public static int mSecond;
    public static int mSpeed;
    public static int mSpeedRpm;
    public static int mCrankRpm;
    public static int mDistance;
    public static int mCalories;
    public static int mPulse;

    /**
     * Forgets the last workout: live values and targets. The connection's ids and limits stay.
     */
    public static void clear() {
        TimeMinute = 0;
        TimeSecond = 0;
        Distance = 0.0;
        Calories = 0;
        Pulse = 0;
        Watt = 0.0;
        Speed = 0.0;
        Rpm = 0;
        SPM = 0;
        Load = 0;
        Incline = 0;
        Stroke = 0.0;
        Time500Minute = 0;
        Time500Second = 0;
        COUNT = 0;
        C_Min = 0;
        Warning = null;
        Status = "Stop";
        TargetTime = 0;
        TargetDistance = 0;
        TargetCalories = 0;
        StartTime = null;
    }

    /**
     * Forgets what belongs to the connection (console ids, limits and treadmill status) so the
     * next connection starts over; the workout values stay.
     */
    public static void clearForReconnect() {
        ClientID = null;
        MeterID = null;
        MaxLoad = 0;
        StatusIR = 0;
        StatusAction = 0;
        StatusRest = 0;
    }

    public int getMinute() { return TimeMinute; }

    public int getSecond() { return TimeSecond; }

    public float getDistance() { return (float) Distance; }

    public float getSpeed() { return (float) Speed; }

    public int getSpeedRpm() { return Rpm; }

    public int getCalories() { return Calories; }

    public int getPulse() { return Pulse; }
}
