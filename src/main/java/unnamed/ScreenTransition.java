/*
 * Covers the screen with a grid of black squares that shrink away column by column to reveal it,
 * or grow to hide it. Call initFadeIn or initFadeOut first, then call advance once per frame and
 * render after it. All state is static, so every caller shares one transition. The alphas values
 * only set each column's square size and are never used as real transparency.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class ScreenTransition {
    private static final int SCREEN_WIDTH = 240;
	private static final int SCREEN_HEIGHT = 320;
	private static final int TILE_SIZE = 40;
	/**
	 * Sizes round up to whole tiles: (240+39)/40 gives 6 columns, and ROWS gives (320+39)/40 = 8.
	 */
	private static final int COLUMNS = (240 + TILE_SIZE-1) / TILE_SIZE;
	private static final int STEP = 1;
	private static final int ROWS = (320 + TILE_SIZE-1) / TILE_SIZE;
	private static int[] tileSizes = new int[COLUMNS];
    private static int[] timers = new int[COLUMNS];
    private static int[] alphas = new int[COLUMNS];
    private static boolean fadingIn = true;
    
    private static final int SHRINK_STEP = 28;
    private static final int MAX_ALPHA = 255;
    
    public static void initFadeIn() {
        fadingIn = true;
        for (int i = 0; i < COLUMNS; ++i) {
            alphas[i] = MAX_ALPHA;
            // Staggered start: column i begins shrinking on advance call i+1, so the reveal sweeps
            // left to right.
            timers[i] = -i*STEP;
            tileSizes[i] = TILE_SIZE;
        }
    }
    
    public static void initFadeOut() {
        fadingIn = false;
        for (int i = 0; i < COLUMNS; ++i) {
            alphas[i] = 0;
            // The offsets reverse for fading out: column 5 starts on the second call and column 0
            // on the seventh.
            timers[i] = -(COLUMNS-i)*STEP;
            tileSizes[i] = 0;
        }
    }
    
    public static void advance() {
        if (fadingIn) {
            for (int i = 0; i < COLUMNS; ++i) {
                timers[i]++;
                if (timers[i] > 0) {
                    // Example: timer 1 gives 255-28 = 227 and a square size of 40*227/255 = 35. By
                    // timer 10 the value is clamped to 0.
                    alphas[i] = MAX_ALPHA - timers[i]*SHRINK_STEP;
                    if (alphas[i] < 0) {
                        alphas[i] = 0;
                    }
                    tileSizes[i] = TILE_SIZE * alphas[i] / MAX_ALPHA;
                }
            }
        } else {
            for (int i = 0; i < COLUMNS; ++i) {
                timers[i]++;
                if (timers[i] > 0) {
                    alphas[i] = timers[i]*SHRINK_STEP;
                    if (alphas[i] > MAX_ALPHA) {
                        alphas[i] = MAX_ALPHA;
                    }
                    tileSizes[i] = TILE_SIZE * alphas[i] / MAX_ALPHA;
                }
            }
        }
    }
    
    public static void render(Graphics g) {
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        for (int j = 0; j < ROWS; ++j) {
            for (int i = 0; i < COLUMNS; ++i) {
            	if (alphas[i] == 0) {
            		g.translate(TILE_SIZE, 0);
            	} else {
	                // The clip is set in translated coordinates, which centers the square in its
	                // cell. fillRect spans the whole column, but only the clipped square gets
	                // painted.
	                g.setClip((TILE_SIZE-tileSizes[i])/2, (TILE_SIZE-tileSizes[i])/2,
	                        tileSizes[i], tileSizes[i]);
	                g.setColor(0);
	                g.fillRect(0, 0, TILE_SIZE, SCREEN_HEIGHT);
	                g.translate(TILE_SIZE, 0);
            	}
            }
            g.translate(0, TILE_SIZE);
            // Returns x to the left edge before the next row.
            g.translate(-g.getTranslateX(), 0);
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }
    
    public static void stop() {}
}
