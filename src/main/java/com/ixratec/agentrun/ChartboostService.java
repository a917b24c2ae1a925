package com.ixratec.agentrun;

/**
 * Abstraction for the ChartBoost SDK.
 */
public abstract class ChartboostService {

    /**
     * Each subclass supplies the SDK call; shared code only sees this method.
     */
    public abstract void showMoreApps();

}
