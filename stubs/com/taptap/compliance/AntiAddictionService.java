/*
 * STAND-IN for TapTap's anti-addiction (compliance) service, which no registry serves here.
 * Not the real SDK: a plain replacement written from what TapTapDelegateManager needs. It knows the
 * player only through what a run sets (age range, remaining time) and reports results to one
 * callback, as the real service reports them to the game.
 */
package com.taptap.compliance;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class AntiAddictionService {
    /** Startup passed: the player may play now. */
    public static final int CODE_MAY_PLAY = 500;
    /** The player left (exit / logout). */
    public static final int CODE_EXITED = 1000;
    /** Values that mean the service does not know the player yet. */
    public static final int AGE_RANGE_UNKNOWN = -1;
    public static final int REMAINING_TIME_UNKNOWN = -1;

    public static final String EXTRA_AGE_RANGE = "age_range";
    public static final String EXTRA_REMAINING_TIME = "remaining_time";

    public interface Callback {
        void onResult(int code, Map<String, Object> extra);
    }

    private static Callback callback;
    private static int ageRange = AGE_RANGE_UNKNOWN;
    private static int remainingTime = REMAINING_TIME_UNKNOWN;

    private AntiAddictionService() {
    }

    public static void setCallback(Callback resultCallback) {
        callback = resultCallback;
    }

    /** What the service knows of the player: age range, and remaining play time in seconds. */
    public static void setPlayer(int playerAgeRange, int playerRemainingTime) {
        ageRange = playerAgeRange;
        remainingTime = playerRemainingTime;
    }

    public static void startup(Activity activity, String userIdentifier) {
        Map<String, Object> extra = new HashMap<>();
        extra.put(EXTRA_AGE_RANGE, ageRange);
        extra.put(EXTRA_REMAINING_TIME, remainingTime);
        report(CODE_MAY_PLAY, extra);
    }

    public static void exit() {
        report(CODE_EXITED, null);
    }

    public static int getAgeRange() {
        return ageRange;
    }

    public static int getRemainingTime() {
        return remainingTime;
    }

    private static void report(int code, Map<String, Object> extra) {
        if (callback != null) {
            callback.onResult(code, extra);
        }
    }
}
