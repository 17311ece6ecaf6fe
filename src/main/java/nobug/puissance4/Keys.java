/*
 * Joins the four string resources base64_1 to base64_4, in that order, into one string.
 */
package nobug.puissance4;

import android.content.Context;

public class Keys {

    static String getBase64(Context context) {
        String base = context.getResources().getString(R.string.base64_1) + context.getResources().getString(R.string.base64_2) + context.getResources().getString(R.string.base64_3) + context.getResources().getString(R.string.base64_4);
        return base;
    }
}
