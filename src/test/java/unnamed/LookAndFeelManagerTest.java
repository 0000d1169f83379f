/*
 * Sets a theme by class name, by display name and by index, and checks that each becomes the Swing
 * look and feel. The home property points the configuration at the test's home folder, where the
 * chosen theme's class name is stored.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;


import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;

class LookAndFeelManagerTest extends HomeFolderTest {

	@Test
	void aThemeNamedByClassOrDisplayNameIsAppliedAndKept() {
		System.setProperty(AppConfig.HOME_PROPERTY, home.toString());

		LookAndFeelManager.setTheme(LookAndFeelType.NOIRE.getClassName());
		assertInstanceOf(NoireLookAndFeel.class, UIManager.getLookAndFeel());
		// A display name resolves to the same theme, and getSelectedTheme reports that theme's
		// class name.
		LookAndFeelManager.setTheme(LookAndFeelType.HIFI.getDisplayName());
		assertInstanceOf(HiFiLookAndFeel.class, UIManager.getLookAndFeel());
		assertEquals(LookAndFeelType.HIFI.getClassName(), LookAndFeelManager.getSelectedTheme());

		LookAndFeelManager.applyThemeIndex(LookAndFeelType.ALUMINIUM.getIndex());
		assertInstanceOf(AluminiumLookAndFeel.class, UIManager.getLookAndFeel());
		assertEquals(LookAndFeelManager.getSelectedTheme(), AppConfig2.getInstance().getTheme());
	}
}
