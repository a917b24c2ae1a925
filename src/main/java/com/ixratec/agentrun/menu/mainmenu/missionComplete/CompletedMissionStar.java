/*
 * One animated star: a shadow image gives the cell its size, with an "off" image and an "on" image
 * stacked over it. The activation and deactivation animations scale and fade only the "on" image,
 * and draw copies that image's scale onto its sprite before drawing.
 */
package com.ixratec.agentrun.menu.mainmenu.missionComplete;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.audio.SoundWrapper;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class CompletedMissionStar extends Table {
	public static final String TAG = CompletedMissionStar.class.getName();

	/**
	 * Both are 0.25 s, so scaling and fading in each animation end together.
	 */
	private final float ACTIVATION_DURATION = 0.25f,
			DEACTIVATION_DURATION = 0.25f;
	
	private StuntRun game;
	private Image shadowImage, activeImage, inActiveImage;
	private SoundWrapper starSound = new SoundWrapper();

	public CompletedMissionStar(Skin skin, StuntRun game) {
		this.game = game;
		shadowImage = new Image(skin.getDrawable("gameOverMissions/star_shadow"));
		activeImage = new Image(skin.getDrawable("gameOverMissions/star_on"));
		inActiveImage = new Image(skin.getDrawable("gameOverMissions/star_off"));
		
		// The origin is the center of a 32 by 42 star (16, 21), so scaling grows and shrinks
		// around the middle.
		activeImage.setOrigin(32 / 2, 42 / 2);
		
		add(shadowImage);
		
		// Added after the shadow cell and in this order, so the "on" image draws above the "off"
		// image.
		addActor(inActiveImage);
		addActor(activeImage);
		
		starSound.setSound(game.getAssetManager().get("sounds/gameOver/star.wav", Sound.class));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Only the X scale is compared, and it is applied as a uniform sprite scale; the cast
		// requires the "star_on" drawable to be a SpriteDrawable.
		if (activeImage.getScaleX() != ((SpriteDrawable)activeImage.getDrawable()).getSprite().getScaleX()) {
			((SpriteDrawable)activeImage.getDrawable()).getSprite().setScale(activeImage.getScaleX());
		}
		super.draw(batch, parentAlpha);
	}

	/**
	 * The inactive state is transparent at 3x scale, the starting point that
	 * startActivationAnimation shrinks back to 1x while fading in.
	 */
	public void setActive(boolean active) {
		if (active == false) {
			activeImage.setColor(1, 1, 1, 0);
			activeImage.setScale(3);
		} else {
			activeImage.setColor(1, 1, 1, 1);
			activeImage.setScale(1);
		}
	}
	
	/**
	 * Two parallel sequences with the same delay: one plays the star sound and then scales to 1x,
	 * the other fades in.
	 */
	public void startActivationAnimation(float delay) {
		activeImage.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
			@Override
			public void run() {
				game.getSoundManager().playSound(starSound);
			}
		}), Actions.scaleTo(1, 1, ACTIVATION_DURATION)));
		activeImage.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeIn(ACTIVATION_DURATION)));
		
	}

	/**
	 * The reverse of activation: the star grows to 3x and fades out together, with no sound.
	 */
	public void startDeactivationAnimation(float delay) {
		activeImage.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(3, 3, ACTIVATION_DURATION)));
		activeImage.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeOut(DEACTIVATION_DURATION)));
		
	}
	
	
}
