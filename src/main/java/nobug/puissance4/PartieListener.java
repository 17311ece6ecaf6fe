/*
 * Callback for a finished game; winner is null when nobody won.
 */
package nobug.puissance4;

public interface PartieListener {
    public void partieFinished(Player winner);
}
