package com.cydavo.shop.anim.fallanim;

import java.util.Random;

/**
 * Random float values within a range, used to place and size falling flakes.
 */
public class RandomRange {
    private Random random = new Random();

    /**
     * Returns a value from min (inclusive) to max (exclusive). For example between(3, 6) gives a
     * value from 3.0 up to but not including 6.0.
     */
    public float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
