/*
 * Shows every achievement from the achievements manager as a scrollable list of item rows over a
 * background taken from the menu atlas. load() and unload() manage the atlas and the "endless"
 * font, and init() must run after loading because it reads the atlas back. fillTable builds one
 * padded row per achievement and records each row in a map by achievement id.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.menu.achievements.AchievementItem;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.HashMap;

public class AchievementsMenu extends Menu {
    public static final String TAG = AchievementsMenu.class.getName();
    private StuntRun game;

    private TextureAtlas textureAtlas;

    private Skin imagesSkin;

    /**
     * Keyed by achievement id. If two achievements share an id, the later item replaces the
     * earlier one in the map, but both rows stay in the table.
     */
    private HashMap<Integer,AchievementItem> achievementItems = new HashMap<Integer,AchievementItem>();

    public AchievementsMenu(StuntRun game) {
        this.game = game;
    }

    @Override
    public void load(StuntRun game) {
        game.getFontManager().getFont("endless").load(game);
        game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
    }

    @Override
    public void unload(StuntRun game) {
        game.getFontManager().getFont("endless").unload(game);
        game.getAssetManager().unload("menuAtlas.atlas");
    }

    @Override
    public void init(Stage stage) {
        textureAtlas = game.getAssetManager().get("menuAtlas.atlas");

        imagesSkin = new Skin();
        imagesSkin.addRegions(textureAtlas);

        setFillParent(true);


        Drawable shopBackground = imagesSkin.getDrawable("achievements/achievementsBackground");
        setBackground(shopBackground);

        Table paneHolder = new Table();
        add(paneHolder)
                .prefWidth(640)
                .padTop(63)
                .padBottom(10);
        ScrollPane spane = fillTable();
        spane.setFillParent(true);
        // The scroll pane is aligned left inside the holder, which has a preferred width of 640.
        paneHolder.add(spane).left().expandX();
    }

    private ScrollPane fillTable() {
        Table table = new Table();
        ScrollPane spane = new ScrollPane(table);
        spane.setFillParent(true);
        spane.setScrollY(0);

        // Rows follow the order in which the manager returns its achievements; an empty collection
        // gives an empty scroll pane.
        for(Achievement achievement: game.getGameState().getAchievementsManager().getAchievements()){

            AchievementItem item = new AchievementItem(game, achievement, imagesSkin);
            achievementItems.put(achievement.getId(),item);
            table.add(item).padBottom(5).padTop(5).padLeft(20).padRight(20).expandX().fillX();
            table.row();
        }

        return spane;
    }



}
