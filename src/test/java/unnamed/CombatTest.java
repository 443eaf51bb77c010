/*
 * Checks the minion fight and its results on a live GameCanvas through the GameTestBase helpers.
 * The results covered are experience, chests and pickup, level-up, the message on reaching the top
 * level, a skill refused for want of pool, and defeat by damage or by falling out of the map.
 * Writes to player fields are made inside synchronized (game) so that they do not happen in the
 * middle of a tick.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Minions on the maps: a skill kill, its experience and chest, level-up, pickup and defeat. */
public class CombatTest extends GameTestBase {
    /** A new character on map 1 with the tutorial skipped casts the wave skill at minion 0. */
    private static Enemy2 killMinionWithWave(int gauge) {
        newGame();
        // 48 is Canvas.KEY_NUM0, the tutorial-skip key.
        press(48);
        placePlayer(300);
        game.player.gauge = gauge;
        // 55 is KEY_NUM7, which switches skills, and 57 is KEY_NUM9, which casts the chosen skill.
        press(55);
        press(57);
        Enemy2 minion = game.minions[0];
        waitFor(() -> minion.isDead);
        return minion;
    }

    @Test
    public void minionKilledBySkillGivesExperienceAndAChest() {
        Enemy2 minion = killMinionWithWave(0);
        assertTrue(minion.damageValue > 0);
        // The gauge started at 0, so after the kill it equals exactly the minion's reward.
        assertEquals(minion.scoreReward, game.player.gauge);
        placePlayer(minion.posX);
        assertTrue(game.atItemChest);
        int item = game.pickupItemId;
        press(-2);
        assertEquals(item, game.player.inventory[0][0]);
        assertEquals(1, game.player.inventory[0][1]);
        assertFalse(game.atItemChest);
    }

    @Test
    public void fullGaugeLevelsUpWithFiveStatPoints() {
        killMinionWithWave(244);
        waitFor(() -> game.player.upgradeLevel == 2);
        assertEquals(5, game.player.experience);
        assertEquals(2, game.player.level);
        assertEquals(54, game.player.healthValue);
        assertTrue(game.player.gauge < 245);
    }

    @Test
    public void topLevelShowsMessage5Once() {
        newGame();
        press(48);
        synchronized (game) {
            game.player.upgradeLevel = (byte) game.maxLevel;
            game.player.gauge = 1000000;
        }
        waitFor(() -> game.showMessage);
        assertEquals(5, game.messageId);
        press(-5);
        ticks(3);
        assertFalse(game.showMessage);
        assertEquals(game.maxLevel, game.player.upgradeLevel);
    }

    @Test
    public void skillWithASpentPoolShowsMessage4() {
        newGame();
        press(48);
        // 59 is one below the 60 listed for the first skill in GameCanvas.SKILLS.
        game.player.maxHealth = 59;
        press(57);
        assertTrue(game.showMessage);
        assertEquals(4, game.messageId);
        assertEquals(Player.STATE_IDLE, game.player.state);
    }

    @Test
    public void defeatOnAMapReturnsToTheVillage() {
        newGame();
        press(48);
        synchronized (game) {
            game.player.healthValue = 0;
        }
        waitFor(() -> game.showMessage);
        assertEquals(2, game.messageId);
        press(-5);
        waitFor(() -> game.screenState == GameCanvas.STATE_PLAY);
        assertEquals(2, game.currentMap);
        assertEquals(42, game.player.healthValue);
        assertEquals(Player.STATE_IDLE, game.player.state);
    }

    @Test
    public void castingOverAPitSinksOutOfTheMapToDefeat() {
        newGame();
        press(48);
        placePlayer(300);
        press(57);
        synchronized (game) {
            // Clears every tile from row 15 down in columns 17 to 22, which is x 272 to 367, under
            // a player placed at x 300.
            for (int row = 15; row < game.map.mapTiles.length; row++) {
                for (int col = 17; col < 23; col++) {
                    game.map.mapTiles[row][col] = 0;
                }
            }
        }
        waitFor(() -> game.showMessage);
        assertEquals(2, game.messageId);
        assertEquals(Player.STATE_DEFEAT, game.player.state);
    }
}
