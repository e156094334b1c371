package net.bridaren.dwarfcamera;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
