/*
 * Builds the headquarters screen: a left column of three large buttons that switch the MenuHolder
 * to the shop, achievements or credits menu, a right column of sign-in buttons and a more-games
 * button, and a skill display placed directly on the menu. The sign-in buttons only call signIn or
 * signOut; their labels change in signedIn, which this menu gets because init registers it as a
 * sign-in listener with both services, and unload removes it again. init reads the menu atlas, so
 * it must run after load has queued it and the asset manager has loaded it.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.Font;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.menu.headquarter.SkillLevelDisplay;
import com.ixratec.agentrun.social.SocialMediaManager;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.CorrectTextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class HeadQuarterMenu extends Menu implements SocialMediaManager.SignInListener {
	
	public static final String TAG = HeadQuarterMenu.class.getName();
	
	private StuntRun game;
	private MenuHolder holder;
	private TextureAtlas textureAtlas;
	private TextButton facebookLoginButton;
	private TextButton googleLoginButton;
	private SkillLevelDisplay skillLevelDisplay;

	public HeadQuarterMenu(StuntRun game, MenuHolder holder) {
		this.game = game;
		this.holder = holder;
	}

	@Override
	public void load(StuntRun game) {
		game.getFontManager().getFont("headquarterButton").load(game);
		game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
	}

	@Override
	public void unload(StuntRun game) {
		game.getFontManager().getFont("headquarterButton").unload(game);
		game.getAssetManager().unload("menuAtlas.atlas");
		// Undoes the two listener registrations made at the end of init.
		game.getGooglePlayService().removeSignInListener(this);
		game.getFacebookService().removeSignInListener(this);
	}

	@Override
	public void init(Stage stage) {
		textureAtlas = game.getAssetManager().get("menuAtlas.atlas");
		// The loaded atlas is replaced by the result of CorrectTextureAtlas.process before any
		// region is read, so the skin uses the processed regions.
		textureAtlas = CorrectTextureAtlas.process(textureAtlas, false);
		Skin skin = new Skin();
		skin.addRegions(textureAtlas);
		
		setFillParent(true);
		
		background(skin.getDrawable("headquarter/bg"));
		
		Font font = game.getFontManager().getFont("headquarterButton");
		Font moreGamesFont = game.getFontManager().getFont("moreGames");
		Font socialMediaFont = game.getFontManager().getFont("socialMediaButtons");

		// One variable reused for the three large buttons; each has its own listener, so reusing
		// it changes nothing after a button is added.
		TextButton headquarterButton;
		
		Table bigButtons = new Table();
		Drawable buttonImage = skin.getDrawable("headquarter/button");
		Drawable pressedButtonImage = skin.getDrawable("headquarter/button_pressed");
		float buttonPadding = 7.0f;

		headquarterButton = font.createTextButton(game.getLanguagesManager().getString("shop").toUpperCase(), buttonImage, pressedButtonImage, null);
		headquarterButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				holder.switchTo(ShopMenu.class);
			}
		});
		bigButtons.add(headquarterButton).fillX().expandX().padBottom(buttonPadding);
		bigButtons .row();
		
		headquarterButton = font.createTextButton(game.getLanguagesManager().getString("achievements").toUpperCase(), buttonImage, pressedButtonImage, null);
		headquarterButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				holder.switchTo(AchievementsMenu.class);
			}
		});
		bigButtons.add(headquarterButton).fillX().expandX().padBottom(buttonPadding);
		bigButtons .row();		

		headquarterButton = font.createTextButton(game.getLanguagesManager().getString("credits").toUpperCase(), buttonImage, pressedButtonImage, null);
		headquarterButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				holder.switchTo(AboutMenu.class);
			}
		});
		bigButtons.add(headquarterButton).fillX().expandX();
	
		// The large buttons share one table aligned left, and the social media column is added as
		// the next cell to the right.
		add(bigButtons).expandX().left().padLeft(30).padTop(10);

		Table socialMediaButtons = new Table();
		
		buttonImage = skin.getDrawable("headquarter/fb_normal");
		pressedButtonImage = skin.getDrawable("headquarter/fb_pressed");		
		facebookLoginButton = socialMediaFont.createTextButton(game.getLanguagesManager().getString("signInFacebook").toUpperCase(), buttonImage, pressedButtonImage, null);
		// The label starts out matching the current sign-in state; after that, only signedIn
		// updates it.
		if (game.getFacebookService().isSignedIn()) {
			facebookLoginButton.setText(game.getLanguagesManager().getString("signOutFacebook").toUpperCase());
		}	
		facebookLoginButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The click only asks the service to change state, so if the sign-in fails the
				// label stays as it was.
				if (!game.getFacebookService().isSignedIn()) {
					game.getFacebookService().signIn();
					// handle new state in signIn Listener
				} else {
					game.getFacebookService().signOut();
					// handle new state in signIn Listener
				}
			}
		});
		socialMediaButtons.add(facebookLoginButton).fillX().expandX().padBottom(5.0f);		
		socialMediaButtons.row();

		// The Google button is built only off iOS, so googleLoginButton stays null on iOS.
		if (Gdx.app.getType() != Application.ApplicationType.iOS) {
			buttonImage = skin.getDrawable("headquarter/g_normal");
			pressedButtonImage = skin.getDrawable("headquarter/g_pressed");

			googleLoginButton = socialMediaFont.createTextButton(game.getLanguagesManager().getString("signInGoogle").toUpperCase(), buttonImage, pressedButtonImage, null);
			if (game.getGooglePlayService().isSignedIn()) {
				googleLoginButton.setText(game.getLanguagesManager().getString("signOutGoogle").toUpperCase());
			}
			googleLoginButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if (!game.getGooglePlayService().isSignedIn()) {
						game.getGooglePlayService().signIn();
						// handle new state in signIn Listener
					} else {
						game.getGooglePlayService().signOut();
						// handle new state in signIn Listener
					}
				}
			});	
			socialMediaButtons.add(googleLoginButton).fillX().expandX().padBottom(5.0f);
			socialMediaButtons.row();
		}
		
		buttonImage = skin.getDrawable("headquarter/moregames_normal");
		pressedButtonImage = skin.getDrawable("headquarter/moregames_pressed");						
		TextButton moreGamesButton = moreGamesFont.createTextButton(game.getLanguagesManager().getString("moreGames").toUpperCase(), buttonImage, pressedButtonImage, null);
		moreGamesButton.addListener(new ChangeListener() {			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getChartboostService().showMoreApps();				
			}
		});
		socialMediaButtons.add(moreGamesButton).fillX().expandX();
	
		add(socialMediaButtons).fillX().right().padRight(30).bottom().padBottom(5);
				
		// Added as a loose actor at the origin, outside the table layout.
		skillLevelDisplay = new SkillLevelDisplay(game, skin);
		skillLevelDisplay.setPosition(0, 0);
		addActor(skillLevelDisplay);
		
		game.getSocialMediaManager().getGooglePlayService().addSignInListener(this);
		game.getSocialMediaManager().getFacebookService().addSignInListener(this);
	}

	@Override
	public void signedIn(boolean connected, SocialMediaUserData.SocialMedia socialMedia) {
		if (socialMedia == SocialMediaUserData.SocialMedia.Facebook) {
			if (facebookLoginButton != null) {
				if (connected) {
					facebookLoginButton.setText(game.getLanguagesManager().getString("signOutFacebook").toUpperCase());
				} else {
					facebookLoginButton.setText(game.getLanguagesManager().getString("signInFacebook").toUpperCase());
				}		
			}
		} else if (socialMedia == SocialMediaUserData.SocialMedia.GooglePlus) {
			if (googleLoginButton != null) {
				if (connected) {
					googleLoginButton.setText(game.getLanguagesManager().getString("signOutGoogle").toUpperCase());
				} else {
					googleLoginButton.setText(game.getLanguagesManager().getString("signInGoogle").toUpperCase());
				}
			}
		}
	}
}
