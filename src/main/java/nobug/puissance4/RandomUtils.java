/*
 * Draws random floats and ints within a range from one shared Random.
 */
package nobug.puissance4;

import java.util.Random;

public class RandomUtils {
    Random random = new Random();

    /**
     * Result lies in [min, max), for example 0.5 with (2, 4) gives 3.
     */
    public float getFloat(float min, float max) {
        float f = random.nextFloat();
        f = (f * (max - min)) + min;

        return f;
    }

    /**
     * min is inclusive and max exclusive; max equal to or below min makes nextInt throw.
     */
    public int getInt(int min, int max) {
        int i = random.nextInt(max - min);

        return i + min;
    }
}
