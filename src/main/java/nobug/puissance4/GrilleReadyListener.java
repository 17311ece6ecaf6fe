/*
 * Receives a grid's column and row counts.
 */
package nobug.puissance4;

public interface GrilleReadyListener {
	public void grilleReady(int nbCol, int nbLignes);
}
