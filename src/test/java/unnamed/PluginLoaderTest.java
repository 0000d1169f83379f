/*
 * Tests PluginLoader in three ways. A plugin class on the class path is made, initialised with the
 * loader's host, started and asked for its menu items, and loading it again makes no new instance.
 * The application run succeeds with a plugin jar in the plugin folder, and a folder of jars is
 * listed as URLs and copied into the data directory. SamplePlugin records its instances in a
 * static list that is cleared after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLoaderTest {

	/** A plugin on the class path. */
	public static class SamplePlugin implements Plugin {
		/**
		 * Each constructed instance is added here, so a test can reach the one the loader made and
		 * count how many were made.
		 */
		static final List<SamplePlugin> made = new ArrayList<>();
		App host;
		boolean started;

		public SamplePlugin() {
			made.add(this);
		}

		@Override
		public String getName() {
			return SamplePlugin.class.getName();
		}

		@Override
		public boolean isValid() {
			return true;
		}

		@Override
		public void init(App host, PluginLoader loader) {
			this.host = host;
		}

		@Override
		public boolean start() {
			started = true;
			return true;
		}

		@Override
		public void setClassLoader(ClassLoader loader) {
		}

		@Override
		public void collectItems(Object context, List<MenuItemSpec> target) {
			// Offers one menu item labelled with the context's string form, which collectAll's
			// result exposes as its text.
			target.add(new MenuItemSpec(String.valueOf(context), null, () -> { }, true, false));
		}
	}

	@TempDir
	Path home;

	@AfterEach
	void clear() {
		// Clearing the home property and the instance list keeps each test from seeing another
		// test's state.
		System.clearProperty(AppConfig.HOME_PROPERTY);
		SamplePlugin.made.clear();
	}

	@Test
	void aPluginClassIsRegisteredStartedAndOffersItsMenuItems() {
		AppContext app = new AppContext();
		PluginLoader loader = PluginLoader.create(app);

		assertTrue(loader.loadPlugin(SamplePlugin.class.getName()));
		SamplePlugin plugin = SamplePlugin.made.get(0);
		assertTrue(plugin.started);
		assertSame(app, plugin.host);
		// collectAll("map") reaches the plugin, whose item's text is "map".
		assertEquals("map", loader.collectAll("map").get(0).getText());

		// A second load of the same class still reports true but constructs nothing, so one
		// instance remains.
		assertTrue(loader.loadPlugin(SamplePlugin.class.getName()));
		assertEquals(1, SamplePlugin.made.size());
		// An unknown class name makes loadPlugin report false.
		assertFalse(loader.loadPlugin("no.such.Plugin"));
	}

	@Test
	void behindTheCheckTheRunScansThePluginFolder() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		AppConfig2 config = AppConfig2.getInstance();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// The jar holds only a manifest whose main class names SamplePlugin; the file is named
		// sample, without a .jar ending.
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, SamplePlugin.class.getName());
		try (OutputStream out = Files.newOutputStream(config.getPluginDir().resolve("sample"));
				JarOutputStream jar = new JarOutputStream(out, manifest)) {
			jar.flush();
		}

		// run returns SUCCESS while the plugin folder holds that jar.
		assertEquals(ExitCode.SUCCESS, new AppContext().run(config, new ConfigFile(home, "alice"), Map.of()));
	}

	@Test
	void jarFoldersAreCopiedToTheWorkFolder() throws Exception {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		Path libs = Files.createDirectories(home.resolve("libs"));
		Files.writeString(libs.resolve("a.jar"), "a");

		// A loader made with a null context is used just to collect the jar URLs.
		List<URL> urls = new ArrayList<>(PluginLoader.create(null).collectJarUrls(libs.toFile(), home.toFile()));
		// The URL points at the jar in its source folder, while the next check finds its content
		// copied into the data directory.
		assertEquals(List.of(libs.resolve("a.jar").toUri().toURL()), urls);
		assertEquals("a", Files.readString(AppConfig.getInstance().getDataDirectory().resolve("a.jar")));

		// main with no arguments must complete without throwing.
		PluginLoader.main(new String[0]);
	}
}
