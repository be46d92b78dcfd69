package com.app.advansoft.isinwan;

/** Fake class for storing Android Manifest Identifiers. */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed with this app's package name.
         */
        public static final String C2D_MESSAGE = "com.app.advansoft.isinwan.permission.C2D_MESSAGE";
    }
}
