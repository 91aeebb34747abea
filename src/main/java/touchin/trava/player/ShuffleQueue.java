/*
 * Gives a repeatable shuffled play order: a permutation of 0..count-1 that starts with startIndex,
 * drawn from a Random seeded from seed and RandomSeed. get(seed, count, startIndex) keeps a single
 * cached queue and builds a new one only when an argument differs. get(index) maps a play position
 * to a track index, and getIndexOf maps a track index back.
 */
package touchin.trava.player;

import java.util.Date;
import java.util.Random;

class ShuffleQueue {
    /**
     * Set once per class load, so orders differ between runs but repeat within one run.
     */
    private static final int RandomSeed = (int) (new Date().getTime() % 10000);
    private static ShuffleQueue cachedQueue = null;
    private final int seed;
    private final int count;
    private final int startIndex;
    private final int[] numbers;

    private ShuffleQueue(int seed, int count, int startIndex) {
        this.seed = seed;
        this.count = count;
        this.startIndex = startIndex;
        numbers = new int[count];

        final Random random = new Random(RandomSeed + seed);

        // Inside-out shuffle: each value i goes into a random slot among 1..i, except at
        // startIndex, where it takes slot 0, which no later step touches. E.g. count 3, startIndex
        // 2: i=1 gives [0,1,0], i=2 gives [2,1,0].
        for (int i = 1; i < count; i++) {
            int index = (i == this.startIndex) ? 0 : (random.nextInt(i) + 1);
            numbers[i] = numbers[index];
            numbers[index] = i;
        }
    }

    public static ShuffleQueue get(int seed, int count, int startIndex) {
        // The stored seed includes RandomSeed, so getSeed returns this shifted value and not the
        // caller's.
        seed += RandomSeed;
        if (cachedQueue == null || cachedQueue.getSeed() != seed || cachedQueue.getCount() != count || cachedQueue.getStartIndex() != startIndex) {
            cachedQueue = new ShuffleQueue(seed, count, startIndex);
        }
        return cachedQueue;
    }

    public int get(int index) {
        return numbers[index];
    }

    public int getCount() {
        return count;
    }

    /**
     * Linear scan that returns -1 when the value is not in the queue.
     */
    public int getIndexOf(int value) {
        int result = -1;

        for (int i = 0; i < count; i++) {
            if (numbers[i] == value) {
                result = i;
                break;
            }
        }

        return result;
    }

    public int getSeed() {
        return seed;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
