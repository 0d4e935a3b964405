/*
 * Each call goes through Launcher.start with the mod's main class name, and a missing class
 * becomes an IllegalStateException, so tests fail at setup.
 */
package com.evvalia;

import launcher.Launcher;

/** The mod started through the launcher, once per test JVM, on the side named by -Dcote (server by default). */
public final class Hote {
    private Hote() {}

    public static Launcher get() {
        try {
            return Launcher.start(Vehicles.class.getName(), System.getProperty("cote", "server"));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
