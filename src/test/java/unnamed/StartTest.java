/*
 * Checks the first moment of a new game: map 1 is 20 rows by 50 columns, and the player stands on
 * solid row 15 with the tutorial dialogue (overlay 2) open. paint then draws that state into an
 * off-screen 240 by 320 image.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest extends GameTestBase {
    @Test
    public void startsOnMap1WithThePlayerOnItsGroundRowAndTheTutorialOpen() {
        newGame();
        waitFor(() -> game.player.isReady);
        assertEquals(1, game.currentMap);
        assertEquals(20, game.map.mapTiles.length);
        assertEquals(50, game.map.mapTiles[0].length);
        assertEquals(15, game.player.posY / 16);
        assertTrue(game.map.mapTiles[15][game.player.tileX] != 0);
        assertEquals(2, game.player.overlayType);
        assertArrayEquals(new byte[]{0, 1}, game.player.dialogFlags);
        Image screen = Image.createImage(240, 320);
        game.paint(screen.getGraphics());
    }
}
