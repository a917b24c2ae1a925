/*
 * Reads the header of a level data file: it finds the sections of type "Level", takes the first
 * one and copies its name, id, length and two leaderboard ids into fields that cannot be changed
 * afterwards. Level.load builds one of these before handing the same file name to its LevelLoader.
 */
package com.ixratec.agentrun.level;

import com.ixratec.agentrun.file.DataFile;
import com.ixratec.agentrun.file.DataFileSection;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class LevelDescriptor {
    private String name;
    private int id;
    private String levelFile;
    private int length;
    private  String googleLeaderboardLevelId;
    private  String gameCenterLeaderboardLevelId;

    public LevelDescriptor(String levelFile){
        this.levelFile = levelFile;

        FileHandle file = Gdx.files.internal(levelFile);
        // The whole file is read into memory and parsed from a byte stream.
        InputStream is = new ByteArrayInputStream(file.readBytes());

        DataFile dataFile = new DataFile(is);

        DataFileSection config = dataFile.GetSectionsByType("Level").get(0);

        name = (String)config.GetDataItemByName("name").getData();
        // Casting the item's data to int unboxes it, so it must hold an Integer at run time.
        id = (int) config.GetDataItemByName("id").getData();
        length =(int) config.GetDataItemByName("length").getData();
        googleLeaderboardLevelId = (String)config.GetDataItemByName("googleLeaderboardLevelId").getData();
        gameCenterLeaderboardLevelId = (String)config.GetDataItemByName("gameCenterLeaderboardLevelId").getData();
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getLevelFile() {
        return levelFile;
    }

    public int getLength() {
        return length;
    }

    public String getGoogleLeaderboardLevelId() {
        return googleLeaderboardLevelId;
    }

    public String getGameCenterLeaderboardLevelId() {
        return gameCenterLeaderboardLevelId;
    }

    /**
     * Only the name, id and Google leaderboard id are included.
     */
    public String toString(){
        return "Name:" + name + ", id:" + id + ", googleLeaderboardLevelId:" + googleLeaderboardLevelId;
    }
}
