/*
 * Checks the game's rules on a Grille and a Player, with no views involved. Tokens are written
 * straight into a 10 by 6 grid, and the grid's answers about the position are checked: fours, free
 * lines, turns, a full board and the computer's next move. Computer tests repeat the choice many
 * times, so a choice that varies between calls is caught. fillUpTo also serves GameTest's draw.
 */
package nobug.puissance4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the game rests on: the grid's, the computer's choice, the players' types, and Voiture.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final int RED = 0, BLUE = 1;

    private final Grille grille = new Grille(10, 6);

    /** Puts the player's tokens on the cells given as col, line pairs. */
    private Grille put(int player, int... colLines) {
        for (int i = 0; i < colLines.length; i += 2) {
            grille.setStatut(grille.getCaseId(colLines[i], colLines[i + 1]), player);
        }
        return grille;
    }

    /**
     * A fresh RulesTest gives a fresh grid, so each call starts from an empty board.
     */
    private static Grille grid(int player, int... colLines) {
        return new RulesTest().put(player, colLines);
    }

    private Coup playNext(int player) {
        // The computer's choice comes back only through the callback, and the array carries it out
        // to the return. It stays null if the callback has not run by the time playNext returns or
        // was given null, which computerNeverChoosesAFullColumn expects on a full board.
        final Coup[] played = new Coup[1];
        grille.playNext(player, coup -> played[0] = coup);
        return played[0];
    }

    /** Fills every cell but those of line 0 up to the given column, with no four anywhere. */
    static void fillUpTo(Grille grille, int lastFreeCol) {
        for (int id = lastFreeCol + 1; id < 60; id++) {
            grille.setStatut(id, (grille.getCol(id) / 2 + grille.getLine(id)) % 2);
        }
    }

    @Test
    public void has4JetonsFindsFourInEachDirectionOnBothSides() {
        // The four directions are horizontal, vertical and both diagonals. Each is asked from an
        // inner cell, so tokens on both sides of it must be counted; the size is the number of
        // cells in the line found.
        assertEquals(4, grid(RED, 2, 5, 3, 5, 4, 5, 5, 5).has4Jetons(4, 5).size());
        assertEquals(4, grid(BLUE, 7, 2, 7, 3, 7, 4, 7, 5).has4Jetons(7, 3).size());
        assertEquals(4, grid(RED, 0, 0, 1, 1, 2, 2, 3, 3).has4Jetons(2, 2).size());
        assertEquals(4, grid(BLUE, 4, 0, 3, 1, 2, 2, 1, 3).has4Jetons(3, 1).size());
    }

    @Test
    public void has4JetonsStopsAtTheEdgeAndAtTheOtherPlayer() {
        // Cells 8, 9, 10 and 11 follow each other, across the end of line 0.
        assertTrue(grid(RED, 8, 0, 9, 0, 0, 1, 1, 1).has4Jetons(9, 0).size() < 4);
        put(RED, 0, 5, 1, 5, 3, 5, 4, 5);
        put(BLUE, 2, 5);
        assertTrue(grille.has4Jetons(1, 5).size() < 4);
        assertTrue(grille.has4Jetons(3, 5).size() < 4);
    }

    @Test
    public void freeLinesAndTurns() {
        assertEquals(5, grille.getFreeLine(3));
        put(RED, 3, 5);
        assertEquals(4, grille.getFreeLine(3));
        put(BLUE, 3, 4, 3, 3, 3, 2, 3, 1, 3, 0);
        // A full column answers -1, and so does nothingToPlay on a full grid.
        assertEquals(-1, grille.getFreeLine(3));
        assertEquals(BLUE, grille.getNextPlayer(RED));
        assertEquals(RED, grille.getNextPlayer(BLUE));
        fillUpTo(grille, -1);
        assertEquals(-1, grille.nothingToPlay());
    }

    @Test
    public void computerWinsBeforeItBlocksAndAlwaysBlocksAFour() {
        put(RED, 0, 5, 1, 5, 2, 5);
        for (int i = 0; i < 20; i++) {
            assertEquals(3, playNext(BLUE).getCol());
        }
        put(BLUE, 9, 5, 9, 4, 9, 3);
        assertEquals(9, playNext(BLUE).getCol());
    }

    @Test
    public void computerRefusesAMoveThatLetsTheOpponentWinOnTopOfIt() {
        // Red's three on line 4 needs column 0 or 4 filled below its ends.
        put(BLUE, 1, 5, 3, 5);
        // Blue in column 0 would land on (0,5) and leave (0,4) for red's fourth; column 4 does the
        // same at (4,4).
        put(RED, 2, 5, 1, 4, 2, 4, 3, 4);
        for (int i = 0; i < 20; i++) {
            int col = playNext(BLUE).getCol();
            assertNotEquals(0, col);
            assertNotEquals(4, col);
        }
    }

    @Test
    public void computerKeepsToTheEndsOfThe3223Pattern() {
        // Red's counts by column are 1 2 2 2 3 2 2 3 1 1: only columns 4 and 7 are left to blue.
        put(BLUE, 1, 5, 9, 5);
        put(RED, 2, 5, 5, 5, 6, 5);
        // Checked over 40 choices, the last 20 of them with column 0 full.
        for (int i = 0; i < 40; i++) {
            if (i == 20) {
                // A full column 0 leaves the other counts as they are.
                put(BLUE, 0, 5, 0, 3, 0, 1);
                put(RED, 0, 4, 0, 2, 0, 0);
            }
            int col = playNext(BLUE).getCol();
            assertTrue(col == 4 || col == 7);
        }
    }

    @Test
    public void computerNeverChoosesAFullColumn() {
        // Only cell 0 is free, so column 0 is the only choice; once it is filled no move is left
        // and nothing is reported.
        fillUpTo(grille, 0);
        assertEquals(0, playNext(BLUE).getCol());
        put(RED, 0, 0);
        assertNull(playNext(BLUE));
    }

    @Test
    public void changePlayerTypeSwapsHumanAndProcessorOnly() {
        Player player = new Player("Joueur Rouge", RED);
        player.changePlayerType();
        assertEquals(Player.PROCESSOR, player.getPlayerType());
        player.changePlayerType();
        assertEquals(Player.HUMAN, player.getPlayerType());
        // A type that is neither HUMAN nor PROCESSOR is left as it is.
        player.setPlayerType(5);
        player.changePlayerType();
        assertEquals(5, player.getPlayerType());
    }

    @Test
    public void voiturePriceWithAndWithoutPromotion() {
        Voiture voiture = new Voiture(4, 5, 20000);
        assertEquals(20000f, voiture.getPrix(), 0f);
        // The promotion takes a quarter off: 20000 becomes 15000.
        voiture.setPromotion(true);
        assertEquals(15000f, voiture.getPrix(), 0f);
    }
}
