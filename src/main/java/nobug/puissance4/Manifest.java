/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package nobug.puissance4;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "nobug.puissance4.permission.C2D_MESSAGE";
    }
}
