/*
 * Runs the game on its own thread and holds the state that Player, MapScene and the enemy classes
 * read and write. The constructor loads the images, calls newGame and then starts the thread. run
 * calls tick and repaint about every 100 ms, and keyPressed and keyReleased pass keys to Player.
 * tick, paint and both key handlers are synchronized on the canvas, so the game thread and the
 * event thread never run inside them at once. screenState chooses what tick updates and what paint
 * draws, and keepOverlayState runs after every tick and every handled key to refresh overlay text,
 * the exit-map cursor and the chest flags.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game screen. It owns the shared state that Player, MapScene and the enemies read, runs the
 * game on its own thread (one tick about every 100 ms), forwards keys to Player and draws the
 * screens, overlays and messages.
 */
public class GameCanvas extends Canvas implements Runnable {
    /** Screen state of free play on a map. */
    public static final int STATE_PLAY = 1;

    public HongMIDlet midlet;
    public Player player;
    public MapScene map;
    public Enemy enemy; // The duel opponent.
    public Enemy3 creeper; // Only on maps 4, 5 and 7.
    /**
     * Starts empty so the update and paint loops can run before the first map is set up; setUpMap
     * replaces it for each map.
     */
    public Enemy2[] minions = new Enemy2[0];
    /**
     * Created on first use in onEnemyKilled.
     */
    public Random random;

    public int screenWidth = 240;
    public int screenHeight = 320;
    /**
     * At most 0: world x plus cameraX gives screen x, as in the chest drawing and drawStatusLabel.
     */
    public int cameraX = 0;
    public int cameraY = 0;

    /**
     * Starts at 12, so the first ticks load map 1.
     */
    public int screenState = 12;
    public int currentMap = 1;
    /**
     * tick only reads this value and setUpMap sets it back to 0. paint fills the loading bar in
     * ninths of it.
     */
    public int loadStep = 0;
    public boolean reloadPending = false;
    public boolean showMessage = false;
    public int messageId = 0;
    public boolean levelUpEnabled = true;
    public final int maxLevel = 20;
    public int attackLevel = 1;
    public boolean finisherUnlocked = false;
    public boolean secretUnlocked = false;

    public int menuIndex = 0;
    public int menuColumn = 0;
    public boolean submenuOpen = false;
    public int submenuType = -1;
    public int submenuIndex = 0;
    public boolean submenuJustOpened = false;
    /**
     * Holds the points waiting to be added to each of the four stats shown in overlay 1. Index 1
     * also marks the exit-map cursor as moving while overlay 3 is open.
     */
    public int[] pendingPoints = new int[4];
    /**
     * Only index 3 is used here, as the exit-map cursor's tick count from 0 to 3.
     */
    public int[] timers = new int[4];
    /** [0] the node the exit-map cursor comes from, [2] the selected map. */
    public int[] exitSelection = new int[3];
    public boolean exitReady = false;

    /** One row per item id: added to totalDefense, totalSpeed, totalPower, level, totalLevel, power. */
    public int[][] itemStats = {
        {0, 0, 3, 0, 0, 1}, {3, 0, 0, 0, 1, 0}, {1, 0, 0, 1, 0, 0}, {0, 2, 0, 0, 0, 0},
        {0, 0, 6, 0, 0, 2}, {6, 0, 0, 0, 2, 0}, {2, 0, 0, 2, 0, 0}, {0, 4, 0, 0, 0, 0}
    };
    /**
     * Indexed by item id in the same order as itemStats.
     */
    private static final String[] ITEM_NAMES = {"木剑", "布衣", "草帽", "草鞋", "铁剑", "铁甲", "铁盔", "铁靴"};
    /**
     * Recomputed only while overlay 5 is open; the chest flags below are refreshed after every
     * tick and key.
     */
    public boolean canUseItem = false;
    public boolean canDropItem = false;
    public boolean atItemChest = false;
    public int pickupItemId = -1;
    public boolean pickedUp = false;
    /** Chests on the current map, each {x, foot y, item id}. */
    private Vector chests = new Vector();

    public String[] npcDialogLines = null;
    public String[] npcDialogReplies = null;
    public int[] npcDialogFlags = null;
    public String[] defeatedDialogLines = null;
    public String[] defeatedDialogReplies = null;
    public int[] defeatedDialogFlags = null;

