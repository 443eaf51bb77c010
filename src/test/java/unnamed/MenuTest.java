/*
 * Drives the overlays opened from play: the main menu's entries, stat points, item use and drops,
 * the end menu opened with -6 and its pages, and quitting. Each test begins a fresh game and
 * presses 48 before opening menus. After each key it checks overlayType, screenState, messages or
 * the player's stats, with every press waiting one tick so the loop has handled it. The quit test
 * relaunches the MIDlet so that the tests after it still find a running game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu, the items and equipment, the end menu and its pages, and quit. */
public class MenuTest extends GameTestBase {
    /** Opens the main menu and its entry. */
    private static void openMainMenuEntry(int entry) {
        // -7 from play opens the main menu, overlay 8; each -2 moves one entry down before -5
        // opens that entry.
        press(-7);
        assertEquals(8, game.player.overlayType);
        for (int i = 0; i < entry; i++) {
            press(-2);
        }
        press(-5);
    }

    @Test
    public void statPointsStagedWithTheArrowsAreConfirmedWithFire() {
        newGame();
        press(48);
        synchronized (game) {
            game.player.experience = 5;
        }
        openMainMenuEntry(2);
        assertEquals(1, game.player.overlayType);
        press(-4);
        press(-4);
        press(-3);
        press(-4);
        // Right, right, left, right leaves 2 points staged on the first stat; the arrows only
        // stage points, and nothing is spent yet.
        assertEquals(2, game.pendingPoints[0]);
        press(-2);
        press(-4);
        assertEquals(1, game.pendingPoints[1]);
        press(-5);
        // Fire spends the 3 staged points: experience falls from 5 to 2, and the first stat's
        // staged count resets to 0.
        assertEquals(3, game.player.totalPower);
        assertEquals(2, game.player.level);
        assertEquals(2, game.player.experience);
        assertEquals(0, game.pendingPoints[0]);
    }

    @Test
    public void keyHintAndGoalShowMessages6And7() {
        newGame();
        press(48);
        openMainMenuEntry(0);
        assertTrue(game.showMessage);
        assertEquals(6, game.messageId);
        press(-5);
        press(-2);
        press(-5);
        assertEquals(7, game.messageId);
        press(-5);
        press(-2);
        press(-5);
        // Entry 2 is the stat page, overlay 1, the same page the stat-point test opens.
        assertEquals(1, game.player.overlayType);
        // -6 from the stat page brings back message 6.
        press(-6);
        assertTrue(game.showMessage);
        assertEquals(6, game.messageId);
    }

    @Test
    public void itemIsEquippedUnequippedAndDropped() {
        newGame();
        press(48);
        synchronized (game) {
            game.player.inventory[0] = new byte[]{1, 2};
            game.player.inventory[5] = new byte[]{5, 1};
        }
        openMainMenuEntry(4);
        assertEquals(5, game.player.overlayType);
        // The popup of slot 5, closed with -7, leaves the next use on slot 5.
        press(-2);
        press(-4);
        press(-5);
        assertTrue(game.submenuOpen);
        press(-7);
        assertFalse(game.submenuOpen);
        press(-5);
        press(-5);
        // Item 5 goes into equipment slot 1, raises defence from 0 to 6, and its inventory slot 5
        // is emptied to id -1.
        assertEquals(5, game.player.equipSlots[1]);
        assertEquals(6, game.player.totalDefense);
        assertEquals(-1, game.player.inventory[5][0]);
        // Slot 0 holds an item of the same equipment slot: it cannot be used.
        press(-1);
        press(-3);
        press(-5);
        press(-5);
        assertTrue(game.showMessage);
        // Item 1 in slot 0 is refused with message 0, because its equipment slot is already held.
        assertEquals(0, game.messageId);
        press(-5);
        press(-2);
        press(-5);
        // The drop takes one of the two items from slot 0 and leaves a chest holding item 1 at the
        // player's spot.
        assertEquals(1, game.player.inventory[0][1]);
        assertTrue(game.atItemChest);
        assertEquals(1, game.pickupItemId);
        // A second drop on the same spot is refused (Down would pick the chest up again).
        press(-5);
        press(-1);
        press(-1);
        press(-5);
        assertEquals(1, game.messageId);
        press(-5);
        press(-7);
        press(-7);
        press(-7);
        assertFalse(game.player.isReady);
        openMainMenuEntry(3);
        assertEquals(6, game.player.overlayType);
        press(-2);
        press(-5);
        press(-5);
        // Unequipping clears equipment slot 1, drops defence back to 0, and returns item 5 to
        // inventory slot 1, since slot 0 is still taken.
        assertEquals(-1, game.player.equipSlots[1]);
        assertEquals(0, game.player.totalDefense);
        assertEquals(5, game.player.inventory[1][0]);
    }

    @Test
    public void endMenuListsDetailPopupsAndTextPages() {
        newGame();
        press(48);
        press(-6);
        assertEquals(9, game.player.overlayType);
        press(-2);
        press(-5);
        assertEquals(11, game.player.overlayType);
        press(-5);
        assertEquals(3, game.submenuType);
        assertTrue(game.reloadPending);
        press(-2);
        assertFalse(game.submenuOpen);
        assertEquals(0, game.menuIndex);
        press(-7);
        assertEquals(9, game.player.overlayType);
        press(-2);
        press(-2);
        press(-5);
        assertEquals(10, game.player.overlayType);
        press(-5);
        assertEquals(2, game.submenuType);
        press(-5);
        assertFalse(game.submenuOpen);
        press(-7);
        press(-2);
        press(-2);
        press(-2);
        press(-5);
        // The fourth end-menu entry shows page state 2 and the fifth shows state 3; fire returns
        // each to play with the end menu, overlay 9, still open.
        assertEquals(2, game.screenState);
        press(-5);
        assertEquals(GameCanvas.STATE_PLAY, game.screenState);
        assertEquals(9, game.player.overlayType);
        for (int i = 0; i < 4; i++) {
            press(-2);
        }
        press(-5);
        assertEquals(3, game.screenState);
        press(-5);
        assertEquals(GameCanvas.STATE_PLAY, game.screenState);
    }

    @Test
    public void quitEndsTheMidlet() {
        newGame();
        press(48);
        press(-6);
        // Up from the first end-menu entry reaches quit.
        press(-1);
        press(-5);
        ticks(2);
        HongMIDlet midlet = game.midlet;
        assertEquals(5, game.screenState);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // startGame only launches when game is null, so clearing it starts a new MIDlet for the
        // tests that follow.
        game = null;
        startGame();
    }
}
