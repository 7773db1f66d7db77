/*
 * Builds a centred, semi-transparent message panel from a scene2d Table, with a title row above a
 * text row, and exposes it so the caller can add it to a stage. The font scale comes from the
 * ratio of world units to pixels. Both labels stay empty until SetText fills them, and setVisible
 * only toggles the table.
 */
package digits.battle.game.Elements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import digits.battle.game.GameDir.gWorld;
import digits.battle.game.Helpers.myAssetLoader;

public class elDialog {
    private Label title;
    private Label text;
    private Table tbl;

    public elDialog(gWorld world) {
        BitmapFont font = world.getManager().get(myAssetLoader.DLG_ROBOTO);
        float worldPerPixel = world.getWidth() / Gdx.graphics.getWidth();
        font.getData().setScale(1.1f * worldPerPixel);

        tbl = new Table();
        // The size is fixed in world units; the two rows below, 60 and 260 high, add up to this
        // height of 320.
        tbl.setSize(560, 320);
        tbl.setPosition(
                (world.getWidth() - tbl.getWidth()) / 2,
                (world.getHeight() - tbl.getHeight()) / 2
        );
        // A 1 by 1 pixmap filled with one colour is stretched by the drawable to cover the whole
        // table, here a dark grey at 90% opacity.
        final Pixmap bgPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(0.30f, 0.30f, 0.30f, 0.9f);
        bgPixmap.fill();
        tbl.setBackground(new Image(new Texture(bgPixmap)).getDrawable());

        final Pixmap titleColor = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        titleColor.setColor(0.5f, 0.5f, 0.5f, 0.9f);
        titleColor.fill();

        BitmapFontCache new_font = font.newFontCache();
        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = new_font.getFont();
        titleStyle.fontColor = new Color(1, 1, 1, 1);
        titleStyle.background = new Image(new Texture(titleColor)).getDrawable();
        title = new Label("", titleStyle);

        // The title spans the full table width, so its lighter background forms a full-width
        // header bar.
        tbl.add(title).width(tbl.getWidth()).height(60);
        tbl.row();

        Label.LabelStyle textStyle = new Label.LabelStyle();
        textStyle.font = font;
        textStyle.fontColor = new Color(1, 1, 1, 1);
        text = new Label("", textStyle);
        tbl.add(text).expandX().height(260);
        tbl.row();
    }

    public void setVisible(boolean visible) {
        tbl.setVisible(visible);
    }

    public void SetText(String _title, String _text) {
        // The leading space keeps the title text off the left edge of its header bar.
        title.setText(" " + _title);
        text.setText(_text);
    }

    public Table getActor() {
        return tbl;
    }

}
