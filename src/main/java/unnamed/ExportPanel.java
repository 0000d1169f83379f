/*
 * Builds a settings panel of five number fields and two buttons, keeping a working copy of export
 * settings in currentSettings and a committed copy in exportSettings. One shared listener handles
 * every field change: it rebuilds currentSettings from all fields, pushes angle or view-span
 * changes out to the app, and refreshes documents. The export button copies currentSettings into
 * exportSettings and writes it to a file under the session root. The other button reloads
 * defaults, writes them and pushes them back into the fields. Labels and tooltips read from the
 * texts table filled by the static block.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class ExportPanel extends JPanel
{
	private final static String[] texts;

	// decode the string table
	static
	{
		// Each entry is a run of chars from data, XORed with key ^ mask, where mask cycles through
		// seven constants by position. After a run, the next char of data gives the next run's
		// length. When the first block ends, the loop switches once to a second block with its own
		// length and key.
		String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\'';
		int offset = -1;
		int key = 115;
		boolean secondPart = false;
		// When data is empty the decoding loop is skipped and every slot is filled by Arrays.fill
		// instead.
		if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true)
		{
			// offset is left on the length char of the next run, so this increment steps past it;
			// starting at -1 makes the first run begin at index 0 with the preset chunkLength.
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch (pos % 7)
				{
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 87;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength)
			{
				chunkLength = data.charAt(offset);
				continue;
			}
			// secondPart makes the block switch happen once, so the loop ends after the second
			// block runs out.
			if (secondPart)
				break;
			// continue with the second block
			data = "";
			dataLength = data.length();
			chunkLength = '(';
			offset = -1;
			key = 60;
			secondPart = true;
		}
		texts = decoded;
	}

	private static final long serialVersionUID = 1L;
	@NotNull
	protected final Host context;

	private NumberField lengthSpinner;

	private NumberField precisionSpinner;

	private NumberField leftSpinner;
	private NumberField rightSpinner;
	private NumberField viewSpinner;
	private JButton exportButton;
	private JButton previewButton;

	/**
	 * currentSettings follows every field change, while exportSettings changes only when one of
	 * the two buttons is pressed.
	 */
	ExportSettings currentSettings;
	ExportSettings exportSettings;

	public ExportPanel(@NotNull Host context)
	{
		super();

		this.context = Objects.requireNonNull(context);

		buildPanel();
	}

	public final JPanel buildPanel()
	{
		Path dirPath = context.getSession().getRootPath();

		// Both buttons write their settings to this one file under the session root.
		final File file = dirPath.resolve(texts[8]).toFile();

		exportSettings = ExportSettings.create();
		currentSettings = ExportSettings.create();

		String[] filters = new String[]{ FilterLevel.NONE.label().toString(), FilterLevel.MEDIUM.label().toString(),
				FilterLevel.HIGH.label().toString() };
		// Keeps only the labels up to and including the static level's ordinal; for example,
		// ordinal 1 keeps the first two of the three labels.
		if ((ExportSettings.filterLevel.ordinal()) < FilterLevel.HIGH.ordinal())
			filters = Arrays.copyOfRange(filters, 0, ExportSettings.filterLevel.ordinal() + 1);

		lengthSpinner = new NumberField(
				Localizer.translate(texts[9]),
				filters,
				exportSettings.getFilterLevel().ordinal()
		);

		String[] precisions = new String[]{ Localizer.translate(texts[10]), Localizer.translate(texts[11]), Localizer
				.translate(texts[2]) };
		if ((ExportSettings.qualityLevel.ordinal()) < Quality.MEDIUM.ordinal())
			precisions = Arrays.copyOfRange(precisions, 0, ExportSettings.qualityLevel.ordinal() + 1);

		precisionSpinner = new NumberField(
				Localizer.translate(texts[0]),
				precisions,
				exportSettings.getQuality().ordinal()
		);

		// Both angle fields are bounded from 1 to MAX_VALUE and start from the values stored in
		// AngleSettings.
		leftSpinner = new NumberField(
				Localizer.translate(texts[5]),
				1,
				RenderOptions2.MAX_VALUE,
				AngleSettings.getAngle(false)
		);
		rightSpinner = new NumberField(
				Localizer.translate(texts[4]),
				1,
				RenderOptions2.MAX_VALUE,
				AngleSettings.getAngle(true)
		);

		viewSpinner = new NumberField(
				Localizer.translate(texts[12]),
				1,
				15,
				15
		);

		// Held in an AtomicBoolean so the lambdas can both read and set this local. The preview
		// button raises it while writing values back, so the shared listener returns early instead
		// of rebuilding currentSettings.
		AtomicBoolean ignoreChanges = new AtomicBoolean(false);

		leftSpinner.setEnabled(precisionSpinner.getValue() > 1);
		rightSpinner.setEnabled(precisionSpinner.getValue() > 0);

		exportButton = new JButton(Messages.format(texts[3]));
		exportButton.setToolTipText(texts[14]);
		previewButton = new JButton(Messages.format(texts[6]));
		previewButton.setToolTipText(texts[7]);

		ActionListener actionListener = e -> {
			if (ignoreChanges.get())
				return;

			// All fields are read whatever the source, so currentSettings always matches the whole
			// panel.
			currentSettings.update(
					FilterLevel.fromIndex(lengthSpinner.getValue()),
					Quality.fromIndex(precisionSpinner.getValue()),
					false,
					leftSpinner.getValue(),
					rightSpinner.getValue()
			);

			int precision = precisionSpinner.getValue();
			leftSpinner.setEnabled(precision > 0);
			rightSpinner.setEnabled(precision > 1);

			boolean forceRefresh = false;
			if (e.getSource() == leftSpinner)
			{
				forceRefresh = true;
				AngleSettings.setAngle(false, leftSpinner.getValue());
			}

			if (e.getSource() == rightSpinner)
			{
				forceRefresh = true;
				AngleSettings.setAngle(true, rightSpinner.getValue());
			}

			if (e.getSource() == viewSpinner)
			{
				// Every 3D view gets the new span and is then marked not dirty.
				for (Document2 view : getProject().getDocumentsOfType(NodeType.VIEW3D))
				{
					view.setViewSpan(viewSpinner.getValue());
					view.setDirty(false);
				}
			}


			if (forceRefresh)
			{
				// Refreshes immediately, then once more after 2000 ms, because the timer is set
				// not to repeat.
				Runnable refresh = getProject()::refreshAll;
				getProject().refreshAll();
				// and again after a delay
				Timer timer = new Timer(2000, l -> refresh.run());
				timer.setRepeats(false);
				timer.start();
			}

			refreshViews(currentSettings);

			exportButton.setEnabled(canExport());
		};

		lengthSpinner.addActionListener(actionListener);
		precisionSpinner.addActionListener(actionListener);
		leftSpinner.addActionListener(actionListener);
		rightSpinner.addActionListener(actionListener);
		viewSpinner.addActionListener(actionListener);

		exportButton.addActionListener((l) ->
		 {
			 // commit settings
			 exportSettings.copyFrom(currentSettings);
			 writeSettings(exportSettings, file);
		 }
		);

		previewButton.addActionListener((l) ->
		 {
			 // Defaults replace the committed settings and are written to the file before the
			 // fields are updated to show them.
			 ExportSettings loaded = ExportSettings.loadDefaults();
			 exportSettings.copyFrom(loaded);
			 refreshViews(currentSettings);
			 writeSettings(exportSettings, file);

			 try
			 {
				 ignoreChanges.set(true);
				 precisionSpinner.setValue(exportSettings.getQuality().ordinal());
				 lengthSpinner.setValue(exportSettings.getFilterLevel().ordinal());
				 leftSpinner.setValue(exportSettings.left);
				 rightSpinner.setValue(exportSettings.right);
			 } finally
			 {
				 ignoreChanges.set(false);
			 }
		 }
		);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// In read-only mode the panel is disabled and shows a single label. The listeners are
		// already attached, but the fields and buttons are never added.
		if (ExportSettings.isReadOnly())
		{
			this.setEnabled(false);
			add(new JLabel(texts[13]));
			return this;
		}

		//
		// Assemble panel contents
		//
		add(lengthSpinner);
		add(precisionSpinner);
		add(leftSpinner);
		add(rightSpinner);
		add(viewSpinner);
		add(exportButton);
		add(previewButton);

		exportButton.setEnabled(canExport());

		addComponentListener(new UnsavedChangesListener(this));

		return this;
	}

	private boolean canExport()
	{
		return true;
	}

	@Override
	public void doLayout()
	{
		precisionSpinner.doLayout();
		lengthSpinner.doLayout();
		leftSpinner.doLayout();
		rightSpinner.doLayout();
		viewSpinner.doLayout();

		super.doLayout();
	}

	@NotNull
	private AppContext getProject()
	{
		return context.getAppContext();
	}

	private void writeSettings(ExportSettings settings, File file)
	{
		// Opening the file throws an IOException subclass if it cannot be created. That is logged
		// at debug level and swallowed, so a button press never fails.
		try (PrintWriter pw = new PrintWriter(file))
		{
			settings.writeTo(pw);
		} catch (IOException e)
		{
			Log.logger.debug(texts[1]);
			Log.logger.debug(Log.format(e));
		}
	}

	private void refreshViews(ExportSettings settings)
	{
		// Shows every document, not only 3D views, after flagging the given settings as
		// refreshing.
		settings.setRefreshing(true);
		for (Document2 view : getProject().getDocuments())
			view.setShown(true);
	}

}
