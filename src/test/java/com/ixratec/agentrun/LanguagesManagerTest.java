package com.ixratec.agentrun;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

/** J27: the texts of languages.xml in the device's language, with LanguagesManager's fallbacks. */
public class LanguagesManagerTest {

	/**
	 * A headless libGDX application is started once for the class, so the Gdx statics are set
	 * while the managers are built.
	 */
	@BeforeClass
	public static void startGdx() {
		new HeadlessApplication(new ApplicationAdapter() {
		});
	}

	@AfterClass
	public static void stopGdx() {
		Gdx.app.exit();
	}

	@Test
	public void aLocaleFallsBackToItsLanguageThenToEnglishAndAMissingKeyShowsItself() {
		// en_US is in the file as it is
		LanguagesManager english = new LanguagesManager("en_US");
		// A locale present in the file is kept unchanged.
		assertEquals("en_US", english.getLanguage());
		assertEquals("Credits", english.getString("credits"));

		// another country of a language in the file takes that language
		LanguagesManager british = new LanguagesManager("en_GB");
		assertEquals("en_GB", british.getLanguage());
		assertEquals("Credits", british.getString("credits"));

		// a language not in the file falls back to en_US
		LanguagesManager german = new LanguagesManager("de_DE");
		// An unknown language reports en_US, not the requested locale.
		assertEquals("en_US", german.getLanguage());
		assertEquals("Credits", german.getString("credits"));

		// A key with no text comes back as the key itself.
		assertEquals("noSuchText", german.getString("noSuchText"));
	}
}
