/*
 * Exposes the app's C2D_MESSAGE permission name as a constant for code to reference.
 */
package com.norvetra.flashalerts;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norvetra.flashalerts.permission.C2D_MESSAGE";
    }
}