    /** Minion frames {srcX, srcY, w, h}: even kinds and odd kinds. */
    public int[][] minionFramesEven = {{0, 0, 40, 40}, {40, 0, 40, 40}, {80, 0, 40, 40}, {120, 0, 40, 40}, {160, 0, 40, 40}, {200, 0, 40, 40}};
    public int[][] minionFramesOdd = {{0, 0, 40, 40}, {40, 0, 40, 40}, {80, 0, 40, 40}, {120, 0, 40, 40}, {160, 0, 40, 40}, {200, 0, 40, 40}};
    /** Creeper frames. */
    public int[][] enemyFrames = {{0, 0, 60, 60}, {60, 0, 60, 60}, {120, 0, 60, 60}, {180, 0, 60, 60}, {240, 0, 60, 60},
        {300, 0, 60, 60}, {360, 0, 60, 60}, {420, 0, 60, 60}, {480, 0, 60, 60}};
    public Image[] enemyImages;
    public Image enemyImage;
    public Image enemyImageFlipped;
    public Image projectileImage;
    public Image projectileImageFlipped;
    public Image markerImage;

    public int[] stageEnemy = null;
    public int[][] esPos = null;
    /**
     * setUpMap sets this to each minion's index just before that minion is built and initialised.
     */
    public int enemyIndex = 0;

    /** Minion kinds and {x, foot y} per map (index map - 1); map 2 has none. */
    private static final int[][] SPAWN_KINDS = {{0, 1}, {}, {0, 1, 2, 3}, {2, 3, 4, 5}, {4, 5, 6, 7}, {6, 7, 0, 1}, {0, 3, 5, 7}};
    private static final int[][][] SPAWN_POS = {
        {{400, 248}, {600, 248}}, {},
        {{400, 392}, {800, 392}, {1200, 392}, {1600, 392}},
        {{600, 264}, {1000, 264}, {2200, 264}, {2800, 264}},
        {{500, 328}, {900, 328}, {1700, 328}, {2100, 328}},
        {{400, 328}, {800, 328}, {1400, 328}, {1900, 328}},
        {{400, 248}, {800, 248}, {1500, 248}, {1900, 248}}
    };

    /**
     * Row chosen by player.stage in keepOverlayState; TUTORIAL_FLAGS has one row for each of the
     * 14 rows here.
     */
    private static final String[][] TUTORIAL_LINES = {
        {"欢迎来到周处的世界！", "跟着提示学会基本操作。", "按5键翻页，按0键", "可以跳过教程。"},
        {"按右键向右走。", ""}, {"按左键向左走。", ""}, {"按上键跳跃。", ""},
        {"按5键防御。", ""}, {"防御时再按5键出招。", ""}, {"按9键释放技能。", ""},
        {"按7键切换技能。", ""}, {"按右软键打开主菜单，", "查看人物、装备和物品。"},
        {"人物界面里用左右键", "分配属性点，5键确认。"}, {"物品界面里选中物品，", "可以使用或丢弃。"},
        {"按左软键打开系统菜单，", "查看技能、帮助和设置。"}, {"打败敌人会留下宝箱，", "站上去按下键拾取。"},
        {"走到传送点上按下键，", "打开地图选择目的地。"}
    };
    private static final byte[][] TUTORIAL_FLAGS = {{0, 1}, {1}, {1}, {1}, {1}, {1}, {1}, {1}, {1}, {1}, {1}, {1}, {1}, {1}};

    /**
     * Indexed by creeper kind: 0 on map 4, 1 on map 5, 2 on map 7.
     */
    private static final String[][] CREEPER_LINES = {
        {"哪里来的小子，", "敢闯我未名湖？", "哼，自不量力！", ""},
        {"水怪是我兄弟，", "你竟敢伤他！", "纳命来！", ""},
        {"千年道行，岂是你", "这凡夫俗子能破？", "今天就吃了你！", ""}
    };
    private static final String[][] CREEPER_REPLIES = {
        {"水怪，你祸害乡里，", "今天就是你的死期！", "看招！", ""},
        {"鱼怪，你们一窝害虫，", "我一并收拾！", "来吧！", ""},
        {"黑山老妖，小宝我", "救定了！", "少废话，看刀！", ""}
    };
    /**
     * One flags array shared by all three creepers.
     */
    private static final int[] CREEPER_FLAGS = {1, 0, 2};
    private static final String[] DEFEATED_LINES = {"好汉饶命……", "我再也不敢了。"};
    private static final String[] DEFEATED_REPLIES = {"以后不许再害人！", ""};
    private static final int[] DEFEATED_FLAGS = {1, 0};

