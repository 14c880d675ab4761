/*
 * Holds two custom permission names, both prefixed with this package name, as string constants for
 * code to reference.
 */
package quaveza.giant.com.joroto;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "quaveza.giant.com.joroto.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "quaveza.giant.com.joroto.permission.MAPS_RECEIVE";
    }
}
