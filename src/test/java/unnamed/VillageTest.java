/*
 * Plays the elder on map 2 and the duel he offers. talkToElder starts a new game, loads map 2,
 * walks right until the elder's NPC flag is set, then confirms. startDuel sets the quest flags
 * directly instead of fighting, so the elder offers the duel at once. The duel tests then rig
 * health, position or the random source under the game lock and wait for the outcome the loop
 * produces.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Map 2: NPC dialogue with its quest effect, and the duel won and lost. */
public class VillageTest extends GameTestBase {
    /** Walks to NPC 2 on map 2 and opens what confirm opens there. */
    private static void talkToElder() {
        newGame();
        press(48);
        loadMap(2);
        game.keyPressed(-4);
        // Right is held until x reaches 380, and npcTalked[2] is then awaited before the confirm.
        waitFor(() -> game.player.posX >= 380);
        game.keyReleased(-4);
        waitFor(() -> game.map.npcTalked[2]);
        press(-5);
    }

    @Test
    public void firstTalkWithTheElderOpensQuestAAndMap3() {
        talkToElder();
        assertEquals(0, game.player.overlayType);
        assertEquals("传说村子附近有四害，", game.map.dialogLines[game.map.lineOffset]);
        press(-5);
        // One confirm moves the shown dialogue on by two lines.
        assertEquals(2, game.map.lineOffset);
        while (game.player.isReady) {
            press(-5);
        }
        assertTrue(game.player.unlockedA);
        assertEquals(1, game.map.elderNpcStage);
        waitFor(() -> game.map.sceneFlags[2]);
    }

    /** With the three creepers beaten, the elder offers the duel; yes starts it and the talk pages. */
    private static void startDuel() {
        talkToElder();
        synchronized (game) {
            game.player.isReady = false;
            game.player.overlayType = -1;
            game.map.talkedBefore = true;
            // These flags stand for the creepers already beaten and the talk already had, so the
            // next confirm brings the duel offer, overlay 19.
            game.map.bossDefeated = true;
            game.map.bossFought = true;
        }
        press(-5);
        assertEquals(19, game.player.overlayType);
        press(-5);
        // Yes starts the duel in screen state 17, whose talk pages (overlay 20) are confirmed
        // through before the fight.
        assertEquals(17, game.screenState);
        waitFor(() -> game.player.isReady && game.player.overlayType == 20);
        while (game.player.isReady) {
            press(-5);
        }
        assertFalse(game.enemy.isTalking);
    }

    @Test
    public void duelWonUnlocksTheFinisherAndReloadsTheVillage() {
        startDuel();
        synchronized (game) {
            game.enemy.hp = 1;
            // One enemy hit point and 1000 player health let keys 55 and 57 end the duel before
            // the enemy can.
            game.player.maxHealth = 1000;
            game.player.healthValue = 1000;
            game.player.facing = 0;
        }
        press(55);
        press(57);
        waitFor(() -> game.enemy.state == Enemy.STATE_DEATH);
        assertTrue(game.enemy.lastHit > 0);
        waitFor(() -> game.secretUnlocked && game.screenState == GameCanvas.STATE_PLAY);
        assertTrue(game.finisherUnlocked);
        assertEquals(2, game.currentMap);
    }

    @Test
    public void opponentPicksAttackBForDrawsFrom71To90() {
        startDuel();
        synchronized (game) {
            game.random = new java.util.Random() {
                // nextInt returns the same value on every call, so the enemy's choice when it
                // stops walking is fixed.
                public int nextInt() {
                    return 1000000080;
                }
            };
            game.player.posX = game.enemy.posX;
            game.enemy.state = Enemy.STATE_WALK;
        }
        waitFor(() -> game.enemy.state != Enemy.STATE_WALK);
        assertEquals(Enemy.STATE_ATTACK_B, game.enemy.state);
        game.random = null;
    }

    @Test
    public void duelLostReturnsToTheVillageWithHealthRefilled() {
        startDuel();
        synchronized (game) {
            game.player.healthValue = 1;
            game.player.posX = game.enemy.posX;
        }
        waitFor(() -> game.player.state == Player.STATE_DEFEAT);
        waitFor(() -> game.screenState == GameCanvas.STATE_PLAY);
        assertEquals(2, game.currentMap);
        // After the defeat the player is back in the village with health refilled to 42 and the
        // secret still locked.
        assertEquals(42, game.player.healthValue);
        assertFalse(game.secretUnlocked);
    }
}
