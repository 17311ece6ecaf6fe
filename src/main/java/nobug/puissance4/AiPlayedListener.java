/*
 * Receives the computer's chosen move; null when no column is free.
 */
package nobug.puissance4;

public interface AiPlayedListener {
	public void aiPlayed(Coup coup);
}
