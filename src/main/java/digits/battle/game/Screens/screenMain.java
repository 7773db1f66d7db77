/*
 * Runs the main menu: a scene2d stage of text buttons around a board preview, laid out on a 720 by
 * 1280 fit viewport. Each button is created by name, stored in btns and labelled by uiUpdate. A
 * touch on a button goes to clickBtn, which changes the board size, opens the game or settings
 * screen, or asks the Interaction layer to sign in or to start, find or check online matches.
 * Results come back through onResult, which updates the sign-in status and labels or switches to
 * an online game. Pressing Back or Escape twice within two seconds exits.
 */
package digits.battle.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import digits.battle.game.Battle2048v2;
import digits.battle.game.Helpers.Constants;
import digits.battle.game.Helpers.Interaction;
import digits.battle.game.Helpers.myAssetLoader;
import digits.battle.game.Helpers.myAssetManager;
import digits.battle.game.Helpers.myGestureDetector;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class screenMain implements Screen, InputProcessor, Interaction.CallBackInterface {

    /**
     * Only two sign-in states exist. RC_NORMAL means signed out; RC_SIGN_IN is set only by an auth
     * result whose flag contains "1".
     */
    private static final int RC_NORMAL = 100;
    private static final int RC_SIGN_IN = 101;
    /**
     * Static, so the two-second exit window survives a new menu screen being built.
     */
    private static long back_pressed;
    private String mDisplayName;
    /**
     * True only between a touch down and touch up on the board preview. Swipes change the board
     * only while it is set.
     */
    private Boolean isImage = false;
    private Battle2048v2 game;
    private Stage stage;
    private BitmapFont font;
    private Image board;
    private String[] boardDesc;
    private int[] boardSizes;
    private TextureRegion[] boardPreviews;
    /**
     * Index into boardDesc, boardSizes and boardPreviews, kept in 0 to 4. The value read from the
     * game must already be in that range.
     */
    private int boardIndex;
    private myAssetManager manager;
    private Interaction interaction;
    private Map<String, TextButton> btns = new HashMap<String, TextButton>();
    private int status = RC_NORMAL;
    /**
     * Set once a start_game result arrives. render then only clears the screen until the posted
     * switch to the game screen runs.
     */
    private boolean start_game;

    public screenMain(Battle2048v2 g) {
        game = g;
        interaction = game.getInteraction();
        // Makes this screen the receiver of platform results in onResult.
        interaction.setCallback(this);
        manager = game.getManager();

        start_game = false;

        final float WORLD_WIDTH = 720f;
        final float WORLD_HEIGHT = 1280f;
        // World units per screen pixel. Multiplying by the screen width gives 720 on any device.
        float worldPerPixel = WORLD_WIDTH / Gdx.graphics.getWidth();

        stage = new Stage(new FitViewport(WORLD_WIDTH, WORLD_HEIGHT));
        boardIndex = game.getBoard();

        // font stuff
        font = manager.get(myAssetLoader.FONT_ROBOTO);

        // images
        TextureAtlas boardAtlas = manager.get(myAssetLoader.FIELD);

        // main page
        Table menuTable = new Table();
        int line_space = 60;

        // Scales the shared font by screen density. On a 360 px wide screen, worldPerPixel is 2,
        // so the scale is 3.
        font.getData().setScale(1.5f * worldPerPixel);
        // login/logout
        Table topPanel = new Table();
        // createButton must run before btns.get, since it is what puts the button into the map.
        topPanel.add(createButton("Login")).width(410f);
        btns.get("Login").getLabel().setAlignment(Align.left);
        topPanel.add(createButton("Logout")).width(230f);
        btns.get("Logout").getLabel().setAlignment(Align.right);
        topPanel.top().row();
        menuTable.add(topPanel).height(120f);
        menuTable.row();
        menuTable.add(createButton("Title")).height(80);
        menuTable.row();
        // Parallel to boardSizes: each label describes the field size at the same index, 4 up to
        // 8.
        boardDesc = new String[]{manager.getString("small"), manager.getString("classic"), manager.getString("big"), manager.getString("bigger"), manager.getString("huge")};
        boardSizes = new int[]{4, 5, 6, 7, 8};
        boardPreviews = new TextureRegion[boardSizes.length];
        for (int i = 0; i < boardSizes.length; i++) {
            // Atlas regions are named by the size itself, "4" through "8".
            boardPreviews[i] = boardAtlas.findRegion(String.valueOf(boardSizes[i]));
        }
        board = new Image(boardPreviews[boardIndex]);
        // Returning true from touchDown makes the image receive the matching touchUp, which clears
        // the flag again.
        board.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isImage = true;
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                isImage = false;
            }
        });
        // getWidth() * worldPerPixel is always 720, so the preview is 360 by 360 world units on any
        // screen.
        menuTable.add(board).width(Gdx.graphics.getWidth() * worldPerPixel * .5f).height(Gdx.graphics.getWidth() * worldPerPixel * .5f);
        menuTable.row();
        Table btnsTable = new Table();
        btnsTable.add(createButton("Left")).width(line_space);
        btnsTable.add(createButton("Board")).pad(20f);
        btnsTable.add(createButton("Right")).width(line_space);
        menuTable.add(btnsTable).padTop(0f);
        menuTable.row();
        menuTable.add().height(line_space);
        menuTable.row();
        menuTable.add(createButton("Start")).height(line_space);
        menuTable.row();
        menuTable.add(createButton("Online")).height(line_space);
        menuTable.row();
        menuTable.add(createButton("Quick")).height(line_space);
        menuTable.row();
        menuTable.add(createButton("Check")).height(line_space);
        menuTable.row();
        menuTable.add(createButton("Settings")).height(line_space);
        menuTable.row();
        menuTable.add(createButton("Share")).height(line_space);
        menuTable.row();
        menuTable.setFillParent(true);
        stage.addActor(menuTable);

        // Asks the platform layer to resume when the menu is built, not only when the application
        // resumes.
        interaction.resume();
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            // The timestamp is updated on both branches. A first press shows the exit toast; a
            // second press within 2000 ms calls Gdx.app.exit.
            if (back_pressed + 2000 > System.currentTimeMillis()) {
                // second press within two seconds exits
                Gdx.app.exit();
            } else {
                interaction.ShowToast(manager.getString("exit"));
            }
            back_pressed = System.currentTimeMillis();
        }
        // Returns false so the key still reaches the gesture detector and the stage after this
        // processor.
        return false;
    }

    /**
     * Wraps at both ends. Going left from index 0 gives -1, which becomes 4; going right from 4
     * gives 5, which becomes 0. The choice is then stored in the game, and the label and preview
     * are updated.
     */
    private void changeField(Boolean left) {
        if (left) {
            boardIndex--;
        } else {
            boardIndex++;
        }
        if (boardIndex < 0) {
            boardIndex = boardDesc.length - 1;
        }
        if (boardIndex > boardDesc.length - 1) {
            boardIndex = 0;
        }
        game.setBoard(boardIndex);
        uiUpdate("Board");
        board.setDrawable(new TextureRegionDrawable(boardPreviews[boardIndex]));
    }

    /**
     * Matches on substrings, in order, so each button name must not contain an earlier name; an
     * unknown name leaves the text unchanged. The Login button shows the player's name, and the
     * Logout button shows the sign-in or sign-out action.
     */
    private void uiUpdate(String item) {
        TextButton current = btns.get(item);
        if (current != null) {
            if (item.contains("Title")) {
                // set title string
                current.setText(manager.getString("title"));
            } else if (item.contains("Board")) {
                // set size text in button
                current.setText(boardDesc[boardIndex]);
            } else if (item.contains("Left")) {
                current.setText("<");
            } else if (item.contains("Right")) {
                current.setText(">");
            } else if (item.contains("Start")) {
                current.setText(manager.getString("play"));
            } else if (item.contains("Login")) {
                // While signed in, the label is mDisplayName, which onResult sets from the auth
                // data.
                if (status == RC_NORMAL) {
                    current.setText("");
                } else if (status == RC_SIGN_IN) {
                    current.setText(mDisplayName);
                }
            } else if (item.contains("Logout")) {
                if (status == RC_NORMAL) {
                    current.setText(manager.getString("login"));
                } else if (status == RC_SIGN_IN) {
                    current.setText(manager.getString("logout"));
                }
            } else if (item.contains("Online")) {
                current.setText(manager.getString("online"));
            } else if (item.contains("Check")) {
                current.setText(manager.getString("check"));
            } else if (item.contains("Quick")) {
                current.setText(manager.getString("quick"));
            } else if (item.contains("Settings")) {
                current.setText(manager.getString("settings"));
            } else if (item.contains("Share")) {
                current.setText(manager.getString("share"));
            }
        }
    }

    /**
     * Runs on touch down, not on release. Substring matching selects the action, as in uiUpdate.
     */
    private void clickBtn(String item) {

        if (item.contains("Left")) {
            changeField(true);
        } else if (item.contains("Right")) {
            changeField(false);
        } else if (item.contains("Start")) {
            // A level of 1 gives normal and 2 gives hard; any other level keeps easy.
            Constants.GAMETYPE gametype = Constants.GAMETYPE.easy;
            switch (game.getLevel()) {
                case 1:
                    gametype = Constants.GAMETYPE.normal;
                    break;
                case 2:
                    gametype = Constants.GAMETYPE.hard;
                    break;
            }
            game.setScreen(new screenGame(game, manager, boardSizes[boardIndex], gametype));
        } else if (item.contains("Logout")) {
            if (status == RC_NORMAL) {
                // Signing in does not change status here; status changes only when the auth result
                // reaches onResult.
                interaction.SignIn();
            } else if (status == RC_SIGN_IN) {
                interaction.SignOut();
                // Signing out sets status at once without waiting for a callback. The labels stay
                // as they are until the next auth result calls uiUpdate.
                status = RC_NORMAL;
            }
        } else if (item.contains("Online")) {
            // Online, Check and Quick all need RC_SIGN_IN; while signed out they only show the
            // login_first toast.
            if (status == RC_NORMAL) {
                interaction.ShowToast(manager.getString("login_first"));
            } else if (status == RC_SIGN_IN) {
                interaction.StartMatch(boardSizes[boardIndex]);
            }
        } else if (item.contains("Check")) {
            if (status == RC_NORMAL) {
                interaction.ShowToast(manager.getString("login_first"));
            } else if (status == RC_SIGN_IN) {
                interaction.CheckGames();
            }
        } else if (item.contains("Quick")) {
            if (status == RC_NORMAL) {
                interaction.ShowToast(manager.getString("login_first"));
            } else if (status == RC_SIGN_IN) {
                interaction.QuickMatch(boardSizes[boardIndex]);
            }
        } else if (item.contains("Settings")) {

            game.setScreen(new screenSettings(game));
        } else if (item.contains("Share")) {
            interaction.shareIntent();
        }
    }

    private TextButton createButton(final String item) {
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        btnStyle.font = font;
        btnStyle.fontColor = new Color(0.2f, 0.2f, 0.2f, 1f);
        // The "123" text is a placeholder; uiUpdate replaces it right away with the real label.
        TextButton btn = new TextButton("123", btnStyle);
        btns.put(item, btn);
        uiUpdate(item);
        btn.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                clickBtn(item);
                return true;
            }
        });
        return btn;
    }

    @Override
    public void show() {
        // Only left and right swipes are used, and only while the touch began on the board
        // preview.
        myGestureDetector gestureDetector = new myGestureDetector(new myGestureDetector.DirectionListener() {
            @Override
            public void onLeft() {
                if (isImage) {
                    changeField(true);
                }
            }

            @Override
            public void onRight() {
                if (isImage) {
                    changeField(false);
                }
            }

            @Override
            public void onUp() {
            }

            @Override
            public void onDown() {
            }

        });
        // Processor order: this screen first (keys), then the gesture detector, then the stage.
        // Every touch method here returns false, so touches pass on to the stage buttons.
        InputMultiplexer multiplexer = new InputMultiplexer(this, gestureDetector, stage);
        Gdx.input.setInputProcessor(multiplexer);

    }

    @Override
    public void render(float delta) {
        stage.act();
        if (start_game) {
            Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        } else {
            Gdx.gl.glClearColor(1f, 1f, 1f, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            stage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Fits the 720 by 1280 world into the new window size.
        stage.getViewport().update(width, height);
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
        interaction.pause();
    }

    @Override
    public void resume() {
        interaction.resume();
    }

    @Override
    public void dispose() {
        // The font is the asset manager's, shared with the other screens; the game frees it.
        stage.dispose();
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void onResult(final String cmd, final String data) {
        // May run on a thread other than the render thread. The start_game branch therefore posts
        // its screen change to the render thread.
        Gdx.app.debug(Constants.LOG, "onResult (cmd: " + cmd + " data: " + data + ")");
        if (cmd.contains("auth")) {
            // The expected data is a flag and a name separated by a comma, for example "1,name".
            // When the flag contains "1", result[1] must exist.
            String[] result = data.split(",");
            status = result[0].contains("1") ? RC_SIGN_IN : RC_NORMAL;
            mDisplayName = result[0].contains("1") ? result[1] : "";
            uiUpdate("Login");
            uiUpdate("Logout");
        } else if (cmd.contains("start_game")) {
            start_game = true;
            // The expected data is role, size and two names, for example "server,5,name1,name2".
            // This gives the server type, a field size of 5 and those two player labels. Any role
            // other than "server" becomes client.
            final String[] arr = data.split(",");
            final Constants.GAMETYPE gametype = arr[0].equals("server") ? Constants.GAMETYPE.server : Constants.GAMETYPE.client;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.setScreen(new screenGame(game, Integer.valueOf(arr[1]), gametype, arr[2], arr[3]));
                }
            });
        } else if (cmd.equals("client")) {
            // "client" is sent back to this side through SendDataSelf after 4000 ms. The TimerTask
            // runs on the Timer's own thread, which ends once the task has run.
            final Timer timer = new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            if (interaction != null) {
                                interaction.SendDataSelf(cmd, data);
                            }
                            timer.cancel();
                        }
                    },
                    4000
            );
        }
    }
}
