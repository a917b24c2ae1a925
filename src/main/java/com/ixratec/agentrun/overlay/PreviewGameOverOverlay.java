/*
 * Builds a scene2d stage for a preview game-over panel: a centred 537 by 307 background table
 * holding a score label, a play-again button, a fan-page button and a website button. Call load so
 * the font is queued, then init once the assets are loaded, before any draw or setScore, because
 * init creates the label that setScore writes to. The buttons restart the active level's play,
 * open the fan page through the game's service, or open the studio website.
 */
package com.ixratec.agentrun.overlay;

import com.ixratec.agentrun.Configuration;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.level.LevelLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class PreviewGameOverOverlay extends Stage {

    private static final Vector3 cameraCoords = new Vector3();
    
    StuntRun game;
	
	TextButton.TextButtonStyle buttonStyle;
	Label scoreLabel;
    
	/**
	 * Only stores the game; the stage contents are built later by init.
	 */
	public PreviewGameOverOverlay(StuntRun game, Level level) {
        this.game = game;
    }
    
	public void init(Skin skin) {
        setViewport(Configuration.getMenuViewport());
        
        final Table masterTable = new Table();
        masterTable.setFillParent(true);
        addActor(masterTable);
        
        final Table table = new Table();
        table.setSize(537, 307);
        table.debug();
        table.setBackground(skin.getDrawable("PreviewGameOver/bg"));
        masterTable.add(table).center();

        final Table innerTable = new Table();
        innerTable.debug();
        table.add(innerTable).expand().top().left().fill();
		
		// The first row creates three cells (score, play button, 96-wide spacer), which is why the
		// later rows use colspan(3).
		innerTable.row().top();
		{
			final com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder();
			// Fetched from the asset manager, which only returns assets already loaded, hence the
			// earlier load call.
			final Label.LabelStyle labelStyle = new Label.LabelStyle(game.getAssetManager().get("jersey.fnt", BitmapFont.class), new Color(1f, 1f, 1f, 1f));
			scoreLabel = new Label(stringBuilder, labelStyle);
			innerTable.add(scoreLabel).top().right().padTop(171f);
		}
		
		{
	    	final Button playAgainBtn = new Button(
	    			skin.getDrawable("PreviewGameOver/btnPlay"), 
	    			skin.getDrawable("PreviewGameOver/btnPlayPushed"));
	        playAgainBtn.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					game.getActiveLevel().getPlayController().restart();
				}
			});
			// The padding values position the button over the matching artwork in the background
			// drawable.
			innerTable.add(playAgainBtn).top().left().padTop(139f).padLeft(40f).padBottom(23f);
			
			final Table spacerColumn = new Table();
			innerTable.add(spacerColumn).width(96f);
		}
		
		innerTable.row();
		{
			final Button fbBtn = new Button(
	    			skin.getDrawable("PreviewGameOver/btnFb"), 
					skin.getDrawable("PreviewGameOver/btnFbPushed"));
			fbBtn.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
		            game.getFacebookService().showFanPage(null);
				}
			});
			// Spans all three columns of the first row; padLeft 195 indents the button within that
			// span.
			innerTable.add(fbBtn).top().left().padBottom(4f).padLeft(195).colspan(3);
		}
		
		innerTable.row();
		{
	    	final Button webBtn = new Button(
	    			skin.getDrawable("PreviewGameOver/btnWeb"), 
					skin.getDrawable("PreviewGameOver/btnWebPushed"));
	        webBtn.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Gdx.net.openURI("http://www.studio.example");
				}
			});
	        innerTable.add(webBtn).top().left().padLeft(195).colspan(3);
		}
		
		innerTable.row();
		{
			final Table filler = new Table();
			// An expanding empty cell takes the remaining height, pushing the rows above toward
			// the top.
			innerTable.add(filler).expand();
		}
    }

    
    
	@Override
	public void draw() {
		super.draw();
	}

	/**
	 * Appends a metre suffix, so 1250 is shown as "1250 m".
	 */
	public void setScore(int score) {
		scoreLabel.setText(score + " m");
	}
	
    public void load(LevelLoader loader) {
        loader.loadAsset("jersey.fnt", BitmapFont.class);
    }
    
}
