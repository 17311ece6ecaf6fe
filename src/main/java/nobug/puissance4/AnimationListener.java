package nobug.puissance4;

/**
 * Called when a token animation ends, with the player and token status.
 */
public interface AnimationListener {
	public void animationFinished(int player, int statutJeton);
}
