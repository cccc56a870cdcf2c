/*
 * STAND-IN for Unity's engine class (the engine is not rebuilt here). It only holds the activity
 * that the Unity game runs in, as the engine does; the game (or a test) sets it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
