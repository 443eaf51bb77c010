package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts HongMIDlet once in MicroEmulator's Headless launcher and drives its live GameCanvas. */
abstract class GameTestBase {
    /**
     * Shared by every test class, so one emulator and one running game serve the whole JVM.
     */
    static GameCanvas game;

    interface Condition {
        boolean holds();
    }

    @BeforeClass
    public static void startGame() {
        // Headless.main is launched only when no game is held; quitEndsTheMidlet clears game so
        // this launches it again.
        if (game == null) {
            Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "unnamed.HongMIDlet"});
            assertTrue(MIDletBridge.getCurrentMIDlet() instanceof HongMIDlet);
            game = ((HongMIDlet) MIDletBridge.getCurrentMIDlet()).game;
        }
    }

    /** Ends the end menu's way: a new game, loaded until map 1 plays. */
    static void newGame() {
        // The game thread runs on its own, so fields are written under the game's lock to avoid
        // landing mid-tick.
        synchronized (game) {
            game.screenState = 4;
        }
        waitFor(() -> game.screenState == GameCanvas.STATE_PLAY);
    }

    /** Loads a map as the exit map does, and waits until it plays. */
    static void loadMap(int map) {
        synchronized (game) {
            game.currentMap = map;
            game.screenState = 12;
        }
        waitFor(() -> game.screenState == GameCanvas.STATE_PLAY);
    }

    /** Places the player at x with the camera on it, as walking there would. */
    static void placePlayer(int x) {
        synchronized (game) {
            game.player.posX = x;
            // Centres the player at screen x 120, clamped to the map's pixel width. For a 50-tile
            // map (800 px) the range is -560 to 0: x 300 gives -180, x 50 gives 0, x 780 gives
            // -560.
            game.cameraX = Math.max(Math.min(120 - x, 0), 240 - game.map.mapTiles[0].length * 16);
        }
        // Lets one tick run with the new position before the caller checks anything.
        ticks(1);
    }

    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The condition is read under the lock, so it sees state between ticks, not halfway
            // through one.
            synchronized (game) {
                if (condition.holds()) {
                    return;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void ticks(int count) {
        // Waits count * 100 ms plus 50 ms; ticks(3) sleeps 350 ms.
        sleep(count * 100 + 50);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static void press(int key) {
        // Pressed and released back to back, then one tick passes before the next key.
        game.keyPressed(key);
        game.keyReleased(key);
        ticks(1);
    }

    /** Confirms the tutorial dialogue until it closes. */
    static void closeDialog() {
        while (game.player.isReady) {
            press(-5);
        }
    }
}
