package com.rentelor.simplemanagerclient.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
