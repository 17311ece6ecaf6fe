// Stand-in for the in-app billing helper's purchase; no billing service is here.
package nobug.puissance4.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
