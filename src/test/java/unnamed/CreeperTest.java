package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Creepers on maps 4, 5 and 7: the talk, creeper 0 ending quest A, creeper 2's ranged attack. */
public class CreeperTest extends GameTestBase {
    /** Loads a creeper map with quest A open and walks into sight of the creeper. */
    private static Enemy3 meetCreeper(int map) {
        newGame();
        press(48);
        synchronized (game) {
            game.player.unlockedA = true;
            // Enough health that the fight cannot end in a defeat.
            game.player.healthValue = 1000;
            game.player.maxHealth = 1000;
        }
        loadMap(map);
        Enemy3 creeper = game.creeper;
        // 100 px short of the creeper, close enough to start its talk.
        placePlayer(creeper.posX - 100);
        return creeper;
    }

    @Test
    public void talkOpensWhenTheCreeperComesIntoSightAndClosesAfterItsLines() {
        Enemy3 creeper = meetCreeper(4);
        assertEquals(0, creeper.kind);
        waitFor(() -> game.player.isReady);
        assertEquals(4, game.player.overlayType);
        // Each key advances two lines: the creeper's four lines, then the replies, then closing.
        press(-5);
        assertEquals(2, creeper.lineOffset);
        press(-5);
        assertEquals(2, creeper.replyOffset);
        press(-5);
        assertFalse(game.player.isReady);
        // Once closed, the talk does not open again on the next ticks.
        assertFalse(creeper.awake);
        ticks(3);
        assertFalse(game.player.isReady);
    }

    @Test
    public void creeper0KilledDuringQuestAOpensQuestBAndMap5() {
        Enemy3 creeper = meetCreeper(4);
        waitFor(() -> game.player.isReady);
        closeDialog();
        synchronized (game) {
            creeper.health = 1;
            game.player.facing = 0;
        }
        press(55);
        // A hit in the tick where its own shot lands leaves it standing; the next cast ends it.
        for (int i = 0; i < 5 && !creeper.dead; i++) {
            press(57);
            waitFor(() -> creeper.dead || !game.player.isBusy);
            ticks(3);
        }
        assertTrue(creeper.dead);
        assertTrue(game.player.unlockedB);
        assertTrue(game.map.talkedBefore);
        assertEquals(creeper.rewardPoints, game.player.gauge);
        assertEquals(4, game.player.overlayType);
        closeDialog();
        // sceneFlags is indexed by map - 1, so [4] is map 5.
        waitFor(() -> game.map.sceneFlags[4]);
        placePlayer(creeper.posX);
        // The kill leaves a chest where the creeper stood.
        assertTrue(game.atItemChest);
    }

    @Test
    public void creeper2RangedAttackLandsOnThePlayer() {
        Enemy3 creeper = meetCreeper(7);
        assertEquals(2, creeper.kind);
        synchronized (game) {
            game.player.posX = creeper.posX - 60;
            // Defence above its attack: the hit costs a random 2 to 21, shown as it is taken.
            game.player.totalLevel = 100;
            creeper.state = 2;
            creeper.facingLeft = true;
        }
        waitFor(() -> creeper.projectileActive);
        waitFor(() -> game.player.healthValue < 1000);
        // hitTimer holds the damage just taken, so health is 1000 minus it.
        assertEquals(1000 - game.player.hitTimer, game.player.healthValue);
        assertTrue(game.player.hitTimer >= 2 && game.player.hitTimer <= 21);
        assertTrue(game.player.isHit);
    }
}
