package nobug.puissance4;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class Coups {
	/**
	 * Both lists hold one Coup per column in column order, so a list index is also a column
	 * number.
	 */
	private ArrayList<Coup> attacks = new ArrayList<Coup>();
	private ArrayList<Coup> defenses = new ArrayList<Coup>();
	private ArrayList<Integer> avoidedCols = new ArrayList<Integer>();
	boolean attackPlayer = true;
	
	public void setListCoups(boolean isAttack, ArrayList<Coup> listCoups){
		if(isAttack)
			setAttacks(listCoups);
		else
			setDefenses(listCoups);
	}
	
	public ArrayList<Coup> getAttacks() {
		return attacks;
	}

	public void initCoups(){
		attacks.clear();
		defenses.clear();
		avoidedCols.clear();
		setAttackLevel();
	}
	
	private void setAttackLevel(){
		//decide des 1/2 des coups si l'ia attaque et l'autre demi défend
		int attLevel = new Random().nextInt(10);
		if(attLevel >= 5)
			attackPlayer = true;
		else
			attackPlayer = false;
	}

	public void setAttacks(ArrayList<Coup> attacks) {
		// Stores the given list itself; testCoup relies on this to swap lists out and put them
		// back.
		this.attacks = attacks;
	}

	public ArrayList<Coup> getDefenses() {
		return defenses;
	}

	public void setDefenses(ArrayList<Coup> defenses) {
		this.defenses = defenses;
	}
	
	public ArrayList<Integer> getAvoidedCols() {
		return avoidedCols;
	}

	public void setAvoidedCols(ArrayList<Integer> avoidedCols) {
		this.avoidedCols = avoidedCols;
	}

	public ArrayList<Coup> getListCoups(boolean isAttack) {
		if(isAttack)
			return attacks;
		else
			return defenses;
	}


	public Coup getCoup(boolean isAttack, int indexCoup) {
		//les Coups sont identiques par col
		if(isAttack && indexCoup < attacks.size())
			return attacks.get(indexCoup);
		else if(!isAttack && indexCoup < defenses.size())
			return defenses.get(indexCoup);
		else
			return null;
	}

	public boolean isAvoidedCol(int col) {
		if(avoidedCols.size() == 0)
			return false;
		else{
			for(int i=0; i<avoidedCols.size(); i++){
				if(col == avoidedCols.get(i))
					return true;
			}
		}
		return false;
	}	
	
	public Coup getBestCoup(boolean isAttack) {

		ArrayList<Coup> bestCoups = new ArrayList<Coup>();
		int nbCasesMax = 0;
		int nbCasesMax2 = 0;
		
		for (int i = 0; i < getListCoups(isAttack).size(); i++) {
			// Full columns score -1 and never reach the starting maximum of 0, so they are never
			// candidates.
			if (getCoup(isAttack, i).getNbJetonsAlignes() >= nbCasesMax) {
				if(isAvoidedCol(i) == false){
					// A strictly higher count, or an equal count with a higher count in the
					// opposite list, restarts the candidate set.
					if (getCoup(isAttack, i).getNbJetonsAlignes() != nbCasesMax || getCoup(!isAttack, i).getNbJetonsAlignes() > nbCasesMax2) {
						bestCoups.clear();
					}
					bestCoups.add(getCoup(isAttack, i));
					nbCasesMax = getCoup(isAttack, i).getNbJetonsAlignes();
					nbCasesMax2 = getCoup(!isAttack, i).getNbJetonsAlignes();
				}
			}
		}
		if(bestCoups.size() == 1){
			return bestCoups.get(0);
		}else if(bestCoups.size()>1){
			// Ties are broken at random, so the same grid can produce different moves.
			Random random = new Random();
			Log.e("Different coups :", " "+bestCoups.size());
			int ranCoup = random.nextInt(bestCoups.size());
			Log.e("coup select : ", ranCoup+" -- "+bestCoups.get(ranCoup).toString());
			return bestCoups.get(ranCoup);
		}else{
			//No more coups!!
			return null;
		}
	}

	public Coup getBestCoup(Coup bestAttack, Coup bestDefense) {

		// Si on a pas de coup d'attaque
		if (bestAttack == null) {
			return bestDefense;
		// Sinon, si le meilleur coup d'attaque trouvé n'est pas encore parfait 
		} else {
			// et qu'on trouve un coup de defense 
			if (bestDefense != null && bestAttack.getNbJetonsAlignes() < 4) {
				// Si le meilleur coup de défense trouvé est parfait,
				//on joue en defense (empêcher l'autre joueur de gagner)
				if(bestDefense.getNbJetonsAlignes() >= 4)
					return bestDefense;
				else{
					//Si l'attaque alignerait 3 jetons
					if (bestAttack.getNbJetonsAlignes() == 3) {
						//Si la defense alignerait aussi 3 jetons
						if(bestDefense.getNbJetonsAlignes() == 3){
							//on ne defend que si l'ordi n'a pas defini que l'attaque prend le dessus
							if(!attackPlayer)
								return bestDefense;
						}
					//Si l'attaque n'alignerait pas 3 jetons, mais qu'on arrête une attaque en 3
					}else if(bestAttack.getNbJetonsAlignes() < 3 && bestDefense.getNbJetonsAlignes()==3){
						//l'ordi a choisi que l'attaque prend le dessus et l'attaque alignerait 2 jetons
						if((attackPlayer)&&(bestAttack.getNbJetonsAlignes()==2)){
							return bestAttack;
						}else{
							return bestDefense;
						}
					//Si ni l'attaque ni la défense ne gagnerait au prochain coup
					}else if(bestAttack.getNbJetonsAlignes() < 2 && !attackPlayer){
						return bestDefense;
					}
				}
			}
		}
		// This is reached whenever no rule prefers defence; it is null only if both inputs are
		// null.
		return bestAttack;
	}	

	public Coup getBestCoup() {
		Coup bestCoupAttack = getBestCoup(true);
		Coup bestCoupDefense = getBestCoup(false);
		return getBestCoup(bestCoupAttack, bestCoupDefense);
	}
	
	public void showCoups(){
		String attack = "Attacks  : ";
		String  defense = "Defenses : ";
		for(int i=0; i<getAttacks().size(); i++){
			attack += " -- "+getAttacks().get(i).getNbJetonsAlignes()+" -- ";
			// This assumes defenses is at least as long as attacks.
			defense += " -- "+getDefenses().get(i).getNbJetonsAlignes()+" -- ";
		}
		Log.e("", attack);
		Log.e("", defense);
		Log.d(" --------- "," ------------------------------------------ ");
	}
	
	public String getPattern(boolean isAttack){
		String pattern = "";
		for(int i=0; i<getListCoups(isAttack).size(); i++){
			// Concatenates the count for each column, one character each so that an index is a
			// column; a full column's -1 gives "0": for example, counts 1,3,2,2,3,-1,1 give "1322301".
			pattern += Math.max(getCoup(isAttack, i).getNbJetonsAlignes(), 0);
		}
		return pattern;
	}
	
	public Point checkPattern(boolean isAttack){
		String pattern1 = "3223";
		String patternFrom = getPattern(isAttack);
		Point limitePattern = null;
		int indexPattern = patternFrom.lastIndexOf(pattern1);
		// The match must have at least one column on each side so that its neighbours can be read.
		if(indexPattern > 0 && indexPattern < (patternFrom.length()-pattern1.length())){
			// le pattern 3 - 2 - 2 - 3 est précédé OU suivi d'un 1
			if(getCoup(isAttack, indexPattern-1).getNbJetonsAlignes() == 1 
					|| getCoup(isAttack, pattern1.length()+indexPattern).getNbJetonsAlignes() == 1)
				limitePattern = new Point(indexPattern, indexPattern+pattern1.length()-1);
		}
		return limitePattern;
	}
}
