/*
 * Keeps one controllable character for a GameCanvas: its position, animation state machine, combat
 * stats, inventory, equipment and tutorial progress, all exposed as public fields. Key presses go
 * to handleKey or handleKeyAlt, which change state, overlayType and menu cursors, and to
 * handleKeyRelease, which stops walking. Each call of update or updatePlayerLogic is one tick. A
 * tick moves the character, steps the current state's frame sequence, spawns and tests
 * projectiles, and applies damage to game.enemy, game.minions or game.creeper. The draw methods
 * pick a sprite sheet from the state range and a source rectangle from frameIndex. updateStage
 * places and resets the character as load steps 6 and 7.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 角色类，负责角色的逻辑，包括移动、攻击、技能、升级等，以及与NPC对话等功能
public class Player {
    /**
     * Every method reaches shared state through this reference: camera offsets, map tiles and
     * flags, menu cursors, messages, and the enemy, minions and creeper that attacks hit.
     */
    public GameCanvas game; // 游戏主类引用
    // 角色图片
    public Image playerImage; // 角色右朝向图
    public Image playerImageFlipped; // 角色左朝向图
    public Image fightImage; // 角色战斗右朝向图
    public Image fightImageFlipped; // 角色战斗左朝向图
    public Image deadImageFlipped; // 角色死亡左朝向图
    public Image deadImage; // 角色死亡右朝向图
    /**
     * drawLevelUp shows only a 29 by 16 region of this image, starting 256 pixels in from its left
     * edge, above the level-up animation.
     */
    public Image playerTextImage; // 角色头像图
    // 角色位置
    public int posX = 0; // 角色在世界中的X坐标
    /**
     * posY is the line the sprite stands on. Landing, and the sink after a blocked skill, snap it
     * to tileY * 16 + 8, so a posY of 262 on tile row 16 becomes 264. A jump lifts it by 85 pixels
     * and brings it back.
     */
    public int posY = 0; // 角色在世界中的Y坐标
    /**
     * tileX and tileY are recomputed in update from the sprite centre: tileX = (posX +
     * idleFrames[idleIndex][2] / 2) / 16 and tileY = posY / 16. So posX 100 with idleIndex 0
     * (width 37) gives tileX (100 + 18) / 16 = 7.
     */
    public int tileX = 0; // 角色当前所在的瓦片X坐标
    public int tileY = 0; // 角色当前所在的瓦片Y坐标
    /**
     * Selects the skill that key 9 releases and the HUD icon cell. Skill 0 costs 60 maxHealth, 1
     * costs 100, 2 costs 160 and 3 costs 400. Key 7 cycles it 0, 1, 2, 3, 0.
     */
    public int skillIndex = 0; // 当前选择的角色技能索引
    /**
     * Counts the jump arc. STATE_RISE raises it from 1 to 5 and STATE_FALL lowers it again.
     * STATE_LAND takes it to -2, then returns to idle and sets it back to 0.
     */
    public int jumpCounter = 0; // 跳跃动画计数器
    /**
     * Counts ticks held past the end of a skill sequence. STATE_SHOT ends once it passes 10 and
     * STATE_FINISH once it passes 30. drawAttackEffect also uses animCounter % 3 to pick one of
     * three 84-pixel cells of the effect strip.
     */
    public int animCounter = 0; // 动画计数器（用于攻击、技能等动画）
    public boolean isActive = false; // 角色是否激活（跳跃、攻击等动画中）
    /**
     * Set by the attack key. STATE_GUARD and STATE_HIT only step through their sequences while it
     * is true, and every other state clears it each tick.
     */
    public boolean isWaiting = false; // 角色是否在等待动画结束（如攻击、技能等）
    /**
     * True from a skill release until its sequence finishes. While it is true, walking, jumping,
     * attacking and further releases are refused. Leaving the ground then sets isBlocked instead
     * of STATE_FALL.
     */
    public boolean isBusy = false; // 角色是否在忙碌状态（如攻击、技能、跳跃等）
    /**
     * True from the first STATE_JUMP tick until STATE_LAND finishes. It blocks new walk, jump,
     * attack and skill-release input and lets left or right set autoMove. It also keeps the floor
     * check in update from forcing STATE_FALL mid-arc.
     */
    public boolean isJumping = false; // 角色是否处于跳跃状态
    /**
     * Pixels added to or taken from posX per tick by STATE_WALK and by autoMove, in the facing
     * direction.
     */
    public final byte speed = 10; // 角色移动速度 
    /**
     * Row of idleFrames, walkFrames or deadFrames to draw. Which table is used depends on state:
     * below 6, 6 to 11, or 12. Each state's handler sets it from its own sequence every tick.
     */
    public int frameIndex = 0; // 动画帧索引
    /**
     * Index into jumpSequence. STATE_JUMP moves it 0 to 1 to 2, STATE_RISE holds 2 and STATE_FALL
     * holds 3. STATE_LAND moves it to 4 and then 5, where it is capped.
     */
    public int jumpPhase = 0; // 跳跃动画阶段
    /**
     * Used as the step index for guardSequence (0 to 3) and hitSequence (0 to 5). The attack key
     * reads it: pressing again while it equals 2 switches the guard into STATE_HIT.
     */
    public int fallCounter = 0;  //掉落计数器
    /**
     * Step in idleSequence, cycling 0 to 3. It also picks the idleFrames width used for tileX and
     * for the right-edge clamp, so that width ranges over rows 0 to 3, which are 37 to 40 pixels
     * wide.
     */
    public int idleIndex = 0; // 站立动画索引 
    /**
     * Step in walkSequence, cycling 0 to 5 while STATE_WALK runs. It is not reset when walking
     * stops, so the next walk resumes mid-cycle.
     */
    public int walkIndex = 0;   // 走路动画索引 
    /**
     * One cursor shared by the shot, wave, special and finish sequences. Each of those states sets
     * it back to 0 when it ends, so the next skill starts at its first entry.
     */
    public int sequenceIndex = 0; // 动画序列索引 
    public int facing = 0; // 朝向（0为右，1为左）
    /**
     * Current STATE_ value. It drives the per-tick switch in update or updatePlayerLogic and the
     * sheet chosen when drawing: values below 6 use the player sheet, 6 to 11 the fight sheet and
     * 12 the dead sheet.
     */
    public int state = 0; // 角色当前状态（如站立、走路、跳跃等）
    public static final byte STATE_IDLE = 0; // 角色状态：站立 
    public static final byte STATE_WALK = 1; // 角色状态：走路 
    public static final byte STATE_JUMP = 2; // 角色状态：跳跃 
    public static final byte STATE_RISE = 3; // 角色状态：上升 
    public static final byte STATE_FALL = 4; // 角色状态：下落 
    public static final byte STATE_LAND = 5; // 角色状态：落地 
    /**
     * States from 6 up draw from the fight sheets. So the guard, hit, shot, wave, special and
     * finish sequences hold walkFrames rows, while idle, walk and the jump states (0 to 5) hold
     * idleFrames rows.
     */
    public static final byte STATE_GUARD = 6; // 角色状态：防御 
    public static final byte STATE_HIT = 7; // 角色状态：受击
    public static final byte STATE_SHOT = 8; // 角色状态：射击
    public static final byte STATE_WAVE = 9; // 角色状态：挥手
    public static final byte STATE_SPECIAL = 10;  // 角色状态：特殊技能释放
    public static final byte STATE_FINISH = 11; // 角色状态：完成动作
    public static final byte STATE_DEFEAT = 12;  // 角色状态：战败
    /**
     * Starts the blink. While it is true, each update adds 1 to blinkCounter, and once the counter
     * passes 10 both are cleared.
     */
    public boolean isHit = false; // 是否被击中
    /**
     * Drawing hides the sprite on odd values. It shows the damage label and number only while the
     * counter equals 1. So a hit gives one tick of label and five hidden ticks (1, 3, 5, 7 and 9).
     */
    public int blinkCounter = 0; // 闪烁计数器（用于受击闪烁效果）
    /**
     * When true, the update methods move posX by speed each tick in the facing direction. Left or
     * right sets it while jumping, or while busy with skillIndex 3. Landing, the end of
     * STATE_FINISH or a key release clears it.
     */
    public boolean autoMove = false; // 角色是否自动移动 
    /**
     * Set by update when the floor check finds no floor while a skill is running. Each update then
     * sinks posY 5 pixels until the tile under the sprite is floor again, and snaps it to that
     * tile's middle line.
     */
    public boolean isBlocked = false; // 角色移动受阻
    /**
     * True while any overlay or dialog is open. Movement, jumping, attacking and skills are
     * refused while it is set, and the key handlers route input to the overlay named by
     * overlayType instead.
     */
    public boolean isReady = false; // 角色是否准备好进行下一步操作（对话、升级等）
    /**
     * Which overlay the key handlers drive while isReady is set; -1 means none. The values handled
     * here are 0, 1 to 11, 19 and 20, and the tutorial dialog always uses 2.
     */
    public int overlayType = -1; // 当前显示的叠加界面类型（如技能选择、升级界面等）
    // 动画帧数据数组
    public int[][] idleFrames = { //[横坐标 纵坐标 卡片大小width height]
        {0,3,37,45},{40,2,40,46},
        {82,3,37,45},{122,3,38,45},{160,1,38,47},{200,1,37,47},{237,0,37,48},{274,9,32,41},
        {306,8,35,43},{341,0,42,48},{383,4,33,44},{416,0,37,48}
    };
    /**
     * Source rectangles on the fight sheets, 14 rows, indexed by frameIndex in states 6 to 11. The
     * largest row any of those sequences holds is 13. STATE_FINISH also uses the current row's
     * width as its hit reach.
     */
    public int[][] walkFrames = {
        {0,13,58,41},{58,9,62,45},{120,10,54,44},
        {174,11,45,43},{219,13,65,41},{284,15,47,39},{331,8,49,46},{380,13,60,41},
        {440,4,34,50},{474,9,77,45},{551,3,48,51},{599,4,54,48},{653,0,57,54},{710,0,56,54}
    };
    /**
     * Four rows for the dead sheets. defeatSequence only holds 0 to 3, and drawPlayerWithEffects
     * caps frameIndex at 3 before reading it.
     */
    public int[][] deadFrames = {
        {0,0,39,45},{39,6,36,39},{75,11,40,35},{115,29,51,18}
    };
    /**
     * Raises the damage number drawn over the player by 5 pixels per level.
     */
    public byte bounceLevel = 0; // 角色弹跳层级（用于跳跃动画高度控制）
    /**
     * Rows of idleFrames for STATE_WALK, one per tick. walkIndex wraps after the sixth entry.
     */
    public byte[] walkSequence = { 0,1,2,3,4,2 }; // 走路动画序列
    /**
     * Rows of walkFrames for STATE_GUARD, stepped by fallCounter.
     */
    public byte[] guardSequence = { 0,0,1,1 }; // 防御动画序列
    /**
     * Rows of walkFrames for STATE_HIT, stepped by fallCounter; the sixth step ends the hit.
     */
    public byte[] hitSequence = { 0,0,1,1,2,2 }; // 受击动画序列
    /**
     * Rows of idleFrames for the jump states. They are indexed by jumpPhase rather than stepped,
     * and entries 4 and 5 play during landing.
     */
    public byte[] jumpSequence = { 7,8,9,10,7,8 };  // 跳跃动画序列
    /**
     * Rows of idleFrames while idle. Roughly 9 idle ticks in 100 show row 11 instead, chosen at
     * random.
     */
    public byte[] idleSequence = { 5,5,6,6 }; // 站立动画序列
    /**
     * walkFrames rows for STATE_SHOT. The last entry, 4, is held while animCounter counts to 11,
     * and the hit test in update only fires on frame 4.
     */
    public byte[] shotSequence = { 3,3,4,4 }; // 射击动画序列
    /**
     * walkFrames rows for STATE_WAVE. The projectile spawns after the fourth tick, when
     * sequenceIndex reaches length - 1.
     */
    public byte[] waveSequence = { 5,5,6,7,7 }; // 挥手动画序列
    /**
     * walkFrames rows for STATE_SPECIAL. The shots spawn after the third tick, when sequenceIndex
     * reaches length - 3.
     */
    public byte[] specialSequence = { 8,8,9,9,9,9 }; // 特殊技能动画序列
    /**
     * walkFrames rows for STATE_FINISH. After the thirteenth tick only the last two entries
     * repeat, so frames 12 and 13 alternate until the hold ends.
     */
    public byte[] finishSequence = { 10,11,12,13,12,13,12,13,12,13,12,13,12 }; // 完成动作动画序列
    /**
     * deadFrames rows stepped by sequenceStep. The first tick already moves to step 1, so entry 0
     * shows only through the frameIndex of 0 set on entering STATE_DEFEAT.
     */
    public byte[] defeatSequence = { 0,0,1,1,1,1,2,2,3,3 }; // 失败动画序列
    /**
     * Step in defeatSequence, held at its last index once the sequence is done.
     */
    public byte sequenceStep = 0; // 动画序列步骤（通用于攻击、失败等）
    /**
     * level and power feed both health formulas: healthValue refills to level * 10 + power * 2 and
     * maxHealth to level * 2 + power * 10. The HUD divides by the same expressions. Spent points
     * raise these two stats and unequipping lowers them.
     */
    public int level = 0; // 当前等级
    public int power = 0; // 当前攻击力
    public int totalPower = 0; // 总攻击力
    public int totalLevel = 0; // 总等级
    public int totalDefense = 0; // 总防御
    public int totalSpeed = 0; // 总速度
    /**
     * Spent by skill releases and shown by the HUD's second bar. That bar counts the whole
     * multiples of level * 2 + power * 10 it exceeds as X1 or X2.
     */
    public int maxHealth = 0; // 最大生命值
    /**
     * Tested every tick: at 0 or below the player enters STATE_DEFEAT. The HUD's top bar shows it
     * as a share of level * 10 + power * 2.
     */
    public int healthValue = 0; // 当前生命值
    /**
     * Points the character-info overlay can spend. Each level-up adds 5, and confirming subtracts
     * the sum of game.pendingPoints.
     */
    public int experience = 0; // 经验值
    /**
     * Spent by checkLevelUp. Reaching upgradeLevel^3 * 4 + upgradeLevel * 220 + 21 levels up: that
     * is 21 at level 0, 245 at level 1 and 493 at level 2.
     */
    public int gauge = 0; // 能量条
    /**
     * The displayed level. It also scales skill damage and sets the gauge threshold, and
     * checkLevelUp stops raising it at game.maxLevel.
     */
    public byte upgradeLevel = 0; // 升级计数
    public boolean isLevelUpShowing = false; // 升级动画是否显示
    public Image levelUpImage = null; // 升级动画图
    /**
     * Cell 0 to 3 of the level-up strip. drawLevelUp advances it once per draw and clears
     * isLevelUpShowing after cell 3.
     */
    public int levelUpFrame = 0; // 升级动画帧索引
    /**
     * Follows game.menuIndex while the item overlay is open. Use and drop act on
     * inventory[equipSlot], so it must stay within 0 to 15.
     */
    public int equipSlot = 0; // 当前装备槽索引
    /**
     * Sixteen rows of {item id, count}; -1 marks an empty row with count 0. Adding an item takes
     * the first row that either holds the same id with a count below 20 or is empty. Using or
     * dropping the last one of a stack clears its row.
     */
    public byte[][] inventory = new byte[][]{{-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0},{-1, 0},{-1, 0},{-1, 0},{-1, 0},{-1, 0},{-1, 0},{-1, 0},{-1, 0},{-1, 0},{-1, 0},{-1, 0}};
    /**
     * Item ids in four equipment slots. Unequipping moves the id back into inventory and subtracts
     * game.itemStats columns 0 to 5 from totalDefense, totalSpeed, totalPower, level, totalLevel
     * and power.
     */
    public byte[] equipSlots = new byte[]{-1, -1, -1, -1}; // 装备槽（-1为未装备）
    public Image mustKill1Image = null; // 攻击效果图1（右朝向）
    public Image mustKill1ImageFlipped = null; // 攻击效果图2（左朝向）
    public Image mustKill2Image = null; // 攻击效果图3
    public Image mustKill3Image = null;
    public boolean skillReady = false; // 技能是否准备好
    public byte skillTimer = 0; // 技能冷却计时器
    /**
     * Three slots for the wave skill's projectiles. Slots start null and are created on first use,
     * then reused by resetting their fields once a projectile is no longer alive.
     */
    public Projectile[] effects = null; // 角色特效数组（如攻击特效等）
    /**
     * Twelve slots for the special skill's projectiles, filled up to four per release in the same
     * create-or-reuse way.
     */
    public Projectile[] shots = null; // 角色子弹数组
    /**
     * Position of the next special shot in its row of four, 0 to 3; each shot sits 30 pixels
     * further out. It resets after the fourth shot. So a release that finds fewer than four free
     * slots leaves the next release starting partway through the row.
     */
    public byte shotCounter = 0; // 子弹计数器
    public Image hmeImage = null; // 角色HMEP状态图
    public Image skillImage = null; // 技能图
    /**
     * The number drawn above the player on the tick blinkCounter equals 1; updateStage clears it.
     */
    public int hitTimer = 0; // 击中计时器（用于受击效果）
    // 角色任务状态
    public boolean unlockedA = false, unlockedB = false, unlockedC = false; // 任务解锁状态
    /**
     * isDone marks the tutorial as finished or skipped and lets update apply combat to minions and
     * the creeper. isAdvancing gates the stage checks in the key handlers and the timer in update.
     */
    public boolean isDone = false, isAdvancing = false; // 是否完成，是否正在前进
    /**
     * While the tutorial waits with no overlay open, it counts ticks up to 15 + stage * 5. Then
     * update reopens the dialog or, from stage 8, advances the stage.
     */
    public int tickCounter = 0; // 计时器（用于控制事件时机，在次数>极限次数时执行一些定时事件）
    /**
     * Tutorial step 0 to 13. Stages 1 to 7 advance on the matching action: right, left, jump,
     * attack, combo, skill release and skill switch. Stages 8 to 13 advance on the timer in
     * update, and passing 13 ends the tutorial.
     */
    public byte stage = 0; // 当前任务阶段
    public String[] dialogLines = null; // 对话行数组
    /**
     * dialogIndex walks dialogFlags one entry per confirm. dialogOffset moves 2 lines through
     * dialogLines on each step whose flag is 0.
     */
    public byte dialogIndex = 0, dialogOffset = 0; // 对话索引和偏移
    public byte[] dialogFlags = null; // 对话标志数组
    /**
     * Last position and camera while idle. update refreshes them on every idle tick and
     * updateStage clears them.
     */
    public int savedX = 0; // 保存的X坐标
    public int savedY = 0; // 保存的Y坐标
    public int savedScrollX = 0; // 保存的X滚动位置
    public int savedScrollY = 0; // 保存的Y滚动位置

    /**
     * 构造函数，初始化玩家对象。
     * @param gameCanvas 游戏画布对象，用于初始化玩家与游戏的关联。
     */
    public Player(GameCanvas gameCanvas) {
        // Every sprite sheet is loaded here except the level-up strip, which drawLevelUp loads on
        // first use.
        this.game = gameCanvas;
        this.playerImage = game.loadImage("Player.png");
        this.playerImageFlipped = game.loadImage("PlayerR.png");
        this.fightImage = game.loadImage("PlayerFight.png");
        this.fightImageFlipped = game.loadImage("PlayerFightR.png");
        this.deadImage = game.loadImage("PlayerDead.png");
        this.deadImageFlipped = game.loadImage("PlayerDeadL.png");
        this.playerTextImage = game.loadImage("PlayerText.png");
        this.mustKill1Image = game.loadImage("MustKill1.png");
        this.mustKill1ImageFlipped = game.loadImage("MustKill1R.png");
        this.mustKill2Image = game.loadImage("MustKill2.png");
        this.mustKill3Image = game.loadImage("MustKill3.png");
        // Both projectile pools start with all slots null. Wave and special releases fill them
        // later, and every loop over them checks for null.
        this.effects = new Projectile[3];
        this.shots = new Projectile[12];
        this.hmeImage = game.loadImage("PlayerHMEPState.png"); // 角色HMEP状态图
        this.skillImage = game.loadImage("PlayerSkill.png");  // 技能图
    }

    /**
     * 更新玩家的状态，用于重新初始化玩家属性。
     * @param state 当前关卡编号，决定角色的初始位置。
     */
    public void updateStage(int state) {
        // Each call handles one load step, and only steps 6 and 7 do anything. Each of those
        // advances game.loadStep itself, so step 6 runs before step 7 on successive calls.
        switch (game.loadStep) {
            case 6: // 初始化角色位置和生命值
                // Because && binds tighter than ||, health refills on map 2 always and on map 1
                // only before the tutorial is done. With level 3 and power 2, healthValue becomes
                // 3 * 10 + 2 * 2 = 34 and maxHealth 3 * 2 + 2 * 10 = 26.
                if (game.currentMap == 2 || game.currentMap == 1 && !this.isDone) {
                    this.healthValue = this.level * 10 + this.power * 2;
                    this.maxHealth = this.level * 2 + this.power * 10;
                }
                // The stage number picks a start point and camera offset. Every start posY (248,
                // 264, 328, 392) equals tileY * 16 + 8, the line landing snaps to; 248 is row 15.
                // Unknown numbers keep the previous position and camera.
                switch (state) {
                    case 1: // 任务1
                        this.posX = 0;
                        this.posY = 248;
                        game.cameraX = 0;
                        game.cameraY = -11;
                        break;
                    case 2: // 任务2
                        this.posX = 0;
                        this.posY = 248;
                        game.cameraX = 0;
                        game.cameraY = -11;
                        break;
                    case 3: // 任务3
                        this.posX = 0;
                        this.posY = 392;
                        game.cameraX = 0;
                        game.cameraY = -139;
                        break;
                    case 4: // 任务4
                        this.posX = 50;
                        this.posY = 264;
                        game.cameraX = -28;
                        game.cameraY = -11;
                        break;
                    case 5: // 任务5
                        this.posX = 0;
                        this.posY = 328;
                        game.cameraX = 0;
                        game.cameraY = -107;
                        break;
                    case 6: // 任务6
                        this.posX = 10;
                        game.cameraX = 0;
                        this.posY = 328;
                        game.cameraY = -75;
                        break;
                    case 7: // 任务7
                        this.posX = 30;
                        game.cameraX = -6;
                        this.posY = 248;
                        game.cameraY = -11;
                        break;
                    default:
                        break;
                }
                game.loadStep++;
                break;
            // Clears motion, animation, overlay and saved-position state. Stats, inventory,
            // tutorial progress and the projectile pools are kept.
            case 7: // 重置角色状态
                savedX = 0;
                savedY = 0;
                savedScrollX = 0;
                savedScrollY = 0;
                this.facing = 0;
                this.state = STATE_IDLE; // Reset player state to idle
                this.isActive = false;
                // Row 5 is idleSequence[0], matching the idleIndex of 0 set below.
                this.frameIndex = 5;
                this.hitTimer = 0;
                this.tileX = 0;
                this.tileY = 0;
                this.animCounter = 0;
                this.skillIndex = 0;
                this.jumpCounter = 0;
                this.isWaiting = false;
                this.isBusy = false;
                this.isJumping = false;
                this.jumpPhase = 0;
                this.fallCounter = 0;
                this.idleIndex = 0;
                this.walkIndex = 0;
                this.sequenceIndex = 0;
                this.facing = 0;
                this.isHit = false;
                this.blinkCounter = 0;
                this.autoMove = false;
                this.isBlocked = false;
                this.isReady = false;
                this.overlayType = -1;
                game.loadStep++;
                break;
            default:
                break;
        }
    }

    /**
     * 绘制角色和角色攻击效果。
     * @param graphics 图形上下文，用于绘制角色和攻击效果。
     */
    public void drawPlayer(Graphics graphics) {
        // Draws at posX and posY as given, without the camera offset that drawPlayerWithEffects
        // adds, and without the level-up and marker layers. Odd blinkCounter values skip the
        // sprite, which gives the hit blink.
        if (this.blinkCounter % 2 == 0) { // Draw player based on facing direction
            // The sheet follows the state ranges: below 6 the plain sheet with idleFrames, 6 to 11
            // the fight sheet with walkFrames. The mirrored calls also receive the flipped sheet's
            // width.
            if (this.state < 6) {
                if (this.facing == 0) {
                    game.drawRegion(graphics, this.playerImage, this.posX, this.posY,
                    this.idleFrames[this.frameIndex][0], this.idleFrames[this.frameIndex][1], //横坐标 纵坐标
                    this.idleFrames[this.frameIndex][2], this.idleFrames[this.frameIndex][3], 36);
                } else {
                    game.drawRegionMirrored(graphics, this.playerImageFlipped, this.posX, this.posY,
                        this.playerImageFlipped.getWidth(), this.idleFrames[this.frameIndex][0],
                        this.idleFrames[this.frameIndex][1], this.idleFrames[this.frameIndex][2],
                        this.idleFrames[this.frameIndex][3], 36);
                }
            }else if (this.state < 12) {
                if (this.facing == 0) {
                    game.drawRegion(graphics, this.fightImage, this.posX, this.posY, 
                    this.walkFrames[this.frameIndex][0], this.walkFrames[this.frameIndex][1], 
                    this.walkFrames[this.frameIndex][2], this.walkFrames[this.frameIndex][3], 36);
                }else {
                    // Left-facing fight frames are drawn 30 pixels further left than right-facing
                    // ones.
                    game.drawRegionMirrored(graphics, this.fightImageFlipped, this.posX - 30, this.posY, 
                    this.fightImageFlipped.getWidth(), this.walkFrames[this.frameIndex][0], 
                    this.walkFrames[this.frameIndex][1], this.walkFrames[this.frameIndex][2], 
                    this.walkFrames[this.frameIndex][3], 36); 
                }
            }else if(this.state == STATE_DEFEAT) {
                // In defeat, facing 0 draws deadImageFlipped through the mirrored call and facing
                // 1 draws the plain deadImage. frameIndex comes from defeatSequence, which stays
                // within 0 to 3.
                if(this.facing == 0) {                 
                    game.drawRegionMirrored(graphics, this.deadImageFlipped, this.posX, this.posY,
                    this.deadImageFlipped.getWidth(),this.deadFrames[this.frameIndex][0],this.deadFrames[this.frameIndex][1],
                    this.deadFrames[this.frameIndex][2], this.deadFrames[this.frameIndex][3], 36);
                } else {
                    game.drawRegion(graphics, this.deadImage, this.posX, this.posY,
                    this.deadFrames[this.frameIndex][0], this.deadFrames[this.frameIndex][1],
                    this.deadFrames[this.frameIndex][2], this.deadFrames[this.frameIndex][3], 36);
                }
            }
        }
        // 绘制必杀技效果
        if (this.state == STATE_SHOT) {
            // The shot effect is drawn even on blink ticks that hide the sprite.
            drawAttackEffect(graphics, this.posX, this.posY, 0);
        }
        // 绘制所有射击特效和子弹
        for (int i = 0; i < this.effects.length; i++) {
            // Every non-null slot in both pools gets a render call, alive or not.
            if (this.effects[i] != null) {
                this.effects[i].render(graphics);
            }
        }
        // 绘制所有射击特效和子弹
        for (int i = 0; i < this.shots.length; i++) {
            if (this.shots[i] != null) {
                this.shots[i].render(graphics);
            }
        }
        //绘制角色名称和状态信息
        if (this.blinkCounter < 2 && this.blinkCounter != 0) {
            // Only on blinkCounter 1, the first tick after a hit. The status label sits a quarter
            // of idle row 5's width (37 / 4 = 9) right of posX and 47 - 10 = 37 pixels above it.
            // The number sits 50 pixels plus bounceLevel * 5 above posY.
            game.drawStatusLabel(graphics, 
                this.posX + this.idleFrames[5][2] / 4,
                this.posY - this.idleFrames[5][3] + 10,
                null, this, null, null);
            game.drawNumber(graphics, this.posX, this.posY - 50 - this.bounceLevel * 5, this.hitTimer);
        }
    }

    /**
     * Same layering as drawPlayer but in screen space: sprite and effect positions add
     * game.cameraX and game.cameraY. It also draws the level-up animation and, on screenState 17,
     * a marker image. It caps the dead frame at 3 before indexing deadFrames.
     */
    public void drawPlayerWithEffects(Graphics graphics) {
        if (this.blinkCounter % 2 == 0) {
            if (this.state < 6) {
                if (this.facing == 0) {
                    game.drawRegion(graphics, this.playerImage, this.posX + game.cameraX, this.posY + game.cameraY,this.idleFrames[this.frameIndex][0],
                       this.idleFrames[this.frameIndex][1],this.idleFrames[this.frameIndex][2],this.idleFrames[this.frameIndex][3], 36);
                } else {
                    game.drawRegionMirrored(graphics, this.playerImageFlipped, this.posX + game.cameraX, this.posY + game.cameraY, 
                        this.playerImageFlipped.getWidth(), this.idleFrames[this.frameIndex][0],
                        this.idleFrames[this.frameIndex][1], this.idleFrames[this.frameIndex][2],
                        this.idleFrames[this.frameIndex][3], 36);
                }
            } else if (this.state < 12) {
                if (this.facing == 0) {
                    game.drawRegion(graphics, this.fightImage, this.posX + game.cameraX, this.posY + game.cameraY, 
                        this.walkFrames[this.frameIndex][0], this.walkFrames[this.frameIndex][1], 
                        this.walkFrames[this.frameIndex][2], this.walkFrames[this.frameIndex][3], 36);
                } else {
                    game.drawRegionMirrored(graphics, this.fightImageFlipped, this.posX + game.cameraX - 30, this.posY + game.cameraY,
                        this.fightImageFlipped.getWidth(), this.walkFrames[this.frameIndex][0],
                        this.walkFrames[this.frameIndex][1], this.walkFrames[this.frameIndex][2], 
                        this.walkFrames[this.frameIndex][3], 36);
                }
            } else if(this.state == STATE_DEFEAT) {
                // deadFrames has four rows, so frameIndex is held at 3 or below; the cap writes
                // back to the field.
                if(this.frameIndex >= 3) {
                    this.frameIndex = 3;
                }
                if(this.facing == 0) {                 
                    game.drawRegionMirrored(graphics, this.deadImageFlipped, this.posX + game.cameraX, this.posY + game.cameraY,
                    this.deadImageFlipped.getWidth(),this.deadFrames[this.frameIndex][0],this.deadFrames[this.frameIndex][1],
                    this.deadFrames[this.frameIndex][2], this.deadFrames[this.frameIndex][3], 36);
                } else {
                    game.drawRegion(graphics, this.deadImage, this.posX + game.cameraX, this.posY + game.cameraY,
                    this.deadFrames[this.frameIndex][0], this.deadFrames[this.frameIndex][1],
                    this.deadFrames[this.frameIndex][2], this.deadFrames[this.frameIndex][3], 36);
                }
            }
        }
        // 绘制必杀技效果
        if (this.state == STATE_SHOT) {
            drawAttackEffect(graphics, this.posX + game.cameraX, this.posY + game.cameraY, 0);
        }
        // 绘制所有射击特效和子弹
        for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i] != null) {
                this.effects[i].render(graphics);
            }
        }
        // 绘制所有射击特效和子弹
        for (int i = 0; i < this.shots.length; i++) {
            if (this.shots[i] != null) {
                this.shots[i].render(graphics);
            }
        }
        if (this.blinkCounter < 2 && this.blinkCounter != 0) {
            game.drawStatusLabel(graphics, 
                this.posX + this.idleFrames[5][2] / 4,
                this.posY - this.idleFrames[5][3] + 10,
                null, this, null, null);
            game.drawNumber(graphics, this.posX + game.cameraX, this.posY + game.cameraY - 50 - this.bounceLevel * 5, this.hitTimer);
        }
        if (this.isLevelUpShowing) {
            // drawLevelUp steps and ends its own animation, so each call here both draws and
            // advances it.
            drawLevelUp(graphics);
        }
        if(game.screenState == 17) {
            // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT. So the marker's bottom-left corner
            // sits 10 pixels right of posX and 50 pixels above the feet.
            graphics.drawImage(game.markerImage, this.posX + game.cameraX + 10, this.posY + game.cameraY - 50, 36);
        }
    }

    /**
     * Every HUD piece comes from the one hmeImage sheet. The whole sheet is drawn, offset, under a
     * clip rectangle so only one part shows, and each bar's fill is carried by the clip width.
     * Anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    public void drawHud(Graphics graphics) {
        // 绘制HUD
        graphics.setClip(0, 0, 160, 36);
        // The top-left 160 by 36 area of the sheet is the HUD background.
        graphics.drawImage(this.hmeImage, 0, 0, 20);
        // 绘制血条
        graphics.setClip(35, 12, 123 * this.healthValue / (this.level * 10 + this.power * 2), 5);
        graphics.drawImage(this.hmeImage, -1, -25, 20);
        // 绘制额外血条（根据最大生命值和当前生命值比例）
        if (this.maxHealth - (this.level * 2 + this.power * 10) * 2 > 0) {
            // Second bar, with base b = level * 2 + power * 10. When maxHealth is above 2b, the
            // bar shows the excess over 2b as a share of b, 98 pixels wide. With b = 26 and
            // maxHealth 60, 60 - 52 = 8 gives 98 * 8 / 26 = 30 pixels, and the text reads X2.
            graphics.setClip(35, 20, 
            98 * (this.maxHealth - (this.level * 2 + this.power * 10) * 2) / (this.level * 2 + this.power * 10), 3);
            graphics.drawImage(this.hmeImage, -1, -22, 20);
        } else if (this.maxHealth - (this.level * 2 + this.power * 10) * 1 > 0) {
            // Between b and 2b the bar shows maxHealth - b: maxHealth 40 with b = 26 gives 98 * 14
            // / 26 = 52 pixels and X1. Exactly 2b lands here and fills the bar.
            graphics.setClip(35, 20, 
            98 * (this.maxHealth - (this.level * 2 + this.power * 10) * 1) / (this.level * 2 + this.power * 10), 3);
            graphics.drawImage(this.hmeImage, -1, -22, 20);
        } else {
            // At b or below the bar shows maxHealth itself, full at exactly b.
            graphics.setClip(35, 20, 98 * this.maxHealth / (this.level * 2 + this.power * 10), 3);
            graphics.drawImage(this.hmeImage, -1, -22, 20);
        }
        // Gauge bar: 73 pixels at the level-up threshold. At upgradeLevel 1 the threshold is 4 +
        // 220 + 21 = 245, so a gauge of 120 draws 73 * 120 / 245 = 35 pixels. The + 21 keeps the
        // divisor above 0 at level 0.
        graphics.setClip(53, 25, 
        73 * this.gauge / (this.upgradeLevel * this.upgradeLevel * this.upgradeLevel * 4 + this.upgradeLevel * 220 + 21), 4);
        graphics.drawImage(this.hmeImage, 17, -20, 20);
        // 绘制技能图标
        if (this.overlayType == 1 && this.isReady) { // 如果在角色信息界面则显示被选中的特效
            // Skill icons are 24-pixel cells in one strip. With anchor 36 (BOTTOM | LEFT) at
            // screenHeight, shifting the strip left by n * 24 shows cell n in the bottom-left
            // square; this branch shows cell 4.
            graphics.setClip(0, game.screenHeight - 24, 24, 24);
            graphics.drawImage(this.skillImage, -96, game.screenHeight, 36);
        }else {
            graphics.setClip(0, game.screenHeight - 24, 24, 24);
            // Otherwise the cell is skillIndex, so skillIndex 2 shifts the strip 48 pixels left.
            graphics.drawImage(this.skillImage, 0 - this.skillIndex * 24, game.screenHeight, 36);
        }
        // 等级
        game.drawNumber(graphics, 4, 37, this.upgradeLevel);
        // 生命值
        if (this.maxHealth - (this.level * 2 + this.power * 10) * 2 > 0) {
            // 16711680 is 0xFF0000, pure red. The same three-way test as the second bar picks the
            // text, so X0, X1 or X2 counts the whole multiples of b that maxHealth strictly
            // exceeds.
            graphics.setColor(16711680);
            graphics.drawString("X2", 135, 20, 20);
        } else if (this.maxHealth - (this.level * 2 + this.power * 10) * 1 > 0) {
            graphics.setColor(16711680);
            graphics.drawString("X1", 135, 20, 20);
        } else {
            graphics.setColor(16711680);
            graphics.drawString("X0", 135, 20, 20);
        }
    }

    /*
     * 绘制角色必杀技效果。
     */
    public void drawAttackEffect(Graphics graphics, int x, int y, int attackType) {
        // Only attackType 0 draws anything, and only while animCounter is nonzero; in STATE_SHOT
        // that is the hold after the sequence ends. The strip holds three 84 by 29 cells and
        // animCounter % 3 picks one, so animCounter 4 shifts the strip 84 pixels and shows the
        // second cell.
        switch (attackType) {
            case 0: // 必杀技效果
                if (this.facing == 0) { //朝右攻击
                    if (this.animCounter != 0) {
                        // Facing right, the cell is clipped to x + 40 through x + 124, the same
                        // span the update methods test for shot hits.
                        graphics.setClip(x + 40, y - 29, 84, 29);
                        graphics.drawImage(this.mustKill1Image, x + 40 - this.animCounter % 3 * 84, y - 29, 20);
                    }
                   
                } else { //朝左攻击
                    if (this.animCounter != 0) {
                        // Facing left, the window is x - 100 through x - 16, again matching the
                        // hit test.
                        graphics.setClip(x - 100, y - 29, 84, 29);
                        graphics.drawImage(this.mustKill1ImageFlipped, x - 100 - this.animCounter % 3 * 84, y - 29, 20);
                    }
                }
                break;
            default:
                break;
        }
        // Restoring the full-screen clip keeps the narrow effect window from cutting off whatever
        // is drawn next.
        graphics.setClip(0, 0, game.screenWidth, game.screenHeight); // 重置裁剪区域
    }

    /**
     * 检查是否升级，如果升级则增加等级和经验值，并显示升级动画。
     */
    public void checkLevelUp() {
        // 检查是否升级
        if (!this.isLevelUpShowing && this.gauge >= this.upgradeLevel * this.upgradeLevel * this.upgradeLevel * 4 + this.upgradeLevel * 220 + 21) {
            //最高等级限制
            if (this.upgradeLevel < game.maxLevel) {
                // Gives at most one level per call, and none while the previous animation still
                // shows. The threshold is subtracted so the excess carries over. A gauge of 300 at
                // upgradeLevel 1 leaves 300 - 245 = 55 toward the 493 needed at level 2.
                this.gauge -= this.upgradeLevel * this.upgradeLevel * this.upgradeLevel * 4 + this.upgradeLevel * 220 + 21;
                this.upgradeLevel++;
                // Each level grants 5 points to spend in the character-info overlay, plus one each
                // of level, power, totalPower and totalLevel.
                this.experience += 5;
                this.level++;
                this.totalPower++;
                this.power++;
                this.totalLevel++;
                this.isLevelUpShowing = true;
                // Both health values refill to the new formulas, so leveling also heals: with
                // level 4 and power 3 they become 46 and 38.
                this.healthValue = this.level * 10 + this.power * 2;
                this.maxHealth = this.level * 2 + this.power * 10;
            } else {
                // At game.maxLevel the gauge is left untouched. So message 5 is raised again on
                // every call while the gauge stays at or above the threshold.
                game.showMessage = true;
                game.messageId = 5;
            }
        }
    }

    // 绘制升级动画
    public void drawLevelUp(Graphics graphics) {
        // The first call only loads LevelUp.png and draws nothing. Later calls draw cells 0 to 3,
        // one per call.
        if (this.levelUpImage == null) {
            this.levelUpImage = game.loadImage("LevelUp.png"); // 加载升级动画图
        } else {
            // The strip holds 58 by 65 cells. With anchor 36 (BOTTOM | LEFT), the strip's bottom
            // sits on the feet, and shifting it left by levelUpFrame * 58 puts that cell in the
            // clip.
            graphics.setClip(this.posX + game.cameraX, this.posY + game.cameraY - 65, 58, 65);
            graphics.drawImage(this.levelUpImage, this.posX - this.levelUpFrame * 58 + game.cameraX, this.posY + game.cameraY, 36);
            // The 29 by 16 piece of playerTextImage rises 5 pixels per frame above the head.
            graphics.setClip(this.posX + game.cameraX + 10, this.posY - 60 + game.cameraY - 16 - this.levelUpFrame * 5, 29, 16);
            graphics.drawImage(this.playerTextImage, this.posX - 256 + game.cameraX + 10, this.posY - 60 - this.levelUpFrame * 5 + game.cameraY, 36);
            graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
            this.levelUpFrame++;
            // After cell 3 the frame counter resets and the flag clears, ending the animation.
            if (this.levelUpFrame > 3) {
                this.levelUpFrame = 0;
                this.isLevelUpShowing = false;
            }
        }
    }

    /**
     * 更新玩家子弹逻辑，包括射击特效和子弹的状态更新。
     */
    public void updatePlayerLogic() {
        // 更新所有射击特效和子弹
        for (int i = 0; i < this.effects.length; i++) {
            // A per-tick update that fights only game.enemy. Projectiles move and are tested
            // first, then come the state's own hits, the defeat and blink checks, the state
            // machine, autoMove and the clamps. It has the same state handlers as update, but
            // keeps posX at 360 or more, and a finished defeat changes the map instead of raising
            // a message.
            if (this.effects[i] != null) {
                this.effects[i].update();
            }
        }
        for (int i = 0; i < this.shots.length; i++) {
            if (this.shots[i] != null) {
                this.shots[i].update();
            }
        }
        for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i] != null) {
                // Projectiles are tested against a point 20 pixels above the enemy's feet.
                this.effects[i].hitEnemy(game.enemy.posX, game.enemy.posY - 20, game.enemy);
            }
        }
        for (int i = 0; i < this.shots.length; i++) {
            if (this.shots[i] != null) {
                this.shots[i].hitEnemy(game.enemy.posX, game.enemy.posY - 20, game.enemy);
            }
        }
        // The shot hits on every tick of STATE_SHOT here, while update waits for frame 4. The box
        // runs from posX + 40 to posX + 124. The enemy counts as 37 pixels wide (idle row 11) and
        // must be within 15 pixels vertically.
        if (this.state == STATE_SHOT) {
            if (this.facing == 0) {
                if (game.enemy.posX < this.posX + 40 + 84
                        && game.enemy.posX + this.idleFrames[11][2] > this.posX + 40
                        && Math.abs(this.posY - game.enemy.posY) < 16) {
                    // Damage is (power * 10 + 60 + upgradeLevel * 2) / 12 per tick, rounded down:
                    // power 2 at level 1 gives 82 / 12 = 6. lastHit records the same value.
                    game.enemy.hp -= (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                    game.enemy.hit = true;
                    game.enemy.lastHit = (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                }
            } else {
                if (game.enemy.posX < this.posX - 100 + 84
                        && game.enemy.posX + this.idleFrames[11][2] > this.posX - 100
                        && Math.abs(this.posY - game.enemy.posY) < 16) {
                    game.enemy.hp -= (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                    game.enemy.hit = true;
                    game.enemy.lastHit = (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                }
            }
        }
        // The finisher's reach is the current fight frame's width from posX, on both facings. It
        // deals (power * 10 + 1000 + upgradeLevel * 5) / 30 each tick: power 2 at level 1 gives
        // 1025 / 30 = 34.
        if (this.state == STATE_FINISH) {
            if (game.enemy.posX < this.posX + this.walkFrames[this.frameIndex][2]
                    && game.enemy.posX + this.idleFrames[11][2] > this.posX
                    && Math.abs(this.posY - game.enemy.posY) < 16) {
                game.enemy.hp -= (this.power * 10 + 1000 + this.upgradeLevel * 5) / 30;
                game.enemy.hit = true;
                game.enemy.lastHit = (this.power * 10 + 1000 + this.upgradeLevel * 5) / 30;
            }
        }
        // Entering defeat resets the step and frame so the defeat sequence starts from its first
        // row. The state check keeps it from restarting every tick.
        if (this.healthValue <= 0 && this.state != STATE_DEFEAT) {
            this.state = STATE_DEFEAT;
            this.sequenceStep = 0;
            this.frameIndex = 0;
        }
        if (this.isHit) {
            // Adds one per tick while hit. Passing 10 ends the blink, so the counter runs 1 to 10
            // and then returns to 0.
            this.blinkCounter++;
            if (this.blinkCounter > 10) {
                this.isHit = false;
                this.blinkCounter = 0;
            }
        }
        switch (this.state) {
            case STATE_IDLE:
                this.isWaiting = false;
                // The shared Random is created on first need.
                if(game.random == null) {
                    game.random = new Random();
                }
                // Math.abs(nextInt()) % 100 is at most 99, and Integer.MIN_VALUE stays negative
                // and never passes the test. So values 91 to 99 show idle row 11 instead of
                // advancing the idle cycle.
                if(Math.abs(game.random.nextInt()) % 100 > 90) {
                    this.frameIndex = 11;
                } else {
                    // idleIndex steps 1, 2, 3 and then wraps to 0; an out-of-range value also
                    // restarts at 0.
                    if (this.idleIndex < 0 || this.idleIndex >= 3) {
                    this.idleIndex = 0;
                } else {
                    this.idleIndex++;
                }
                this.frameIndex = this.idleSequence[this.idleIndex];
                }
                break;
            case STATE_WALK:
                this.isWaiting = false;
                // walkIndex wraps after 5, so the cycle passes through all six entries of
                // walkSequence.
                if (this.walkIndex < 0 || this.walkIndex >= 5) {
                    this.walkIndex = 0;
                } else {
                    this.walkIndex++;
                }
                this.frameIndex = this.walkSequence[this.walkIndex];
                switch (this.facing) {
                    case 0:
                        // Walking moves 10 pixels per tick. Facing values other than 0 and 1 leave
                        // posX alone.
                        this.posX += speed;
                        break;
                    case 1:
                        this.posX -= speed;
                        break;
                    default:
                        break;
                }
                break;
            case STATE_JUMP:
                this.isWaiting = false;
                // The first tick (jumpPhase 0) only moves to phase 1. The second sees phase 1,
                // switches to STATE_RISE and moves to phase 2. So the crouch lasts two ticks,
                // showing rows 8 and 9.
                this.isJumping = true;
                if(this.jumpPhase == 1) {
                    this.state = STATE_RISE;
                }
                this.jumpPhase++;
                this.frameIndex = this.jumpSequence[this.jumpPhase];
                break;
            case STATE_RISE:
                this.isWaiting = false;
                this.isJumping = true;
                this.jumpPhase = 2;
                // Each rise tick adds 1 to jumpCounter and lifts posY by 25, 20, 15, 15 and 10
                // pixels, 85 in all. The fifth tick hands over to STATE_FALL.
                this.jumpCounter++;
                switch (this.jumpCounter) {
                    case 1:
                        this.posY -= 25;
                        break;
                    case 2:
                        this.posY -= 20;
                        break;
                    case 3:
                        this.posY -= 15;
                        break;
                    case 4:
                        this.posY -= 15;
                        break;
                    case 5:
                        this.posY -= 10;
                        this.state = STATE_FALL;
                        break;
                    default:
                        break;
                }
                this.frameIndex = this.jumpSequence[this.jumpPhase];
                break;
            case STATE_FALL:
                this.isWaiting = false;
                this.isJumping = true;
                this.jumpPhase = 3;
                // Falling counts jumpCounter back down from 5. Counts 4, 3, 2, 1 and 0 drop 10,
                // 15, 15, 20 and 25 pixels, mirroring the rise so posY returns to where the jump
                // began. Count 0 starts the landing.
                this.jumpCounter--;
                switch (this.jumpCounter) {
                    case 0:
                        this.posY += 25;
                        this.state = STATE_LAND;
                        break;
                    case 1:
                        this.posY += 20;
                        break;
                    case 2:
                        this.posY += 15;
                        break;
                    case 3:
                        this.posY += 15;
                        break;
                    case 4:
                        this.posY += 10;
                        break;
                    default:
                        break;
                }
                this.frameIndex = this.jumpSequence[this.jumpPhase];
                break;
            case STATE_LAND:
                // Landing lasts two ticks: jumpPhase goes to 4 then 5 and jumpCounter to -1 then
                // -2. That ends the jump and restores idle with autoMove cleared.
                this.jumpPhase++;
                if (this.jumpPhase >= 5) {
                    this.jumpPhase = 5;
                }
                this.jumpCounter--;
                this.frameIndex = this.jumpSequence[this.jumpPhase];
                if (this.jumpCounter < -1) {
                    this.state = STATE_IDLE;
                    this.frameIndex = this.idleSequence[this.idleIndex];
                    this.isJumping = false;
                    this.jumpCounter = 0;
                    this.jumpPhase = 0;
                    this.autoMove = false;
                }
                break;
            case STATE_GUARD:
                // The guard only runs once the attack key has set isWaiting. From fallCounter 0 it
                // steps to 1, 2 and 3, and step 3 returns to idle, so a guard lasts three ticks.
                // An attack press while it is at 2 turns it into STATE_HIT.
                if (this.isWaiting) {
                    if (this.fallCounter < 0 || this.fallCounter >= 3) {
                        this.fallCounter = 0;
                    } else {
                        this.fallCounter++;
                    }
                    this.frameIndex = this.guardSequence[this.fallCounter];
                    if (this.fallCounter == 3) {
                        this.isWaiting = false;
                        this.state = STATE_IDLE;
                        this.frameIndex = this.idleSequence[this.idleIndex];
                        this.fallCounter = 0;
                    }
                }
                break;
            case STATE_HIT:
                // The hit steps the same way: five ticks from fallCounter 0, ending at step 5.
                if (this.isWaiting) {
                    if (this.fallCounter < 0 || this.fallCounter >= 5) {
                        this.fallCounter = 0;
                    } else {
                        this.fallCounter++;
                    }
                    this.frameIndex = this.hitSequence[this.fallCounter];
                    if (this.fallCounter == 5) {
                        this.isWaiting = false;
                        this.state = STATE_IDLE;
                        this.frameIndex = this.idleSequence[this.idleIndex];
                        this.fallCounter = 0;
                    }
                }
                break;
            case STATE_SHOT:
                this.isWaiting = false;
                // The frame is read before sequenceIndex moves, so the four entries show on ticks
                // 1 to 4. After that the index is held at 3 while animCounter counts, and the shot
                // ends on the 14th tick, when the counter passes 10.
                this.frameIndex = this.shotSequence[this.sequenceIndex];
                if (this.sequenceIndex < this.shotSequence.length) {
                    this.sequenceIndex++;
                }
                if (this.sequenceIndex >= this.shotSequence.length) {
                    this.sequenceIndex = this.shotSequence.length - 1;
                    this.animCounter++;
                    if (this.animCounter > 10) {
                        this.isBusy = false;
                        this.state = STATE_IDLE;
                        this.frameIndex = this.idleSequence[this.idleIndex];
                        this.animCounter = 0;
                        this.sequenceIndex = 0;
                    }
                }
                break;
            case STATE_WAVE:
                this.isWaiting = false;
                this.frameIndex = this.waveSequence[this.sequenceIndex];
                if (this.sequenceIndex < this.waveSequence.length) {
                    this.sequenceIndex++;
                }
                // After the fourth tick one projectile of kind 1 spawns 60 pixels ahead and 29
                // above the feet. The loop takes the first slot that is null, creating a
                // projectile there, or whose projectile is no longer alive, resetting it in place.
                // If all three are alive, nothing spawns.
                if (this.sequenceIndex == this.waveSequence.length - 1) {
                    for (int i = 0; i < this.effects.length; i++) {
                        if (this.effects[i] == null) {
                            if (this.facing == 0) {
                                this.effects[i] = new Projectile(this, this.posX + 60, this.posY - 29, 1, this.facing);
                            } else {
                                this.effects[i] = new Projectile(this, this.posX - 60, this.posY - 29, 1, this.facing);
                            }
                            break;
                        } else {
                            if (!this.effects[i].alive) {
                                if (this.facing == 0) {
                                    this.effects[i].x = this.posX + 60;
                                } else {
                                    this.effects[i].x = this.posX - 60;
                                }
                                this.effects[i].y = this.posY - 29;
                                this.effects[i].direction = this.facing;
                                this.effects[i].kind = 1;
                                this.effects[i].alive = true;
                                break;
                            }
                        }
                    }
                }
                // The fifth tick ends the wave and clears isBusy.
                if (this.sequenceIndex >= this.waveSequence.length) {
                    this.sequenceIndex = 0;
                    this.isBusy = false;
                    this.state = STATE_IDLE;
                    this.frameIndex = this.idleSequence[this.idleIndex];
                }
                break;
            case STATE_SPECIAL:
                this.isWaiting = false;
                this.frameIndex = this.specialSequence[this.sequenceIndex];
                if (this.sequenceIndex < this.specialSequence.length) {
                    this.sequenceIndex++;
                }
                // After the third tick the loop places up to four shots of kind 2, 50 pixels above
                // the feet and 30 apart. Facing right from posX 400 they land at 460, 490, 520 and
                // 550; facing left at 330, 300, 270 and 240. Slots still alive are skipped, and
                // the fourth shot breaks the loop.
                if (this.sequenceIndex == this.specialSequence.length - 3) {
                    for (int i = 0; i < this.shots.length; i++) {
                        if (this.shots[i] == null) {
                            if (this.facing == 0) {
                                this.shots[i] = new Projectile(this, this.posX + 60 + this.shotCounter * 30, this.posY - 50, 2, this.facing);
                                this.shotCounter++;
                                if (this.shotCounter > 3) {
                                    this.shotCounter = 0;
                                    break;
                                }
                            } else {
                                this.shots[i] = new Projectile(this, this.posX - 70 - this.shotCounter * 30, this.posY - 50, 2, this.facing);
                                this.shotCounter++;
                                if (this.shotCounter > 3) {
                                    this.shotCounter = 0;
                                    break;
                                }
                            }
                        } else if (this.facing == 0) {
                            if (!this.shots[i].alive) {
                                this.shots[i].x = this.posX + 60 + this.shotCounter * 30;
                                this.shots[i].y = this.posY - 50;
                                this.shots[i].direction = this.facing;
                                this.shots[i].kind = 2;
                                this.shots[i].alive = true;
                                this.shotCounter++;
                                if (this.shotCounter > 3) {
                                    this.shotCounter = 0;
                                    break;
                                }
                            }
                        } else if (!this.shots[i].alive) {
                            this.shots[i].x = this.posX - 70 - this.shotCounter * 30;
                            this.shots[i].y = this.posY - 50;
                            this.shots[i].direction = this.facing;
                            this.shots[i].kind = 2;
                            this.shots[i].alive = true;
                            this.shotCounter++;
                            if (this.shotCounter > 3) {
                                this.shotCounter = 0;
                                break;
                            }
                        }
                    }
                }
                // The sixth tick ends the special skill and clears isBusy.
                if (this.sequenceIndex >= this.specialSequence.length) {
                    this.sequenceIndex = 0;
                    this.isBusy = false;
                    this.state = STATE_IDLE;
                    this.frameIndex = this.idleSequence[this.idleIndex];
                }
                break;
            case STATE_FINISH:
                this.isWaiting = false;
                this.frameIndex = this.finishSequence[this.sequenceIndex];
                if (this.sequenceIndex < this.finishSequence.length) {
                    this.sequenceIndex++;
                }
                // Past the end, sequenceIndex goes back to the last or second-last entry by
                // animCounter parity, so frames 12 and 13 keep repeating. animCounter only counts
                // ticks that run past the end. Passing 30 ends the finisher and clears autoMove
                // with it.
                if (this.sequenceIndex >= this.finishSequence.length) {
                    switch (this.animCounter % 2) {
                        case 0:
                            this.sequenceIndex = this.finishSequence.length - 1;
                            break;
                        case 1:
                            this.sequenceIndex = this.finishSequence.length - 2;
                            break;
                        default:
                            break;
                    }
                    this.animCounter++;
                    if (this.animCounter > 30) {
                        this.isBusy = false;
                        this.state = STATE_IDLE;
                        this.frameIndex = this.idleSequence[this.idleIndex];
                        this.animCounter = 0;
                        this.sequenceIndex = 0;
                        this.autoMove = false;
                    }
                }
                break;
            case STATE_DEFEAT:
                this.isWaiting = false;
                // sequenceStep moves before the frame is read, so rows 0, 1, 1, 1, 1, 2, 2, 3 and
                // 3 follow the frame 0 set on entry. After step 9 the step is held. The game then
                // goes to map 2 if the tutorial is done, otherwise map 1, with screenState 12.
                this.sequenceStep++;
                if (this.sequenceStep > this.defeatSequence.length - 1) {
                    this.sequenceStep = (byte) (this.defeatSequence.length - 1);
                    if(this.isDone) {
                        game.currentMap = 2;
                    } else {
                        game.currentMap = 1;
                    }
                    game.screenState = 12;
                    // Returning skips autoMove and the position clamps on these final ticks.
                    return;
                } else {
                    this.frameIndex = this.defeatSequence[this.sequenceStep];
                }
                break;
            default:
                break;
        }

        // autoMove adds its own 10 pixels after the state handler, moving a jumping or finishing
        // character sideways.
        if (this.autoMove) {
            switch (this.facing) {
                case 0:
                    this.posX += speed;
                    break;
                case 1:
                    this.posX -= speed;
                    break;
                default:
                    break;
            }
        }

        // This method keeps posX at 360 or more; update uses 0 instead.
        if (this.posX <= 360) { // 限制角色在地图范围内
            this.posX = 360;
        }
        // The right clamp works in screen space: posX + cameraX plus the idle frame width must
        // stay below screenWidth. With cameraX -28 and width 37 on a 240-pixel screen, posX is
        // pulled back to 240 - 37 + 28 = 231.
        if (this.posX + game.cameraX + this.idleFrames[this.idleIndex][2] >= game.screenWidth) {
            this.posX = game.screenWidth - this.idleFrames[this.idleIndex][2] - game.cameraX;
        }
    }

    /**
     * 更新玩家逻辑，包括状态更新、动画处理和特殊事件触发。
     */
    public void update() {
        // The main per-tick update. It copies the unlock flags into the map, drives the tutorial
        // timer, moves projectiles and, once combat is on, applies skill damage to minions and the
        // creeper. It then checks health, blink and level-up, tests the floor under the sprite,
        // and runs the state machine, autoMove, the isBlocked sink and the clamps. Idle ticks
        // finally save position and camera.
        if (this.unlockedA && !game.map.sceneFlags[2]) { // 如果解锁A任务
            game.map.sceneFlags[2] = true;
        }
        if (this.unlockedB && !game.map.sceneFlags[4]) {
            game.map.sceneFlags[4] = true;
        }
        if (this.unlockedC && !game.map.sceneFlags[5]) {
            game.map.sceneFlags[5] = true;
        }
        if (!this.isDone && this.stage == 0) {
            // Stage 0 keeps the tutorial dialog open until it has been read through.
            this.isReady = true;
            this.overlayType = 2;
        }
        if (!this.isDone && this.stage != 0 && this.stage <= 13 && !this.isAdvancing && !this.isReady) {
            // During stages 1 to 13, with no dialog open, tickCounter counts to 15 + stage * 5 (30
            // ticks at stage 3). Stages 1 to 7 then just reopen the dialog and restart the count.
            // From stage 8 the timer advances the stage, and moving past 13 ends the tutorial the
            // same way key 0 does.
            this.tickCounter++;
            if (this.tickCounter > 15 + this.stage * 5) {
                if(this.stage >= 8) {
                    this.stage++;
                    if (this.stage > 13) {
                        this.isReady = false;
                        this.overlayType = -1;
                        this.isDone = true;
                        this.isAdvancing = true;
                        this.stage = 0;
                        this.tickCounter = 0;
                        this.dialogLines = null;
                        this.dialogFlags = null;
                        this.dialogIndex = 0;
                        game.onOverlayClosed();
                    }
                }
                // Unless the tutorial has just ended above, the dialog reopens with the timer reset.
                if (!this.isDone) {
                    this.isDone = false;
                    this.isReady = true;
                    this.overlayType = 2;
                    this.tickCounter = 0;
                }
            }
        }
        // 更新所有射击特效和子弹
        for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i] != null) {
                // Projectiles are moved across the map tiles every tick, before any hit test
                // below.
                this.effects[i].moveOnTiles();
            }
        }
        for (int i = 0; i < this.shots.length; i++) {
            if (this.shots[i] != null) {
                this.shots[i].moveOnTiles();
            }
        }
        if(this.isDone || this.stage >= 5) {
            // Fights against minions and the creeper start only after the tutorial or from stage
            // 5. Map 2 has no minion checks, and only maps 4, 5 and 7 test the creeper. Each
            // projectile is tested against every minion at a point 20 pixels above its feet.
            for (int i = 0; i < this.effects.length; i++) {
                if (this.effects[i] != null) {
                    if(game.currentMap != 2) {
                        for (int j = 0; j < game.minions.length; j++) {
                            this.effects[i].hitMinion(game.minions[j].posX, game.minions[j].posY - 20, game.minions[j]);
                        }
                    }
                    if (game.currentMap == 4 || game.currentMap == 5 || game.currentMap == 7) {
                        this.effects[i].hitCreeper(game.creeper.posX, game.creeper.posY - 20, game.creeper);
                    }
                }
            }
            for (int i = 0; i < this.shots.length; i++) {
                if (this.shots[i] != null) {
                    if(game.currentMap != 2) {
                        for (int j = 0; j < game.minions.length; j++) {
                            this.shots[i].hitMinion(game.minions[j].posX, game.minions[j].posY - 20, game.minions[j]);
                        }
                    }
                    if (game.currentMap == 4 || game.currentMap == 5 || game.currentMap == 7) {
                        this.shots[i].hitCreeper(game.creeper.posX, game.creeper.posY - 20, game.creeper);
                    }
                }
            }
            // frameIndex still holds the value the state machine set on the previous tick, since
            // the switch below runs later. The shot damages only while that frame is 4: the last
            // two entries of shotSequence and the whole hold after them.
            if (this.state == STATE_SHOT) {
                if(game.currentMap != 2) {
                    if (this.frameIndex == 4) {
                        for (int i = 0; i < game.minions.length; i++) {
                            if (this.facing == 0) { //朝右
                                // A minion's width comes from minionFramesEven or minionFramesOdd,
                                // chosen by the parity of its kind and indexed by its current
                                // frame. The box and damage otherwise match updatePlayerLogic.
                                if (game.minions[i].kind % 2 == 0) {
                                    if (game.minions[i].posX < this.posX + 40 + 84
                                            && game.minions[i].posX + game.minionFramesEven[game.minions[i].frame][2] > this.posX + 40
                                            && Math.abs(this.posY - game.minions[i].posY) < 16) {
                                        // Minions have the damage taken from hp and the damage
                                        // value written to damageValue. This takes them to state
                                        // 3.
                                        game.minions[i].hp -= (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                                        game.minions[i].state = 3;
                                        game.minions[i].damageValue = (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                                    }
                                } else {
                                    if (game.minions[i].posX < this.posX + 40 + 84
                                            && game.minions[i].posX + game.minionFramesOdd[game.minions[i].frame][2] > this.posX + 40
                                            && Math.abs(this.posY - game.minions[i].posY) < 16) {
                                        game.minions[i].hp -= (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                                        game.minions[i].state = 3;
                                        game.minions[i].damageValue = (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                                    }
                                }
                            } else {
                                if (game.minions[i].kind % 2 == 0) {
                                    if (game.minions[i].posX < this.posX - 100 + 84
                                            && game.minions[i].posX + game.minionFramesEven[game.minions[i].frame][2] > this.posX - 100
                                            && Math.abs(this.posY - game.minions[i].posY) < 16) {
                                        game.minions[i].hp -= (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                                        game.minions[i].state = 3;
                                        game.minions[i].damageValue = (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                                    }
                                } else {
                                    if (game.minions[i].posX < this.posX - 100 + 84
                                            && game.minions[i].posX + game.minionFramesOdd[game.minions[i].frame][2] > this.posX - 100
                                            && Math.abs(this.posY - game.minions[i].posY) < 16) {
                                        game.minions[i].hp -= (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                                        game.minions[i].state = 3;
                                        game.minions[i].damageValue = (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                                    }
                                }
                            }
                        }
                    }
                }
                // The creeper's width comes from enemyFrames at its frame, and it takes the same
                // per-tick shot damage into health.
                if (game.currentMap == 4 || game.currentMap == 5 || game.currentMap == 7) {
                    if (this.facing == 0) {
                        if (game.creeper.posX < this.posX + 40 + 84
                                && game.creeper.posX + game.enemyFrames[game.creeper.frame][2] > this.posX + 40
                                && Math.abs(this.posY - game.creeper.posY) < 16) {
                            // The creeper stores the last damage in damageValue, which its paint
                            // shows as a number.
                            game.creeper.health -= (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                            game.creeper.state = 3;
                            game.creeper.damageValue = (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                        }
                    } else {
                        if (game.creeper.posX < this.posX - 100 + 84
                                && game.creeper.posX + game.enemyFrames[game.creeper.frame][2] > this.posX - 100
                                && Math.abs(this.posY - game.creeper.posY) < 16) {
                            game.creeper.health -= (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                            game.creeper.state = 3;
                            game.creeper.damageValue = (this.power * 10 + 60 + this.upgradeLevel * 2) / 12;
                        }
                    }
                }
            }
            // The finisher hits on every tick it is active. Its reach is the current fight frame's
            // width from posX in both facings, and it deals (power * 10 + 1000 + upgradeLevel * 5)
            // / 30, as in updatePlayerLogic.
            if (this.state == STATE_FINISH) {
                if(game.currentMap != 2) {
                    for(int i=0;i<game.minions.length;i++) {
                        if(game.minions[i].kind % 2 == 0) {
                            if (game.minions[i].posX < this.posX + this.walkFrames[this.frameIndex][2]
                                    && game.minions[i].posX + game.minionFramesEven[game.minions[i].frame][2] > this.posX
                                    && Math.abs(this.posY - game.minions[i].posY) < 16) {
                                game.minions[i].hp -= (this.power * 10 + 1000 + this.upgradeLevel * 5) / 30;
                                game.minions[i].state = 3;
                                game.minions[i].damageValue = (this.power * 10 + 1000 + this.upgradeLevel * 5) / 30;
                            }
                        }else {
                            if (game.minions[i].posX < this.posX + this.walkFrames[this.frameIndex][2]
                                    && game.minions[i].posX + game.minionFramesOdd[game.minions[i].frame][2] > this.posX
                                    && Math.abs(this.posY - game.minions[i].posY) < 16) {
                                game.minions[i].hp -= (this.power * 10 + 1000 + this.upgradeLevel * 5) / 30;
                                game.minions[i].state = 3;
                                game.minions[i].damageValue = (this.power * 10 + 1000 + this.upgradeLevel * 5) / 30;
                            }
                        }
                    }
                }
                if(game.currentMap == 4 || game.currentMap == 5 || game.currentMap == 7) {
                    if (game.creeper.posX < this.posX + this.walkFrames[this.frameIndex][2]
                            && game.creeper.posX + game.enemyFrames[game.creeper.frame][2] > this.posX
                            && Math.abs(this.posY - game.creeper.posY) < 16) {
                        game.creeper.health -= (this.power * 10 + 1000 + this.upgradeLevel * 5) / 30;
                        game.creeper.state = 3;
                        game.creeper.damageValue = (this.power * 10 + 1000 + this.upgradeLevel * 5) / 30;
                    }
                }
            }
        }
        // Defeat is entered the same way as in updatePlayerLogic, resetting step and frame once.
        if (this.healthValue <= 0 && this.state != STATE_DEFEAT) {
            this.state = STATE_DEFEAT;
            this.sequenceStep = 0;
            this.frameIndex = 0;
        }
        if (this.isHit) {
            this.blinkCounter++;
            if (this.blinkCounter > 10) {
                this.isHit = false;
                this.blinkCounter = 0;
            }
        }
        if(game.levelUpEnabled) {
            // Level-up checks only run while game.levelUpEnabled is set.
            checkLevelUp();
        }
        // tileX uses the horizontal centre of the idle frame and tileY the feet line, so the check
        // below tests the tile the character stands in.
        this.tileX = (this.posX + this.idleFrames[this.idleIndex][2] / 2) / 16;
        this.tileY = this.posY / 16;
        // Inside the grid each map has its own floor tiles. Maps 1 to 3 use 2 to 8 and 34, map 4
        // uses 2, 3 and 15, map 5 uses 9 to 14, and map 6 uses 2 to 5. Map 7 uses the thirteen
        // listed ids, and other map numbers skip the check.
        if(this.tileX < game.map.mapTiles[0].length && this.tileX >= 0 && this.tileY < game.map.mapTiles.length && this.tileY >= 0) {
            if (game.currentMap == 1 || game.currentMap == 2 || game.currentMap == 3) {
                if (game.map.mapTiles[this.tileY][this.tileX] >= 2 && game.map.mapTiles[this.tileY][this.tileX] <= 8 || game.map.mapTiles[this.tileY][this.tileX] == 34) {
                    
                } else {
                    // Without floor, a character that is neither busy nor jumping starts falling.
                    // During a skill, isBlocked is set instead so the animation keeps running;
                    // during a jump nothing changes, since the arc brings it down.
                    if(!this.isBusy && !this.isJumping) {
                        this.state = STATE_FALL;
                    } else {
                        if(this.isBusy) {
                            this.isBlocked = true;
                        }
                    }
                }
            } else if (game.currentMap == 4) {
                if (game.map.mapTiles[this.tileY][this.tileX] == 2 || game.map.mapTiles[this.tileY][this.tileX] == 3 || game.map.mapTiles[this.tileY][this.tileX] == 15) {
                    
                } else {
                    if(!this.isBusy && !this.isJumping) {
                        this.state = STATE_FALL;
                    } else {
                        if(this.isBusy) {
                            this.isBlocked = true;
                        }
                    }
                }
            } else if (game.currentMap == 5) {
                if (game.map.mapTiles[this.tileY][this.tileX] >= 9 && game.map.mapTiles[this.tileY][this.tileX] <= 14) {
                    
                } else {
                    if(!this.isBusy && !this.isJumping) {
                        this.state = STATE_FALL;
                    } else {
                        if(this.isBusy) {
                            this.isBlocked = true;
                        }
                    }
                }
            }else if (game.currentMap == 6) {
                if (game.map.mapTiles[this.tileY][this.tileX] >= 2 && game.map.mapTiles[this.tileY][this.tileX] <= 5) {
                    
                } else {
                    if(!this.isBusy && !this.isJumping) {
                        this.state = STATE_FALL;
                    } else {
                        if(this.isBusy) {
                            this.isBlocked = true;
                        }
                    }
                }
            }else if (game.currentMap == 7) {
                if (game.map.mapTiles[this.tileY][this.tileX] == 17 || game.map.mapTiles[this.tileY][this.tileX] == 18 || game.map.mapTiles[this.tileY][this.tileX] == 19 || 
                game.map.mapTiles[this.tileY][this.tileX] == 20 || game.map.mapTiles[this.tileY][this.tileX] == 21 || game.map.mapTiles[this.tileY][this.tileX] == 31 || 
                game.map.mapTiles[this.tileY][this.tileX] == 32 || game.map.mapTiles[this.tileY][this.tileX] == 33 || game.map.mapTiles[this.tileY][this.tileX] == 34 || 
                game.map.mapTiles[this.tileY][this.tileX] == 41 || game.map.mapTiles[this.tileY][this.tileX] == 42 || game.map.mapTiles[this.tileY][this.tileX] == 51 || 
                game.map.mapTiles[this.tileY][this.tileX] == 52) {
                    
                } else {
                    if(!this.isBusy && !this.isJumping) {
                        this.state = STATE_FALL;
                    } else {
                        if(this.isBusy) {
                            this.isBlocked = true;
                        }
                    }
                }
            }
        }else {
            // Off the grid, no tile below can stop a sink, and the check below must not index it.
            this.isBlocked = false;
            // The state check keeps the defeat from restarting on every tick spent off the grid.
            if(this.state != STATE_DEFEAT) {
                this.state = STATE_DEFEAT;
                this.sequenceStep = 0;
                this.frameIndex = 0;
            }
        }
        // These handlers repeat updatePlayerLogic's, except for falling, landing and defeat, which
        // here use the map tiles and a message.
        switch (this.state) {
            case STATE_IDLE: 
                this.isWaiting = false;
                if(game.random == null) {
                    game.random = new Random();
                }
                if(Math.abs(game.random.nextInt()) % 100 > 90) {
                    this.frameIndex = 11;
                } else {
                    if (this.idleIndex < 0 || this.idleIndex >= 3) {
                    this.idleIndex = 0;
                    } else {
                        this.idleIndex++;
                    }
                    this.frameIndex = this.idleSequence[this.idleIndex];
                }
                break;
            case STATE_WALK:
                this.isWaiting = false;
                if (this.walkIndex < 0 || this.walkIndex >= 5) {
                    this.walkIndex = 0;
                } else {
                    this.walkIndex++;
                }
                this.frameIndex = this.walkSequence[this.walkIndex];
                switch (this.facing) {
                    case 0:
                        this.posX += speed;
                        break;
                    case 1:
                        this.posX -= speed;
                        break;
                    default:
                        break;
                }
                break;
            case STATE_JUMP:
                this.isWaiting = false;
                this.isJumping = true;
                if (this.jumpPhase == 1) {
                    this.state = STATE_RISE;
                }
                this.jumpPhase++;
                this.frameIndex = this.jumpSequence[this.jumpPhase];
                break;
            case STATE_RISE:
                this.isWaiting = false;
                this.isJumping = true;
                this.jumpPhase = 2;
                this.jumpCounter++;
                switch (this.jumpCounter) {
                    case 1:
                        this.posY -= 25;
                        break;
                    case 2:
                        this.posY -= 20;
                        break;
                    case 3:
                        this.posY -= 15;
                        break;
                    case 4:
                        this.posY -= 15;
                        break;
                    case 5:
                        this.posY -= 10;
                        this.state = STATE_FALL;
                        break;
                    default:
                        break;
                }
                this.frameIndex = this.jumpSequence[this.jumpPhase];
                break;
            case STATE_FALL:
                // Falling first tests the floor tile. On floor it switches to STATE_LAND and
                // breaks before moving, so the next tick snaps posY. The tile indexes are in range
                // here, because the off-grid branch above has already switched the state to
                // defeat.
                if (game.currentMap == 1 || game.currentMap == 2 || game.currentMap == 3) {
                    if (game.map.mapTiles[this.tileY][this.tileX] >= 2 && game.map.mapTiles[this.tileY][this.tileX] <= 8 || game.map.mapTiles[this.tileY][this.tileX] == 34) {
                        this.state = STATE_LAND;
                        break;
                    }
                } else if (game.currentMap == 4) {
                    if (game.map.mapTiles[this.tileY][this.tileX] == 2 || game.map.mapTiles[this.tileY][this.tileX] == 3 || game.map.mapTiles[this.tileY][this.tileX] == 15) {
                        this.state = STATE_LAND;
                        break;
                    }
                } else if (game.currentMap == 5) {
                    if (game.map.mapTiles[this.tileY][this.tileX] >= 9 && game.map.mapTiles[this.tileY][this.tileX] <= 14) {
                        this.state = STATE_LAND;
                        break;
                    }
                }else if (game.currentMap == 6) {
                    if (game.map.mapTiles[this.tileY][this.tileX] >= 2 && game.map.mapTiles[this.tileY][this.tileX] <= 5) {
                        this.state = STATE_LAND;
                        break;
                    }
                }else if (game.currentMap == 7) {
                    if (game.map.mapTiles[this.tileY][this.tileX] == 17 || game.map.mapTiles[this.tileY][this.tileX] == 18 || game.map.mapTiles[this.tileY][this.tileX] == 19 || 
                    game.map.mapTiles[this.tileY][this.tileX] == 20 || game.map.mapTiles[this.tileY][this.tileX] == 21 || game.map.mapTiles[this.tileY][this.tileX] == 31 || 
                    game.map.mapTiles[this.tileY][this.tileX] == 32 || game.map.mapTiles[this.tileY][this.tileX] == 33 || game.map.mapTiles[this.tileY][this.tileX] == 34 || 
                    game.map.mapTiles[this.tileY][this.tileX] == 41 || game.map.mapTiles[this.tileY][this.tileX] == 42 || game.map.mapTiles[this.tileY][this.tileX] == 51 || 
                    game.map.mapTiles[this.tileY][this.tileX] == 52) {
                        this.state = STATE_LAND;
                        break;
                    }
                }
                this.isWaiting = false;
                this.isJumping = true;
                this.jumpPhase = 3;
                // Off floor, jumpCounter keeps dropping past 0. Counts 4 to 0 drop 5, 8, 10, 15
                // and 15 pixels, and every lower count drops 15. So walking off a ledge (counter
                // 0) falls 15 pixels per tick until floor is reached.
                this.jumpCounter--;
                switch (this.jumpCounter) {
                    case 0:
                        this.posY += 15;
                        break;
                    case 1:
                        this.posY += 15;
                        break;
                    case 2:
                        this.posY += 10;
                        break;
                    case 3:
                        this.posY += 8;
                        break;
                    case 4:
                        this.posY += 5;
                        break;
                    default:
                        this.posY += 15;
                        break;
                }
                this.frameIndex = this.jumpSequence[this.jumpPhase];
                break;
            case STATE_LAND:
                this.jumpPhase++;
                if (this.jumpPhase >= 5) {
                    this.jumpPhase = 5;
                }
                // Landing snaps posY to the middle line of its tile row, tileY * 16 + 8, so a fall
                // that ends at posY 270 (row 16) settles at 264.
                if(this.posY != this.tileY * 16 + 8) {
                    this.posY = this.tileY * 16 + 8;
                }
                // From a counter of 0 landing still takes two ticks, reaching -2. A fall caught
                // while the counter is still 3 takes five landing ticks before idle returns.
                this.jumpCounter--;
                this.frameIndex = this.jumpSequence[this.jumpPhase];
                if (this.jumpCounter < -1) {
                    this.state = STATE_IDLE;
                    this.frameIndex = this.idleSequence[this.idleIndex];
                    this.isJumping = false;
                    this.jumpCounter = 0;
                    this.jumpPhase = 0;
                    this.autoMove = false;
                }
                break;
            case STATE_GUARD:
                if (this.isWaiting) {
                    if (this.fallCounter < 0 || this.fallCounter >= 3) {
                        this.fallCounter = 0;
                    } else {
                        this.fallCounter++;
                    }
                    this.frameIndex = this.guardSequence[this.fallCounter];
                    if (this.fallCounter == 3) {
                        this.isWaiting = false;
                        this.state = STATE_IDLE;
                        this.frameIndex = this.idleSequence[this.idleIndex];
                        this.fallCounter = 0;
                    }
                }
                break;
            case STATE_HIT:
                if (this.isWaiting) {
                    if (this.fallCounter < 0 || this.fallCounter >= 5) {
                        this.fallCounter = 0;
                    } else {
                        this.fallCounter++;
                    }
                    this.frameIndex = this.hitSequence[this.fallCounter];
                    if (this.fallCounter == 5) {
                        this.isWaiting = false;
                        this.state = STATE_IDLE;
                        this.frameIndex = this.idleSequence[this.idleIndex];
                        this.fallCounter = 0;
                    }
                }
                break;
            case STATE_SHOT:
                this.isWaiting = false;
                this.frameIndex = this.shotSequence[this.sequenceIndex];
                if (this.sequenceIndex < this.shotSequence.length) {
                    this.sequenceIndex++;
                }
                if (this.sequenceIndex >= this.shotSequence.length) {
                    this.sequenceIndex = this.shotSequence.length - 1;
                    this.animCounter++;
                    if (this.animCounter > 10) {
                        this.isBusy = false;
                        this.state = STATE_IDLE;
                        this.frameIndex = this.idleSequence[this.idleIndex];
                        this.animCounter = 0;
                        this.sequenceIndex = 0;
                    }
                }
                break;
            case STATE_WAVE:
                this.isWaiting = false;
                this.frameIndex = this.waveSequence[this.sequenceIndex];
                if (this.sequenceIndex < this.waveSequence.length) {
                    this.sequenceIndex++;
                }
                if (this.sequenceIndex == this.waveSequence.length - 1) {
                    for (int i = 0; i < this.effects.length; i++) {
                        if (this.effects[i] == null) {
                            if (this.facing == 0) {
                                this.effects[i] = new Projectile(this, this.posX + 60, this.posY - 29, 1, this.facing);
                            } else {
                                this.effects[i] = new Projectile(this, this.posX - 60, this.posY - 29, 1, this.facing);
                            }
                            break;
                        } else {
                            if (!this.effects[i].alive) {
                                if (this.facing == 0) {
                                    this.effects[i].x = this.posX + 60;
                                } else {
                                    this.effects[i].x = this.posX - 60;
                                }
                                this.effects[i].y = this.posY - 29;
                                this.effects[i].direction = this.facing;
                                this.effects[i].kind = 1;
                                this.effects[i].alive = true;
                                break;
                            }
                        }
                    }
                }
                if (this.sequenceIndex >= this.waveSequence.length) {
                    this.sequenceIndex = 0;
                    this.isBusy = false;
                    this.state = STATE_IDLE;
                    this.frameIndex = this.idleSequence[this.idleIndex];
                }
                break;
            case STATE_SPECIAL:
                this.isWaiting = false;
                this.frameIndex = this.specialSequence[this.sequenceIndex];
                if (this.sequenceIndex < this.specialSequence.length) {
                    this.sequenceIndex++;
                }
                if (this.sequenceIndex == this.specialSequence.length - 3) {
                    for (int i = 0; i < this.shots.length; i++) {
                        if (this.shots[i] == null) {
                            if (this.facing == 0) {
                                this.shots[i] = new Projectile(this, this.posX + 60 + this.shotCounter * 30, this.posY - 50, 2, this.facing);
                                this.shotCounter++;
                                if (this.shotCounter > 3) {
                                    this.shotCounter = 0;
                                    break;
                                }
                            } else {
                                this.shots[i] = new Projectile(this, this.posX - 70 - this.shotCounter * 30, this.posY - 50, 2, this.facing);
                                this.shotCounter++;
                                if (this.shotCounter > 3) {
                                    this.shotCounter = 0;
                                    break;
                                }
                            }
                        } else if (this.facing == 0) {
                            if (!this.shots[i].alive) {
                                this.shots[i].x = this.posX + 60 + this.shotCounter * 30;
                                this.shots[i].y = this.posY - 50;
                                this.shots[i].direction = this.facing;
                                this.shots[i].kind = 2;
                                this.shots[i].alive = true;
                                this.shotCounter++;
                                if (this.shotCounter > 3) {
                                    this.shotCounter = 0;
                                    break;
                                }
                            }
                        } else if (!this.shots[i].alive) {
                            this.shots[i].x = this.posX - 70 - this.shotCounter * 30;
                            this.shots[i].y = this.posY - 50;
                            this.shots[i].direction = this.facing;
                            this.shots[i].kind = 2;
                            this.shots[i].alive = true;
                            this.shotCounter++;
                            if (this.shotCounter > 3) {
                                this.shotCounter = 0;
                                break;
                            }
                        }
                    }
                }
                if (this.sequenceIndex >= this.specialSequence.length) {
                    this.sequenceIndex = 0;
                    this.isBusy = false;
                    this.state = STATE_IDLE;
                    this.frameIndex = this.idleSequence[this.idleIndex];
                }
                break;
            case STATE_FINISH:
                this.isWaiting = false;
                this.frameIndex = this.finishSequence[this.sequenceIndex];
                if (this.sequenceIndex < this.finishSequence.length) {
                    this.sequenceIndex++;
                }
                if (this.sequenceIndex >= this.finishSequence.length) {
                    switch (this.animCounter % 2) {
                        case 0:
                            this.sequenceIndex = this.finishSequence.length - 1;
                            break;
                        case 1:
                            this.sequenceIndex = this.finishSequence.length - 2;
                            break;
                        default:
                            break;
                    }
                    this.animCounter++;
                    if (this.animCounter > 30) {
                        this.isBusy = false;
                        this.state = STATE_IDLE;
                        this.frameIndex = this.idleSequence[this.idleIndex];
                        this.animCounter = 0;
                        this.sequenceIndex = 0;
                        this.autoMove = false;
                    }
                }
                break;
            case STATE_DEFEAT:
                this.isWaiting = false;
                // Here the finished defeat raises message 2 and returns on every tick after,
                // skipping movement and clamps; the map is left as it is.
                this.sequenceStep++;
                if (this.sequenceStep > this.defeatSequence.length - 1) {
                    this.sequenceStep = (byte) (this.defeatSequence.length - 1);
                    game.showMessage = true;
                    game.messageId = 2;
                    return;
                } else {
                    this.frameIndex = this.defeatSequence[this.sequenceStep];
                }
                break;
            default:
                break;
        }

        if (this.autoMove) {
            switch (this.facing) {
                case 0:
                    this.posX += speed;
                    break;
                case 1:
                    this.posX -= speed;
                    break;
                default:
                    break;
            }
        }
        if (this.isBlocked) {
            // A blocked character sinks 5 pixels per tick. tileY was computed before this move, so
            // the test sees the row from the start of the tick. On floor the snap to tileY * 16 +
            // 8 ends the sink.
            this.posY += 5;
            if (game.currentMap == 1 || game.currentMap == 2 || game.currentMap == 3) {
                if (game.map.mapTiles[this.tileY][this.tileX] >= 2 && game.map.mapTiles[this.tileY][this.tileX] <= 8 || game.map.mapTiles[this.tileY][this.tileX] == 34) {
                    this.isBlocked = false;
                    if(this.posY != this.tileY * 16 + 8) {
                        this.posY = this.tileY * 16 + 8;
                    }
                }
            } else if (game.currentMap == 4) {
                if (game.map.mapTiles[this.tileY][this.tileX] == 2 || game.map.mapTiles[this.tileY][this.tileX] == 3 || game.map.mapTiles[this.tileY][this.tileX] == 15) {
                    this.isBlocked = false;
                    if(this.posY != this.tileY * 16 + 8) {
                        this.posY = this.tileY * 16 + 8;
                    }
                }
            } else if (game.currentMap == 5) {
                if (game.map.mapTiles[this.tileY][this.tileX] >= 9 && game.map.mapTiles[this.tileY][this.tileX] <= 14) {
                    this.isBlocked = false;
                    if(this.posY != this.tileY * 16 + 8) {
                        this.posY = this.tileY * 16 + 8;
                    }
                }
            } else if (game.currentMap == 6) {
                if (game.map.mapTiles[this.tileY][this.tileX] >= 2 && game.map.mapTiles[this.tileY][this.tileX] <= 5) {
                    this.isBlocked = false;
                    if(this.posY != this.tileY * 16 + 8) {
                        this.posY = this.tileY * 16 + 8;
                    }
                }
            }else if (game.currentMap == 7) {
                if (game.map.mapTiles[this.tileY][this.tileX] == 17 || game.map.mapTiles[this.tileY][this.tileX] == 18 || game.map.mapTiles[this.tileY][this.tileX] == 19 || 
                game.map.mapTiles[this.tileY][this.tileX] == 20 || game.map.mapTiles[this.tileY][this.tileX] == 21 || game.map.mapTiles[this.tileY][this.tileX] == 31 || 
                game.map.mapTiles[this.tileY][this.tileX] == 32 || game.map.mapTiles[this.tileY][this.tileX] == 33 || game.map.mapTiles[this.tileY][this.tileX] == 34 || 
                game.map.mapTiles[this.tileY][this.tileX] == 41 || game.map.mapTiles[this.tileY][this.tileX] == 42 || game.map.mapTiles[this.tileY][this.tileX] == 51 || 
                game.map.mapTiles[this.tileY][this.tileX] == 52) {
                    this.isBlocked = false;
                    if(this.posY != this.tileY * 16 + 8) {
                        this.posY = this.tileY * 16 + 8;
                    }
                }
            }
        }
        // Here the left limit is 0. The right limit is the same screen-space clamp as in
        // updatePlayerLogic.
        if (this.posX <= 0) { // 限制角色在地图范围内
            this.posX = 0;
        }
        if (this.posX + game.cameraX + this.idleFrames[this.idleIndex][2] >= game.screenWidth) {
            this.posX = game.screenWidth - this.idleFrames[this.idleIndex][2] - game.cameraX;
        }
        // Only idle ticks record the position and camera, so the saved values describe the last
        // idle moment.
        if(this.state == STATE_IDLE) {  // 更新保存的坐标和滚动位置
            this.savedX = this.posX;
            this.savedY = this.posY;
            this.savedScrollX = game.cameraX;
            this.savedScrollY = game.cameraY;
        }
    }

    /**
     * 处理按键输入事件，控制玩家角色的动作和界面交互。
     * @param i 按键代码。
     */
    public void handleKey(int i) {
        // Maps key codes to actions: the negative codes are the soft and direction keys, 48 to 57
        // the digit keys. Each key first serves whichever overlay isReady and overlayType name,
        // and only moves or attacks when no overlay is open. Tutorial stages 1 to 7 advance here
        // when their action is done, reopening the tutorial dialog each time.
        switch (i) {
            case -7: // 按下菜单键，显示选择菜单
                // The menu key opens the main menu when nothing is open. Otherwise each branch
                // closes the open overlay or steps back from it, usually to overlay 8, resetting
                // its cursors.
                if (!this.isReady) { // 如果没有准备好进行下一步操作，则显示主菜单
                    this.isReady = true;
                    this.overlayType = 8;
                } else if (this.isReady && this.overlayType == 8) { // 退出主菜单
                    this.isReady = false;
                    this.overlayType = -1;
                    game.menuIndex = 0;
                    game.onOverlayClosed();
                } else if (this.isReady && this.overlayType == 7) { // 暂停界退出
                    this.overlayType = 8;
                    game.menuIndex = 0;
                }else if (this.isReady && this.overlayType == 6 && !game.submenuOpen) { // 装备选择界面
                    this.overlayType = 8;
                    game.menuIndex = 0;
                    game.menuColumn = 0;
                } else if (this.isReady && this.overlayType == 6 && game.submenuOpen) { // 装备确定界面
                    game.submenuOpen = false;
                    game.submenuType = -1;
                    game.submenuIndex = 0;
                } else if (this.isReady && this.overlayType == 3 && game.exitReady) { // 出口界面
                    this.isReady = false;
                    game.exitReady = false;
                    this.overlayType = -1;
                    // Closing the exit overlay also restarts game.timers[3].
                    game.timers[3] = 0;
                    game.onOverlayClosed();
                } else if (this.isReady && this.overlayType == 1) { // 角色信息界面
                    this.overlayType = 8;
                    game.menuIndex = 0;
                    game.menuColumn = 0;
                    // Leaving character info discards points chosen but not confirmed.
                    if (game.pendingPoints != null) {
                        for (int j = 0; j < game.pendingPoints.length; j++) {
                            game.pendingPoints[j] = 0;
                        }
                    }
                } else if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 物品选择界面
                    this.overlayType = 8;
                    game.menuIndex = 0;
                    // Leaving the item grid resets both the cursor and equipSlot to 0.
                    this.equipSlot = game.menuIndex;
                    game.menuColumn = 0;
                } else if (this.isReady && this.overlayType == 5 && game.submenuOpen) {
                    game.submenuOpen = false;
                    game.submenuType = -1;
                    game.submenuIndex = 0;
                    this.equipSlot = game.menuIndex;
                }else if (this.isReady && this.overlayType == 10 && !game.submenuOpen) { // 技能选择界面
                    this.overlayType = 9;
                    game.menuIndex = 0;
                } else {
                    // With game.reloadPending set, this key clears it, closes the submenu and puts
                    // game.loadStep back to 0.
                    if(game.reloadPending) {
                        game.reloadPending = false;
                        game.submenuOpen = false;
                        game.submenuType = -1;
                        game.loadStep = 0;
                    }
                    if (this.isReady && this.overlayType == 11 && !game.submenuOpen) { // 必杀技选择界面
                        this.overlayType = 9;
                        game.menuIndex = 0;
                    }
                }
                break;
            case -6: // 按下主菜单键，显示物品选择或结束界面
                // The second soft key toggles overlay 9. In character info it only raises message
                // 6.
                if (!this.isReady) { // 如果没有准备好进行下一步操作，则显示结束界面
                    this.isReady = true;
                    this.overlayType = 9;
                } else if (this.isReady && this.overlayType == 9) { // 退出结束界面
                    this.isReady = false;
                    this.overlayType = -1;
                    game.menuIndex = 0;
                    game.onOverlayClosed();
                } else if (this.isReady && this.overlayType == 1) { // 退出角色信息界面
                    game.showMessage = true;
                    game.messageId = 6;
                } 
                break;
            case -5: // 按下确认键 
            case  53: // 数字键5
                if (this.state != STATE_DEFEAT) {
                    // Confirm opens the item submenu only on a filled row, and the equipment
                    // submenu only on a filled slot.
                    if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 选中当前位置的物品
                        if (this.inventory[game.menuIndex][0] != -1) {
                            game.submenuOpen = true;
                            game.submenuType = 0;
                        }
                    } else if (this.isReady && this.overlayType == 6 && !game.submenuOpen) { // 选中当前位置的装备
                        if (this.equipSlots[game.menuIndex] != -1) {
                            game.submenuOpen = true;
                            game.submenuType = 1;
                        }
                    } else if (this.isReady && this.overlayType == 6 && game.submenuOpen) { // 确认选择装备或取消选择装备
                        switch (game.submenuIndex) {
                            case 0: // 确认选择装备
                                // Unequipping puts the item into the first row that holds the same
                                // id below 20 or is empty, whichever comes first. It then
                                // subtracts the item's six itemStats columns and empties the slot.
                                // A matching row at 20 is passed over, and with no room at all
                                // nothing changes and the submenu stays open.
                                for (int j = 0; j < this.inventory.length; j++) {
                                    if (this.inventory[j][0] == this.equipSlots[game.menuIndex]) {
                                        if (this.inventory[j][1] < 20) {
                                            this.inventory[j][1]++;
                                            if (this.equipSlots[game.menuIndex] != -1) {
                                                this.totalDefense -= game.itemStats[this.equipSlots[game.menuIndex]][0];
                                                this.totalSpeed -= game.itemStats[this.equipSlots[game.menuIndex]][1];
                                                this.totalPower -= game.itemStats[this.equipSlots[game.menuIndex]][2];
                                                this.level -=  game.itemStats[this.equipSlots[game.menuIndex]][3];
                                                this.totalLevel -= game.itemStats[this.equipSlots[game.menuIndex]][4];
                                                this.power -= game.itemStats[this.equipSlots[game.menuIndex]][5];
                                            }
                                            this.equipSlots[game.menuIndex] = -1;
                                            game.submenuOpen = false;
                                            game.submenuType = -1;
                                            game.submenuIndex = 0;
                                            break;
                                        }
                                    } else if (this.inventory[j][0] == -1) {
                                        this.inventory[j][0] = this.equipSlots[game.menuIndex];
                                        this.inventory[j][1]++;
                                        if (this.equipSlots[game.menuIndex] != -1) {
                                            this.totalDefense -= game.itemStats[this.equipSlots[game.menuIndex]][0];
                                            this.totalSpeed -= game.itemStats[this.equipSlots[game.menuIndex]][1];
                                            this.totalPower -= game.itemStats[this.equipSlots[game.menuIndex]][2];
                                            this.level -=  game.itemStats[this.equipSlots[game.menuIndex]][3];
                                            this.totalLevel -= game.itemStats[this.equipSlots[game.menuIndex]][4];
                                            this.power -= game.itemStats[this.equipSlots[game.menuIndex]][5];
                                        }
                                        this.equipSlots[game.menuIndex] = -1;
                                        game.submenuOpen = false;
                                        game.submenuType = -1;
                                        game.submenuIndex = 0;
                                        break;
                                    }
                                }
                                break;
                            case 1: // 取消选择装备
                                game.submenuOpen = false;
                                game.submenuType = -1;
                                game.submenuIndex = 0;
                                break;
                            default:
                                break;
                        }
                    } else if (this.isReady && this.overlayType == 5 && game.submenuOpen) { // 确认使用物品
                        switch (game.submenuIndex) { // Use item
                            case 0:
                                if (game.canUseItem) {
                                    // Use and drop act on inventory[equipSlot] and take one off
                                    // its count; a count of 1 clears the row to {-1, 0}. When
                                    // game.canUseItem or game.canDropItem is false, only a message
                                    // shows.
                                    game.useItem(this.inventory[this.equipSlot][0]);
                                    if (this.inventory[this.equipSlot][1] > 1) {
                                        this.inventory[this.equipSlot][1]--;
                                    } else {
                                        this.inventory[this.equipSlot][0] = -1;
                                        this.inventory[this.equipSlot][1] = 0;
                                    }
                                    game.submenuOpen = false;
                                    game.submenuType = -1;
                                    game.submenuIndex = 0;
                                } else {
                                    game.showMessage = true;
                                    game.messageId = 0;
                                }
                                break;
                            case 1:
                                if (game.canDropItem) {
                                    game.dropItem(this.inventory[this.equipSlot][0]);
                                    if (this.inventory[this.equipSlot][1] > 1) {
                                        this.inventory[this.equipSlot][1]--;
                                    } else {
                                        this.inventory[this.equipSlot][0] = -1;
                                        this.inventory[this.equipSlot][1] = 0;
                                    }
                                    game.submenuOpen = false;
                                    game.submenuType = -1;
                                    game.submenuIndex = 0;
                                } else {
                                    game.showMessage = true;
                                    game.messageId = 1;
                                }
                                break;
                            case 2:
                                game.submenuOpen = false;
                                game.submenuType = -1;
                                game.submenuIndex = 0;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Main menu entries 0 and 1 show messages 6 and 7, and entries 2 to 5 open
                        // overlays 1, 6, 5 and 7. Since the next test is a separate if, choosing
                        // entry 2 reaches the character-info branch in the same press.
                        if (this.isReady && this.overlayType == 8) { // 主菜单
                            switch (game.menuIndex) {
                                case 0:
                                    game.showMessage = true;
                                    game.messageId = 6;
                                    break;
                                case 1:
                                    game.showMessage = true;
                                    game.messageId = 7;
                                    break;
                                case 2:
                                    this.overlayType = 1;
                                    game.menuIndex = 0;
                                    break;
                                case 3:
                                    this.overlayType = 6;
                                    game.menuIndex = 0;
                                    break;
                                case 4:
                                    this.overlayType = 5;
                                    game.menuIndex = 0;
                                    break;
                                case 5:
                                    this.overlayType = 7;
                                    game.menuIndex = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (this.isReady && this.overlayType == 1) { // 角色信息界面，确认属性加点
                            if (game.pendingPoints != null) {
                                // Confirming adds pendingPoints[0] to totalPower, [1] to level,
                                // [2] to totalLevel and [3] to power, then takes their sum from
                                // experience. With 5 experience and {1, 0, 2, 0} pending, 2
                                // remain.
                                this.totalPower += game.pendingPoints[0];
                                this.level += game.pendingPoints[1];
                                this.totalLevel += game.pendingPoints[2];
                                this.power += game.pendingPoints[3];
                                this.experience = this.experience - game.pendingPoints[3] - game.pendingPoints[2] - game.pendingPoints[1] - game.pendingPoints[0];
                                for (int j = 0; j < game.pendingPoints.length; j++) {
                                    game.pendingPoints[j] = 0;
                                }
                            }
                        } else if (this.isReady && this.overlayType == 11 && !game.submenuOpen) { // 选择必杀技
                            // Overlays 11 and 10 open submenu types 3 and 2 and mark the submenu
                            // as just opened.
                            game.submenuOpen = true;
                            game.submenuJustOpened = true;
                            game.submenuType = 3;
                        } else if (this.isReady && this.overlayType == 10 && !game.submenuOpen) { // 选择技能
                            game.submenuOpen = true;
                            game.submenuJustOpened = true;
                            game.submenuType = 2;
                        } else if (this.isReady && this.overlayType == 9) {  // 结束界选择
                            // In overlay 9, entry 0 closes it, entries 1 and 2 open overlays 11
                            // and 10, and entries 3 to 6 set screenState 2 to 5.
                            switch (game.menuIndex) {
                                case 0:
                                    this.isReady = false;
                                    this.overlayType = -1;
                                    game.menuIndex = 0;
                                    game.onOverlayClosed();
                                    break;
                                case 1:
                                    this.overlayType = 11;
                                    game.menuIndex = 0;
                                    game.menuIndex = 0;
                                    break;
                                case 2:
                                    this.overlayType = 10;
                                    game.menuIndex = 0;
                                    game.menuIndex = 0;
                                    break;
                                case 3:
                                    game.screenState = 2;
                                    game.menuIndex = 0;
                                    break;
                                case 4:
                                    game.screenState = 3;
                                    game.menuIndex = 0;
                                    break;
                                case 5:
                                    game.screenState = 4;
                                    game.menuIndex = 0;
                                    break; 
                                case 6:
                                    game.screenState = 5;
                                    game.menuIndex = 0;
                                    break;
                                default:
                                    break;
                            }
                        } else if (this.isReady && this.overlayType == 20) { // 对话界面，确认键推进对话
                            // The dialog with game.enemy is held while it attacks. Each confirm
                            // takes one step: a step flagged 1 moves lineOffset by 2, and flags 0
                            // and 2 move replyOffset by 2, each only if the new offset stays
                            // inside its array. The last step closes the dialog and resets all
                            // three cursors.
                            if (!game.enemy.attacking) {
                                if(game.enemy.dialogStep + 1 >= game.npcDialogFlags.length) {
                                    this.isReady = false;
                                    this.overlayType = -1;
                                    game.enemy.isTalking = false;
                                    game.enemy.dialogStep = 0;
                                    game.enemy.lineOffset = 0;
                                    game.enemy.replyOffset = 0;
                                    game.onOverlayClosed();
                                }else {
                                    if (game.npcDialogFlags[game.enemy.dialogStep] == 1) {
                                        if (game.enemy.lineOffset + 2 < game.npcDialogLines.length) {
                                            game.enemy.lineOffset += 2;
                                        }
                                    }
                                    if (game.npcDialogFlags[game.enemy.dialogStep] == 0 || game.npcDialogFlags[game.enemy.dialogStep] == 2) {
                                        if (game.enemy.replyOffset + 2 < game.npcDialogReplies.length) {
                                            game.enemy.replyOffset += 2;
                                        }
                                    }
                                    game.enemy.dialogStep++;
                                }
                            }
                        } else if (!this.isJumping && !this.isBusy && !this.isReady) { //攻击
                            // With no overlay, jump or skill running, confirm starts a guard and
                            // sets isWaiting so it plays. Pressed again while fallCounter is 2,
                            // the guard turns into a hit. Tutorial stages 4 and 5 advance on these
                            // two.
                            this.state = STATE_GUARD;
                            // Advancing a stage sets isAdvancing and clears it again, raises stage
                            // by one, reopens the tutorial dialog and restarts the timer. The same
                            // block follows every stage action.
                            if (this.stage == 4 && !this.isAdvancing) {
                                this.isAdvancing = true;
                                this.tickCounter = 0;
                                this.stage++;
                                this.isAdvancing = false;
                                this.isReady = true;
                                this.overlayType = 2;
                                this.tickCounter = 0;
                                if (this.stage > 13) {
                                    this.stage = 0;
                                    this.isDone = true;
                                }
                            }
                            if (this.fallCounter == 2) {
                                this.state = STATE_HIT;
                                if (this.stage == 5 && !this.isAdvancing) {
                                    this.isAdvancing = true;
                                    this.tickCounter = 0;
                                    this.stage++;
                                    this.isAdvancing = false;
                                    this.isReady = true;
                                    this.overlayType = 2;
                                    this.tickCounter = 0;
                                    if (this.stage > 13) {
                                        this.stage = 0;
                                        this.isDone = true;
                                    }
                                }
                            }
                            this.isWaiting = true;
                        }
                    }
                }
                break;
            case -4: // 按下右键
            case 54: // 数字键6
                if (this.state != STATE_DEFEAT) {
                    // Right starts walking when free. While jumping, or busy with skillIndex 3, it
                    // sets autoMove instead. Facing only changes when no overlay is open.
                    if (!this.isJumping && !this.isBusy && !this.isReady) {
                        this.state = STATE_WALK;
                        if (this.stage == 1 && !this.isAdvancing) {
                            this.isAdvancing = true;
                            this.tickCounter = 0;
                            this.stage++;
                            this.isAdvancing = false;
                            this.isReady = true;
                            this.overlayType = 2;
                            this.tickCounter = 0;
                            if (this.stage > 13) {
                                this.stage = 0;
                                this.isDone = true;
                            }
                        }
                    } else {
                        if ((this.isJumping || this.skillIndex == 3) && !this.isReady) {
                            this.autoMove = true;
                        }
                    }
                    if (!this.isReady) {
                        this.facing = 0;
                    }
                    if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 选中下方物品(列表行向右)
                        // The item grid has four columns, and right wraps inside a row, so index 7
                        // goes to 4.
                        if (game.menuIndex % 4 == 3) {
                            game.menuIndex -= 3;
                        } else {
                            game.menuIndex++;
                        }
                        this.equipSlot = game.menuIndex;
                    } else if (this.isReady && this.overlayType == 1 && game.pendingPoints != null) { // 加点
                        // Points can only be added while experience exceeds the sum already
                        // pending; with 3 experience and 3 pending, further presses do nothing.
                        if (this.experience - game.pendingPoints[0] - game.pendingPoints[1] - game.pendingPoints[2] - game.pendingPoints[3] > 0 ) {
                            switch (game.menuIndex) {
                                case 0:
                                    game.pendingPoints[0]++;
                                    break;
                                case 1:
                                    game.pendingPoints[1]++;
                                    break;
                                case 2:
                                    game.pendingPoints[2]++;
                                    break;
                                case 3:
                                    game.pendingPoints[3]++;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            case -3: // 按下左键
            case 52: // 数字键4
                if (this.state != STATE_DEFEAT) {
                    // Left mirrors right, advancing tutorial stage 2 and setting facing to 1.
                    if (!this.isJumping && !this.isBusy && !this.isReady) {
                        this.state = STATE_WALK;
                        if (this.stage == 2 && !this.isAdvancing) {
                            this.isAdvancing = true;
                            this.tickCounter = 0;
                            this.stage++;
                            this.isAdvancing = false;
                            this.isReady = true;
                            this.overlayType = 2;
                            this.tickCounter = 0;
                            if (this.stage > 13) {
                                this.stage = 0;
                                this.isDone = true;
                            }
                        }
                    } else {
                        if ((this.isJumping || this.skillIndex == 3) && !this.isReady) {
                            this.autoMove = true;
                        }
                    }
                    if (!this.isReady) {
                        this.facing = 1;
                    }
                    if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 选中上方物品(列表行向左）
                        // Left also wraps inside the row, so index 4 goes to 7.
                        if (game.menuIndex % 4 == 0) {
                            game.menuIndex += 3;
                        } else {
                            game.menuIndex--;
                        }
                        this.equipSlot = game.menuIndex;
                    } else if (this.isReady && this.overlayType == 1 && game.pendingPoints != null) { // 加点
                        // Left takes back pending points, never going below 0.
                        switch (game.menuIndex) {
                            case 0:
                                if (game.pendingPoints[0] > 0) {
                                    game.pendingPoints[0]--;
                                }
                                break;
                            case 1:
                                if (game.pendingPoints[1] > 0) {
                                    game.pendingPoints[1]--;
                                }
                                break;
                            case 2:
                                if (game.pendingPoints[2] > 0) {
                                    game.pendingPoints[2]--;
                                }
                                break;
                            case 3:
                                if (game.pendingPoints[3] > 0) {
                                    game.pendingPoints[3]--;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case -2: // 按下下键
            case 56: // 数字键8
                if (this.state != STATE_DEFEAT) {
                    // Down in the exit zone opens the exit overlay once the tutorial is done or at
                    // its stage 13; reaching it at stage 13 also marks the tutorial done.
                    if (game.map.playerInZone && !this.isReady && !game.atItemChest) { // 出口选择界面
                        if (this.isDone || this.stage == 13) {
                            this.isReady = true;
                            this.overlayType = 3;
                            if(this.stage == 13 && !isAdvancing) {
                                this.isAdvancing = true;
                                this.isDone = true;
                            }
                        }
                    } else {
                        if(game.atItemChest){ // 处理物品柜界面
                            // At an item chest, down adds game.pickupItemId to the first row that
                            // holds it below 20 or is empty, and sets game.pickedUp. A full
                            // inventory leaves pickedUp unset.
                            for (int j = 0; j < this.inventory.length; j++) {
                                if (this.inventory[j][0] == game.pickupItemId) {  // 如果物品已存在
                                    if (this.inventory[j][1] < 20) {
                                        this.inventory[j][1]++;  // 增加物品数量
                                        game.pickedUp = true;
                                        break;
                                    }
                                } else if (this.inventory[j][0] == -1) { // 如果是空位则放入新物品
                                    this.inventory[j][0] = (byte) game.pickupItemId;
                                    this.inventory[j][1]++;
                                    game.pickedUp = true;
                                    break;
                                }
                            }
                        }
                        // Down moves the open list's cursor, wrapping at each list's size. There
                        // are 4 equipment slots, 3 skills or finishers, 2 or 3 submenu entries, 6
                        // main menu entries and 7 overlay 9 entries.
                        if (this.isReady && this.overlayType == 6 && !game.submenuOpen) { // 选中右侧装备
                            game.menuIndex++;
                            if (game.menuIndex > 3) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 11 && !game.submenuOpen) { // 选中右侧必杀技
                            game.menuIndex++;
                            if (game.menuIndex > 2) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 10 && !game.submenuOpen) { // 选中右侧技能
                            game.menuIndex++;
                            if (game.menuIndex > 2) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 6 && game.submenuOpen) {
                            game.submenuIndex++;
                            if (game.submenuIndex > 1) {
                                game.submenuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 8) { // 选中左侧
                            game.menuIndex++;
                            if (game.menuIndex > 5) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 9) {
                            game.menuIndex++;
                            if (game.menuIndex > 6) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 5 && !game.submenuOpen) {
                            // In the 16-item grid, down moves one row and wraps to the top, so
                            // index 13 goes to 13 + 4 - 16 = 1.
                            game.menuIndex += 4;
                            if (game.menuIndex > 15) {
                                game.menuIndex -= 16;
                            }
                            this.equipSlot = game.menuIndex;
                        } else if (this.isReady && this.overlayType == 5 && game.submenuOpen) { // 选中左侧 使用或丢弃
                            game.submenuIndex++;
                            if (game.submenuIndex > 2) {
                                game.submenuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 1) {
                            // Character info clamps instead of wrapping, keeping menuIndex in 0 to
                            // 3 and menuColumn in 0 to 1.
                            game.menuColumn++;
                            if (game.menuColumn > 1) {
                                game.menuColumn = 1;
                            }
                            game.menuIndex++;
                            if (game.menuIndex > 3) {
                                game.menuIndex = 3;
                            }
                        }
                    }
                }
                break;
            case -1: // 按下上键
            case 50: // 数字键2
                if (this.state != STATE_DEFEAT) {
                    // Up jumps when free, advancing tutorial stage 3. The overlay branches are
                    // chained after it with else, so they only run when the jump is refused.
                    if (!this.isJumping && !this.isBusy && !this.isReady) {
                        this.state = STATE_JUMP;
                        if (this.stage == 3 && !this.isAdvancing) {
                            this.isAdvancing = true;
                            this.tickCounter = 0;
                            this.stage++;
                            this.isAdvancing = false;
                            this.isReady = true;
                            this.overlayType = 2;
                            this.tickCounter = 0;
                            if (this.stage > 13) {
                                this.stage = 0;
                                this.isDone = true;
                            }
                        }
                    } else if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 选中上方物品
                        // Up in the grid wraps to the bottom row, so index 2 goes to 2 - 4 + 16 =
                        // 14.
                        game.menuIndex -= 4;
                        if (game.menuIndex < 0) {
                            game.menuIndex += 16;
                        }
                        this.equipSlot = game.menuIndex;
                    } else if (this.isReady && this.overlayType == 11 && !game.submenuOpen) { // 选中左侧必杀技
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 2;
                        }
                    } else if (this.isReady && this.overlayType == 10 && !game.submenuOpen) {
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 2;
                        }
                    } else if (this.isReady && this.overlayType == 5 && game.submenuOpen) {
                        game.submenuIndex--;
                        if (game.submenuIndex < 0) {
                            game.submenuIndex = 2;
                        }
                    } else if (this.isReady && this.overlayType == 6 && !game.submenuOpen) {
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 3;
                        }
                    } else if (this.isReady && this.overlayType == 6 && game.submenuOpen) {
                        game.submenuIndex--;
                        if (game.submenuIndex < 0) {
                            game.submenuIndex = 1;
                        }
                    } else if (this.isReady && this.overlayType == 8) {
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 5;
                        }
                    } else if (this.isReady && this.overlayType == 9) {
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 6;
                        }
                    } else if (this.isReady && this.overlayType == 1) { // 角色信息
                        game.menuColumn--;
                        if (game.menuColumn < 0) {
                            game.menuColumn = 0;
                        }
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 0;
                        }
                    }
                }
                break;
            case 55: // 数字键7，切换技能
                // Key 7 cycles skillIndex even mid-jump, but not during a skill or with an overlay
                // open. Tutorial stage 7 advances on it.
                if (this.state != STATE_DEFEAT && !this.isBusy && !this.isReady) {
                    if(this.stage == 7 && !this.isAdvancing) {
                        this.isAdvancing = true;
                        this.tickCounter = 0;
                        this.stage++;
                        this.isAdvancing = false;
                        this.isReady = true;
                        this.overlayType = 2;
                        this.tickCounter = 0;
                        if (this.stage > 13) {
                            this.stage = 0;
                            this.isDone = true;
                        }
                    }
                    // skillIndex wraps from 3 back to 0.
                    this.skillIndex++;
                    if (this.skillIndex > 3) {
                        this.skillIndex = 0;
                    }
                }
                break;
            case  57: // 数字键9，释放技能
                // Key 9 releases the selected skill when free: it pays the cost from maxHealth,
                // sets the state and sets isBusy. Tutorial stage 6 advances even if the release
                // then fails.
                if (this.state != STATE_DEFEAT && !this.isJumping && !this.isBusy && !this.isReady) {
                    if(this.stage == 6 && !this.isAdvancing) {
                        this.isAdvancing = true;
                        this.tickCounter = 0;
                        this.stage++;
                        this.isAdvancing = false;
                        this.isReady = true;
                        this.overlayType = 2;
                        this.tickCounter = 0;
                        if (this.stage > 13) {
                            this.stage = 0;
                            this.isDone = true;
                        }
                    }
                    switch (this.skillIndex) {
                        case 0: // 等于0则表示使用普通技能
                            // If maxHealth is below the cost, nothing is spent, skillReady is set
                            // and message 4 shows. The finisher also needs game.finisherUnlocked,
                            // or message 3 shows.
                            if (this.maxHealth >= 60) {
                                this.state = STATE_SHOT;
                                this.maxHealth -= 60;
                                this.isBusy = true;
                                this.skillReady = false;
                                this.skillTimer = 0;
                            } else {
                                this.skillReady = true;
                                game.showMessage = true;
                                game.messageId = 4;
                            }
                            break;
                        case 1: // 等于1则表示使用挥手技能
                            if (this.maxHealth >= 100) {
                                this.state = STATE_WAVE;
                                this.maxHealth -= 100;
                                this.isBusy = true;
                                this.skillReady = false;
                                this.skillTimer = 0;
                            } else {
                                this.skillReady = true;
                                game.showMessage = true;
                                game.messageId = 4;
                            }
                            break;
                        case 2: // 等于2则表示使用特殊技能
                            if (this.maxHealth >= 160) {
                                this.state = STATE_SPECIAL;
                                this.maxHealth -= 160;
                                this.isBusy = true;
                                this.skillReady = false;
                                this.skillTimer = 0;
                            } else {
                                this.skillReady = true;
                                game.showMessage = true;
                                game.messageId = 4;
                            }
                            break;
                        case 3: // 等于3则表示使用完成技能
                            if(!game.finisherUnlocked) {
                                game.showMessage = true;
                                game.messageId = 3;
                            }else {
                                if (this.maxHealth >= 400) {
                                    this.state = STATE_FINISH;
                                    this.maxHealth -= 400;
                                    this.isBusy = true;
                                    this.skillReady = false;
                                    this.skillTimer = 0;
                                } else {
                                    this.skillReady = true;
                                    game.showMessage = true;
                                    game.messageId = 4;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    // 按键处理，另含教程对话、出口选择和NPC对话
    public void handleKeyAlt(int i) {
        // Same key handling as handleKey, extended with the tutorial dialog (overlay 2), exit
        // selection (overlay 3), creeper dialog (overlay 4), map 2 NPC dialogs (overlays 0 and 19)
        // and key 0, which skips the tutorial. Confirm attacks only off map 2 and once
        // game.attackLevel is at least 1. It has no branch for the game.enemy dialog.
        switch (i) {
            case -7: // 按下菜单键，显示选择菜单
                // The menu and second soft key behave exactly as in handleKey.
                if (!this.isReady) { // 如果没有准备好进行下一步操作，则显示主菜单
                    this.isReady = true;
                    this.overlayType = 8;
                } else if (this.isReady && this.overlayType == 8) { // 退出主菜单
                    this.isReady = false;
                    this.overlayType = -1;
                    game.menuIndex = 0;
                    game.onOverlayClosed();
                } else if (this.isReady && this.overlayType == 7) { // 暂停界退出
                    this.overlayType = 8;
                    game.menuIndex = 0;
                }else if (this.isReady && this.overlayType == 6 && !game.submenuOpen) { // 装备选择界面
                    this.overlayType = 8;
                    game.menuIndex = 0;
                    game.menuColumn = 0;
                } else if (this.isReady && this.overlayType == 6 && game.submenuOpen) { // 装备确定界面
                    game.submenuOpen = false;
                    game.submenuType = -1;
                    game.submenuIndex = 0;
                } else if (this.isReady && this.overlayType == 3 && game.exitReady) { // 出口界面
                    this.isReady = false;
                    game.exitReady = false;
                    this.overlayType = -1;
                    game.timers[3] = 0;
                    game.onOverlayClosed();
                } else if (this.isReady && this.overlayType == 1) { // 角色信息界面
                    this.overlayType = 8;
                    game.menuIndex = 0;
                    game.menuColumn = 0;
                    if (game.pendingPoints != null) {
                        for (int j = 0; j < game.pendingPoints.length; j++) {
                            game.pendingPoints[j] = 0;
                        }
                    }
                } else if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 物品选择界面
                    this.overlayType = 8;
                    game.menuIndex = 0;
                    this.equipSlot = game.menuIndex;
                    game.menuColumn = 0;
                } else if (this.isReady && this.overlayType == 5 && game.submenuOpen) {
                    game.submenuOpen = false;
                    game.submenuType = -1;
                    game.submenuIndex = 0;
                    this.equipSlot = game.menuIndex;
                }else if (this.isReady && this.overlayType == 10 && !game.submenuOpen) { // 技能选择界面
                    this.overlayType = 9;
                    game.menuIndex = 0;
                } else {
                    if(game.reloadPending) {
                        game.reloadPending = false;
                        game.submenuOpen = false;
                        game.submenuType = -1;
                        game.loadStep = 0;
                    }
                    if (this.isReady && this.overlayType == 11 && !game.submenuOpen) { // 必杀技选择界面
                        this.overlayType = 9;
                        game.menuIndex = 0;
                    }
                }
                break;
            case -6: // 按下主菜单键，显示物品选择或结束界面
                if (!this.isReady) { // 如果没有准备好进行下一步操作，则显示结束界面
                    this.isReady = true;
                    this.overlayType = 9;
                } else if (this.isReady && this.overlayType == 9) { // 退出结束界面
                    this.isReady = false;
                    this.overlayType = -1;
                    game.menuIndex = 0;
                    game.onOverlayClosed();
                } else if (this.isReady && this.overlayType == 1) { // 退出角色信息界面
                    game.showMessage = true;
                    game.messageId = 6;
                } 
                break;
            case -5: // 按下确认键
            case  53: // 数字键5
                if (this.state != STATE_DEFEAT) {
                    if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 选中当前位置的物品
                        if (this.inventory[game.menuIndex][0] != -1) {
                            game.submenuOpen = true;
                            game.submenuType = 0;
                        }
                    } else if (this.isReady && this.overlayType == 6 && !game.submenuOpen) { // 选中当前位置的装备
                        if (this.equipSlots[game.menuIndex] != -1) {
                            game.submenuOpen = true;
                            game.submenuType = 1;
                        }
                    } else if (!this.isDone && this.isReady && this.overlayType == 2) { // 教程对话，推进或关闭
                        // The tutorial dialog needs dialogFlags and dialogLines loaded. Each
                        // confirm advances dialogIndex and, on a step flagged 0, moves
                        // dialogOffset by two lines if that stays inside dialogLines. The last
                        // step closes the dialog, moving stage 0 to 1 so the timer in update takes
                        // over.
                        if (this.dialogIndex + 1 >= this.dialogFlags.length) {
                            this.isReady = false;
                            this.overlayType = -1;
                            this.dialogIndex = 0;
                            this.dialogOffset = 0;
                            if (this.stage == 0) {
                                this.tickCounter = 0;
                                this.stage++;
                                this.tickCounter = 0;
                                if (this.stage > 13) {
                                    this.stage = 0;
                                    this.isDone = true;
                                }
                            }
                            game.onOverlayClosed();
                        } else {
                            if (this.dialogFlags[this.dialogIndex] == 0) {
                                if (this.dialogOffset + 2 < this.dialogLines.length) {
                                    this.dialogOffset += 2;
                                }
                            }
                            this.dialogIndex++;
                        }
                    } else if (this.isReady && this.overlayType == 6 && game.submenuOpen) { // 确认选择装备或取消选择装备
                        // Unequipping works as in handleKey.
                        switch (game.submenuIndex) {
                            case 0: // 确认选择装备
                                for (int j = 0; j < this.inventory.length; j++) {
                                    if (this.inventory[j][0] == this.equipSlots[game.menuIndex]) {
                                        if (this.inventory[j][1] < 20) {
                                            this.inventory[j][1]++;
                                            if (this.equipSlots[game.menuIndex] != -1) {
                                                this.totalDefense -= game.itemStats[this.equipSlots[game.menuIndex]][0];
                                                this.totalSpeed -= game.itemStats[this.equipSlots[game.menuIndex]][1];
                                                this.totalPower -= game.itemStats[this.equipSlots[game.menuIndex]][2];
                                                this.level -=  game.itemStats[this.equipSlots[game.menuIndex]][3];
                                                this.totalLevel -= game.itemStats[this.equipSlots[game.menuIndex]][4];
                                                this.power -= game.itemStats[this.equipSlots[game.menuIndex]][5];
                                            }
                                            this.equipSlots[game.menuIndex] = -1;
                                            game.submenuOpen = false;
                                            game.submenuType = -1;
                                            game.submenuIndex = 0;
                                            break;
                                        }
                                    } else if (this.inventory[j][0] == -1) {
                                        this.inventory[j][0] = this.equipSlots[game.menuIndex];
                                        this.inventory[j][1]++;
                                        if (this.equipSlots[game.menuIndex] != -1) {
                                            this.totalDefense -= game.itemStats[this.equipSlots[game.menuIndex]][0];
                                            this.totalSpeed -= game.itemStats[this.equipSlots[game.menuIndex]][1];
                                            this.totalPower -= game.itemStats[this.equipSlots[game.menuIndex]][2];
                                            this.level -=  game.itemStats[this.equipSlots[game.menuIndex]][3];
                                            this.totalLevel -= game.itemStats[this.equipSlots[game.menuIndex]][4];
                                            this.power -= game.itemStats[this.equipSlots[game.menuIndex]][5];
                                        }
                                        this.equipSlots[game.menuIndex] = -1;
                                        game.submenuOpen = false;
                                        game.submenuType = -1;
                                        game.submenuIndex = 0;
                                        break;
                                    }
                                }
                                break;
                            case 1: // 取消选择装备
                                game.submenuOpen = false;
                                game.submenuType = -1;
                                game.submenuIndex = 0;
                                break;
                            default:
                                break;
                        }
                    } else if (this.isReady && this.overlayType == 5 && game.submenuOpen) { // 确认使用物品
                        switch (game.submenuIndex) { // Use item
                            case 0:
                                if (game.canUseItem) {
                                    game.useItem(this.inventory[this.equipSlot][0]);
                                    if (this.inventory[this.equipSlot][1] > 1) {
                                        this.inventory[this.equipSlot][1]--;
                                    } else {
                                        this.inventory[this.equipSlot][0] = -1;
                                        this.inventory[this.equipSlot][1] = 0;
                                    }
                                    game.submenuOpen = false;
                                    game.submenuType = -1;
                                    game.submenuIndex = 0;
                                } else {
                                    game.showMessage = true;
                                    game.messageId = 0;
                                }
                                break;
                            case 1:
                                if (game.canDropItem) {
                                    game.dropItem(this.inventory[this.equipSlot][0]);
                                    if (this.inventory[this.equipSlot][1] > 1) {
                                        this.inventory[this.equipSlot][1]--;
                                    } else {
                                        this.inventory[this.equipSlot][0] = -1;
                                        this.inventory[this.equipSlot][1] = 0;
                                    }
                                    game.submenuOpen = false;
                                    game.submenuType = -1;
                                    game.submenuIndex = 0;
                                } else {
                                    game.showMessage = true;
                                    game.messageId = 1;
                                }
                                break;
                            case 2:
                                game.submenuOpen = false;
                                game.submenuType = -1;
                                game.submenuIndex = 0;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // The main menu, point confirming and overlay 9 behave as in handleKey;
                        // here overlay 9's entry 0 returns at once.
                        if (this.isReady && this.overlayType == 8) { // 主菜单
                            switch (game.menuIndex) {
                                case 0:
                                    game.showMessage = true;
                                    game.messageId = 6;
                                    break;
                                case 1:
                                    game.showMessage = true;
                                    game.messageId = 7;
                                    break;
                                case 2:
                                    this.overlayType = 1;
                                    game.menuIndex = 0;
                                    break;
                                case 3:
                                    this.overlayType = 6;
                                    game.menuIndex = 0;
                                    break;
                                case 4:
                                    this.overlayType = 5;
                                    game.menuIndex = 0;
                                    break;
                                case 5:
                                    this.overlayType = 7;
                                    game.menuIndex = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (this.isReady && this.overlayType == 1) { // 角色信息界面，确认属性加点
                            if (game.pendingPoints != null) {
                                this.totalPower += game.pendingPoints[0];
                                this.level += game.pendingPoints[1];
                                this.totalLevel += game.pendingPoints[2];
                                this.power += game.pendingPoints[3];
                                this.experience = this.experience - game.pendingPoints[3] - game.pendingPoints[2] - game.pendingPoints[1] - game.pendingPoints[0];
                                for (int j = 0; j < game.pendingPoints.length; j++) {
                                    game.pendingPoints[j] = 0;
                                }
                            }
                        } else if (this.isReady && this.overlayType == 11 && !game.submenuOpen) { // 选择必杀技
                            game.submenuOpen = true;
                            game.submenuJustOpened = true;
                            game.submenuType = 3;
                        } else if (this.isReady && this.overlayType == 10 && !game.submenuOpen) { // 选择技能
                            game.submenuOpen = true;
                            game.submenuJustOpened = true;
                            game.submenuType = 2;
                        } else if (this.isReady && this.overlayType == 9) {  // 结束界选择
                            switch (game.menuIndex) {
                                case 0:
                                    this.isReady = false;
                                    this.overlayType = -1;
                                    game.menuIndex = 0;
                                    game.onOverlayClosed();
                                    return;
                                case 1:
                                    this.overlayType = 11;
                                    game.menuIndex = 0;
                                    game.menuIndex = 0;
                                    break;
                                case 2:
                                    this.overlayType = 10;
                                    game.menuIndex = 0;
                                    game.menuIndex = 0;
                                    break;
                                case 3:
                                    game.screenState = 2;
                                    game.menuIndex = 0;
                                    break;
                                case 4:
                                    game.screenState = 3;
                                    game.menuIndex = 0;
                                    break;
                                case 5:
                                    game.screenState = 4;
                                    game.menuIndex = 0;
                                    break; 
                                case 6:
                                    game.screenState = 5;
                                    game.menuIndex = 0;
                                    break;
                                default:
                                    break;
                            }
                        }else if (this.isReady && this.overlayType == 3 && game.exitReady) { //过关界面
                            // On the exit overlay, any selection but 3 closes it. It changes
                            // game.currentMap, with screenState 12, only when the selection
                            // differs from the current map and game.map.sceneFlags[selection - 1]
                            // is set. Selection 3 sets screenState 100 and leaves the overlay
                            // open.
                            if (game.exitSelection[2] != 3) {
                                game.timers[3] = 0;
                                this.isReady = false;
                                game.exitReady = false;
                                this.overlayType = -1;
                                if (game.currentMap != game.exitSelection[2] && game.map.sceneFlags[game.exitSelection[2] - 1]) {
                                    game.currentMap = game.exitSelection[2];
                                    game.screenState = 12;
                                }
                                game.onOverlayClosed();
                            } else {
                                game.screenState = 100;
                            }
                        } else if(this.isReady && this.overlayType == 4) { // 交互界面
                            // Each confirm takes one step, moving lineOffset on flag 1 and
                            // replyOffset on flags 0 and 2 by two when that stays inside the
                            // table. The last step closes the overlay, clears awake and resets the
                            // cursors.
                            if (!game.creeper.dead) {
                                // The creeper's dialog cursors are dialogStep (step), lineOffset (line
                                // pair) and replyOffset (reply pair). A defeated creeper reads from the
                                // defeated dialog tables instead.
                                if(game.creeper.dialogStep + 1 >= game.npcDialogFlags.length) {
                                    this.isReady = false;
                                    this.overlayType = -1;
                                    game.creeper.awake = false;
                                    game.creeper.dialogStep = 0;
                                    game.creeper.lineOffset = 0;
                                    game.creeper.replyOffset = 0;
                                    game.onOverlayClosed();
                                }else {
                                    if (game.npcDialogFlags[game.creeper.dialogStep] == 1) {
                                        if (game.creeper.lineOffset + 2 < game.npcDialogLines.length) {
                                            game.creeper.lineOffset += 2;
                                        }
                                    }
                                    if (game.npcDialogFlags[game.creeper.dialogStep] == 0 || game.npcDialogFlags[game.creeper.dialogStep] == 2) {
                                        if (game.creeper.replyOffset + 2 < game.npcDialogReplies.length) {
                                            game.creeper.replyOffset += 2;
                                        }
                                    }
                                    game.creeper.dialogStep++;
                                }
                            }else {
                                if(game.creeper.dialogStep + 1 >= game.defeatedDialogFlags.length) {
                                    this.isReady = false;
                                    this.overlayType = -1;
                                    game.creeper.awake = false;
                                    game.creeper.dialogStep = 0;
                                    game.creeper.lineOffset = 0;
                                    game.creeper.replyOffset = 0;
                                    game.onOverlayClosed();
                                }else {
                                    if (game.defeatedDialogFlags[game.creeper.dialogStep] == 1) {
                                        if (game.creeper.lineOffset + 2 < game.defeatedDialogLines.length) {
                                            game.creeper.lineOffset += 2;
                                        }
                                    }
                                    if (game.defeatedDialogFlags[game.creeper.dialogStep] == 0 || game.defeatedDialogFlags[game.creeper.dialogStep] == 2) {
                                        if (game.creeper.replyOffset + 2 < game.defeatedDialogReplies.length) {
                                            game.creeper.replyOffset += 2;
                                        }
                                    }
                                    game.creeper.dialogStep++;
                                }
                            }
                        } else if (game.currentMap == 2) {
                            // On map 2, the two-choice overlay 19 closes on either entry. Entry 0
                            // also sets screenState 17, the state drawPlayerWithEffects shows the
                            // marker for.
                            if (this.isReady && this.overlayType == 19) {
                                switch(game.menuIndex) {
                                    case 0:
                                        this.isReady = false;
                                        this.overlayType = -1;
                                        game.menuIndex = 0;
                                        game.onOverlayClosed();
                                        game.screenState = 17;
                                        return;
                                    case 1:
                                        this.isReady = false;
                                        this.overlayType = -1;
                                        game.menuIndex = 0;
                                        game.onOverlayClosed();
                                        return;
                                    default:
                                        break;
                                }
                            }
                            if (this.isReady && this.overlayType == 0) { // 关闭对话框
                                // Closing an NPC dialog on map 2 applies effects for every NPC
                                // flagged as talked to. Talking to NPC 2 for the first time
                                // unlocks quest A and cycles elderNpcStage through 1 to 3. NPC 4 unlocks
                                // quest C under the boss conditions and cycles newsIndex through 0 to
                                // 4.
                                if (game.map.dialogStep + 1 >= game.map.dialogFlags.length) {
                                    this.isReady = false;
                                    this.overlayType = -1;
                                    game.map.dialogStep = 0;
                                    game.map.lineOffset = 0;
                                    game.map.replyOffset = 0;
                                    // The loop applies every flagged index, and indexes other than
                                    // 1, 2 and 4 do nothing.
                                    for (int j = 0; j < game.map.npcTalked.length; j++) {
                                        if (game.map.npcTalked[j]) {
                                            switch (j) {
                                                case 1:
                                                    game.map.fruitNpcStage = 1;
                                                    break;
                                                case 2:
                                                    if (game.map.elderNpcStage == 0) {
                                                        this.unlockedA = true;
                                                    }
                                                    game.map.elderNpcStage++;
                                                    if (game.map.elderNpcStage > 3) {
                                                        game.map.elderNpcStage = 1;
                                                    }
                                                    break;
                                                case 4:
                                                    if (game.map.talkedBefore && game.map.bossDefeated
                                                            && !game.map.bossFought) {
                                                        this.unlockedC = true;
                                                    }
                                                    game.map.newsIndex++;
                                                    if (game.map.newsIndex > 4) {
                                                        game.map.newsIndex = 0;
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                    game.onOverlayClosed();
                                } else {
                                    if (game.map.dialogFlags[game.map.dialogStep] == 1) {
                                        if (game.map.lineOffset + 2 < game.map.dialogLines.length) {
                                            game.map.lineOffset += 2;
                                        }
                                    }
                                    if (game.map.dialogFlags[game.map.dialogStep] == 0 || game.map.dialogFlags[game.map.dialogStep] == 2) {
                                        if (game.map.replyOffset + 2 < game.map.dialogReplies.length) {
                                            game.map.replyOffset += 2;
                                        }
                                    }
                                    game.map.dialogStep++;
                                }
                            } else if (!this.isReady) {
                                // With nothing open, confirm opens a dialog for each NPC flagged
                                // in npcTalked. Later indexes overwrite earlier ones, so the last
                                // flagged one decides the overlay, and npcTalked needs at least as
                                // many entries as hitBoxes. NPC 2 gets overlay 19 only when
                                // talkedBefore, bossDefeated and bossFought are all set and
                                // game.secretUnlocked is not.
                                for (int j = 0; j < game.map.hitBoxes.length; j++) {
                                    if (game.map.npcTalked[j]) {
                                        if (j != 2) {
                                            this.isReady = true;
                                            this.overlayType = 0;
                                        } else {
                                            if (game.map.talkedBefore && game.map.bossDefeated
                                                    && game.map.bossFought&& !game.secretUnlocked) {
                                                this.isReady = true;
                                                this.overlayType = 19;
                                            } else {
                                                this.isReady = true;
                                                this.overlayType = 0;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if(!this.isJumping && !this.isBusy && !this.isReady) {
                                // Off map 2, confirm attacks as in handleKey, but only once
                                // game.attackLevel is 1 or more.
                                if(game.attackLevel >= 1) {
                                    this.state = STATE_GUARD;
                                    if (this.stage == 4 && !this.isAdvancing) {
                                        this.isAdvancing = true;
                                        this.tickCounter = 0;
                                        this.stage++;
                                        this.isAdvancing = false;
                                        this.isReady = true;
                                        this.overlayType = 2;
                                        this.tickCounter = 0;
                                        if (this.stage > 13) {
                                            this.stage = 0;
                                            this.isDone = true;
                                        }
                                    }
                                    if (this.fallCounter == 2) {
                                        this.state = STATE_HIT;
                                        if (this.stage == 5 && !this.isAdvancing) {
                                            this.isAdvancing = true;
                                            this.tickCounter = 0;
                                            this.stage++;
                                            this.isAdvancing = false;
                                            this.isReady = true;
                                            this.overlayType = 2;
                                            this.tickCounter = 0;
                                            if (this.stage > 13) {
                                                this.stage = 0;
                                                this.isDone = true;
                                            }
                                        }
                                    }
                                    this.isWaiting = true;
                                }
                            }
                        }
                    }
                }
                break;
            case -4: // 按下右键
            case 54: // 数字键6
                if (this.state != STATE_DEFEAT) {
                    if (!this.isJumping && !this.isBusy && !this.isReady) {
                        this.state = STATE_WALK;
                        if (this.stage == 1 && !this.isAdvancing) {
                            this.isAdvancing = true;
                            this.tickCounter = 0;
                            this.stage++;
                            this.isAdvancing = false;
                            this.isReady = true;
                            this.overlayType = 2;
                            this.tickCounter = 0;
                            if (this.stage > 13) {
                                this.stage = 0;
                                this.isDone = true;
                            }
                        }
                    } else {
                        if ((this.isJumping || this.skillIndex == 3) && !this.isReady) {
                            this.autoMove = true;
                        }
                    }
                    if (!this.isReady) {
                        this.facing = 0;
                    }
                    // In overlay 19, right moves the cursor back by one and left forward by one,
                    // wrapping between the two entries, so each press toggles it.
                    if (this.isReady && this.overlayType == 19) {
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 1;
                        }
                    } 
                    if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 选中下方物品(列表行向右)
                        if (game.menuIndex % 4 == 3) {
                            game.menuIndex -= 3;
                        } else {
                            game.menuIndex++;
                        }
                        this.equipSlot = game.menuIndex;
                    } else if (this.isReady && this.overlayType == 1 && game.pendingPoints != null) { // 加点
                        if (this.experience - game.pendingPoints[0] - game.pendingPoints[1] - game.pendingPoints[2] - game.pendingPoints[3] > 0 ) {
                            switch (game.menuIndex) {
                                case 0:
                                    game.pendingPoints[0]++;
                                    break;
                                case 1:
                                    game.pendingPoints[1]++;
                                    break;
                                case 2:
                                    game.pendingPoints[2]++;
                                    break;
                                case 3:
                                    game.pendingPoints[3]++;
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (this.isReady && this.overlayType == 3 && game.exitReady) {
                        // Right on the exit overlay moves the selection 1 to 2 to 3, and left
                        // moves it back. Down takes 3 to 4, 5 to 3, 6 to 2 and 7 to 6, and up
                        // undoes each of those. Every move writes pendingPoints[1] = 1, clears
                        // exitReady and restarts timers[3], and right also writes pendingPoints[0]
                        // = 0, so pendingPoints must exist here.
                        game.timers[3] = 0;
                        game.pendingPoints[0] = 0;
                        switch (game.exitSelection[2]) {
                            case 1:
                                game.exitSelection[2] = 2;
                                game.pendingPoints[1] = 1;
                                game.exitReady = false;
                                break;
                            case 2:
                                game.exitSelection[2] = 3;
                                game.pendingPoints[1] = 1;
                                game.exitReady = false;
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case -3: // 按下左键
            case 52: // 数字键4
                if (this.state != STATE_DEFEAT) {
                    if (!this.isJumping && !this.isBusy && !this.isReady) {
                        this.state = STATE_WALK;
                        if (this.stage == 2 && !this.isAdvancing) {
                            this.isAdvancing = true;
                            this.tickCounter = 0;
                            this.stage++;
                            this.isAdvancing = false;
                            this.isReady = true;
                            this.overlayType = 2;
                            this.tickCounter = 0;
                            if (this.stage > 13) {
                                this.stage = 0;
                                this.isDone = true;
                            }
                        }
                    } else {
                        if ((this.isJumping || this.skillIndex == 3) && !this.isReady) {
                            
                            this.autoMove = true;
                        }
                    }
                    if (!this.isReady) {
                        this.facing = 1;
                    }
                    if (this.isReady && this.overlayType == 19) {
                        game.menuIndex++;
                        if (game.menuIndex > 1) {
                            game.menuIndex = 0;
                        }
                    } 
                    if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 选中上方物品(列表行向左）
                        if (game.menuIndex % 4 == 0) {
                            game.menuIndex += 3;
                        } else {
                            game.menuIndex--;
                        }
                        this.equipSlot = game.menuIndex;
                    } else if (this.isReady && this.overlayType == 1 && game.pendingPoints != null) { // 加点
                        switch (game.menuIndex) {
                            case 0:
                                if (game.pendingPoints[0] > 0) {
                                    game.pendingPoints[0]--;
                                }
                                break;
                            case 1:
                                if (game.pendingPoints[1] > 0) {
                                    game.pendingPoints[1]--;
                                }
                                break;
                            case 2:
                                if (game.pendingPoints[2] > 0) {
                                    game.pendingPoints[2]--;
                                }
                                break;
                            case 3:
                                if (game.pendingPoints[3] > 0) {
                                    game.pendingPoints[3]--;
                                }
                                break;
                            default:
                                break;
                        }
                    }else if (this.isReady && this.overlayType == 3 && game.exitReady) {
                        game.timers[3] = 0;
                        // Left writes pendingPoints[0] = 1 before stepping back.
                        game.pendingPoints[0] = 1;
                        switch (game.exitSelection[2]) {
                            case 2:
                                game.exitSelection[2] = 1;
                                game.pendingPoints[1] = 1;
                                game.exitReady = false;
                                break;
                            case 3:
                                game.exitSelection[2] = 2;
                                game.pendingPoints[1] = 1;
                                game.exitReady = false;
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case -2: // 按下下键
            case 56: // 数字键8
                if (this.state != STATE_DEFEAT) {
                    if (game.map.playerInZone && !this.isReady && !game.atItemChest) { // 出口选择界面
                        if (this.isDone || this.stage == 13) {
                            this.isReady = true;
                            this.overlayType = 3;
                            if(this.stage == 13 && !isAdvancing) {
                                this.isAdvancing = true;
                                this.isDone = true;
                            }
                        }
                    } else {
                        if(game.atItemChest){ // 处理物品柜界面
                            for (int j = 0; j < this.inventory.length; j++) {
                                if (this.inventory[j][0] == game.pickupItemId) {  // 如果物品已存在
                                    if (this.inventory[j][1] < 20) {
                                        this.inventory[j][1]++;  // 增加物品数量
                                        game.pickedUp = true;
                                        break;
                                    }
                                } else if (this.inventory[j][0] == -1) { // 如果是空位则放入新物品
                                    this.inventory[j][0] = (byte) game.pickupItemId;
                                    this.inventory[j][1]++;
                                    game.pickedUp = true;
                                    break;
                                }
                            }
                        }
                        if (this.isReady && this.overlayType == 6 && !game.submenuOpen) { // 选中右侧装备
                            game.menuIndex++;
                            if (game.menuIndex > 3) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 11 && !game.submenuOpen) { // 选中右侧必杀技
                            game.menuIndex++;
                            if (game.menuIndex > 2) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 10 && !game.submenuOpen) { // 选中右侧技能
                            game.menuIndex++;
                            if (game.menuIndex > 2) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 6 && game.submenuOpen) {
                            game.submenuIndex++;
                            if (game.submenuIndex > 1) {
                                game.submenuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 8) { // 选中左侧
                            game.menuIndex++;
                            if (game.menuIndex > 5) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 9) {
                            game.menuIndex++;
                            if (game.menuIndex > 6) {
                                game.menuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 5 && !game.submenuOpen) {
                            game.menuIndex += 4;
                            if (game.menuIndex > 15) {
                                game.menuIndex -= 16;
                            }
                            this.equipSlot = game.menuIndex;
                        } else if (this.isReady && this.overlayType == 5 && game.submenuOpen) { // 选中左侧 使用或丢弃
                            game.submenuIndex++;
                            if (game.submenuIndex > 2) {
                                game.submenuIndex = 0;
                            }
                        } else if (this.isReady && this.overlayType == 1) {
                            game.menuColumn++;
                            if (game.menuColumn > 1) {
                                game.menuColumn = 1;
                            }
                            game.menuIndex++;
                            if (game.menuIndex > 3) {
                                game.menuIndex = 3;
                            }
                        }
                        // Down on the exit overlay runs after the cursor branches above, since
                        // overlay 3 matches none of them.
                        if(this.isReady && this.overlayType == 3 && game.exitReady) {
                            game.timers[3] = 0;
                            switch (game.exitSelection[2]) {
                                case 3:
                                    game.exitSelection[2] = 4;
                                    game.pendingPoints[1] = 1;
                                    game.exitReady = false;
                                    break;
                                case 5:
                                    game.exitSelection[2] = 3;
                                    game.pendingPoints[1] = 1;
                                    game.exitReady = false;
                                    break;
                                case 6:
                                    game.exitSelection[2] = 2;
                                    game.pendingPoints[1] = 1;
                                    game.exitReady = false;
                                    break;
                                case 7:
                                    game.exitSelection[2] = 6;
                                    game.pendingPoints[1] = 1;
                                    game.exitReady = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            case -1: // 按下上键
            case 50: // 数字键2
                if (this.state != STATE_DEFEAT) {
                    if (!this.isJumping && !this.isBusy && !this.isReady) {
                        this.state = STATE_JUMP;
                        if (this.stage == 3 && !this.isAdvancing) {
                            this.isAdvancing = true;
                            this.tickCounter = 0;
                            this.stage++;
                            this.isAdvancing = false;
                            this.isReady = true;
                            this.overlayType = 2;
                            this.tickCounter = 0;
                            if (this.stage > 13) {
                                this.stage = 0;
                                this.isDone = true;
                            }
                        }
                    } else if (this.isReady && this.overlayType == 5 && !game.submenuOpen) { // 选中上方物品
                        game.menuIndex -= 4;
                        if (game.menuIndex < 0) {
                            game.menuIndex += 16;
                        }
                        this.equipSlot = game.menuIndex;
                    } else if (this.isReady && this.overlayType == 11 && !game.submenuOpen) { // 选中左侧必杀技
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 2;
                        }
                    } else if (this.isReady && this.overlayType == 10 && !game.submenuOpen) {
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 2;
                        }
                    } else if (this.isReady && this.overlayType == 5 && game.submenuOpen) {
                        game.submenuIndex--;
                        if (game.submenuIndex < 0) {
                            game.submenuIndex = 2;
                        }
                    } else if (this.isReady && this.overlayType == 6 && !game.submenuOpen) {
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 3;
                        }
                    } else if (this.isReady && this.overlayType == 6 && game.submenuOpen) {
                        game.submenuIndex--;
                        if (game.submenuIndex < 0) {
                            game.submenuIndex = 1;
                        }
                    } else if (this.isReady && this.overlayType == 8) {
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 5;
                        }
                    } else if (this.isReady && this.overlayType == 9) {
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 6;
                        }
                    } else if (this.isReady && this.overlayType == 1) { // 角色信息
                        game.menuColumn--;
                        if (game.menuColumn < 0) {
                            game.menuColumn = 0;
                        }
                        game.menuIndex--;
                        if (game.menuIndex < 0) {
                            game.menuIndex = 0;
                        }
                    }
                    // Up on the exit overlay moves 2 to 6, 3 to 5, 4 to 3 and 6 to 7.
                    if(this.isReady && this.overlayType == 3 && game.exitReady) {
                        game.timers[3] = 0;
                        switch (game.exitSelection[2]) {
                            case 2:
                                game.exitSelection[2] = 6;
                                game.pendingPoints[1] = 1;
                                game.exitReady = false;
                                break;
                            case 3:
                                game.exitSelection[2] = 5;
                                game.pendingPoints[1] = 1;
                                game.exitReady = false;
                                break;
                            case 4:
                                game.exitSelection[2] = 3;
                                game.pendingPoints[1] = 1;
                                game.exitReady = false;
                                break;
                            case 6:
                                game.exitSelection[2] = 7;
                                game.pendingPoints[1] = 1;
                                game.exitReady = false;
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 48: // 数字键0
                // Key 0 skips the tutorial at any point. It closes any open overlay, marks the
                // tutorial done, drops the dialog data and notifies the canvas, matching the end
                // state the timer in update reaches after stage 13.
                if(!this.isDone) { //跳过教程对话
                    this.isReady = false;
                    this.overlayType = -1;
                    this.isDone = true;
                    this.isAdvancing = true;
                    this.stage = 0;
                    this.tickCounter = 0;
                    this.dialogLines = null;
                    this.dialogFlags = null;
                    this.dialogIndex = 0;
                    game.onOverlayClosed();
                }
                break;
            case 55: // 数字键7，切换技能
                // Skill switching and release match handleKey.
                if (this.state != STATE_DEFEAT && !this.isBusy && !this.isReady) {
                    if(this.stage == 7 && !this.isAdvancing) {
                        this.isAdvancing = true;
                        this.tickCounter = 0;
                        this.stage++;
                        this.isAdvancing = false;
                        this.isReady = true;
                        this.overlayType = 2;
                        this.tickCounter = 0;
                        if (this.stage > 13) {
                            this.stage = 0;
                            this.isDone = true;
                        }
                    }
                    this.skillIndex++;
                    if (this.skillIndex > 3) {
                        this.skillIndex = 0;
                    }
                }
                break;
            case  57: // 数字键9，释放技能
                if (this.state != STATE_DEFEAT && !this.isJumping && !this.isBusy && !this.isReady) {
                    if(this.stage == 6 && !this.isAdvancing) {
                        this.isAdvancing = true;
                        this.tickCounter = 0;
                        this.stage++;
                        this.isAdvancing = false;
                        this.isReady = true;
                        this.overlayType = 2;
                        this.tickCounter = 0;
                        if (this.stage > 13) {
                            this.stage = 0;
                            this.isDone = true;
                        }
                    }
                    switch (this.skillIndex) {
                        case 0: // 等于0则表示使用普通技能
                            if (this.maxHealth >= 60) {
                                this.state = STATE_SHOT;
                                this.maxHealth -= 60;
                                this.isBusy = true;
                                this.skillReady = false;
                                this.skillTimer = 0;
                            } else {
                                this.skillReady = true;
                                game.showMessage = true;
                                game.messageId = 4;
                            }
                            break;
                        case 1: // 等于1则表示使用挥手技能
                            if (this.maxHealth >= 100) {
                                this.state = STATE_WAVE;
                                this.maxHealth -= 100;
                                this.isBusy = true;
                                this.skillReady = false;
                                this.skillTimer = 0;
                            } else {
                                this.skillReady = true;
                                game.showMessage = true;
                                game.messageId = 4;
                            }
                            break;
                        case 2: // 等于2则表示使用特殊技能
                            if (this.maxHealth >= 160) {
                                this.state = STATE_SPECIAL;
                                this.maxHealth -= 160;
                                this.isBusy = true;
                                this.skillReady = false;
                                this.skillTimer = 0;
                            } else {
                                this.skillReady = true;
                                game.showMessage = true;
                                game.messageId = 4;
                            }
                            break;
                        case 3: // 等于3则表示使用完成技能
                            if(!game.finisherUnlocked) {
                                game.showMessage = true;
                                game.messageId = 3;
                            }else {
                                if (this.maxHealth >= 400) {
                                    this.state = STATE_FINISH;
                                    this.maxHealth -= 400;
                                    this.isBusy = true;
                                    this.skillReady = false;
                                    this.skillTimer = 0;
                                } else {
                                    this.skillReady = true;
                                    game.showMessage = true;
                                    game.messageId = 4;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理键盘释放事件，停止特定状态的角色自动移动。
     * @param i 按键代码。
     */
    public void handleKeyRelease(int i) {
        // Unless defeated, releasing left or right returns a free character to idle and clears
        // autoMove. So holding a direction is what keeps both walking and the mid-jump drift
        // going.
        switch (i) {
            case -4:
            case 54:
            case -3:
            case 52:
                if (this.state != STATE_DEFEAT) {
                    if (!this.isJumping && !this.isBusy) {
                        this.state = STATE_IDLE;
                        this.frameIndex = this.idleSequence[this.idleIndex];
                    }
                    this.autoMove = false;
                }
                break;
            default:
                break;
        }
    }
}
