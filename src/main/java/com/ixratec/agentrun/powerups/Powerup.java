/*
 * An abstract button with a cost label that slides up from hiddenYPos 6 to targetYPos 0 when
 * shown, stays for a four-second timer, then slides back down. init places it hidden and disabled,
 * and deactivates it when coins fall short of getCost. update drives the move action and timer
 * each frame while play is not paused. A click spends the cost and then runs the subclass's use.
 */
package com.ixratec.agentrun.powerups;

import com.ixratec.agentrun.ButtonObject;
import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.util.MoveGameObjectToAction;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public abstract class Powerup extends ButtonObject {

	protected boolean isShown;
	protected float targetYPos;
	protected float hiddenYPos;
	protected MoveGameObjectToAction moveToAction;
	protected float showTimer;
	private Label label;
	
	public Powerup(StuntRun game, Layer layer,
			GameObjectDescriptor gameObjectDescriptor) {
		super(game, layer, gameObjectDescriptor);
		
		targetYPos = 0;
		hiddenYPos = 6;
		
		isShown = false;
		
		// The label text is set once from getCost here, so the shown cost follows the subclass's
		// fixed value.
		label = game.getFontManager().getFont("powerupCost").createLabel(null, true);
		label.setPosition(0, hiddenYPos);
		label.setText(Integer.toString(getCost()));
		
		moveToAction = new MoveGameObjectToAction(this);
	}
	
	public void show() {
		isShown  = true;
		
		moveToAction.setPosition(getPosition().x, targetYPos);
		moveToAction.setDuration(0.5f);
		moveToAction.setInterpolation(Interpolation.circleOut);
		moveToAction.restart();
		
		setEnabled(true);
	}
	
	public void hide() {
		isShown = false;
		
		moveToAction.setPosition(getPosition().x, hiddenYPos);
		moveToAction.setDuration(0.3f);
		moveToAction.setInterpolation(Interpolation.circleIn);
		moveToAction.restart();
	}
	
	public boolean isShown() {
		return isShown;
	}

	@Override
	public void init(float xPos, boolean isUpperFloor) {
		super.init(xPos, isUpperFloor);
		
		// For example, a cost of 100 with 80 coins deactivates the button, while exactly 100 coins
		// leaves it active.
		if(getCost() > game.getGameState().getCoinsManager().getCoins()) {
			setDeactivated(true);
		} else {
			setDeactivated(false);
		}
		
		setPosition(xPos, hiddenYPos);
		setEnabled(false);
		
		// Seconds of visibility, counted down in update only while the button is shown and play is
		// running.
		showTimer = 4;
	}
	
	@Override
	public void update() {
		super.update();
		
		if(!game.getActiveLevel().getPlayController().isPaused()) {
			if(isShown) {
				// The timer uses the scaled delta, while the slide uses the raw delta.
				showTimer -= Gdx.graphics.getDeltaTime();
				
				// The move action is advanced only while the button is above the target, so it
				// stops stepping once it reaches the shown height.
				if(getPosition().y > targetYPos) moveToAction.act(Gdx.graphics.getRawDeltaTime());
				
				if(showTimer < 0) hide();
			} else {
				if(getPosition().y < hiddenYPos) {
					moveToAction.act(Gdx.graphics.getRawDeltaTime());
				} else {
					// The button is disabled only after it has fully slid back down, so a hiding
					// button can still be clicked mid-slide.
					setEnabled(false);
				}
			}
		}
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		
		// This centres the label horizontally, shifted 0.3 left and raised 0.4. For example, a
		// width of 2 and a label width of 1 gives an offset of 0.2.
		float xPos = (getWidth() - label.getWidth()) / 2 - 0.3f;
		
		label.setPosition(x + xPos, y + 0.4f);
		label.setAlignment(Align.left);
	}
	
	@Override
	public void draw(int levels) {
		super.draw(levels);
		
		label.draw(game.getSpriteBatch(), 1);
	}
	
	@Override
	protected void onClick() {
		// Coins are checked again at click time because they may have changed since init. They are
		// deducted before use runs.
		if(game.getGameState().getCoinsManager().getCoins() >= getCost())
		{
			game.getGameState().getCoinsManager().addCoins(-getCost());
			hide();
			use();
		}
	}
	
	public abstract void use();
	
	public abstract int getCost();
}
