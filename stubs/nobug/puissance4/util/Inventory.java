// Stand-in for the in-app billing helper's inventory; no billing service is here.
package nobug.puissance4.util;

import java.util.Set;

public class Inventory {
    private final Set<String> ownedSkus;

    public Inventory(Set<String> ownedSkus) {
        this.ownedSkus = ownedSkus;
    }

    public boolean hasPurchase(String sku) {
        return ownedSkus.contains(sku);
    }
}
