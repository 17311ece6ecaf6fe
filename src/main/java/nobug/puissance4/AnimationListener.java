package nobug.puissance4;

/**
 * Called when a token animation ends, with the case id and the player.
 */
public interface AnimationListener {
	public void animationFinished(int caseId, int player);
}
