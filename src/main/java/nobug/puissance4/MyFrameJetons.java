/*
 * Animates a set of background tokens and draws each one with its shadow, smallest scale first.
 * initVar creates six tokens and the index array at construction. startAnim starts a Timer that,
 * every few milliseconds, steps all tokens, re-sorts the draw order by hauteur and posts an
 * invalidate to the UI thread. stopAnim lets that timer cancel itself on its next tick, and
 * startAnim(delay) only waits before calling startAnim(). The token list and sortedJetons are
 * shared between the timer thread and onDraw.
 */
package nobug.puissance4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyFrameJetons extends FrameLayout {
    private ArrayList<Jeton> jetons = new ArrayList<>();
    private boolean animJetons = false;
    private Paint paint = new Paint();
    private Paint paintShadow = new Paint();
    private Timer timerAnim = null;
    /**
     * Indices into jetons in drawing order. The array is sized once by initSortedList, so tokens
     * added later are stepped but never drawn.
     */
    private int[] sortedJetons;
    private int nbJetons = 0;
    /**
     * Timer period in milliseconds; timeInProgress is read when startAnim schedules the timer,
     * which gives a 6 ms period.
     */
    private int timeBeforeAnim = 6, timeRun = 6, timeInProgress = timeBeforeAnim;
    private Context context;

    public MyFrameJetons(@NonNull Context context) {
        super(context);
        this.context = context;
        initVar();
    }

    public MyFrameJetons(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initVar();
    }

    public MyFrameJetons(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initVar();
    }

    public void addJetons(Jeton jeton) {
        jetons.add(jeton);
    }

    private void initSortedList() {
        nbJetons = jetons.size();
        sortedJetons = new int[nbJetons];
        for (int i = 0; i < nbJetons; i++) {
            sortedJetons[i] = i;
        }
    }

    public void startAnim(int delay) {
        /*
        procedure appelée pour attendre un certains délai avant de lancer l'animation
         */
        if (timerAnim == null) {
            timerAnim = new Timer();
            // The task runs once: it cancels its own timer and clears timerAnim before calling
            // startAnim(), which would otherwise see a non-null timer and do nothing.
            timerAnim.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerAnim.cancel();
                    timerAnim = null;
                    startAnim();
                }
            }, delay, delay);
        }
    }

    public void startAnim() {
        Log.e("startAnim", " +++ ");
        // A running animation, or a delayed start still pending, makes this call a no-op.
        if (timerAnim == null) {
            animJetons = true;
            timerAnim = new Timer();
            // This first step also hands each token the screen size and draws fresh random deltas
            // before the timer starts.
            animeJetons(true);
            timeInProgress = timeBeforeAnim;
            timerAnim.schedule(new TimerTask() {
                @Override
                public void run() {
                    animeJetons(false);
                    // Stepping and sorting happen on the timer thread; only the redraw is posted
                    // to the UI thread.
                    sortJetons();
                    MainActivity.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            invalidate(); //On invalide les vues seulement une fois les jetons remis à jour
                        }
                    });
                    // stopAnim only clears the flag. onDraw stops drawing tokens at once, and the
                    // timer cancels itself here on its next tick.
                    if (!animJetons) {
                        timerAnim.cancel();
                        timerAnim = null;
                    }
                    timeInProgress = timeRun;
                }
            }, 0, timeInProgress);
        }
    }

    public void stopAnim() {
        animJetons = false;
    }

    private void sortJetons() {
        // For three or more tokens, a pairwise exchange sort puts the smallest hauteur first, so
        // larger tokens are drawn on top. For example, hauteurs 1.2, 0.5 and 0.9 give the index
        // order 1, 2, 0.
        if (nbJetons == 1) {
            sortedJetons[0] = 0;
        } else if (nbJetons == 2) {
            if (jetons.get(sortedJetons[0]).getHauteur() > jetons.get(sortedJetons[1]).getHauteur()) {
                sortedJetons[0] = 1;
                sortedJetons[1] = 0;
            }
        } else {
            int temp;
            for (int i = 0; i < sortedJetons.length - 1; i++) {
                for (int j = i + 1; j < sortedJetons.length; j++) {
                    if (jetons.get(sortedJetons[i]).getHauteur() > jetons.get(sortedJetons[j]).getHauteur()) {
                        temp = sortedJetons[i];
                        sortedJetons[i] = sortedJetons[j];
                        sortedJetons[j] = temp;
                    }
                }
            }
        }
    }

    public void animeJetons(boolean initDeltas) {
        for (int i = 0; i < jetons.size(); i++) {       //On parcours tous les jetons
            // Tokens without a bitmap are neither moved nor drawn.
            if (jetons.get(i).getBitmapJeton() != null) {
                if (initDeltas) {
                    // The bounce limits come from the screen size, not from this view's measured
                    // size.
                    jetons.get(i).setSizeLayout(MainActivity.size.x, MainActivity.size.y);
                    Log.e("changeSize : ", getWidth() + " -- " + getHeight());
                    jetons.get(i).changeDirection();
                }
                jetons.get(i).animeJeton();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animJetons) {
            for (int i = 0; i < sortedJetons.length; i++) {
                int indexSorted = sortedJetons[i];
                if (jetons.get(indexSorted).getBitmapJeton() != null) {
                    // Each shadow is drawn before its token, using alpha 160 against the token's
                    // 240 as set in initVar.
                    canvas.drawBitmap(jetons.get(indexSorted).getBitmapOmbre(), jetons.get(indexSorted).getMatrixShadow(), paintShadow);
                    canvas.drawBitmap(jetons.get(indexSorted).getBitmapJeton(), jetons.get(indexSorted).getMatrixJeton(), paint);
                }
            }
        }
    }

    private void initVar() {
        paint.setAlpha(240);
        paintShadow.setAlpha(160);
        // Start positions are in pixels, all at scale 1; the blue tokens are placed relative to
        // the screen's right edge.
        addJetons(new Jeton(context, Jeton.JETON_ROUGE, 250, 200, 1));
        addJetons(new Jeton(context, Jeton.JETON_ROUGE, 300, 600, 1));
        addJetons(new Jeton(context, Jeton.JETON_BLEU, MainActivity.size.x - 250, 200, 1));
        addJetons(new Jeton(context, Jeton.JETON_ROUGE, 450, 200, 1));
        addJetons(new Jeton(context, Jeton.JETON_BLEU, MainActivity.size.x - 250, 400, 1));
        addJetons(new Jeton(context, Jeton.JETON_BLEU, MainActivity.size.x - 400, 500, 1));
        // This must follow the last addJetons call so the draw order covers every token.
        initSortedList();
        invalidate();
    }
}
