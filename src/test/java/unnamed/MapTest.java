/*
 * Drives map 1 through the shared headless game: walking and jumping, every tutorial stage, and
 * the exit map's choice of destination. Each test starts with newGame, then acts through key
 * events or by setting fields under the game's lock. It then waits on or asserts the canvas and
 * player state that the game loop updates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Walking, jumping and landing, the tutorial, and travel through the exit map. */
public class MapTest extends GameTestBase {
    @Test
    public void walksRightWithTheCameraThenJumpsAndLandsOnTheGround() {
        newGame();
        press(48);
        game.keyPressed(-4);
        ticks(15);
        game.keyReleased(-4);
        waitFor(() -> game.player.state == Player.STATE_IDLE);
        assertTrue(game.player.posX > 120);
        // The camera keeps the player's centre on the screen's middle column: posX plus cameraX
        // plus half the idle frame's width comes to 120, give or take one.
        assertEquals(120, game.player.posX + game.cameraX + game.player.idleFrames[game.player.idleIndex][2] / 2, 1);
        press(-1);
        waitFor(() -> game.player.posY < 248);
        waitFor(() -> game.player.state == Player.STATE_IDLE && !game.player.isJumping);
        // 248 lies in row 15 (248 / 16), the ground row StartTest checks, so the jump ends at the
        // height it began from.
        assertEquals(248, game.player.posY);
    }

    @Test
    public void tutorialRunsThroughEveryStageToItsEnd() {
        newGame();
        waitFor(() -> game.player.isReady);
        closeDialog();
        assertEquals(1, game.player.stage);
        // Right, left, up and confirm, in this order, each advance one stage, taking it from 2 up
        // to 5.
        int[] keys = {-4, -3, -1, -5};
        for (int i = 0; i < keys.length; i++) {
            waitFor(() -> game.player.state == Player.STATE_IDLE && !game.player.isReady);
            game.keyPressed(keys[i]);
            game.keyReleased(keys[i]);
            waitFor(() -> game.player.isReady);
            assertEquals(i + 2, game.player.stage);
            closeDialog();
        }
        // Stage 5: a second confirm while the guard is on its third step turns it into a hit.
        while (game.player.stage == 5) {
            waitFor(() -> game.player.state == Player.STATE_IDLE && !game.player.isReady);
            game.keyPressed(-5);
            waitFor(() -> game.player.fallCounter == 2 || game.player.state == Player.STATE_IDLE);
            game.keyPressed(-5);
            ticks(1);
            closeDialog();
        }
        // Key 57, sent once the stage-5 loop ends, moves to stage 7 and puts the player in
        // STATE_SHOT with no message shown.
        press(57);
        assertEquals(7, game.player.stage);
        assertEquals(Player.STATE_SHOT, game.player.state);
        assertFalse(game.showMessage);
        closeDialog();
        waitFor(() -> !game.player.isBusy);
        press(55);
        assertEquals(8, game.player.stage);
        // Stages 8 to 13 advance by the timer; the dialogue reopens for each with its own text.
        for (int stage = 8; stage <= 13; stage++) {
            String[] text = game.player.dialogLines;
            closeDialog();
            final int next = stage + 1;
            waitFor(() -> game.player.isReady || game.player.isDone);
            if (next <= 13) {
                assertEquals(next, game.player.stage);
                // The check is on identity: each stage must install a different lines array, not
                // merely change its contents.
                assertFalse(text == game.player.dialogLines);
            }
        }
        assertTrue(game.player.isDone);
        ticks(3);
        // Three more ticks after isDone with no dialogue reopening show that the tutorial has
        // stopped.
        assertFalse(game.player.isReady);
    }

    @Test
    public void exitMapTakesThePlayerFromMap1ToMap2() {
        newGame();
        press(48);
        synchronized (game) {
            game.player.posX = game.map.elemX + 2;
            // 240 - 800 is the camera's right limit for a 50-column map (240 - 50 * 16), as
            // placePlayer would compute there.
            game.cameraX = 240 - 800;
        }
        waitFor(() -> game.map.playerInZone);
        press(-2);
        assertEquals(3, game.player.overlayType);
        // exitSelection[2] starts at 1, and one right press raises it to 2, the map that is loaded
        // on confirm.
        assertEquals(1, game.exitSelection[2]);
        press(-4);
        assertEquals(2, game.exitSelection[2]);
        waitFor(() -> game.exitReady);
        press(-5);
        waitFor(() -> game.screenState == GameCanvas.STATE_PLAY && game.currentMap == 2);
        assertEquals(50, game.map.mapTiles[0].length);
        assertFalse(game.player.isReady);
    }
}
