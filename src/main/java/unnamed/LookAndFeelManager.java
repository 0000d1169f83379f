/*
 * Switches the Swing look and feel among nine themes and records the choice: eight JTattoo themes
 * plus Nimbus. setTheme matches a theme by class name or display name in two parallel arrays, then
 * passes the matching position to applyThemeIndex. applyThemeIndex turns that position into a
 * LookAndFeelType for applyTheme. applyTheme installs the look and feel, saves the type to
 * AppConfig, updates activeTheme and redraws every initialized ColorSettings view.
 * getSelectedTheme returns themeOverride while it is non-empty, and activeTheme otherwise.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

/**
 * Applies and keeps track of the application's look and feel.
 */
public class LookAndFeelManager {

	/**
	 * Text table read by slot number throughout the class, so every use depends on entries keeping
	 * their positions.
	 */
	private final static String strings[] = new String[36];
	static
	{
		// Decodes the string table, which is stored in two parts with different keys
		String data = "";
		int dataLength = data.length();
		char chunkLength = ' ';
		int key = 98;
		int position = -1;
		int count = 0;
		boolean secondPart = false;
		// With no encoded data, every slot is filled with an empty string and the decode loop is
		// skipped, so no entry is left null.
		if (data.isEmpty()) java.util.Arrays.fill(strings, ""); else
		while (true)
		{
			position++;
			// A chunk runs for chunkLength characters from position; the character right after it
			// holds the next chunk's length.
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				final int mask;
				switch (index % 7)
				{
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 99;
					break;
				}
				// Each character is XORed with the current key combined with a mask that repeats
				// every seven characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first part runs out, the second part is loaded with its own key and first
			// chunk length; running out of the second part ends the loop.
			if (secondPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '&';
			position = -1;
			key = 65;
			secondPart = true;
		}
	}

	static final String defaultTheme = strings[16];
	
	/**
	 * Parallel to lafNames, so the same position in both arrays names the same theme, and that
	 * position is the index passed to applyThemeIndex.
	 */
	public static final String[] lafClassNames = { 
		LookAndFeelType.AERO.getClassName(), 
		LookAndFeelType.FAST.getClassName(), 
		LookAndFeelType.MCWIN.getClassName(), 
		LookAndFeelType.ALUMINIUM.getClassName(), 
		LookAndFeelType.GRAPHITE.getClassName(), 
		LookAndFeelType.HIFI.getClassName(), 
		LookAndFeelType.NOIRE.getClassName(), 
		LookAndFeelType.TEXTURE.getClassName(),
		LookAndFeelType.NIMBUS.getClassName()
	};
	
	public static final String[] lafNames = { 
		LookAndFeelType.AERO.getDisplayName(), 
		LookAndFeelType.FAST.getDisplayName(), 
		LookAndFeelType.MCWIN.getDisplayName(), 
		LookAndFeelType.ALUMINIUM.getDisplayName(),
		LookAndFeelType.GRAPHITE.getDisplayName(), 
		LookAndFeelType.HIFI.getDisplayName(), 
		LookAndFeelType.NOIRE.getDisplayName(), 
		LookAndFeelType.TEXTURE.getDisplayName(), 
		LookAndFeelType.NIMBUS.getDisplayName()
	};

	/**
	 * Class name of the theme last applied; applyTheme sets it from lafClassNames after each
	 * switch.
	 */
	public static String activeTheme = LookAndFeelType.ALUMINIUM.getClassName();

	/**
	 * While non-empty, getSelectedTheme returns this instead of activeTheme.
	 */
	private static String themeOverride = "";	


	private static Properties newProperties() {
		return new Properties();
	}
	
	public static String getSelectedTheme() {
		return "".equals(LookAndFeelManager.themeOverride) ? LookAndFeelManager.getActiveTheme() : LookAndFeelManager.themeOverride;		
	}

	private static String getActiveTheme() {
		return LookAndFeelManager.activeTheme;
	}

	/**
	 * Applies the look and feel whose class name or display name equals the given theme.
	 */
	public static void setTheme(final String theme) {
		
		// Class names are tried first, and a match returns at once, so the display-name loop never
		// runs.
		int i = 0;
		for (String lafClassName : LookAndFeelManager.lafClassNames) {
			if (lafClassName.equals(theme)) {
				if(LookAndFeelManager.applyThemeIndex(i)) {
					// Logging is skipped while no logger is set, but the theme is still applied.
					if(null != Log.logger) {
						Log.logger.info(Translator.translate(strings[22]) + theme);
					}
				}else {
					if(null != Log.logger) {
						Log.logger.error(Translator.translate(strings[0]) + theme);
					}
				}
				return;
			}
			i++;
			
		}
		
		// Display names are tried only when no class name matched; if neither matches, nothing is
		// applied or logged.
		int index = 0;
		for(String lafName : LookAndFeelManager.lafNames) {
			if(lafName.equals(theme)) {
				if(LookAndFeelManager.applyThemeIndex(index)) {
					if(null != Log.logger) {
						Log.logger.info(Translator.translate(strings[13]) + theme);
					}
				}else {
					if(null != Log.logger) {
						Log.logger.error(Translator.translate(strings[32]) + theme);
					}
				}
				return;				
			}
			index++;
		}
		
	}
	
	
	/**
	 * Converts an array position from setTheme into a type through LookAndFeelType.fromIndex and
	 * applies it.
	 */
	public static boolean applyThemeIndex(final int index) {
		return LookAndFeelManager.applyTheme(LookAndFeelType.fromIndex(index));		
	}
	
	/**
	 * Returns false when the type has no case below or when any step throws; on an exception, the
	 * message and stack trace are logged.
	 */
	public static boolean applyTheme(LookAndFeelType type) {
		
		boolean result = true;

		try {
			// The same property set is handed to each JTattoo theme before its look and feel is
			// installed; the Nimbus case does not use it.
			final Properties props = LookAndFeelManager.newProperties();
			props.put(strings[31], strings[1]);
			props.put(strings[19], "");

			props.put(strings[20], strings[5]);
			props.put(strings[30], strings[8]);

			props.put(strings[12], strings[8]);
			props.put(strings[14], strings[25]);
			props.put(strings[27], strings[26]);
			props.put(strings[6], strings[8]);

			props.put(strings[29], strings[23]);
			props.put(strings[17], strings[2]);
			props.put(strings[11], strings[23]);
			
			switch (type) {
			case ALUMINIUM:
				AluminiumLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(new AluminiumLookAndFeel()); // the table's class names are blank
				break;
				
			case AERO:
				AeroLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(new AeroLookAndFeel()); // the table's class names are blank
				break;
				
			case TEXTURE:
				TextureLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(new TextureLookAndFeel()); // the table's class names are blank
				break;

			case NIMBUS:
				UIManager.setLookAndFeel(new javax.swing.plaf.nimbus.NimbusLookAndFeel()); // the table's class names are blank
				break;

			case MCWIN:
				McWinLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(new McWinLookAndFeel()); // the table's class names are blank
				break;
				
			case HIFI:
				HiFiLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(new HiFiLookAndFeel()); // the table's class names are blank
				break;

			case NOIRE:
				NoireLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(new NoireLookAndFeel()); // the table's class names are blank							
				break;				

			case GRAPHITE:
				GraphiteLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(new GraphiteLookAndFeel()); // the table's class names are blank
				
				break;

			case FAST:
				FastLookAndFeel.setTheme(props);
				UIManager.setLookAndFeel(new FastLookAndFeel()); // the table's class names are blank
				break;

			default:
				// Only the result changes here, so the steps after the switch still save the type
				// and update activeTheme.
				result = false;
				break;
				
			}
			
			AppConfig.setLookAndFeel(type.toString());
			
			// Relies on getIndex giving this type's position in lafClassNames.
			LookAndFeelManager.activeTheme = LookAndFeelManager.lafClassNames[type.getIndex()];
			
			// Only settings in the INITIALIZED state have their view's component tree refreshed
			// under the new look and feel.
			ColorSettings.forEach( (Consumer<ColorSettings>) (settings) -> {
				
				if( settings.getState().is(LifecycleState.INITIALIZED) && settings instanceof ColorSettings ) {
					final ColorSettings colorSettings = settings;
					SwingUtilities.updateComponentTreeUI( colorSettings.getView().getComponent() );
				}
				
			});			

			final UIDefaults defaults = javax.swing.UIManager.getDefaults();
			defaults.put(strings[28], strings[34]);

			// Registers a colour resource of RGB 255, 247, 200 and a one-pixel line border of RGB
			// 76, 79, 83 under keys from the string table.
			UIManager.put(strings[10], new ColorUIResource(255, 247, 200));

			final Border atb = BorderFactory.createLineBorder(new Color(76, 79, 83));
			UIManager.put(strings[7], atb);			
			
			final ToolTipManager ttm = ToolTipManager.sharedInstance();
			// Tooltips stay visible for 15000 ms, that is 15 seconds, before they are hidden.
			ttm.setDismissDelay(15000);
			
		} catch (final Exception e) {
			result = false;

			Log.logger.error(e.getMessage());
			Log.logger.debug(Log.getStackTrace(e));
		}
		
		return result;
	}

	
	/**
	 * Cache filled by getOrdinalMap; volatile so that an array stored by one thread is seen by the
	 * others.
	 */
	private static volatile int[] ordinalMapping;

	// Maps each look and feel type's ordinal to its switch case number
	static int[] getOrdinalMap() {
		if(null != ordinalMapping) {
			return ordinalMapping;
		}
		// Every slot starts at 0, so any constant not assigned below maps to 0.
		final int[] mapping = new int[LookAndFeelType.values().length];
		
		// Each assignment has its own guard, so a constant missing at run time (NoSuchFieldError)
		// leaves only its own slot at 0.
		try {
			mapping[LookAndFeelType.AERO.ordinal()] = 1;
		}catch(NoSuchFieldError ignore1) {}
		
		try {
			mapping[LookAndFeelType.ALUMINIUM.ordinal()] = 4;			
		}catch(NoSuchFieldError ignore2) {}
		
		try {
			mapping[LookAndFeelType.FAST.ordinal()] = 2;
		}catch(NoSuchFieldError ignore3) {}
		
		try {
			mapping[LookAndFeelType.GRAPHITE.ordinal()] = 5;			
		}catch(NoSuchFieldError ignore4) {}
		
		try {
			mapping[LookAndFeelType.HIFI.ordinal()] = 6;			
		}catch(NoSuchFieldError ignore5) {}
		
		try {
			mapping[LookAndFeelType.MCWIN.ordinal()] = 3;			
		}catch(NoSuchFieldError ignore6) {}
		
		try {
			mapping[LookAndFeelType.NIMBUS.ordinal()] = 9;	
		}catch(NoSuchFieldError ignore7) {}
		
		try {
			mapping[LookAndFeelType.NOIRE.ordinal()] = 7;
		}catch(NoSuchFieldError ignore8) {}
		
		try {
			mapping[LookAndFeelType.TEXTURE.ordinal()] = 8;			
		}catch(NoSuchFieldError ignore9) {}
		
		// Concurrent first calls may each build a map; they are identical, so whichever is stored
		// last is kept.
		return ordinalMapping = mapping;
	}
	
}
