package nobug.puissance4;

/**
 * Reports the case id and the player of a move, with the view and a callback for the end of its
 * animation.
 */
public interface CasePlayedListener {
	public void casePlayed(int caseId, int player, MyImageView view, AnimationListener animFinishListener);
}
