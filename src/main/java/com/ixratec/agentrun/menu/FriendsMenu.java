/*
 * Shows the signed-in user's Facebook friends as a scrolling list of name labels with 30 by 30
 * pictures, on a Stage of its own rather than as a Menu subclass. load queues the atlas and
 * placeholder image, init fetches them once loaded, builds the stage and fills the list, and show
 * and hide connect and disconnect the stage input and the achievements listener. Pictures arrive
 * through the ImageDownloader callback and replace the drawable of the matching Image, while a
 * finished achievements download rebuilds the whole list.
 */
package com.ixratec.agentrun.menu;

import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.social.SocialMediaUserData;
import com.ixratec.agentrun.social.facebook.AchievementsDownloadListener;
import com.ixratec.agentrun.social.facebook.ImageDownloader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsMenu implements ImageDownloader.ImageDownloadFinishedListener, AchievementsDownloadListener {
	
	public static final String TAG = FriendsMenu.class.getName();	
	
	private StuntRun game;
	private ImageDownloader imageDownloader;
	private Table table;
	private Stage stage;
	private TextureAtlas textureAtlas;
	private Texture missingImage;
	private Label.LabelStyle textStyle;
	/**
	 * Maps each friend from the last refresh to the Image showing their picture, so a finished
	 * download can find the right widget.
	 */
	private HashMap<SocialMediaUserData, Image> userImages = new HashMap<SocialMediaUserData, Image>();
	
	public FriendsMenu(StuntRun game) {
		this.game = game;
	}

	public void load() {
		game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
		game.getAssetManager().load("menu/missing.png", Texture.class);
	}

	public void unload() {
		game.removeInputProcessor(stage);
		game.getAssetManager().unload("menuAtlas.atlas");
		game.getAssetManager().unload("menu/missing.png");
	}

	public void init() {
		textureAtlas = game.getAssetManager().get("menuAtlas.atlas");
		
		missingImage = game.getAssetManager().get("menu/missing.png");
		
		stage = new Stage();
		
		// A BitmapFont created here, not loaded through the asset manager; dispose releases it
		// through textStyle.font.
		textStyle = new Label.LabelStyle(new BitmapFont(), Color.WHITE);
		
		// The placeholder texture is handed to the downloader.
		imageDownloader = new ImageDownloader(missingImage, game);
		
		table = new Table();
		
		ScrollPane scroller = new ScrollPane(table);
		scroller.setFillParent(true);
		stage.addActor(scroller);
		
		refreshFriends();
	}

	public void refreshFriends() {
		table.clearChildren();
		table.clear();
		List<SocialMediaUserData> friends = game.getFacebookService().getFriends();
		// Passes this menu as the listener, so pictures that finish later reach
		// imageDownloadFinished.
		Map<SocialMediaUserData, Texture> friendTextures = imageDownloader.getTextures(friends, this);
		// Rebuilt along with the table, so it only ever maps friends in the current list.
		userImages.clear();
		for (int i=0; i<friends.size(); i++) {
			Label nameLabel = new Label(friends.get(i).name, textStyle);
			table.add(nameLabel);
			Image image = new Image(friendTextures.get(friends.get(i)));
			image.setSize(30, 30);
			table.add(image);
			
			userImages.put(friends.get(i), image);

			table.row();
		}
	}

	public void resize(int width, int height) {
		stage.setViewport(Configuration.getMenuViewport());
	}

	public void draw() {
		stage.act(Gdx.graphics.getRawDeltaTime());
		stage.draw();
		
	}

	public void dispose() {
		stage.dispose();
		textStyle.font.dispose();
	}

	public void update() {
	}

	public void show() {
		game.addInputProcessor(stage);
		game.getFacebookService().setAchivementsListener(this);
	}

	public void hide() {
		game.removeInputProcessor(stage);
		game.getFacebookService().setAchivementsListener(null);
	}

	@Override
	public void imageDownloadFinished(SocialMediaUserData user, Texture texture) {
		// The user must be in the list built by the last refresh, since the Image is looked up in
		// userImages.
		userImages.get(user).setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
	}

	@Override
	public void achivementsDownloadFinished(ArrayList<SocialMediaUserData> users) {
		// Rebuilds the table and the image map from the friend list as it is now.
		refreshFriends();
	}
}
