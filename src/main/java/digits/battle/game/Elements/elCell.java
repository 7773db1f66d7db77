/*
 * A single board cell actor that holds a signed value and one of three display states, and draws
 * the matching numbered texture from the shared asset manager. Textures for values -8 to 8, except
 * 0, and the selection frame are loaded into the manager on first construction. The SELECTED state
 * lasts for one draw only: draw paints the frame, then turns the state into VALUE or EMPTY
 * depending on the value, so statusSelected must be called again before each draw to keep the
 * frame visible.
 */
package digits.battle.game.Elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import digits.battle.game.GameDir.gWorld;
import digits.battle.game.Helpers.myAssetLoader;
import digits.battle.game.Helpers.myAssetManager;

public class elCell extends Actor {
    private enum Status {SELECTED, VALUE, EMPTY}
    private Status status;
    private byte value;
    private myAssetManager manager;

    public void setValue(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * For values in -8..8 the negated value stays in the loaded range, so it still has a texture.
     */
    public void invertValue() {
        setValue((byte) -value);
    }

    public void statusValue() {
        status = Status.VALUE;
    }

    /**
     * Clearing also resets the value, so notEmpty and draw both see 0.
     */
    public void statusEmpty() {
        status = Status.EMPTY;
        value = 0;
    }

    public void statusSelected() {
        status = Status.SELECTED;
    }

    public boolean notEmpty() {
        // Both checks are needed, because a cell in the VALUE or SELECTED state can still hold 0.
        return status != Status.EMPTY && value != 0;
    }

    @Override
    protected void sizeChanged() {
        // Keeping the origin at the centre makes scale and rotation actions pivot around the
        // cell's middle.
        setOrigin(getWidth() / 2, getHeight() / 2);
        super.sizeChanged();
    }

    public elCell(gWorld world) {
        manager = world.getManager();
        // Once per game: each start of the app has its own manager.
        if (manager.getTexture((byte) 100) == null) {
            TextureAtlas atlas = manager.get(myAssetLoader.NUMBERS);
            // Cell textures are keyed by their value, the selection frame by 100
            for (byte i = -8; i <= 8; i++) {
                if (i != 0) manager.putTexture(i, atlas.findRegion(String.valueOf(i)));
            }
            manager.putTexture((byte) 100, atlas.findRegion("sw"));
        }
        statusEmpty();
    }

    @Override
    public void draw(
            Batch batch,
            float parentAlpha
    ) {
        // The state before this draw decides what is painted, so a selected cell still gets its
        // frame this frame even though the switch below clears SELECTED.
        Status last_status = status;
        switch (status) {
            case VALUE:
                break;
            case SELECTED:
                if (value != 0) statusValue();
                else statusEmpty();
                break;
            case EMPTY:
            default:
                break;
        }

        if (value != 0 && (last_status == Status.VALUE || last_status == Status.SELECTED))
            if (manager.getTexture(value) != null) {
                batch.draw(
                        manager.getTexture(value),
                        getX(), getY(),
                        getWidth(), getHeight()
                );
            }
        if (last_status == Status.SELECTED) {
            if (manager.getTexture((byte) 100) != null) {
                // The frame overhangs the cell by 2 units on every side.
                batch.draw(
                        manager.getTexture((byte) 100),
                        getX() - 2,
                        getY() - 2, getWidth() + 4,
                        getHeight() + 4
                );
            }
        }
    }
}
