/*
 * A serializable holder for one battery reading (status code, level percent and an estimated
 * time), with a toString that prints all three values.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.model;

import java.io.Serializable;

public class BatteryInfo implements Serializable {
    public int mStatus;
    public int mLevel;
    public int mEstimateTime;

    @Override
    public String toString() {
        return "BatteryInfo{" +
                "mStatus=" + mStatus +
                ", mLevel=" + mLevel +
                ", mEstimateTime=" + mEstimateTime +
                '}';
    }
}
