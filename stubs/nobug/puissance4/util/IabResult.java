// Stand-in for the in-app billing helper's result; no billing service is here.
package nobug.puissance4.util;

public class IabResult {
    private final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
