/*
 * A scene2d TextButton that plays the standard click sound whenever it fires a change event, which
 * a click on the button produces. Each of the three constructors passes its arguments to the
 * matching TextButton constructor and then calls initSound, so every construction path gets the
 * sound.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class ClickTextButton extends TextButton {
	
	public ClickTextButton(final StuntRun game, String text, Skin skin) {
		super(text, skin);
		initSound(game);
	}
	
	public ClickTextButton(final StuntRun game, String text, Skin skin, String styleName) {
		super(text, skin, styleName);
		initSound(game);
	}
	
	public ClickTextButton(final StuntRun game, String text, TextButtonStyle style) {
		super(text, style);
		initSound(game);
	}
	
	/**
	 * The anonymous listener keeps the game reference and looks up the sound manager on each
	 * change event, not once at construction.
	 */
	private void initSound(final StuntRun game) {
		addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getSoundManager().playStandardSound(SoundManager.StandardSounds.Click);
			}
		});
	}

}
