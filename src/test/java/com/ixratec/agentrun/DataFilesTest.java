/*
 * Loads the game's configuration and level files headless, through the game's own classes, and
 * checks them against the files. setUp starts a HeadlessApplication, replaces GL with a proxy that
 * does nothing, and builds the game without running create. The first test sets StuntRun's fields
 * in create's order and compares manager contents with section counts read through DataFile. It
 * then loads levels 0 to 3, with Level and Layer subclasses that record the descriptor types
 * generated and the sectors started, and steps the camera to the level's end. The second test
 * checks that a level file without a length fails in LevelDescriptor.
 */
package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.ixratec.agentrun.achievements.Achievement;
import com.ixratec.agentrun.desktop.DesktopLauncher;
import com.ixratec.agentrun.file.DataFile;
import com.ixratec.agentrun.gameobjects.player.gadgets.bazooka.Bazooka;
import com.ixratec.agentrun.generators.descriptors.GameObjectDescriptor;
import com.ixratec.agentrun.level.Layer;
import com.ixratec.agentrun.level.Level;
import com.ixratec.agentrun.level.LevelDescriptor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Loads the game's data files with the game's own readers, headless: the configuration as
 * StuntRun.create reads it, then every level file through Level/LevelLoader and its sector
 * sequence through LevelGenerator. Textures are never loaded, so sector content (object, floor and
 * background pools) is not built.
 */
public class DataFilesTest {

	private HeadlessApplication app;
	private File prefs;
	private StuntRun game;

