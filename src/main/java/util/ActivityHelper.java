/*
 * Holds a Context given at construction and exposes nothing else.
 */
package util;

import android.content.Context;

/**
 * Made by the camera and filter screens with their context, which it only keeps.
 */
public class ActivityHelper {
    private final Context context;

    public ActivityHelper(Context context) {
        this.context = context;
    }
}
