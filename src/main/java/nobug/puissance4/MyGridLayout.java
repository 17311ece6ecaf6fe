/*
 * Runs a Connect Four style board as a grid of cell views, one per cell, each tagged with its case
 * id so that findViewWithTag can find it again. initGrille must run first: it creates the Grille,
 * sizes the cells and token bitmaps from the screen, and inflates the cells. A click drops a token
 * into the lowest free line of the clicked column and records it in the Grille. CasePlayedListener
 * animates the drop, then the callback draws the token, checks for four in a row and either scores
 * the win through PartieListener or passes the turn. nextPlayer chains computer moves the same way
 * until a human is due or the game ends.
 */
package nobug.puissance4;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MyGridLayout extends GridLayout implements View.OnClickListener {
    /**
     * Board state shared by nearly every method; it stays null until initGrille runs.
     */
    Grille grille;
    int nbPlayers = 2;
    /**
     * Index of the player whose turn it is; it indexes both players and bitmapJeton.
     */
    int player = 0;
    ArrayList<Player> players = new ArrayList<Player>();
    /**
     * Only hideAllJetons sets this flag in this class.
     */
    public boolean isHidingJetons = false;
    /**
     * Gates onClick; it stays false while a move animates or the computer is playing.
     */
    public boolean readyToPlay = true;
    /**
     * Applied to the canvas in onDraw; setShapeFactor rebuilds it during the shape animation.
     */
    private Matrix matrixLayout = new Matrix();
    private CasePlayedListener casePlayedListener;
    private float skewX = 1f;
    private float skewY = 1f;
    private GrilleReadyListener grilleReadyListener;
    private PartieListener partieListener;
    /**
     * Token images indexed by player number, filled by initBitmapJetons.
     */
    private Bitmap[] bitmapJeton;
    Context context;

    public MyGridLayout(Context context) {
        super(context);

        this.context = context;

        initVar();
    }

    public MyGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initVar();
    }

    public MyGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initVar();
    }

    public void setPartieListener(PartieListener partieListener) {
        this.partieListener = partieListener;
    }

    public void setCasePlayedListener(CasePlayedListener casePlayedListener) {
        this.casePlayedListener = casePlayedListener;
    }

    /**
     * Every constructor calls this, so two players exist before initGrille.
     */
    public void initVar() {
        initPlayers(nbPlayers);
    }

    /**
     * Each call appends two more entries to players rather than replacing them; nbPlayers only
     * sizes bitmapJeton.
     */
    public void initPlayers(int nbPlayers) {
        this.nbPlayers = nbPlayers;
        players.add(new Player("Joueur Rouge", 0));
        players.add(new Player("Joueur Bleu", 1));
        players.get(1).setIndexPlayer(Player.PROCESSOR);
    }

    /**
     * Returns null for an index at or past the end of the list.
     */
    public Player getPlayer(int indexPlayer) {
        return indexPlayer < players.size() ? players.get(indexPlayer) : null;
    }

    public Player getPlayer() {
        return players.get(player);
    }

    /**
     * Asks the Grille for the next player index. A computer player's move goes through the same
     * animate, draw, check sequence as onClick, and then calls nextPlayer again, so computer turns
     * chain until a human is due or the game ends.
     */
    public void nextPlayer() {
        player = grille.getNextPlayer(player);

        Log.e("player ", " to play : "+player);

        if (getPlayer(player).getPlayerType() == Player.PROCESSOR) {
            readyToPlay = false;
            grille.playNext(player, new AiPlayedListener() {
                @Override
                public void aiPlayed(final Coup coup) {

                    int caseId = grille.getCaseId(coup.getCol(), coup.getFreeLine());
                        grille.setStatut(caseId, player);

                        final MyImageView caseView = findViewWithTag(caseId);
                        if (caseView.getY() == 0) {
                            caseView.setPos(coup.getCol() * bitmapJeton[0].getWidth(),
                                    coup.getFreeLine() * bitmapJeton[0].getHeight());
                        }

                        Log.d("caseView : ", " ---- getX : " + caseView.getPosX() + " -- getY : " + caseView.getPosY());

                        casePlayedListener.casePlayed(caseId, player, caseView,
                                new AnimationListener() {
                                    @Override
                                    public void animationFinished(int caseId, int player) {
                                        setCaseBackground(caseId, player);
                                        final ArrayList<Point> winCases
                                                = grille.has4Jetons(coup.getCol(), coup.getFreeLine());
                                        Log.d("Case played :", coup.toString());
                                        if (winCases.size() >= 4) {
                                            // Scoring, the listener call and the win animators are
                                            // posted to the UI thread, whatever thread calls
                                            // animationFinished.
                                            MainActivity.mainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.e("4 jetons alignés", " +++++++ ");
                                                    players.get(player).increaseScore(Player.PART_WIN);
                                                    partieListener.partieFinished(players.get(player));
                                                    showWinCases(winCases);
                                                }
                                            });
                                        } else {
                                            // A non-negative result lets play continue; a negative
                                            // one ends the game with a null winner.
                                            if (grille.nothingToPlay() >= 0) {
                                                nextPlayer();
                                            } else {
                                                partieListener.partieFinished(null);
                                            }
                                        }
                                    }
                                }
                        );
                }
            });
        } else {
            // A human's turn reopens clicks.
            readyToPlay = true;
        }
    }

    /**
     * Each point's x is a column and y a line; the index i staggers the pulse start of each
     * winning token.
     */
    public void showWinCases(ArrayList<Point> winCases) {
        MyImageView winCase;

        for (int i=0; i<winCases.size(); i++) {
            int caseId = grille.getCaseId(winCases.get(i).x, winCases.get(i).y);
            winCase = findViewWithTag(caseId);
            changeScale(winCase, i);
        }
    }

    /**
     * ObjectAnimator calls this through the property name "ShapeFactor" and scales X by the
     * factor. With factor 0.5, X is halved and postSkew(1, 0.5) slants both axes, and invalidate
     * then redraws with the new matrix.
     */
    public void setShapeFactor(float factor) {
        matrixLayout.reset();
        matrixLayout.setScale(factor, 1);
        matrixLayout.postSkew(1, factor);

        invalidate();
    }

    public void changeShape(boolean goSmall) {
        float fromValue = 1f;
        float toValue = 0.5f;

        if (!goSmall) {
            fromValue = 0.5f;
            toValue = 1f;
        }

        // Animates the factor from 1 to 0.5 when going small, or back; the animator finds
        // setShapeFactor by reflection, so renaming that setter breaks this.
        ObjectAnimator.ofFloat(this, "ShapeFactor", fromValue, toValue).start();
    }

    /**
     * Shrinks each occupied token from 1 to 0, twice because of the single repeat, over a random
     * 300 to 599 ms per pass. The listener gets (0, 0) from the Timer thread after 600 ms, whether
     * or not every animation has ended.
     */
    public void hideAllJetons(final AnimationListener animationListener) {
        long duration = 300;
        Random random = new Random();

        isHidingJetons = true;

        // Relies on populateGrid having created a view for every tag from 0 to cells minus one.
        for (int i=0; i<grille.getNbCol()*grille.getNbLignes(); i++) {
            MyImageView caseJeton = findViewWithTag(i);

            if (caseJeton.bitmapJeton != null) {
                ObjectAnimator animationX = ObjectAnimator.ofFloat(caseJeton, "ScaleJeton", 1f, 0f);
                animationX.setDuration(random.nextInt((int) duration) + duration);
                animationX.setRepeatCount(1);
                animationX.setInterpolator(new AccelerateDecelerateInterpolator());
                animationX.start();
            }
        }

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancels its own timer on the first run, so the 900 ms period never fires.
                timer.cancel();
                animationListener.animationFinished(0, 0);
                postInvalidate();
            }
        }, duration * 2, duration * 3);
    }

    /**
     * Picks one of four interpolators with equal chance, so winning tokens pulse differently.
     */
    public Interpolator getInterpolator() {
        Random random = new Random();
        int inter = random.nextInt(4);

        return inter == 0 ? new AnticipateOvershootInterpolator()
                : inter == 1 ? new BounceInterpolator()
                : inter == 2 ? new AccelerateDecelerateInterpolator()
                : new OvershootInterpolator();
    }

    /**
     * Pulses the token between 0.75 and 1.3 and back, 21 passes of 1000 to 1999 ms each. The start
     * waits 150 ms per position, so the fourth token (position 3) starts after 450 ms.
     */
    public void changeScale(MyImageView view, int position) {
        long duration = 1000;
        Random random = new Random();

        duration += random.nextInt((int) duration);

        ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "ScaleJeton", 0.75f, 1.3f);
        animationX.setDuration(duration);
        animationX.setRepeatMode(ValueAnimator.REVERSE);
        animationX.setRepeatCount(20);
        animationX.setStartDelay(position * 150);
        animationX.setInterpolator(getInterpolator());
        animationX.start();
    }

    /**
     * Sets each player's score to zero; names and types stay.
     */
    public void resetScore() {
        for (int i=0; i<players.size(); i++) {
            players.get(i).setScore(0);
        }
    }

    /**
     * Decodes the red and blue drawables and scales them to one cell, so grille must already exist
     * for getCaseWidth and getCaseHeight. Only indexes 0 and 1 are filled.
     */
    private void initBitmapJetons(HasBitmapJetonListener hasBitmapJetonListener) {
        bitmapJeton = new Bitmap[nbPlayers];
        bitmapJeton[0] = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.jeton_rouge),
                getCaseWidth(), getCaseHeight(), true);
        bitmapJeton[1] = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.jeton_bleu),
                getCaseWidth(), getCaseHeight(), true);

        if (hasBitmapJetonListener != null) {
            hasBitmapJetonListener.hasBitmapJeton(bitmapJeton[0], bitmapJeton[1]);
        }
    }

    @Override
    public void setColumnCount(int columnCount) {
        super.setColumnCount(columnCount);
    }

    /**
     * The order matters: grille must be set before the bitmaps and the cells, because their sizes
     * come from it. Without a HasBitmapJetonListener, bitmapJeton keeps any earlier array.
     */
    public void initGrille(int nbCol, int nbLignes,
                           HasBitmapJetonListener hasBitmapJetonListener,
                           GrilleReadyListener grilleReadyListener) {
        this.grille = new Grille(nbCol, nbLignes);

        setColumnCount(nbCol);

        this.grilleReadyListener = grilleReadyListener;

        if (hasBitmapJetonListener != null) {
            initBitmapJetons(hasBitmapJetonListener);
        }
        populateGrid();

        readyToPlay = true;
        if (grilleReadyListener != null) {
            grilleReadyListener.grilleReady(grille.getNbCol(), grille.getNbLignes());
        }
    }

    public Grille getGrille() {
        return grille;
    }

    /**
     * Screen width split evenly across columns, for example 1080 / 7 = 154 px; zero columns gives
     * 0 instead of dividing by zero.
     */
    public int getCaseWidth() {
        return grille.getNbCol()>0 ? MainActivity.size.x/grille.getNbCol() : 0;
    }

    /**
     * Uses 90% of screen height, for example 1920 x 0.9 = 1728, then / 6 lines = 288 px.
     */
    public int getCaseHeight() {
        return grille.getNbLignes()>0 ? (int) (MainActivity.size.y*0.9f)/grille.getNbLignes() : 0;
    }

    /**
     * Clears old cells and inflates one per case. The tag i is the case id that Grille and
     * findViewWithTag use everywhere.
     */
    public void populateGrid() {
        MyImageView caseVide;
        LinearLayout.LayoutParams params;

        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < grille.getNbCol()* grille.getNbLignes(); ++i) {
            caseVide = (MyImageView) inflater.inflate(R.layout.case_vide, null);

            params = new LinearLayout.LayoutParams(getCaseWidth(), getCaseHeight());

            caseVide.setTag(i);
            caseVide.setOnClickListener(this);

            addView(caseVide, params);
        }
    }

    /**
     * The clicked view only picks the column; the token goes to that column's free line, and a
     * negative line (nothing free) ignores the click.
     */
    @Override
    public void onClick(View view) {
        if (readyToPlay) {
            int itemId = (int) view.getTag();
            final int clickedCaseCol = grille.getCol(itemId);
            final int freeLine = grille.getFreeLine(clickedCaseCol);

            int freeCaseId = grille.getCaseId(clickedCaseCol, freeLine);
            Log.e("freeLine : ", ""+freeLine);

            if (freeLine >= 0) {
                // Locks input until this move's animation callback decides what happens next.
                readyToPlay = false;

                Log.e("freeLine : ", ""+freeLine);

                // Status is recorded before the animation so has4Jetons sees the new token.
                grille.setStatut(freeCaseId, player);
                casePlayedListener.casePlayed(freeCaseId, player,
                        findViewWithTag(freeCaseId),
                        new AnimationListener() {
                            @Override
                            public void animationFinished(int caseId, int player) {
                                setCaseBackground(caseId, player);
                                final ArrayList<Point> winCases = grille.has4Jetons(clickedCaseCol, freeLine);
                                // Four or more aligned points count as a win, and the same points
                                // drive the highlight.
                                if (winCases.size() >= 4) {
                                    MainActivity.mainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showWinCases(winCases);
                                            Log.e("4 jetons alignés", " +++++++ ");
                                            players.get(player).increaseScore(Player.PART_WIN);
                                            partieListener.partieFinished(players.get(player));
                                        }
                                    });
                                } else {
                                    if (grille.nothingToPlay() >= 0) {
                                        nextPlayer();
                                    } else {
                                        partieListener.partieFinished(null);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Puts the player's token bitmap on the cell; an id with no matching view is ignored.
     */
    public void setCaseBackground(int caseId, int player) {
        MyImageView caseView = findViewWithTag(caseId);
        if (caseView != null) {
            Log.d("caseView", "!=null");
            Log.d("getX() : ", caseView.getX() + " -- getY() : "+caseView.getY());
            caseView.setJeton(bitmapJeton[player]);
            caseView.postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws with the matrix that setShapeFactor stored.
        canvas.setMatrix(matrixLayout);

        // Children are drawn after the matrix is set, so they follow the current shape factor.
        super.onDraw(canvas);
    }
}
