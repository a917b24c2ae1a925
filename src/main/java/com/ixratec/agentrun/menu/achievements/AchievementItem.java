/*
 * Builds one row of the achievements list as a table with three cells: an icon, a nested table
 * with the upper-cased title above the wrapped description, and an AchievementsProgress cell at
 * the right. Every value is read from the achievement once in the constructor. A later change to
 * its completion or progress does not show until a new item is built.
 */
package com.ixratec.agentrun.menu.achievements;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AchievementItem extends Table {

    public static final String TAG = AchievementItem.class.getName();

    private StuntRun game;

    public Achievement achievement;

    public Image icon;
    public Table descriptionTable;
    public Label name;
    public Label description;
    public AchievementsProgress progress;

    public AchievementItem(StuntRun game, Achievement achievement, Skin imagesSkin) {
        this.game = game;
        this.achievement = achievement;

        Drawable descriptionBackground = imagesSkin.getDrawable("achievements/boxBg");
        Font descriptionFont = game.getFontManager().getFont("achievementDescription");
        Font nameFont = game.getFontManager().getFont("achievementName");

        setBackground(descriptionBackground);

        // The off image is the default, and it is swapped only when the achievement is complete.
        String drawableName = "achievements/achievement_off";
        if (achievement.isComplete()) {
            drawableName = "achievements/achievement_on";
        }
        Drawable iconDrawable = imagesSkin.getDrawable(drawableName);
        icon = new Image(iconDrawable);

        descriptionTable = new Table();
        name = nameFont.createLabel(achievement.getTitle().toUpperCase());
        name.setAlignment(Align.left);
        descriptionTable.add(name).expandX().fillX().padLeft(10);

        descriptionTable.row();

        description = descriptionFont.createLabel(achievement.getDescription().toUpperCase());
        description.setWrap(true);
        description.setAlignment(Align.top | Align.left);
        // A preferred height of 45 on the cell gives the description a fixed preferred height,
        // whatever number of lines the wrapped text takes.
        descriptionTable.add(description).expandX().fillX().padLeft(10).padTop(3).prefHeight(45).padBottom(0).padRight(10);

        progress = new AchievementsProgress(game, imagesSkin, achievement);

        add(icon).padBottom(6);
        // Capping the description column at the background's minimum height keeps a long wrapped
        // description from making the row taller than its box image.
        add(descriptionTable).expandX().fillX().maxHeight(descriptionBackground.getMinHeight());

        add(progress).padRight(20);

    }

}
