/*
 * Holds a car's tyre count, door count and price, with an optional discount.
 */
package nobug.puissance4;

public class Voiture {
    private int nbPneus;
    private int nbPortes;
    private float prix;
    private boolean promotion = false;

    public Voiture() {

    }

    public Voiture(int nbPneus, int nbPortes, float prix) {
        this.nbPneus = nbPneus;
        this.nbPortes = nbPortes;
        this.prix = prix;
    }

    public int getNbPneus() {
        return this.nbPneus;
    }

    /**
     * Takes an int, so a fractional price cannot be set here.
     */
    public void setPrix(int nouveauPrix) {
        this.prix = nouveauPrix;
    }

    /**
     * A promotion returns 75% of the stored price, for example 100 becomes 75.
     */
    public float getPrix() {
        return promotion ? this.prix * 0.75f : this.prix;
    }

    public void setPromotion(boolean promotion) {
        this.promotion = promotion;
    }
}
