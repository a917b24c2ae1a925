/*
 * Chains sectors of a level one after another as the camera moves on. init picks the slowest
 * moving layer and the start sector, and then opens a start sector that begins left of the origin.
 * Each update checks whether the camera, scaled to that slowest layer, has come near the current
 * switch point. If so, it opens the next sector there: a forced successor if one exists, otherwise
 * a random successor that is allowed at that distance. Outside endless mode, the lengths are
 * trimmed so the level's end sector begins ten units before the level length.
 */
package com.ixratec.agentrun.generators;

import com.ixratec.agentrun.StuntRun;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.level.Sector;

import java.util.ArrayList;
import java.util.List;

public class LevelGenerator {
    public static final String TAG = LevelGenerator.class.getName();

    /**
     * Distance before the level length at which the end sector begins.
     */
    protected static final int END_SECTOR_BUFFER = 10;

    protected StuntRun game;
    protected Level level;
    /**
     * Smallest positive horizontal layer speed, at most 1; sector switches are measured in this
     * layer's coordinates.
     */
    protected float slowestLayerSpeed;
    protected List<Sector> sectors;
    protected Sector lastSector;
    /**
     * Position where the current sector ends and the next one must start.
     */
    protected int nextSectorSwitch;

    public LevelGenerator(StuntRun game, Level level) {
        this.sectors = new ArrayList<Sector>();
        this.lastSector = null;

        this.game = game;
        this.level = level;
    }

    /**
     * Sectors must be added before this call; an unknown id makes findSectorById return null.
     */
    public void init(int startSectorId) {
        List<Layer> layers = level.getLayers();
        this.slowestLayerSpeed = 1;
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getSpeed().x > 0)
                slowestLayerSpeed = Math.min(slowestLayerSpeed, layers.get(i).getSpeed().x);
        }

        Sector startSector = findSectorById(startSectorId);
        // A random length between the sector's minimum and maximum, but at least 50.
        int length = (int) (startSector.getMinLength() + game.getRandom().nextFloat() * (startSector
                .getMaxLength() - startSector.getMinLength()));
        length = Math.max(length, 50);
        // The start is moved left by 27 / speed and the length grows by the same amount, so the
        // sector still ends at length. For example, at speed 0.5 the sector starts at -54 and its
        // length grows by 54.
        int sectorStartPosition = (int)(-27.0F/slowestLayerSpeed);
        int sectorLength = length + (int)(27.0F/slowestLayerSpeed);
        startNewSector(startSector, sectorStartPosition, sectorLength);
    }

    /**
     * Opens the sector in the level and records its end as the next switch point and the sector as
     * the source of the next successors.
     */
    private void startNewSector(Sector sector, int startPosition, int length) {
        level.startNewSector(sector.getId(), startPosition, length);
        nextSectorSwitch = startPosition + length;
        lastSector = sector;
    }

    private void startNewRandomSector(int startPosition) {
        Sector sector = null;
        int length = 0;

        List<Integer> succeedingSectorIdList = lastSector.getSucceedingSectorIds();

        // The first successor whose sector generator reports a forced object at this position is
        // taken without a random draw.
        for (int i = 0; i < succeedingSectorIdList.size(); i++) {
            SectorGenerator sectorGenerator = level.getPlayLayer().findSectorGeneratorById
                    (succeedingSectorIdList.get(i));
            if (sectorGenerator.isForced(startPosition)) {
                sector = findSectorById(succeedingSectorIdList.get(i));
                length = (int) (sector.getMinLength() + game.getRandom().nextFloat() * (sector
                        .getMaxLength() - sector.getMinLength()));
                break;
            }
        }

        // Draws random successors until one's distance range contains the start position; a
        // maximum distance of -1 means no upper limit.
        while (sector == null) {
            Sector select = findSectorById(lastSector.getRandomSucceedingSectorId());
            length = (int) (select.getMinLength() + game.getRandom().nextFloat() * (select
                    .getMaxLength() - select.getMinLength()));
            if (startPosition >=select.getMinDistance() && (startPosition <= select
                    .getMaxDistance() || select.getMaxDistance() == -1)) {
                sector = select;
            }
        }

        // For example, with a level length of 500: a start of 485 with a minimum length of 20
        // passes 490, so the end sector begins at 490 and the last sector is stretched to it. A
        // start of 450 with a length of 60 becomes a length of 40.
        if (!game.getGameState().isEndlessMode()) {
            if (sector.getMinLength() + startPosition > level.getLevelLength() - END_SECTOR_BUFFER) {
                sector = findSectorById(level.getEndSectorId());
                length = 1000;
                startPosition = level.getLevelLength() - END_SECTOR_BUFFER;
                level.extendLastSector(startPosition);
            } else {
                if (startPosition + length > level.getLevelLength() - END_SECTOR_BUFFER)
                    length = level.getLevelLength() - END_SECTOR_BUFFER - startPosition;
            }
        }

        startNewSector(sector, startPosition, length);
    }

    /**
     * For example, at a speed of 0.5, a viewport of 20 and a switch point of 100, the next sector
     * starts once 0.5 times the camera x plus 21 exceeds 50, that is once the camera x passes 58.
     */
    public void update() {
        if (level.getCameraPosition().x * slowestLayerSpeed +
                game.getCamera().viewportWidth + 1 > nextSectorSwitch * slowestLayerSpeed) {
            startNewRandomSector(nextSectorSwitch);
        }
    }

    public void addSector(Sector sector) {
        this.sectors.add(sector);
    }

    /**
     * Linear search that returns the first sector with the id, or null.
     */
    public Sector findSectorById(int id) {
        for (int i = 0; i < sectors.size(); i++)
            if (sectors.get(i).getId() == id)
                return sectors.get(i);
        return null;
    }
}
