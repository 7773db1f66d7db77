/*
 * Runs one round of a two-player digit-picking game on an SZ by SZ board, holding the board cells,
 * both scores, the cursor and whose turn it is. The local player slides the cursor along row curY
 * with touchDownX, moveX and touchUpX. Taking a nonempty cell adds its value to that player's
 * score and gives the turn to the opponent, who picks within column curX. In single-player games a
 * gBot chooses the row and update walks the cursor there one step every 0.3 seconds. In client and
 * server games the move travels through Interaction and the remote pick comes back in onResult.
 * When the line the next picker must choose from holds no nonempty cell, the board is cleared and
 * the scores decide the result.
 */
package digits.battle.game.GameDir;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

import digits.battle.game.Battle2048v2;
import digits.battle.game.Elements.elBackground;
import digits.battle.game.Elements.elCell;
import digits.battle.game.Elements.elDialog;
import digits.battle.game.Helpers.Constants;
import digits.battle.game.Helpers.Interaction;
import digits.battle.game.Helpers.myAssetLoader;
import digits.battle.game.Helpers.myAssetManager;
import digits.battle.game.Screens.screenMain;

/**
 * Registered as the Interaction callback only for client and server games, so single-player games
 * never reach onResult.
 */
public class gWorld implements Interaction.CallBackInterface
{
    /**
     * Virtual world size; the FitViewport scales it to the screen and keeps the aspect ratio.
     */
    private static int WORLD_WIDTH = 720;
    private static int WORLD_HEIGHT = 1280;
    private elDialog g_dlg;
    private gBot bot;
    private GameState currentState;
    private Group group = new Group();
    private Sound click_sound = null;
    /**
     * Always 8x8, but only the top-left SZ by SZ square is built and used, indexed as [x][y].
     */
    private elCell[][] GameField = new elCell[8][8];
    /**
     * Score[1] belongs to the local player and Score[0] to the opponent, matching getScoreP1 and
     * getScoreP2.
     */
    private int Score[] = new int[2];
    private String [] names = new String[2];
    /**
     * touchX keeps curX from the moment of touch down, so moveX offsets from where the drag began;
     * targetY is the row the opponent's walk ends on.
     */
    private int touchX = 0, curX = 0,curY = 0, targetY = 0;
    /**
     * move_direction true makes moveXY count curY up. is_client goes false once a server map
     * arrives and back to true at a network game over, so a later rematch returns the client to
     * waiting.
     */
    private boolean move_direction = false, enable_input = false, is_client = true;
    /**
     * Frame time gathered between two walk steps.
     */
    private float moveTmr = 0;
    private Battle2048v2 game;
    private Interaction interaction;
    private Constants.GAMETYPE gametype;
    private Stage stage;
    private int SZ;

    /**
     * PLAYER1 is the local turn, OPPONENT_WALKS animates the cursor, NOP waits on the network, and
     * GAMEOVER waits for a tap or a rematch.
     */
    private enum GameState{
        PLAYER1,
        GAMEOVER,
        NOP,
        OPPONENT_WALKS
    }

    /**
     * The order matters: initGameObj must create the cells before initGameType fills them. Any
     * sound setting other than 1 to 3 leaves click_sound null, so clicks stay silent.
     */
    public gWorld(Battle2048v2 battle, int fieldSize, Constants.GAMETYPE type, String name, String opponent_name) {
        game = battle;
        interaction = game.getInteraction();
        gametype = type;
        stage = new Stage(new FitViewport(WORLD_WIDTH, WORLD_HEIGHT));
        stage.setDebugAll(game.isDebug());
        SZ = fieldSize;
        setNames(name, opponent_name);
        initGameObj();
        initGameType();

        switch (game.getSound())
        {
            case 1: click_sound = getManager().get(myAssetLoader.PUSH_SOUND_1);
                    break;
            case 2: click_sound = getManager().get(myAssetLoader.PUSH_SOUND_2);
                    break;
            case 3: click_sound = getManager().get(myAssetLoader.PUSH_SOUND_3);
                    break;
        }
    }

    byte getCellValue(int X, int Y) {
        return GameField[X][Y].getValue();
    }

    public int getScoreP1() {
        return Score[1];
    }

    public int getScoreP2() {
        return Score[0];
    }

    int getCurX() {
        return curX;
    }

    int getCurY() {
        return curY;
    }

    public float getWidth() {
        return WORLD_WIDTH;
    }

    public float getHeight() {
        return WORLD_HEIGHT;
    }

    Stage getStage() {
        return stage;
    }

    Constants.GAMETYPE getGametype() {
        return gametype;
    }

    private boolean isGameOver(){
        return currentState == GameState.GAMEOVER;
    }

