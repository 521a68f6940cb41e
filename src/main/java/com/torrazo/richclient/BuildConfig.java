package com.torrazo.richclient;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