    /**
     * Put into the npc dialogue fields whenever a key switches screenState to 17.
     */
    private static final String[] DUEL_LINES = {"周处，你除了三害，", "可知第四害是谁？", "就是你自己！", "敢和我比试吗？"};
    private static final String[] DUEL_REPLIES = {"是谁？", "", "好，那就一决高下！", ""};
    private static final int[] DUEL_FLAGS = {0, 1, 0};

    /**
     * Indexed by messageId. Dismissing id 2 reloads a map and dismissing id 5 turns level-ups off.
     */
    private static final String[] MESSAGES = {"该部位已有装备。", "这里已有宝箱。", "你被打败了……", "必杀技尚未解锁。",
        "内力不足。", "已达最高等级。", "5键确认，右软键返回。", "除掉三害，为民除害！"};
    private static final String[] MAIN_MENU = {"操作提示", "游戏目标", "人物", "装备", "物品", "暂停"};
    private static final String[] END_MENU = {"继续游戏", "必杀技", "技能", "帮助", "关于", "新游戏", "退出"};
    private static final String[] SKILLS = {"冲击波 内力60", "挥刀波 内力100", "天降石 内力160"};
    private static final String[] FINISHERS = {"除害斩 内力400", "未开放", "未开放"};
    private static final String[] STAT_NAMES = {"攻击", "体力", "防御", "内力"};
    private static final String[] HELP_PAGE = {"帮助", "左右键：移动", "上键：跳跃", "5键：攻击/确认",
        "9键：释放技能", "7键：切换技能", "下键：传送/拾取", "右软键：主菜单", "左软键：系统菜单", "0键：跳过教程"};
    private static final String[] ABOUT_PAGE = {"关于", "周处除三害", "横版动作游戏"};
    /** Exit-map nodes {x, y} on screen, per map 1 to 7. */
    private static final int[][] EXIT_NODES = {{40, 200}, {120, 200}, {200, 200}, {200, 270}, {200, 130}, {120, 130}, {120, 60}};
    private static final int[][] EXIT_LINKS = {{1, 2}, {2, 3}, {2, 6}, {6, 7}, {3, 5}, {3, 4}};

    /**
     * Set to 15 by setUpMap; each play tick advances the fade and counts down by one.
     */
    private int fadeTicks = 0;
    /**
     * The state that the help and about pages (2 and 3) return to; it is set to the previous state
     * whenever a key changes screenState.
     */
    private int pageReturn = STATE_PLAY;
    private boolean running = true;

    public GameCanvas(HongMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Images load before newGame and the thread start. A missing file leaves a null entry,
        // because loadImage returns null.
        enemyImages = new Image[]{loadImage("Minion1.png"), loadImage("Minion2.png"), loadImage("Minion1R.png"), loadImage("Minion2R.png")};
        enemyImage = loadImage("Creeper.png");
        enemyImageFlipped = loadImage("CreeperR.png");
        projectileImage = loadImage("CreeperShot.png");
        projectileImageFlipped = loadImage("CreeperShotR.png");
        markerImage = loadImage("Marker.png");
        newGame();
        // The thread starts last, so the first tick already has player and map.
        new Thread(this).start();
    }

    /**
     * Resolves the name from the resource root. On IOException it prints the error and returns
     * null instead of throwing.
     */
    public Image loadImage(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (java.io.IOException e) {
            System.out.println("GameCanvas.loadImage(" + name + ") " + e);
            return null;
        }
    }

    /**
     * Replaces player, map and the duel enemy and resets the unlock flags. Minions and the creeper
     * stay until setUpMap replaces them after loading. onOverlayClosed comes after the new map
     * exists because it writes map fields.
     */
    private void newGame() {
        player = new Player(this);
        map = new MapScene(this);
        enemy = new Enemy(this);
        player.upgradeLevel = 1;
        player.level = 1;
        player.power = 16;
        player.totalPower = 1;
        player.totalLevel = 1;
        finisherUnlocked = false;
        secretUnlocked = false;
        levelUpEnabled = true;
        showMessage = false;
        onOverlayClosed();
        currentMap = 1;
        loadStep = 0;
        screenState = 12;
    }

