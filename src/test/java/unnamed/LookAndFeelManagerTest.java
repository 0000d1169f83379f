package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LookAndFeelManagerTest {

	@TempDir
	Path home;

	@AfterEach
	void clearSetting() {
		System.clearProperty(AppConfig.HOME_PROPERTY);
	}

	@Test
	void theThemeAppliedLastIsTheSelectedOneAndTheConfigurations() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());

		LookAndFeelManager.setTheme(LookAndFeelType.NOIRE.getClassName());
		LookAndFeelManager.setTheme(LookAndFeelType.HIFI.getDisplayName());
		LookAndFeelManager.applyThemeIndex(LookAndFeelType.ALUMINIUM.getIndex());

		assertEquals(LookAndFeelType.ALUMINIUM.getClassName(), LookAndFeelManager.getSelectedTheme());
		assertEquals(LookAndFeelManager.getSelectedTheme(), AppConfig2.getInstance().getTheme());
	}
}
