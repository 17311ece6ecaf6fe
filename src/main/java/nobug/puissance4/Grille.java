package nobug.puissance4;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class Grille {
	static int DOWN_DIR = 0;
	static int BOTH_DIR = 1;

	Point[] directions = new Point[4];
	private Case[] cases;
	private int nbCol;
	private int nbLignes;
	private Coups coups = new Coups();

	public Grille(int nbCol, int nbLignes) {
		this.nbCol = nbCol;
		this.nbLignes = nbLignes;
		initDirections();
		initCases();
	}
	
	private void initDirections() {
		// testDirection walks each vector both ways, so these four vectors cover rows, columns and
		// both diagonals.
		directions[0] = new Point(1, 0); //droite 			//row
		directions[1] = new Point(0, 1); //haut basse		//col
		directions[2] = new Point(1, 1); //diag haute basse 	
		directions[3] = new Point(-1, 1); //diag basse haute
	}

	private void initCases() {
		cases = new Case[nbCol*nbLignes];
		for(int i=0; i<cases.length; i++){
			cases[i] = new Case(i, Case.VIDE);
		}
	}

	public Case[] getCases() {
		return cases;
	}

	public void setCases(Case[] cases) {
		this.cases = cases;
	}

	public int getNbCol() {
		return nbCol;
	}

	public void setNbCol(int nbCol) {
		this.nbCol = nbCol;
	}

	public int getNbLignes() {
		return nbLignes;
	}

	public void setNbLignes(int nbLignes) {
		this.nbLignes = nbLignes;
	}

	public Case getCase(int col, int line) {
		int pos = getCaseId(col, line);		
		// Only the upper bound is checked; a negative id throws.
		if(pos < cases.length)
			return cases[pos];
		else
			return null;
	}

	public int getCaseId(int col, int line) {
		return nbCol * line + col;
	}

	public int getCol(int caseId) {
		int col = caseId % nbCol;
		Log.e("getCol() : caseId : ", caseId+" -- col : "+col);
		return col;
	}

	public int getLine(int caseId) {
		int line = caseId / nbCol;
		Log.e("getLine() : caseId : ", caseId+" -- line : "+line);
		return line;
	}
	
	public boolean hasJeton(int caseId){
		return cases[caseId].hasJeton();
	}

	public int getStatut(int caseId) {
		return cases[caseId].getStatut();
	}

	public int getStatut(int col, int ligne) {
		if ((col < 0) || (ligne < 0) || (col >= nbCol) || (ligne >= nbLignes)) {
			// Off-grid cells return NOT_EXIST, which ends the walks in testDirection at the edges.
			return Case.NOT_EXIST;
		}
		int caseId = getCaseId(col, ligne);
		if(caseId < cases.length)
			return getStatut(caseId);
		else
			return Case.NOT_EXIST;
	}
	
	public int getFreeLine(int col) {
		int y = getNbLignes()-1;
		boolean cellNotFree = true;
		// Scans upward from the bottom line (nbLignes-1) and returns the lowest empty line, or -1
		// when the column is full.
		while(cellNotFree && y >= 0){
			cellNotFree = hasJeton(getNbCol()*y + col);
			if(cellNotFree)
				y--;
		}
		return y;
	}
	
	public void setStatut(int caseId, int statut) {
		Log.e("setStatut : ", "caseId : "+caseId+"-- statut : "+statut);
		cases[caseId].setStatut(statut);
	}		

	/**
	 * lance le test sur toutes les directions recensée
	 *
	 * @param caseCol
	 * @param caseLigne
	 * @return
	 */
	public ArrayList<Point> has4Jetons(int caseCol, int caseLigne){
		// Only players 0 and 1 are tested; if no direction reaches 4, the cells of the last
		// direction tried are returned, so callers must check the size.
		int player = getStatut(caseCol, caseLigne);
		boolean has4Jetons = false;
		ArrayList<Point> winCases = new ArrayList<Point>();
		if(player == 0 || player == 1){
			int direction = 0;
			while(has4Jetons == false && direction < directions.length){
				winCases = testDirection(caseCol, caseLigne, directions[direction], player);
				if(winCases.size() >= 4)
					has4Jetons = true;
				else
					direction++;
			}
		}
		return winCases;
	}

	public ArrayList<Point> testDirection(int caseCol, int caseLigne, Point direction, int player) {
		int nbJetons = 1;
		int caseTestCol = caseCol + direction.x;
		int caseTestLigne = caseLigne + direction.y;
		int caseTestStatut;
		ArrayList<Point> cases = new ArrayList<Point>();
		Point coordCases;
		
		// The start cell counts as the player's even if it is empty, which lets getNbCasesIf
		// simulate a token that has not been dropped.
		caseTestStatut = player; //on démarre le test pour sortir du while
		coordCases = new Point(caseCol, caseLigne);
		cases.add(coordCases);

		//test dans les deux sens (colonne, ligne et diagonales)
		while (caseTestStatut == player && nbJetons < 4) {
			caseTestStatut = getStatut(caseTestCol, caseTestLigne);
			if (caseTestStatut == player) {
				coordCases = new Point(caseTestCol, caseTestLigne);
				cases.add(coordCases);
				nbJetons++;
				caseTestCol = caseTestCol + direction.x;
				caseTestLigne = caseTestLigne + direction.y;
			}
		}
		// The backward walk adds to the same count; for example, two tokens ahead and one behind
		// give 4.
		if (nbJetons != 4) {
			caseTestCol = caseCol - direction.x;
			caseTestLigne = caseLigne - direction.y;
			caseTestStatut = player;
			while (caseTestStatut == player && nbJetons < 4) {
				caseTestStatut = getStatut(caseTestCol, caseTestLigne);
				if (caseTestStatut == player) {
					coordCases = new Point(caseTestCol, caseTestLigne);
					cases.add(coordCases);
					nbJetons++;
					caseTestCol = caseTestCol - direction.x;
					caseTestLigne = caseTestLigne - direction.y;
				}
			}
		}
		// This holds at most 4 points, because both walks stop at 4.
		return cases;
	}

	
	public int getNbCasesIf(int caseCol, int caseLigne, int player) {
		int nbCases;
		int nbCasesMax = 0;
		ArrayList<Point> cases;
		// The result is the best line through the cell, from 1 to 4.
		for (int dir = 0; dir < directions.length; dir++) {
			cases = testDirection(caseCol, caseLigne, directions[dir], player);
			nbCases = cases.size();
			if (nbCases > nbCasesMax) {
				nbCasesMax = nbCases;
			}
		}
		return nbCasesMax;
	}
	
	/**
	 * l'ia clacule le meilleur coup réalisable et le joue.
	 * 
	 * @param player
	 *            le joueur lance le calcul.
	 */
	
	public void playNext(int player, AiPlayedListener aiPlayedListener) {

		//initialise les coups
		coups.initCoups(); 
		
		//etape 1 : créer les listes des coups (Attacks & Defenses)
		setList(player, true);
		
		// The defence list holds the opponent's counts at the same free cells, which is what this
		// player would block.
		setList(getNextPlayer(player), false);
		
		// appel de la fonction de recherche du meilleur coup
		int nbTry = 0;
		Coup bestCoup = null;
		// Each rejected move puts its column on the avoided list, so later tries look at other
		// columns.
		while(bestCoup == null && nbTry < 10000){
			bestCoup = tryToFindBestCoup(player);
			nbTry++;
		}
		if(bestCoup != null)
			aiPlayedListener.aiPlayed(bestCoup);
		else{
			// Fallback: a random non-full column, played with a count of 0.
			int colToPlay = nothingToPlay();
			if(colToPlay >= 0){
				Coup coup = new Coup(colToPlay, getFreeLine(colToPlay), player, 0);
				aiPlayedListener.aiPlayed(coup);
			}else{
				aiPlayedListener.aiPlayed(null);
			}
		}
	}

	public Coup tryToFindBestCoup(int player) {
		Coup bestCoup = coups.getBestCoup();
		coups.showCoups();
		if(bestCoup != null){
			boolean canBePlayed = testCoup(bestCoup, player);
			if(canBePlayed)
				return bestCoup;
			else
				coups.getAvoidedCols().add(bestCoup.getCol());
		}
		return null;
	}
	
	/**
	 * Calcule les éventuelles attaques et defenses possibles
	 * @param player
	 * @param isAttack
	 */
	public void setList(int player, boolean isAttack){
		// One Coup per column in order, which keeps list index equal to column.
		ArrayList<Coup> listCoups = new ArrayList<Coup>();
		int freeLine = getFreeLine(0);
		for(int col=0; col<nbCol; col++){
			freeLine = getFreeLine(col);
			int nbCasesIfPlayed = getNbCasesIf(col, freeLine, player);

			Coup coup = new Coup(col, freeLine, player, nbCasesIfPlayed);
			listCoups.add(coup);
		}
		
		coups.setListCoups(isAttack, listCoups);
	}
	
	/**
	 * Simule le coup puis teste si l'autre joueur pourrait alors aligner 4 jetons
	 * ou profiter du motif 3 2 2 3. Dans ce cas le coup n'est pas jouable.
	 * 
	 * @param coup
	 * @param player
	 * @return
	 */
	public boolean testCoup(Coup coup, int player){
		boolean canBePlayed = true;
		// A move that already aligns 4 is accepted without simulation.
		if(coups.getCoup(true, coup.getCol()).getNbJetonsAlignes() < 4){
			
			// A virtual token is placed first, so the free lines computed next move one cell up in
			// this column.
			setStatut(getCaseId(coup.getCol(), coup.getFreeLine()), player);
			
			int nextPlayer = getNextPlayer(player);
			
			ArrayList<Coup> oldAttacks = coups.getAttacks();
			ArrayList<Coup> oldDefenses = coups.getDefenses();
			setList(nextPlayer, true);
			setList(player, false);
			Log.e("Test Attacks : ", "");
			coups.showCoups();
			// nb de jetons que l'autre alignerait si je jouais ici,
			// puis on efface le jeton virtuel et on restaure les listes
			int casesAlignees = coups.getCoup(true, coup.getCol()).getNbJetonsAlignes();
			int casesAttack = coups.getCoup(false, coup.getCol()).getNbJetonsAlignes();
			
			// The virtual token is removed, and checkPattern runs before the lists are restored,
			// because it must read the opponent's simulated attack list.
			setStatut(getCaseId(coup.getCol(), coup.getFreeLine()), Case.VIDE);
			Point whereToPlay = coups.checkPattern(true);
			coups.setListCoups(true, oldAttacks);
			coups.setListCoups(false, oldDefenses);
			Log.e("Old Attacks : ", "");
			coups.showCoups();
			
			if(casesAlignees >= 4)
				canBePlayed = false;
			else if(whereToPlay != null){
				Log.d("Pattern ","(1) 3 2 2 3 (1) is find");
				// When the opponent would have the 3 2 2 3 pattern, only a move on the pattern's
				// first or last column is allowed.
				if(coup.getCol() == whereToPlay.x || coup.getCol() == whereToPlay.y)
					canBePlayed = true;
				else
					canBePlayed = false;
			}
		}
		return canBePlayed;
	}

	/**
	 * pas la corde de jouer et pas assez de cols autorisées?
	 * 
	 * @return une colonne non pleine au hasard, -1 si aucune
	 */
	public int nothingToPlay(){
		//on se retrouve sans rien à jouer.
		//fait une une liste des cols qu'il reste à remplir
		ArrayList<Integer> listToPlay = new ArrayList<Integer>();
		// This collects every column that still has a free line.
		for(int i=0; i<nbCol; i++){
			if(getFreeLine(i) >= 0)
				listToPlay.add(i);
		}
		int colToPlay;
		if(listToPlay.size() == 0)
			colToPlay = -1;
		else{			
			Random random = new Random();
			colToPlay = listToPlay.get(random.nextInt(listToPlay.size()));
		}
		return colToPlay;
	}
	
	public int getNextPlayer(int player){
		// This switches 0 and 1; any value of 1 or above gives 0.
		int nextPlayer = player+1;
		if(nextPlayer > 1)
			nextPlayer = 0;
		return nextPlayer;
	}
}
