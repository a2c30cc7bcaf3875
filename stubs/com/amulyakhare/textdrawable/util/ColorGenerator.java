/*
 * Stand-in for the TextDrawable library's colour generator, which no registry here serves, written
 * from this app's calls: random picks from a palette dark enough for white text.
 */
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator(
            0xFFD32F2F, 0xFF7B1FA2, 0xFF303F9F, 0xFF0288D1, 0xFF00796B, 0xFF388E3C, 0xFFF57C00, 0xFF5D4037);

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int... colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
