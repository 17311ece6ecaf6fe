package nobug.puissance4;

/**
 * One cell of the grid. The status is a player (0 or 1) or VIDE; NOT_EXIST is what the grid gives
 * off the board.
 */
public class Case {
	static int VIDE = -1;
	static int NOT_EXIST = -2;

	private int id;
	private int statut;

	public Case(int id, int statut) {
		this.id = id;
		this.statut = statut;
	}

	public int getStatut() {
		return statut;
	}

	public void setStatut(int statut) {
		this.statut = statut;
	}

	public boolean hasJeton() {
		return statut == 0 || statut == 1;
	}
}
