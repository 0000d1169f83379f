package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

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
	void aThemeIsFoundByClassOrDisplayNameButSwingRefusesTheBlankClassName() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
		LookAndFeel before = UIManager.getLookAndFeel();

		LookAndFeelManager.setTheme(LookAndFeelType.NOIRE.getClassName());
		LookAndFeelManager.setTheme(LookAndFeelType.HIFI.getDisplayName());
		assertFalse(LookAndFeelManager.applyThemeIndex(LookAndFeelType.ALUMINIUM.getIndex()));

		assertSame(before, UIManager.getLookAndFeel());
		assertEquals(LookAndFeelType.ALUMINIUM.getClassName(), LookAndFeelManager.getSelectedTheme());
		assertEquals(LookAndFeelManager.getSelectedTheme(), AppConfig2.getInstance().getTheme());
	}
}
