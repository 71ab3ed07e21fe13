/*
 * Holds the custom C2D_MESSAGE permission name as a string constant under Manifest.permission.
 */
package com.zentenia.doodle.movie.effect.photo.editor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zentenia.doodle.movie.effect.photo.editor.permission.C2D_MESSAGE";
    }
}
