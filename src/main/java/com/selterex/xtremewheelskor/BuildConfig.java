package com.selterex.xtremewheelskor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