    /**
     * Each pass aims at 100 ms: if tick and repaint take 30 ms it sleeps 70, and if they take 95
     * or more it still sleeps 10. repaint only queues a paint. An interrupt ends the thread.
     */
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            long wait = 100 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 10 ? wait : 10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    synchronized void tick() {
        switch (screenState) {
            // The loading state calls map.loadLevel while loadStep is below 6 and
            // player.updateStage at 6 and 7. From 8 on it calls loadLevel once more and then
            // setUpMap, which resets the step and switches to play.
            case 12:
                if (loadStep < 6) {
                    map.loadLevel(currentMap);
                } else if (loadStep < 8) {
                    player.updateStage(currentMap);
                } else {
                    map.loadLevel(currentMap);
                    setUpMap();
                }
                break;
            case STATE_PLAY:
                // The fade runs even while an overlay or message is open.
                if (fadeTicks > 0) {
                    ScreenTransition.advance();
                    fadeTicks--;
                }
                if (player.isReady && player.overlayType == 3 && pendingPoints[1] == 1) {
                    // The exit-map cursor takes three ticks from node to node.
                    timers[3]++;
                    if (timers[3] >= 3) {
                        timers[3] = 0;
                        pendingPoints[1] = 0;
                        exitSelection[0] = exitSelection[2];
                        exitReady = true;
                    }
                }
                // An open overlay or message freezes the player, map, minions and creeper, but the
                // fade and the exit cursor keep going.
                if (!player.isReady && !showMessage) {
                    player.update();
                    map.updateScene(currentMap);
                    for (int i = 0; i < minions.length; i++) {
                        minions[i].move();
                        minions[i].paintAnim();
                    }
                    if (creeper != null) {
                        creeper.update();
                        creeper.updateState();
                    }
                    // Sixteen pixels per tile column.
                    int mapWidth = map.mapTiles[0].length * 16;
                    // Centres the middle of the player's frame and then clamps the result to the
                    // range from screenWidth - mapWidth to 0. For example, with 100 columns (1600
                    // px) and a 40 px frame, posX 100 gives 120 - 100 - 20 = 0. posX 1580 gives
                    // -1480, which is clamped to 240 - 1600 = -1360.
                    cameraX = screenWidth / 2 - player.posX - player.idleFrames[player.idleIndex][2] / 2;
                    if (cameraX > 0) {
                        cameraX = 0;
                    } else if (cameraX < screenWidth - mapWidth) {
                        cameraX = screenWidth - mapWidth;
                    }
                }
                break;
            // The duel state runs the player's duel logic and the duel enemy only while no overlay
            // or message is open.
            case 17:
                if (!player.isReady && !showMessage) {
                    player.updatePlayerLogic();
                    enemy.think();
                    enemy.updateState();
                }
                break;
            // Sets both unlock flags and reloads with map 2.
            case 18:
                secretUnlocked = true;
                finisherUnlocked = true;
                currentMap = 2;
                screenState = 12;
                break;
            // Closes the open overlay and clears the cursor timer. It then loads map 3 if
            // map.sceneFlags[2] is set, and otherwise goes back to play on the current map.
            case 100:
                timers[3] = 0;
                player.isReady = false;
                player.overlayType = -1;
                onOverlayClosed();
                if (map.sceneFlags[2]) {
                    currentMap = 3;
                    screenState = 12;
                } else {
                    screenState = STATE_PLAY;
                }
                break;
            case 4:
                newGame();
                break;
            case 5:
                // Stops the loop before asking the MIDlet to exit.
                running = false;
                midlet.notifyDestroyed();
                break;
            default:
                break;
        }
        keepOverlayState();
    }

    /** Builds the minions, the creeper and its dialogue for the map just loaded, then fades in. */
    private void setUpMap() {
        loadStep = 0;
        // Chests do not carry over from one map to the next.
        chests.removeAllElements();
        // currentMap must be 1 to 7 to index these tables.
        stageEnemy = SPAWN_KINDS[currentMap - 1];
        esPos = SPAWN_POS[currentMap - 1];
        minions = new Enemy2[stageEnemy.length];
        for (int i = 0; i < minions.length; i++) {
            enemyIndex = i;
            minions[i] = new Enemy2(this);
            minions[i].init();
        }
        creeper = null;
        // Only maps 4, 5 and 7 get a creeper. On other maps the npc dialogue fields keep whatever
        // they last held.
        int kind = currentMap == 4 ? 0 : currentMap == 5 ? 1 : currentMap == 7 ? 2 : -1;
        if (kind >= 0) {
            // The foot row is the player's start row; the creeper stands in the middle of the map.
            creeper = new Enemy3(this, map.mapTiles[0].length * 8, player.posY, kind);
            npcDialogLines = CREEPER_LINES[kind];
            npcDialogReplies = CREEPER_REPLIES[kind];
            npcDialogFlags = CREEPER_FLAGS;
            defeatedDialogLines = DEFEATED_LINES;
            defeatedDialogReplies = DEFEATED_REPLIES;
            defeatedDialogFlags = DEFEATED_FLAGS;
        }
        // setUpMap starts the fade and sets fadeTicks to 15, so the play state draws and advances
        // the fade for 15 ticks.
        ScreenTransition.initFadeIn();
        fadeTicks = 15;
        screenState = STATE_PLAY;
    }

