/*
 * Fills a small table with the progress shown at the right of an achievement row: a checkmark when
 * the achievement is complete, otherwise a "current/required" label. The label's format depends on
 * the achievement's value type, and four types are handled. Types "float" and "kFloat" print one
 * decimal, with kFloat values first divided by 1000, so 2500 shows as 2.5. Type "int" truncates
 * both values, and "time" prints hours and minutes. Any other type adds nothing, leaving the table
 * empty.
 */
package com.ixratec.agentrun.menu.achievements;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.achievements.Achievement;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class AchievementsProgress extends Table {

    private Label coinsLabel;

    private StuntRun game;

    public AchievementsProgress(StuntRun game, Skin skin, Achievement achievement) {
        this.game = game;

        if (achievement.isComplete()) {
            add(new Image(skin.getDrawable("achievements/checkmark"))).padRight(10);
        } else {
            if (achievement.getValueType().equals("float")) {
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                String text = String.format("%.1f", achievement.getValue()) + "/" + String.format("%.1f", achievement.getRequiredValue());
                addLabel(text);
            } else if (achievement.getValueType().equals("kFloat")) {
                float value = achievement.getValue() / 1000;
                float reqValue = achievement.getRequiredValue() / 1000;
                String text = String.format("%.1f", value) + "/" + String.format("%.1f", reqValue);
                addLabel(text);
            } else if (achievement.getValueType().equals("int")) {
                // Casting truncates toward zero, so a value of 7.9 against 10 shows as 7/10.
                String text = (int)achievement.getValue() + "/" + (int)achievement.getRequiredValue();
                addLabel(text);
            } else if (achievement.getValueType().equals("time")) {
                String text = toTimeString(achievement.getValue()) + "/" + toTimeString(achievement.getRequiredValue());
                addLabel(text);
            }
        }
    }

    private void addLabel(String text) {
        Font font = game.getFontManager().getFont("achievementsProgress");
        // The label is created through the progress font, and its text is then replaced with the
        // given progress text.
        Label progressLabel = font.createLabel(game.getLanguagesManager().getString("buy").toUpperCase());
        add(progressLabel).right().expandX().padBottom(6);

        progressLabel.setText(text);
    }

    /**
     * Formats seconds as zero-padded HH:MM and drops leftover seconds. For 5400 seconds, hours is
     * 1 and minutes is (5400 - 3600) / 60 = 30, giving "01:30". Hours of 100 or more print all
     * their digits.
     */
    private String toTimeString(float seconds) {
        StringBuilder result = new StringBuilder();
        int hours = (int) Math.floor(seconds / (float) 3600);
        int minutes = (int) Math.floor((seconds - hours * 60 * 60) / (float) 60);

        if (hours < 10) {
            result.append("0");
        }
        result.append(hours);
        result.append(":");
        if (minutes < 10) {
            result.append("0");
        }
        result.append(minutes);

        return result.toString();
    }

    public void setValue(int coins) {
        coinsLabel.setText(game.getLanguagesManager().getNumberString(coins));
    }

}
