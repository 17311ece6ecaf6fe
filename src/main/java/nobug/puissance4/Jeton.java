/*
 * Holds the state of one animated token (position, a scale factor called hauteur, and a skew) and
 * advances that state one step at a time. changeDirection picks random per-step deltas. animeJeton
 * applies them and bounces each value off its limits. The matrix getters turn the current state
 * into drawing transforms. The shadow matrix copies the token matrix and shifts it according to
 * hauteur and the token's distance from the screen centre. setSizeLayout must run before
 * animeJeton, because the right and bottom limits come from widthLayout and heightLayout, which
 * start at 0.
 */
package nobug.puissance4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

public class Jeton {
    /*
    Cette classe a pour but de déplacer et afficher les jetons avec leur ombres
     */
    static int JETON_ROUGE = 0, JETON_BLEU = 1;
    private Bitmap bitmapJeton = null, bitmapOmbre;
    private Context context;
    private RandomUtils randomUtils;
    private Matrix matrixJeton = new Matrix();
    private Matrix matrixShadow = new Matrix();
    private float posX, posY;
    private float hauteur;
    /**
     * hauteur is the scale factor applied to the bitmap, and animeJeton keeps it between
     * hauteurMin and hauteurMax. It also sets the size of the shadow offset and, in MyFrameJetons,
     * the drawing order.
     */
    private float hauteurMax = 1.6f, hauteurMin = 0.25f;
    private float deltaX, deltaY, deltaHauteur;
    private float skewX = 0, skewY = 0;
    /**
     * Per-step skew changes; these starting values are replaced by the first changeDirection call.
     */
    private float deltaSkewX = 0.0001f, deltaSkewY = 0.0001f;
    private float skewXMax = 0.04f, skewYMax = 0.06f;
    private float deltaSkewXMax = 0.0005f, deltaSkewYMax = 0.0005f;
    /**
     * nbMove counts animeJeton steps since the last redraw of directions; with MyFrameJetons
     * stepping every 6 ms, 60000 steps is about six minutes.
     */
    int nbMove = 0, nbMoveMax = 60000;
    private int color;
    /**
     * Bounds for the random deltas: up to 2 pixels of movement and 0.01 of scale per step.
     */
    private float deltaTransMax = 2; //pixels
    private float deltaScaleMax = 0.01f;
    /**
     * Half the screen size, used as the reference point that decides which way the shadow falls.
     */
    private float centerScrX, centerScrY;
    /**
     * Area the token bounces inside; both stay 0 until setSizeLayout is called.
     */
    private int widthLayout = 0, heightLayout = 0;

    public Jeton(Context context, int color, float posX, float posY, float hauteur) {
        this.posX = posX;
        this.posY = posY;
        this.hauteur = hauteur;
        this.color = color;
        this.context = context;
        centerScrX = MainActivity.size.x / 2;
        centerScrY = MainActivity.size.y / 2;
        Log.e("CenterScrX : ", centerScrX + " -- Y : " + centerScrY);
        randomUtils = new RandomUtils();
        loadJeton();
    }

    public void setSizeLayout(int width, int height) {
        this.widthLayout = width;
        this.heightLayout = height;
    }

    public void changeDirection() {
        // Each delta gets bounds symmetric about zero, so any direction can come out; the new
        // values only take effect on the next animeJeton call.
        deltaX = randomUtils.getFloat(-deltaTransMax, deltaTransMax);
        deltaY = randomUtils.getFloat(-deltaTransMax, deltaTransMax);
        deltaHauteur = randomUtils.getFloat(-deltaScaleMax, deltaScaleMax);
        deltaSkewX = randomUtils.getFloat(-deltaSkewXMax, deltaSkewXMax);
        deltaSkewY = randomUtils.getFloat(-deltaSkewYMax, deltaSkewYMax);
    }

    public float getHauteur() {
        return hauteur;
    }

