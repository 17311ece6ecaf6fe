/*
 * Receives two bitmaps: a token image and nbPlayerBitmap.
 */
package nobug.puissance4;

import android.graphics.Bitmap;

public interface HasBitmapJetonListener {
	public void hasBitmapJeton(Bitmap bitmap, Bitmap nbPlayerBitmap);
}