    private boolean isMyTurn(){
        return currentState == GameState.PLAYER1;
    }

    public int getBackground()
    {   return game.getBackground();
    }

    public boolean isSheetsOn()
    {   return game.isSheetsOn();
    }

    public myAssetManager getManager()
    {
        return game.getManager();
    }

    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }

    private void setNames(String name, String opponent_name) {

        // A name longer than 8 characters keeps its first 8 and gains "..", so "abcdefghij"
        // becomes "abcdefgh..".
        if (name.length() > 8) {
            name = name.substring(0, 8) + "..";
        }

        if (opponent_name.length() > 8) {
            opponent_name = opponent_name.substring(0, 8) + "..";
        }

        names[0] = name;
        names[1] = opponent_name;
    }

    public String [] getNames() {
        return names;
    }

    private void initGameType() {
        switch (gametype) {
            case easy:
            case normal:
            case hard:
                newAndroidGame();
                currentState = GameState.PLAYER1;
                bot = new gBot(this, SZ);
                break;

            case client :
                // The callback is set before anything is sent, so replies reach onResult.
                interaction.setCallback(this);
                newClient(false, "");
                break;

            case server:
                interaction.setCallback(this);
                newServer();
                break;
        }
    }

    private void initGameObj() {
        elBackground bg = new elBackground(this, SZ);
        group.addActor(bg);

        // Worked layout for SZ = 6: real_width = 704 and each slot is 704 / 6 = 117.33. sizeXY =
        // (int) 105.6 = 105, paddXY = 12.33 and partXY = 6.17. padding_top = (1280 - 704) / 2 =
        // 288, which centres the square board vertically.
        int padding_field = 8;
        float real_width = WORLD_WIDTH - padding_field * 2;
        float sizeXY = (int)(real_width / SZ * 0.9);
        float paddXY = (real_width / SZ) - sizeXY;
        float partXY = paddXY / 2;
        float padding_top = (WORLD_HEIGHT - real_width) / 2;
        for (int j = 0; j < SZ; j++) {
            for (int i = 0; i < SZ; i++) {
                GameField[i][j] = new elCell(this);
                GameField[i][j].setSize(sizeXY, sizeXY);
                GameField[i][j].setPosition(padding_field + partXY + i * (sizeXY + paddXY), padding_top + partXY + j * (sizeXY + paddXY));
                group.addActor(GameField[i][j]);
            }
        }

        // Added after the cells so the dialog draws above them.
        g_dlg = new elDialog(this);
        g_dlg.setVisible(false);

        group.addActor(g_dlg.getActor());
        stage.addActor(group);
    }

    void touchDownX() {
        touchX = curX;
        if (!enable_input) {
            enable_input = true;
        }
    }

    void moveX(float diff) {
        if (enable_input && isMyTurn()) {
            // The board is split into SZ + 1 steps of the drag distance. The SZ * 10 term keeps n
            // positive for left drags, so the modulo never goes negative. Example with SZ = 6:
            // diff = -0.3 gives -2.1, truncated to -2, so n = 58, and touchX = 1 yields 59 % 6 =
            // 5, two cells left with wrap.
            final float sh = 1.0f / (SZ + 1);
            int n = ((int) (diff / sh) + SZ * 10);
            curX = (touchX + n) % SZ;
        }
    }

    void touchUpX() {
        // A tap on the game-over screen restarts a single-player game; otherwise the release
        // confirms the pick.
        if (isGameOver()){
            clickGameoverScreen();
        } else if (enable_input && isMyTurn()) {
            setButtonClk();
        }
    }

    private void setButtonClk() {
        // Taps on empty cells do nothing: no sound and no change of turn.
        if (GameField[curX][curY].notEmpty()) {
            if (click_sound != null) {
                click_sound.play();
            }

            switch (gametype) {
                case easy:
                case normal:
                case hard:
                    singleplayerClk();
                    break;

                case client:
                case server:
                    internetClk();
                    break;
            }
        }
    }

    private void prepareMove(int position){
        targetY = position;

        // Picks the shorter way round the wrapping column. Example with SZ = 6 and curY = 1:
        // targetY = 5 is 4 steps up, which is at least SZ / 2, so the walk goes down and wraps 1,
        // 0, 5.
        if (targetY > curY) {
            move_direction = (Math.abs(targetY - curY) >= SZ / 2) ? false : true;
        } else {
            move_direction = (Math.abs(targetY - curY) <= SZ / 2) ? false : true;
        }
        currentState = GameState.OPPONENT_WALKS;
    }

    /**
     * Steps curY by one and wraps at both ends of the column.
     */
    private void moveXY(boolean isPlus){
        if (isPlus) {
            if (curY < SZ - 1) {
                curY++;
            } else {
                curY = 0;
            }
        } else {
            if (curY > 0) {
                curY--;
            } else {
                curY = SZ - 1;
            }
        }
    }

    private void clickGameoverScreen(){
        // Network games ignore the tap here, because the rematch runs through Interaction.
        switch (gametype){
            case client:
            case server:
                break;

            default:
                g_dlg.setVisible(false);
                newAndroidGame();
                currentState = GameState.PLAYER1;
        }
    }

    public void update(float delta) {
        // The cell under the cursor is marked selected on every frame.
        GameField[curX][curY].statusSelected();

        switch (currentState) {
            case OPPONENT_WALKS:
                // One walk step fires per 0.3 seconds of accumulated time, then the timer
                // restarts.
                if (moveTmr > 0.3) {
                    opponent_walks();
                    moveTmr = 0;
                }
                moveTmr += delta;
                break;
        }
    }

    /**
     * Each call moves the cursor one cell toward targetY. On arrival the opponent takes that cell
     * and its value goes to Score[0].
     */
    private void opponent_walks() {
        if (targetY != curY) {
            moveXY(move_direction);
        } else {
            if (click_sound != null) {
                click_sound.play();
            }
            Score[0] += GameField[curX][curY].getValue();
            GameField[curX][curY].statusEmpty();
            GameField[curX][curY].statusSelected();

            // PLAYER1 is set before the test so that SetGameOver can replace it; the toast shows
            // only if the turn really passes to the player.
            currentState = GameState.PLAYER1;
            testResumeGame(true);

            if (currentState == GameState.PLAYER1) {
                interaction.ShowToast(getManager().getString("your_turn"));
            }
        }
    }

    /**
     * When isCurX is true it scans row curY, the line the local player picks from next; when false
     * it scans column curX, the opponent's line. One nonempty cell is enough for the game to go
     * on.
     */
    private void testResumeGame(boolean isCurX) {
        boolean resume = false;
        for (int i = 0; i < SZ; i++) {
            if ((isCurX && GameField[i][curY].notEmpty()) || (!isCurX && GameField[curX][i].notEmpty())) {
                resume = true;
                break;
            }
        }

        if (!resume) {
            SetGameOver();
        }
    }

    /**
     * Empties every cell, then builds the result text from the local player's side of the scores.
     */
    private void SetGameOver(){
        for (int j = 0; j < SZ; j++) {
            for (int i = 0; i < SZ; i++) {
                GameField[i][j].statusEmpty();
            }
        }

        String text;
        if (getScoreP1() == getScoreP2()){
            text = getManager().getString("dead_heat");
        } else {
            text = (getScoreP1() > getScoreP2()) ? getManager().getString("you_win") : getManager().getString("you_lose");
        }

        if (gametype == Constants.GAMETYPE.server || gametype == Constants.GAMETYPE.client) {
            is_client = true;
            // The rematch request is posted to run on the render thread.
            Gdx.app.postRunnable(new RematchRun(text));
        } else {
            g_dlg.SetText(getManager().getString("game_over"), getManager().getString("try_again", text));
            g_dlg.setVisible(true);
        }
        // Set last, so touchUpX and clickGameoverScreen see the finished game.
        currentState = GameState.GAMEOVER;
    }

    private void newAndroidGame(){
        for (int j = 0; j < SZ; j++){
            for (int i = 0; i < SZ; i++){
                // Math.random() * SZ + 1 lies in [1, SZ + 1), so the cast gives 1 to SZ; then, at
                // random half of the time, invertValue is applied.
                GameField[i][j].setValue((byte) (Math.random() * SZ + 1));
                GameField[i][j].statusValue();
                if ((int)(Math.random() * 2) == 0){
                    GameField[i][j].invertValue();
                }
            }
        }
        // Scores reset and the cursor starts on a random cell.
        curX = (int)(Math.random() * SZ);
        curY = (int)(Math.random() * SZ);
        Score[0] = 0;
        Score[1] = 0;
    }

    private void singleplayerClk(){
        // The player's pick is scored and emptied before the bot chooses, so the bot sees the
        // updated board.
        Score[1] += GameField[curX][curY].getValue();
        GameField[curX][curY].statusEmpty();

        int pos = 0;

        switch (gametype){
            case easy:
                pos = bot.EasyBot();
                break;
            case normal:
                    pos = bot.NormalBot();
                break;
            case hard:
                pos = bot.HardBot();
                break;
        }

        // A result of -1 from the bot ends the game at once instead of starting a walk.
        if (pos != -1){
            prepareMove(pos);
        } else {
            SetGameOver();
        }
    }

    /**
     * Row by row, each value followed by ":" and each row by ";", then ",curX,curY". For SZ = 2
     * this gives "3:1:;2:4:;,0,1".
     */
    private String getMap(){
        StringBuilder tmp = new StringBuilder();

        for (int j = 0; j < SZ; j++){
            for (int i = 0; i < SZ; i++){
                tmp.append(getCellValue(i, j));
                tmp.append(":");
            }
            tmp.append(";");
        }
        return tmp.toString() + "," + getCurX() + "," + getCurY();
    }

    private void internetClk(){
        // Only the column index is sent; then the game waits in NOP and checks whether the
        // opponent's column still holds a pick.
        Score[1] += GameField[curX][curY].getValue();
        GameField[curX][curY].statusEmpty();

        interaction.SendData("set", String.valueOf(getCurX()));
        currentState = GameState.NOP;
        testResumeGame(false);
    }

    /**
     * The server deals the board and sends it under the "client" command with getMap's format.
     */
    private void newServer(){
        g_dlg.SetText(getManager().getString("server"), getManager().getString("wait_opponent"));
        g_dlg.setVisible(true);
        newAndroidGame();
        currentState = GameState.NOP;
        interaction.SendData("client", getMap());
    }

    // The client sees the server's field transposed, so the coordinates are swapped as well.
    private void newClient(boolean client, String map) {
        if (client) {
            // String.split drops trailing empty strings, so the final ";" and ":" add no extra row
            // or cell.
            String[] result = map.split(",");
            if (result.length < 3) {
                return;
            }
            int x = Integer.parseInt(result[2]);
            int y = Integer.parseInt(result[1]);
            String[] arr_lines = result[0].split(";");
            int size = arr_lines.length;
            // Everything is checked before any state changes, so a short or out-of-range message
            // returns and leaves the current game as it was. size may not exceed the cells this
            // board was built with, a square from (0, 0) inside the 8x8 GameField array.
            if (size < 1 || size > GameField.length || GameField[size - 1][size - 1] == null
                    || x < 0 || x >= size || y < 0 || y >= size) {
                return;
            }
            byte[][] values = new byte[size][size];
            // Cells are parsed into a scratch array first, so a short row returns before the board
            // is touched.
            for (int j = 0; j < size; j++) {
                String[] arr_cell = arr_lines[j].split(":");
                if (arr_cell.length < size) {
                    return;
                }
                for (int i = 0; i < size; i++) {
                    values[j][i] = Byte.parseByte(arr_cell[i]);
                }
            }
            Score[0] = 0;
            Score[1] = 0;
            curX = x;
            curY = y;
            SZ = size;
            for (int j = 0; j < SZ; j++) {
                for (int i = 0; i < SZ; i++) {
                    GameField[j][i].setValue(values[j][i]);
                    // A zero value is shown as an empty cell.
                    if (GameField[j][i].getValue() == 0) {
                        GameField[j][i].statusEmpty();
                    } else {
                        GameField[j][i].statusValue();
                    }
                }
            }
            g_dlg.setVisible(false);
            currentState = GameState.PLAYER1;
        } else {
            g_dlg.SetText(getManager().getString("client"), getManager().getString("wait_opponent"));
            g_dlg.setVisible(true);
            currentState = GameState.NOP;
        }
    }

    @Override
    public void onResult(String cmd, String data) {
        Gdx.app.debug(Constants.LOG, "onResult: " + cmd + " data: " + data);

        // Commands are tested with contains in this order, and the first match wins.
        if (cmd.contains("set")) {
            g_dlg.setVisible(false);
            // The sender's column index is this side's row index because of the transposed board,
            // so the cursor walks curY to it; out-of-range positions are ignored.
            int position = Integer.parseInt(data);
            if (position >= 0 && position < SZ) {
                prepareMove(position);
            }
        } else if (cmd.contains("cancel")) {
            // Screen changes are posted to the render thread rather than run inside the callback.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(new screenMain(game));
                }
            });
        } else if (cmd.contains("server")) {
            newServer();
        } else if (cmd.contains("client")) {
            // Marks that a map arrived from the server, which SetGameOver later reverses.
            is_client = false;
            newClient(true, data);
        } else if (cmd.contains("rematch")) {
            if (gametype == Constants.GAMETYPE.server) {
                newServer();
            } else {
                if (is_client) {
                    newClient(false, "");
                }
            }
        } else if (cmd.contains("main")) {
            interaction.ShowToast(getManager().getString("finished"));
            interaction.Stop();
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(new screenMain(game));
                }
            });
        }
    }

    /**
     * Carries the result text so that Interaction.Rematch receives it on the render thread.
     */
    public class RematchRun implements Runnable {
        private String text;

        RematchRun(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            interaction.Rematch(text);
        }
    }

    public void dispose()
    {
        // click_sound is the asset manager's, which hands it to the next game.
        stage.dispose();
    }
}
