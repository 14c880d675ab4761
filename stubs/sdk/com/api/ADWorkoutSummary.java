// Stands in for com.api's workout summary: what the last run of the simulated bike came to.
package com.api;

public class ADWorkoutSummary {
    private final int seconds, calories;
    private final double distance;

    ADWorkoutSummary(int seconds, double distance, int calories) {
        this.seconds = seconds;
        this.distance = distance;
        this.calories = calories;
    }

    public int getMinute() {
        return seconds / 60;
    }

    public int getSecond() {
        return seconds % 60;
    }

    public double getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }
}