    /** Keeps what the open overlay and the chests need current; runs after every tick and key. */
    private void keepOverlayState() {
        // While the tutorial is not done, its text follows player.stage on every tick.
        if (player.isReady && player.overlayType == 2 && !player.isDone) {
            player.dialogLines = TUTORIAL_LINES[player.stage];
            player.dialogFlags = TUTORIAL_FLAGS[player.stage];
        }
        // When the exit map opens with no move in progress, both cursor ends start on the current
        // map.
        if (player.isReady && player.overlayType == 3 && !exitReady && pendingPoints[1] == 0) {
            exitSelection[0] = currentMap;
            exitSelection[2] = currentMap;
            exitReady = true;
        }
        int chest = chestAtPlayer();
        // pickedUp is a one-shot request: it is cleared here, and the chest under the player, if
        // any, is removed in the same pass.
        if (pickedUp) {
            pickedUp = false;
            if (chest >= 0) {
                chests.removeElementAt(chest);
                chest = -1;
            }
        }
        atItemChest = chest >= 0;
        pickupItemId = atItemChest ? ((int[]) chests.elementAt(chest))[2] : -1;
        // Dropping is blocked while standing on a chest, so two chests never share one spot
        // through dropItem.
        canDropItem = !atItemChest;
        if (player.isReady && player.overlayType == 5) {
            // Usable only if the selected cell holds an item and that item's slot (id % 4) is
            // empty. For example, id 6 needs equipSlots[2] to be -1.
            int id = player.inventory[menuIndex][0];
            canUseItem = id >= 0 && player.equipSlots[id % 4] == -1;
        }
    }

    /**
     * Returns the index of the first chest under the player, or -1 outside play. The player's
     * frame centre must be within 4 px left or 20 px right of the chest x, and the foot rows must
     * differ by under 16. For example, a chest at x 300 accepts centres from 296 to 320.
     */
    private int chestAtPlayer() {
        if (screenState != STATE_PLAY) {
            return -1;
        }
        int center = player.posX + player.idleFrames[player.idleIndex][2] / 2;
        for (int i = 0; i < chests.size(); i++) {
            int[] c = (int[]) chests.elementAt(i);
            if (center >= c[0] - 4 && center <= c[0] + 20 && Math.abs(c[1] - player.posY) < 16) {
                return i;
            }
        }
        return -1;
    }

    /** Called once when a minion or creeper dies: it leaves a chest with a random item there. */
    public void onEnemyKilled(int x, int y) {
        if (random == null) {
            random = new Random();
        }
        // nextInt() % 8 lies between -7 and 7, so the absolute value is an item id from 0 to 7.
        chests.addElement(new int[]{x, y, Math.abs(random.nextInt() % itemStats.length)});
    }

    public void dropItem(byte id) {
        // The chest is placed at the player's x and foot y.
        chests.addElement(new int[]{player.posX, player.posY, id});
    }

    /**
     * Puts the item into slot id % 4 and adds its itemStats row column by column to the six player
     * fields.
     */
    public void useItem(byte id) {
        player.equipSlots[id % 4] = id;
        player.totalDefense += itemStats[id][0];
        player.totalSpeed += itemStats[id][1];
        player.totalPower += itemStats[id][2];
        player.level += itemStats[id][3];
        player.totalLevel += itemStats[id][4];
        player.power += itemStats[id][5];
    }

    /**
     * Clears every menu cursor, the submenu, the pending points, the exit-map flag and the map
     * dialogue offsets, so the next overlay starts fresh.
     */
    public void onOverlayClosed() {
        for (int i = 0; i < pendingPoints.length; i++) {
            pendingPoints[i] = 0;
        }
        submenuOpen = false;
        submenuType = -1;
        submenuIndex = 0;
        submenuJustOpened = false;
        reloadPending = false;
        menuIndex = 0;
        menuColumn = 0;
        exitReady = false;
        map.lineOffset = 0;
        map.replyOffset = 0;
        map.dialogStep = 0;
    }

