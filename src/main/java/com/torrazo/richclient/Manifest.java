/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.torrazo.richclient;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.torrazo.richclient.permission.C2D_MESSAGE";
    }
}
