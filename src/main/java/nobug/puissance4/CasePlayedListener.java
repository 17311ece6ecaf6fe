package nobug.puissance4;

/**
 * Reports the column and token status played, with the view and a callback for the end of its
 * animation.
 */
public interface CasePlayedListener {
	public void casePlayed(int col, int statutJeton, MyImageView view, AnimationListener animFinishListener);
}