    protected synchronized void keyPressed(int key) {
        // A shown message swallows the key that dismisses it.
        if (showMessage) {
            showMessage = false;
            if (messageId == 2) {
                // After defeat, a finished tutorial (player.isDone) sends the player to map 2 and
                // an unfinished one to map 1.
                currentMap = player.isDone ? 2 : 1;
                screenState = 12;
            } else if (messageId == 5) {
                // Turning level-ups off means the top-level message is not shown again.
                levelUpEnabled = false;
            }
            return;
        }
        // On the help or about page, any key returns to pageReturn.
        if (screenState == 2 || screenState == 3) {
            screenState = pageReturn;
            return;
        }
        // Info submenus 2 and 3 close on any key.
        if (submenuOpen && (submenuType == 2 || submenuType == 3)) {
            submenuOpen = false;
            submenuType = -1;
            reloadPending = false;
            return;
        }
        int before = screenState;
        // Only play and the duel take keys. Play uses handleKeyAlt and the duel uses handleKey.
        if (screenState == STATE_PLAY) {
            player.handleKeyAlt(key);
        } else if (screenState == 17) {
            player.handleKey(key);
        } else {
            return;
        }
        // A submenu opened by this key sets reloadPending, one key after it opened.
        if (submenuJustOpened) {
            submenuJustOpened = false;
            reloadPending = true;
        }
        if (screenState != before) {
            pageReturn = before;
            if (screenState == 17) {
                enemy.reset();
                npcDialogLines = DUEL_LINES;
                npcDialogReplies = DUEL_REPLIES;
                npcDialogFlags = DUEL_FLAGS;
                // The duel scene always uses this fixed camera offset.
                cameraX = -360;
            }
        }
        keepOverlayState();
    }

    protected synchronized void keyReleased(int key) {
        // Releases reach the player only in play and the duel.
        if (screenState == STATE_PLAY || screenState == 17) {
            player.handleKeyRelease(key);
        }
    }

