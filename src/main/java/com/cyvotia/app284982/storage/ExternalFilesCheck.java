/*
 * Checks once, at class load, whether Context declares getExternalFilesDir(String), and
 * isAvailable returns that stored answer.
 */
package com.cyvotia.app284982.storage;

/**
 * Checks whether Context.getExternalFilesDir is available.
 */
public final class ExternalFilesCheck {
    private static boolean available;

    static {
        try {
            Class aClass = Class.forName("android.content.Context");
            aClass.getDeclaredMethod("getExternalFilesDir", String.class);
            available = true;
        } catch (ClassNotFoundException e) {
            // A missing Context class makes class initialization fail, while a missing method just
            // leaves available false.
            throw new RuntimeException(e);
        } catch (NoSuchMethodException nsme) {
            // ignore
        }
    }

    public static boolean isAvailable() {
        return available;
    }
}
