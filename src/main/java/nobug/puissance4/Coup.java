/*
 * Holds one candidate move: its column, the free row it would fill, its player, and how many
 * tokens it would line up.
 */
package nobug.puissance4;

public class Coup {
	private int col;
	private int freeLine;
	private int player;
	private int nbJetonsAlignes = 0;
	
	public Coup(int col, int freeLine, int player, int nbJetonsAlignes) {
		this.col = col;
		this.freeLine = freeLine;
		this.player = player;
		this.nbJetonsAlignes = nbJetonsAlignes;
	}
	
	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getFreeLine() {
		return freeLine;
	}

	public void setFreeLine(int freeLine) {
		this.freeLine = freeLine;
	}

	public int getPlayer() {
		return player;
	}

	public void setPlayer(int player) {
		this.player = player;
	}

	/**
	 * A negative column or row, such as the -1 free row of a full column, yields -1. Such a move
	 * then ranks below any playable one.
	 */
	public int getNbJetonsAlignes() {
		if(col>=0 && freeLine >= 0)
			return nbJetonsAlignes;
		else
			return -1;
	}

	public void setNbJetonsAlignes(int nbJetonsAlignes) {
		this.nbJetonsAlignes = nbJetonsAlignes;
	}
	
	public String toString(){
		return "Player : " + player + " === Col : " + col + " -- FreeLine : " + freeLine + " ------ NbJetonAlignés : " + nbJetonsAlignes;
	}
}
