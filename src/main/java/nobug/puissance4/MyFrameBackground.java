/*
 * Draws one falling token on top of the frame's children. fallDownJeton sets the X position and
 * starts an ObjectAnimator that drives posJetonY from 0 to the target through setPosJetonY. It
 * also schedules a Timer that ends the fall after the animation's duration and notifies the
 * listener. While animeJeton is true, onDraw paints the current player's bitmap at the animated
 * position. initBitmapJetons must run before the first fall, because both the default target and
 * onDraw read bitmapJeton.
 */
package nobug.puissance4;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class MyFrameBackground extends FrameLayout {

    private Matrix matrixJeton = new Matrix();
    private Paint paintJeton = new Paint();
    float posJetonX, posJetonY;
    int nbPlayers = 2;
    /**
     * Indexed by player number, so player must be 0 or 1 when onDraw runs.
     */
    private Bitmap[] bitmapJeton;
    boolean animeJeton = false, isFallingDown = false;
    /**
     * Selects the bitmap onDraw uses; it stays -1 until the first fall.
     */
    int player = -1;
    /**
     * Non-null while a fall is in progress; fallDownJeton ignores new calls until the timer task
     * clears it.
     */
    Timer timerFallDown = null;

    public MyFrameBackground(@NonNull Context context) {
        super(context);
    }

    public MyFrameBackground(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameBackground(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPosJetonX(float posJetonX) {
        this.posJetonX = posJetonX;
    }

    /**
     * ObjectAnimator calls this setter by name through the property "posJetonY", and the
     * invalidate here redraws each animation frame.
     */
    public void setPosJetonY(float posJetonY) {
        this.posJetonY = posJetonY;
        invalidate();
    }

    public void initBitmapJetons(Bitmap jeton1, Bitmap jeton2) {
        bitmapJeton = new Bitmap[nbPlayers];
        bitmapJeton[0] = jeton1;
        bitmapJeton[1] = jeton2;
    }

    public void fallDownJeton(final int caseId, final int player, float posX, float posYTo, final AnimationListener animationListener) {
        if (timerFallDown == null) {
            isFallingDown = true;
            this.player = player;
            float posYFrom = 0;
            setPosJetonX(posX);
            // A target of 0 is replaced by a default: the screen width minus the bitmap height.
            if (posYTo == 0) {
                posYTo = MainActivity.size.x - bitmapJeton[0].getHeight();
            }
            // Duration grows with distance, at 1000 ms per screen height; for example, 960 px on a
            // 1920 px screen gives 500 ms.
            final long duration = (long) (1000 * posYTo / MainActivity.size.y);
            animeJeton = true;
            ObjectAnimator animation = ObjectAnimator.ofFloat(this, "posJetonY", posYFrom, posYTo);
            animation.setDuration(duration);
            animation.start();
            timerFallDown = new Timer();
            Log.e("durationTimer : ", duration + "");
            // The task first fires when the animation should end. Its first run cancels the timer,
            // so the period never comes into play, and count guards against a second run. It runs
            // on the timer thread, which is why it uses postInvalidate.
            timerFallDown.schedule(new TimerTask() {
                int count = 0;

                @Override
                public void run() {
                    count++;
                    if (count == 1) {
                        animeJeton = false;
                        timerFallDown.cancel();
                        timerFallDown = null;
                        isFallingDown = false;
                        animationListener.animationFinished(caseId, player);
                        postInvalidate();
                    }
                }
            }, duration, 2 * duration);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animeJeton) {
            matrixJeton.reset();
            // Only a translation is applied, so the bitmap is drawn at its own size with its
            // top-left corner at the animated point.
            matrixJeton.setTranslate(posJetonX, posJetonY);
            canvas.drawBitmap(bitmapJeton[player], matrixJeton, paintJeton);
        }
    }
}
