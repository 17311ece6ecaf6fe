package nobug.puissance4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A cell of the board. Draws its token over the cell, scaled by scaleJeton about the cell's centre.
 */
public class MyImageView extends ImageView {
    Bitmap bitmapJeton = null;
    private float scaleJeton = 1f;
    /**
     * Position stored while the cell is not laid out yet.
     */
    private float posX, posY;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJeton(Bitmap bitmapJeton) {
        this.bitmapJeton = bitmapJeton;
    }

    public void setPos(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    /**
     * Target of the "ScaleJeton" animator property, found by name.
     */
    public void setScaleJeton(float scaleJeton) {
        this.scaleJeton = scaleJeton;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapJeton != null) {
            canvas.save();
            canvas.scale(scaleJeton, scaleJeton, getWidth() / 2f, getHeight() / 2f);
            canvas.drawBitmap(bitmapJeton, 0, 0, null);
            canvas.restore();
        }
    }
}
