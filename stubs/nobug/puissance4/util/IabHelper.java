// Stand-in for the in-app billing helper; no billing service is here. It answers at once, on the
// caller's thread, and unpaid: setup succeeds, the inventory owns nothing and a purchase flow fails.
// Only a test's own call to setBought makes a sku bought; then the inventory holds it and its
// purchase flow succeeds.
package nobug.puissance4.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    private static final Set<String> boughtSkus = new HashSet<>();

    public IabHelper(Context context, String base64PublicKey) {
    }

    public static void setBought(String sku, boolean bought) {
        if (bought) {
            boughtSkus.add(sku);
        } else {
            boughtSkus.remove(sku);
        }
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(true), new Inventory(new HashSet<>(boughtSkus)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        boolean bought = boughtSkus.contains(sku);
        listener.onIabPurchaseFinished(new IabResult(bought), bought ? new Purchase(sku) : null);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
