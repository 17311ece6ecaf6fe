/*
 * Holds one participant's name, score, index and whether a person or the computer plays it.
 * MyGridLayout reads the type to decide whether to run a computer move, and it adds PART_WIN to
 * the score on a win.
 */
package nobug.puissance4;

public class Player {
    static int HUMAN = 0;
    static int PROCESSOR = 1;

    public static int PART_WIN = 1;

    private String name;
    private int score = 0;
    private int indexPlayer = -1;
    private int playerType;

    public Player(String name, int indexPlayer) {
        this.name = name;
        this.indexPlayer = indexPlayer;
        this.playerType = HUMAN;
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * Returns the localized label for the two known types, and an empty string for any other
     * value.
     */
    public String getPlayerTypeStr() {
        return playerType == HUMAN ? MainActivity.mainActivity.getResources().getString(R.string.is_human)
                : playerType == PROCESSOR ? MainActivity.mainActivity.getResources().getString(R.string.is_computer)
                : "";
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIndexPlayer() {
        return indexPlayer;
    }

    public void setIndexPlayer(int indexPlayer) {
        this.indexPlayer = indexPlayer;
    }

    /**
     * Swaps between HUMAN and PROCESSOR; any other value is left unchanged.
     */
    public void changePlayerType() {
        if (playerType == HUMAN) {
            playerType = PROCESSOR;
        } else if (playerType == PROCESSOR) {
            playerType = HUMAN;
        }
    }

    /**
     * Returns the new total, for example 2 plus PART_WIN gives 3.
     */
    public int increaseScore(int deltaScore) {
        score += deltaScore;

        return score;
    }
}