	@Before
	public void setUp() throws Exception {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// nanoTime makes the folder name unique per run; prefs resolves the same name under
		// user.home so tearDown can delete it.
		config.preferencesDirectory = ".agentrun-datafilestest-" + System.nanoTime();
		prefs = new File(System.getProperty("user.home"), config.preferencesDirectory);
		// An empty listener: the headless application only sets up the Gdx globals, and the game
		// is never its listener.
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		// Each physical layer builds a Box2DDebugRenderer, whose ShapeRenderer compiles a shader:
		// a GL that does nothing and reports every shader compiled and linked.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					// A compile or link status query gets 1 written into its result buffer, so the
					// shader counts as built.
					if(method.getName().matches("glGet(Shader|Program)iv") && ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS))
						((IntBuffer) args[2]).put(0, 1);
					// glGetError returns 0, meaning no error; every other int call returns 1, so
					// calls that create objects get a non-zero handle.
					if(type == int.class) return method.getName().equals("glGetError") ? 0 : 1;
					if(type == boolean.class) return false;
					if(type == float.class) return 0f;
					// String calls such as info logs return ""; void and object calls return null.
					return type == String.class ? "" : null;
				});
		game = DesktopLauncher.createGame();
	}

	@After
	public void tearDown() throws Exception {
		app.exit();
		// listFiles() is null when the folder was never created, so the loop then runs over an
		// empty array.
		for(File file : prefs.listFiles() == null ? new File[0] : prefs.listFiles()) file.delete();
		prefs.delete();
	}

	private void set(String field, Object value) throws Exception {
		Field f = StuntRun.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(game, value);
	}

	/**
	 * Counts the inner sections of the first outer section, for example the Achievement entries
	 * inside Achievements; get(0) throws if the file has no outer section.
	 */
	private static int sections(String file, String outer, String inner) {
		return new DataFile(file).GetSectionsByType(outer).get(0).GetSectionsByType(inner).size();
	}

	@Test(timeout = 120000)
	public void configurationAndLevelsLoadAndGenerate() throws Exception {
		// The order of StuntRun.create.
		set("random", new Random(1));
		set("configuration", new Configuration());
		set("languagesManager", new LanguagesManager("de_DE"));
		// A lookup through the German language manager must resolve this key to the given value.
		assertEquals("touchToPlay", game.getLanguagesManager().getString("touchToPlayFolder"));
		GameState gameState = new GameState(game);
		set("gameState", gameState);
		gameState.load();
		FontManager fontManager = new FontManager(game);
		fontManager.load();
		assertEquals("fonts/font.fnt", fontManager.getFont("gadgetName").getFileName());

		// Gadget ids 0 up to Bazooka.GADGET_ID must be contiguous, and each must be found under
		// its own id.
		for(int id = 0; id <= Bazooka.GADGET_ID; id++)
			assertEquals(id, gameState.getShopManager().getGadget(id).getId());
		assertEquals(sections("achievements.conf", "Achievements", "Achievement"), gameState.getAchievementsManager().getAchievements().size());
		for(Achievement achievement : gameState.getAchievementsManager().getAchievements())
			assertFalse(achievement.getTitle(), achievement.getTitle().endsWith("TITLE"));
		// The missions list is private, so its size is read by reflection.
		Field missions = gameState.getMissionsManager().getClass().getDeclaredField("missions");
		missions.setAccessible(true);
		assertEquals(sections("missions.conf", "Missions", "Mission"), ((List<?>) missions.get(gameState.getMissionsManager())).size());
		assertEquals(3, gameState.getMissionsManager().getActiveMissions().size());
		assertNotNull(gameState.getMissionsManager().getNextSkillLevel());

		// A 20 by 11.25 view, which is 16:9 because 20 / 11.25 ≈ 1.78.
		game.setCamera(new OrthographicCamera(20f, 11.25f));
		for(int id = 0; id <= 3; id++) {
			LevelDescriptor descriptor = gameState.getLevelManager().getLevelForId(id);
			final Set<String> named = new TreeSet<String>();
			final List<int[]> started = new ArrayList<int[]>();
			// Overrides record which descriptor types a layer generates and, for each sector
			// started, its id and start position.
			Level level = new Level(game, null) {
				@Override
				public Layer findLayerByIdOrCreate(int layerId) {
					Layer layer = findLayerById(layerId);
					if(layer == null) {
						layer = new Layer(game, this, layerId) {
							@Override
							public GameObjectDescriptor generateGameObjectDescriptor(Class<? extends GameObjectDescriptor> type, String folder) {
								GameObjectDescriptor d = super.generateGameObjectDescriptor(type, folder);
								if(d != null) named.add(type.getSimpleName());
								return d;
							}
						};
						// Adding the new layer means a later findLayerById call returns the same
						// instance.
						getLayers().add(layer);
					}
					return layer;
				}

				@Override
				public void startNewSector(int sectorId, int startPosition, int length) {
					started.add(new int[] { sectorId, startPosition });
					super.startNewSector(sectorId, startPosition, length);
				}
			};
			level.load(descriptor.getLevelFile());
			assertEquals(id, level.getId());
			assertNotNull(level.getPlayLayer().getPhysicsWorld());

			// Every level file here starts in its sector 0; the sector chain must reach the end
			// sector at length - 10 without a missing sector, floor or successor.
			level.getLevelGenerator().init(0);
			// One world unit per update, so a 600-unit level gets about 600 generator updates.
			while(level.getCameraPosition().x < level.getLevelLength()) {
				level.getCameraPosition().x += 1;
				level.getLevelGenerator().update();
			}
			for(int[] sector : started)
				assertNotNull(level.getPlayLayer().findSectorGeneratorById(sector[0]).getFloorGenerator());
			int[] last = started.get(started.size() - 1);
			// The last sector started must be the end sector at length - 10, for example at 590
			// when the length is 600.
			assertEquals(level.getEndSectorId(), last[0]);
			assertEquals(level.getLevelLength() - 10, last[1]);

			if(id == 0) {
				// Level 0, the one playable without the full game, names every descriptor that can
				// be named from a level file.
				Set<String> all = new TreeSet<String>();
				// Lists the class files in GameObjectDescriptor's package folder; this works only
				// while the classes sit in a directory.
				for(String name : new File(GameObjectDescriptor.class.getResource("").toURI()).list()) {
					Class<?> c = Class.forName(GameObjectDescriptor.class.getPackage().getName() + "." + name.replace(".class", ""));
					// Skips nested classes ('$'), types that are not descriptors, and abstract
					// classes.
					if(!name.contains("$") && GameObjectDescriptor.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers()))
						all.add(c.getSimpleName());
				}
				// These six types are left out of the comparison with what level 0 names.
				all.removeAll(Arrays.asList("ArtifactDescriptor", "AssetsFolderOnlyDescriptor", "FloorDescriptor",
						"HighScoreSignDescriptor", "BackgroundDescriptor", "CeilingDescriptor"));
				assertEquals(all, named);
			}
		}
	}

	@Test
	public void aLevelFileWithoutLengthFailsWhenTheLevelListIsRead() throws Exception {
		// A temporary copy of level1.conf with the length line removed.
		File broken = File.createTempFile("level", ".conf");
		broken.deleteOnExit();
		String text = new String(Gdx.files.internal("level1.conf").readBytes(), StandardCharsets.UTF_8);
		Files.write(broken.toPath(), text.replace("Int length = 600", "").getBytes(StandardCharsets.UTF_8));
		// The intact file must load, so the failure below comes from the missing length alone.
		new LevelDescriptor(Gdx.files.internal("level1.conf").path());
		try {
			new LevelDescriptor(broken.getPath());
			fail("a level without length was accepted");
		} catch(NullPointerException e) {
			// The NullPointerException must come from inside LevelDescriptor's constructor.
			assertTrue(Arrays.toString(e.getStackTrace()).contains("LevelDescriptor.<init>"));
		}
	}
}