    /** Draws the w x h cell at (srcX, srcY) of img with the anchor at screen (x, y). */
    public void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int anchor) {
        g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, anchor);
        // Resets the clip to the whole screen afterwards, so any clip a caller set is gone when
        // this returns.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /** The same from a mirrored sheet; the frame tables index the unmirrored layout. */
    public void drawRegionMirrored(Graphics g, Image img, int x, int y, int sheetWidth, int srcX, int srcY, int w, int h, int anchor) {
        // Mirrors the source x across the sheet. For example, on a 240 px sheet a 40 px frame at
        // srcX 40 is read from 240 - 40 - 40 = 160.
        drawRegion(g, img, x, y, sheetWidth - srcX - w, srcY, w, h, anchor);
    }

    /** Draws the remaining health of the one non-null entity just above a world position. */
    public void drawStatusLabel(Graphics g, int x, int y, Enemy2 minion, Player p, Enemy3 c, Enemy e) {
        // Takes the health of the first non-null argument, checked in the order minion, player,
        // creeper, duel enemy.
        int value = minion != null ? minion.hp : p != null ? p.healthValue : c != null ? c.health : e.hp;
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x00FF00);
        g.drawString("HP " + value, x + cameraX, y + cameraY, Graphics.BOTTOM | Graphics.LEFT);
    }

    /** Draws a number at a screen position. */
    public void drawNumber(Graphics g, int x, int y, int value) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFF00);
        g.drawString(String.valueOf(value), x, y, Graphics.TOP | Graphics.LEFT);
    }

    protected synchronized void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // Every frame starts from a black screen.
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (screenState == 12) {
            g.setColor(0xFFFFFF);
            g.drawString("载入中……", 120, 150, Graphics.TOP | Graphics.HCENTER);
            g.drawRect(60, 180, 120, 8);
            // For example, loadStep 3 fills 120 * 3 / 9 = 40 of the 120 px.
            g.fillRect(60, 180, 120 * loadStep / 9, 8);
        } else if (screenState == 2 || screenState == 3) {
            drawLines(g, screenState == 2 ? HELP_PAGE : ABOUT_PAGE, 20, 0, 20);
        } else if (screenState == STATE_PLAY || screenState == 17) {
            map.drawBackground(g);
            map.drawMap(g);
            if (screenState == 17) {
                // In the duel, obstacles are drawn behind the enemy and the player. On a map they
                // are drawn after the player.
                map.drawObstacles(g);
                enemy.render(g);
                player.drawPlayerWithEffects(g);
            } else {
                map.drawPortals(g);
                if (creeper != null) {
                    creeper.paint(g);
                }
                for (int i = 0; i < minions.length; i++) {
                    minions[i].paint(g);
                }
                g.setColor(0xC08000);
                for (int i = 0; i < chests.size(); i++) {
                    int[] c = (int[]) chests.elementAt(i);
                    // Each chest is a 16 x 12 box that sits on its foot y.
                    g.fillRect(c[0] + cameraX, c[1] + cameraY - 12, 16, 12);
                }
                player.drawPlayerWithEffects(g);
                map.drawObstacles(g);
            }
            player.drawHud(g);
            // The clip is reset before the overlay, the message and the fade, so the HUD drawing
            // cannot narrow them.
            g.setClip(0, 0, screenWidth, screenHeight);
            if (player.isReady) {
                drawOverlay(g);
            }
            if (showMessage) {
                drawBox(g, 20, 140, 200, 40);
                g.drawString(MESSAGES[messageId], 120, 152, Graphics.TOP | Graphics.HCENTER);
            }
            if (fadeTicks > 0) {
                // The fade is drawn last, over everything else.
                ScreenTransition.render(g);
            }
        }
    }

    /**
     * Draws the overlay selected by player.overlayType; each case reads the cursors and submenu
     * fields that keyPressed updates.
     */
    private void drawOverlay(Graphics g) {
        switch (player.overlayType) {
            case 0:
                drawDialog(g, map.dialogLines, map.lineOffset, map.dialogReplies, map.replyOffset);
                break;
            case 1:
                drawBox(g, 20, 50, 200, 200);
                drawLines(g, new String[]{"人物  等级 " + player.upgradeLevel, "生命 " + player.healthValue + "  内力 " + player.maxHealth,
                    "经验 " + player.gauge + "  属性点 " + player.experience}, 60, 0, 20);
                for (int i = 0; i < 4; i++) {
                    int value = i == 0 ? player.totalPower : i == 1 ? player.level : i == 2 ? player.totalLevel : player.power;
                    g.drawString((menuIndex == i ? "> " : "  ") + STAT_NAMES[i] + " " + value + " +" + pendingPoints[i],
                        40, 130 + i * 20, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 2:
                drawDialog(g, player.dialogLines, player.dialogOffset, null, 0);
                break;
            case 3:
                drawExitMap(g);
                break;
            case 4:
                // Overlay 4 shows the defeated lines once the creeper is dead and the challenge
                // lines before that, both paged by the creeper's own offsets.
                if (creeper.dead) {
                    drawDialog(g, defeatedDialogLines, creeper.lineOffset, defeatedDialogReplies, creeper.replyOffset);
                } else {
                    drawDialog(g, npcDialogLines, creeper.lineOffset, npcDialogReplies, creeper.replyOffset);
                }
                break;
            case 5:
                drawBox(g, 20, 50, 200, 200);
                // Draws a 4 x 4 grid with a 46 px pitch, where cell i is in column i % 4 and row i
                // / 4. For example, i = 6 is drawn at (122, 106).
                for (int i = 0; i < 16; i++) {
                    byte[] slot = player.inventory[i];
                    g.drawRect(30 + i % 4 * 46, 60 + i / 4 * 46, 42, 42);
                    if (slot[0] >= 0) {
                        g.drawString(ITEM_NAMES[slot[0]], 32 + i % 4 * 46, 62 + i / 4 * 46, Graphics.TOP | Graphics.LEFT);
                        g.drawString("x" + slot[1], 32 + i % 4 * 46, 80 + i / 4 * 46, Graphics.TOP | Graphics.LEFT);
                    }
                }
                g.setColor(0xFFFF00);
                // The cursor frame is one pixel larger on each side than the cell.
                g.drawRect(29 + menuIndex % 4 * 46, 59 + menuIndex / 4 * 46, 44, 44);
                if (submenuOpen) {
                    drawMenu(g, new String[]{"使用", "丢弃", "取消"}, submenuIndex, 70, 170);
                }
                break;
            case 6:
                drawBox(g, 20, 50, 200, 200);
                for (int i = 0; i < 4; i++) {
                    int id = player.equipSlots[i];
                    g.drawString((menuIndex == i ? "> " : "  ") + (id >= 0 ? ITEM_NAMES[id] : "空"), 40, 70 + i * 24, Graphics.TOP | Graphics.LEFT);
                }
                if (submenuOpen) {
                    drawMenu(g, new String[]{"卸下", "取消"}, submenuIndex, 70, 170);
                }
                break;
            case 7:
                drawBox(g, 60, 140, 120, 40);
                g.drawString("暂停", 120, 152, Graphics.TOP | Graphics.HCENTER);
                break;
            case 8:
                drawMenu(g, MAIN_MENU, menuIndex, 70, 60);
                break;
            case 9:
                drawMenu(g, END_MENU, menuIndex, 70, 60);
                break;
            case 10:
            case 11:
                String[] list = player.overlayType == 10 ? SKILLS : FINISHERS;
                drawMenu(g, list, menuIndex, 40, 60);
                if (submenuOpen) {
                    drawBox(g, 30, 200, 180, 60);
                    // Under submenu type 3, the first finisher shows the locked text until
                    // finisherUnlocked is set.
                    String detail = submenuType == 3 && menuIndex == 0 && !finisherUnlocked ? "尚未解锁" : list[menuIndex];
                    g.drawString(detail, 120, 220, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 19:
                drawMenu(g, new String[]{"接受挑战", "算了"}, menuIndex, 70, 120);
                break;
            case 20:
                drawDialog(g, npcDialogLines, enemy.lineOffset, npcDialogReplies, enemy.replyOffset);
                break;
            default:
                break;
        }
    }

    /**
     * Links are drawn first so the node boxes cover their ends. Nodes use map.sceneFlags[map - 1]
     * to choose their colour and label.
     */
    private void drawExitMap(Graphics g) {
        drawBox(g, 10, 40, 220, 260);
        for (int i = 0; i < EXIT_LINKS.length; i++) {
            int[] a = EXIT_NODES[EXIT_LINKS[i][0] - 1];
            int[] b = EXIT_NODES[EXIT_LINKS[i][1] - 1];
            g.drawLine(a[0], a[1], b[0], b[1]);
        }
        for (int i = 0; i < 7; i++) {
            g.setColor(map.sceneFlags[i] ? 0x00C000 : 0x606060);
            g.fillRect(EXIT_NODES[i][0] - 10, EXIT_NODES[i][1] - 10, 20, 20);
            g.setColor(0xFFFFFF);
            g.drawString(map.sceneFlags[i] ? String.valueOf(i + 1) : "锁", EXIT_NODES[i][0], EXIT_NODES[i][1] - 8, Graphics.TOP | Graphics.HCENTER);
        }
        int[] from = EXIT_NODES[exitSelection[0] - 1];
        int[] to = EXIT_NODES[exitSelection[2] - 1];
        // Moves the cursor a third of the way for each tick. For example, from (40, 200) to (120,
        // 200) with timers[3] = 1, x is 40 + 80 / 3 = 66.
        int x = from[0] + (to[0] - from[0]) * timers[3] / 3;
        int y = from[1] + (to[1] - from[1]) * timers[3] / 3;
        // Once the move is done, the cursor sits exactly on the destination.
        if (exitReady) {
            x = to[0];
            y = to[1];
        }
        g.setColor(0xFFFF00);
        g.drawRect(x - 13, y - 13, 26, 26);
    }

    /**
     * Shows two lines of each list from its offset, with replies below the speaker's lines, so
     * each key press that advances an offset by 2 turns one page.
     */
    private void drawDialog(Graphics g, String[] lines, int lineAt, String[] replies, int replyAt) {
        drawBox(g, 5, 60, 230, 110);
        if (lines != null) {
            drawLines(g, lines, 65, lineAt, 2);
        }
        if (replies != null) {
            g.setColor(0x80C0FF);
            g.drawString("周处：", 10, 110, Graphics.TOP | Graphics.LEFT);
            drawLines(g, replies, 128, replyAt, 2);
        }
    }

    /** Draws up to count lines of text from index first, 18 px apart, starting at y. */
    private void drawLines(Graphics g, String[] lines, int y, int first, int count) {
        g.setColor(0xFFFFFF);
        for (int i = first; i < lines.length && i < first + count; i++) {
            g.drawString(lines[i], 12, y + (i - first) * 18, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawMenu(Graphics g, String[] entries, int selected, int x, int y) {
        // The box grows 22 px for each entry plus 16 px of margin.
        drawBox(g, x - 10, y - 10, 160, entries.length * 22 + 16);
        for (int i = 0; i < entries.length; i++) {
            g.setColor(i == selected ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(entries[i], x, y + i * 22, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x000040);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, w, h);
    }
}
