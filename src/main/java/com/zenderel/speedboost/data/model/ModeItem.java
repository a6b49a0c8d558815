package com.zenderel.speedboost.data.model;

/**
 * A boost mode an app can be given; its icon marks the app's tile.
 */
public class ModeItem {
    public int id;
    public int iconResId;
}