    private void loadJeton() {
        // Any colour value other than JETON_ROUGE loads the blue bitmap. Token and shadow are both
        // scaled to the same square side from the _60sdp dimension, so one matrix lines the shadow
        // up with the token.
        if (color == JETON_ROUGE) {
            bitmapJeton = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.jeton_rouge_for_shadow), (int) MainActivity.mainActivity.getResources().getDimension(R.dimen._60sdp), (int) MainActivity.mainActivity.getResources().getDimension(R.dimen._60sdp), true);
        } else {
            bitmapJeton = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.jeton_bleu_for_shadow), (int) MainActivity.mainActivity.getResources().getDimension(R.dimen._60sdp), (int) MainActivity.mainActivity.getResources().getDimension(R.dimen._60sdp), true);
        }
        bitmapOmbre = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.jeton_shadow), (int) MainActivity.mainActivity.getResources().getDimension(R.dimen._60sdp), (int) MainActivity.mainActivity.getResources().getDimension(R.dimen._60sdp), true);
    }

    public Matrix getMatrixJeton() {
        // The matrix is rebuilt from scratch on each call, so the object returned is overwritten
        // the next time this is called.
        matrixJeton.reset();
        matrixJeton.setScale(hauteur, hauteur);
        matrixJeton.postTranslate(posX, posY);
        // preSkew puts the skew before the scale and translation, so the bitmap is skewed in its
        // own coordinates around its top-left corner, not around the screen origin.
        matrixJeton.preSkew(skewX, skewY);

        return matrixJeton;
    }

    private float getRatioTranslateXShadow() {
        // Measures from the right edge of the scaled bitmap and gives the signed distance from
        // centre as a fraction of the half-width, doubled. With centerScrX 540, width 150, hauteur
        // 1 and posX 0, this is (540-150)/540*2 ≈ 1.44, returned as -1.44, so the shadow moves
        // left, away from centre.
        float posXAdapted = posX + bitmapJeton.getWidth() * hauteur;
        float deltaX = ((centerScrX - posXAdapted) / centerScrX) * 2f;
        return -deltaX;
    }

    private float getRatioTranslateYShadow() {
        // Same measure on the vertical axis, but not negated. With centerScrY 960, height 150,
        // hauteur 1 and posY 0, it returns (960-150)/960*2 ≈ 1.69, which pushes the shadow down,
        // toward centre.
        float posYAdapted = posY + bitmapJeton.getHeight() * hauteur;
        float deltaY = ((centerScrY - posYAdapted) / centerScrY) * 2f;
        return deltaY;
    }

    public void animeJeton() {
        // Every value moves first and is clamped afterward. Each bounce uses Math.abs, so the
        // direction points back inside even if it was already reversed.
        posY += deltaY;
        posX += deltaX;
        hauteur += deltaHauteur;
        skewX += deltaSkewX;
        skewY += deltaSkewY;
        // The right and bottom limits subtract the bitmap size scaled by the hauteur just updated,
        // so the whole scaled bitmap stays inside the layout.
        if (posX < 0) {
            posX = 0;
            deltaX = Math.abs(deltaX);
        } else if (posX > widthLayout - bitmapJeton.getWidth() * hauteur) {
            posX = widthLayout - bitmapJeton.getWidth() * hauteur;
            deltaX = -Math.abs(deltaX);
        }
        if (posY < 0) {
            posY = 0;
            deltaY = Math.abs(deltaY);
        } else if (posY > heightLayout - bitmapJeton.getHeight() * hauteur) {
            posY = heightLayout - bitmapJeton.getHeight() * hauteur;
            deltaY = -Math.abs(deltaY);
        }
        if (hauteur < hauteurMin) {
            hauteur = hauteurMin;
            deltaHauteur = Math.abs(deltaHauteur);
        } else if (hauteur > hauteurMax) {
            hauteur = hauteurMax;
            deltaHauteur = -Math.abs(deltaHauteur);
        }
        if (skewX < -skewXMax) {
            skewX = -skewXMax;
            deltaSkewX = Math.abs(deltaSkewX);
        } else if (skewX > skewXMax) {
            skewX = skewXMax;
            deltaSkewX = -Math.abs(deltaSkewX);
        }

        if (skewY < -skewYMax) {
            skewY = -skewYMax;
            deltaSkewY = Math.abs(deltaSkewY);
        } else if (skewY > skewYMax) {
            skewY = skewYMax;
            deltaSkewY = -Math.abs(deltaSkewY);
        }
        // Every nbMoveMax steps, the directions are drawn again.
        nbMove++;
        if (nbMove >= nbMoveMax) {
            nbMove = 0;
            changeDirection();
        }
    }

    public Matrix getMatrixShadow() {
        // The token matrix is copied so the shadow keeps its own transform after getMatrixJeton
        // rebuilds the token's matrix again.
        matrixShadow = new Matrix(getMatrixJeton());
        // The offset is 40 pixels per unit of hauteur times each ratio. At hauteur 1 with an X
        // ratio of -1.44, the shadow shifts about 58 pixels left; a larger scale throws it
        // farther.
        matrixShadow.postTranslate(hauteur * 40f * getRatioTranslateXShadow(), hauteur * 40f * getRatioTranslateYShadow());
        return matrixShadow;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Bitmap getBitmapJeton() {
        return bitmapJeton;
    }

    public void setBitmapJeton(Bitmap bitmapJeton) {
        this.bitmapJeton = bitmapJeton;
    }

    public Bitmap getBitmapOmbre() {
        return bitmapOmbre;
    }

    public void setBitmapOmbre(Bitmap bitmapOmbre) {
        this.bitmapOmbre = bitmapOmbre;
    }

    /**
     * A matrix set here is still reset and rebuilt by getMatrixJeton, so only the object is kept,
     * not its contents.
     */
    public void setMatrixJeton(Matrix matrixJeton) {
        this.matrixJeton = matrixJeton;
    }

    public void setMatrixShadow(Matrix matrixShadow) {
        this.matrixShadow = matrixShadow;
    }

    @Override
    public String toString() {
        return "Color : " + getColor() + " -- Pos X : " + posX + " -- PosY : " + posY + " -- Hauteur : " + hauteur;
    }
}
