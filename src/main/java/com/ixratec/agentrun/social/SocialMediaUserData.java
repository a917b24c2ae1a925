package com.ixratec.agentrun.social;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.level.LevelDescriptor;
import com.badlogic.gdx.graphics.Texture;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one social-network user's profile and per-level best distances, keyed by level id. It
 * converts between that map and a single total score using the game's ordered level list, and
 * derives the furthest level reached. socialMedia defaults to Facebook until a service sets it.
 */
public class SocialMediaUserData {
	public ArrayList<String> achievements = new ArrayList<String>();
	public HashMap<Integer, Integer> highscores = new HashMap<Integer, Integer>();
	public String name;
	public String id;

	public String uri;
	public URL url;
	public Texture image;
	public int lastLevel;
	public int distance;

	public SocialMedia socialMedia = SocialMedia.Facebook;

	public SocialMediaUserData() {

	}

	/**
	 * Adds each listed level's highscore, capped at that level's length; levels missing from the
	 * map add 0, and map keys matching no level are ignored.
	 */
	public int toScore(StuntRun game) {
		int score = 0;
		for (int i = 0; i < game.getGameState().getLevelManager().getLevels().size(); i++) {
			LevelDescriptor desc = game.getGameState().getLevelManager().getLevels().get(i);
			if (highscores.containsKey(desc.getId())) {
				score += Math.min(highscores.get(desc.getId()), desc.getLength());
			}
		}
		return score;
	}

	/**
	 * Spreads a total back over levels in list order: each level is filled to its length until the
	 * remainder is smaller than the next length, which then takes the remainder. Lengths 100 and
	 * 200 with score 250 give {first:100, second:150}; any score beyond the total length is
	 * dropped.
	 */
	public void setScore(StuntRun game, int score) {
		highscores.clear();
		for (int i = 0; i < game.getGameState().getLevelManager().getLevels().size(); i++) {
			LevelDescriptor desc = game.getGameState().getLevelManager().getLevels().get(i);
			if (score < desc.getLength()) {
				highscores.put(desc.getId(), score);
				break;
			} else {
				highscores.put(desc.getId(), desc.getLength());
				score -= desc.getLength();
			}
		}
	}

	@Override
	public String toString() {
		String retString = "Name:" + name + ", Id:" + id + ", Url:" + url + ", SocialMedia:" + socialMedia + ", Leaderboards:";
		for (Integer board : highscores.keySet()) {
			retString += board + ", ";
		}
		return retString;
	}

	public enum SocialMedia {
		Facebook, Gamecenter, GooglePlus
	}

	/**
	 * Treats the largest level id in the map as the last level and caps its distance at that
	 * level's length; an empty map gives level 0 and distance 0.
	 */
	public void calculatePosition(StuntRun game) {
		int highestId = -1;
		for (int levelID : highscores.keySet()) {
			highestId = Math.max(highestId, levelID);
		}
		if (highestId == -1) {
			lastLevel = 0;
			distance = 0;
			return;
		} else {
			lastLevel = highestId;
			LevelDescriptor desc = game.getGameState().getLevelManager().getLevelForId(highestId);
			distance = Math.min(highscores.get(lastLevel), desc.getLength());
			return;
		}
	}
}
