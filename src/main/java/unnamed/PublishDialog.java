/*
 * A modal Swing dialog that edits a project's title, description, date, design kind and demo mode,
 * then moves the project through design, compiled and published states. Field edits call
 * enableSave, Save writes the fields back through syncFields(true), and the primary action button
 * dispatches on the project's state to compile, copy output to a chosen folder or mark it
 * compiled. The shared fields phase, modified, frozen and mode decide which buttons
 * updateEnabledState enables, and phase 1 means a compile is in flight. Compilation runs through
 * ConfigStore, and its completion handlers are scheduled on the AWT event queue.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

public class PublishDialog
		extends JDialog
		implements KeyHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * The project being edited; the dialog's fields are written into it only when syncFields(true)
	 * runs.
	 */
	private transient Project project;
	private JTextField      titleField;
	private JTextArea       descriptionArea;
	private JXDatePicker    datePicker;
	private JComboBox<String> kindCombo;
	private JButton           cancelButton;
	private JButton           saveButton;
	private JButton           actionButton;
	/**
	 * Returned by showAndWait; saveEdits sets it from modified and confirmCompiled clears it.
	 */
	private boolean         confirmed = false;
	/**
	 * Last state passed to setState; updateButtons reads it to pick the action label and icon.
	 */
	private ProjectState    state;

	private JComboBox<String> modeCombo;
	private DemoOption        mode;
	/**
	 * 0 when idle, 1 while a compile started by startCompilation is running, and 2 after a compile
	 * or publish; phase 1 disables most controls and turns Cancel into a flush of pending work.
	 */
	private int               phase   = 0;
	private JLabel            statusLabel;

	/**
	 * True once a field changes: Save becomes enabled and the primary action stays disabled until
	 * the edits are saved.
	 */
	private boolean modified    = false;
	/**
	 * Set after a successful tryPublish; syncFields copies it into modified, and it keeps Cancel
	 * disabled outside phase 1.
	 */
	private boolean frozen      = false;
	private JButton checkButton;
	/**
	 * ConfigStore's saved flag as it was before compiling; restoreAfterCancel puts it back.
	 */
	private boolean savedFlag;

	/**
	 * File name appended by findPublishPath when the chosen folder equals the map's default path.
	 */
	private static final String SEED_NAME;
	/**
	 * UI text table built by the static initializer and read at fixed indexes throughout.
	 */
	private static final String[] strings;

	public Project getProject() {
		return project;
	}

	/**
	 * Runs from every field listener; unlike updateEnabledState it does not consult phase.
	 */
	private void enableSave() {
		modified = true;
		saveButton.setEnabled(true);
		actionButton.setEnabled(false);
		checkButton.setEnabled(mode != DemoOption.DISABLED);
	}

	/**
	 * The layout is built row by row with MigLayout constraints taken from the table. After pack
	 * and centring, syncFields(false) loads the project's values before bindListeners runs, so
	 * this initial loading does not mark the dialog modified.
	 */
	public PublishDialog(Window owner, Project project) {
		super(owner, Messages.get(strings[31]), Dialog.ModalityType.APPLICATION_MODAL);
		this.project = project;
		getContentPane().setLayout(new MigLayout("", strings[63], strings[21]));
		JLabel titleLabel = new JLabel(Messages.get(strings[65]));
		getContentPane().add(titleLabel, strings[39]);
		titleField = new JTextField();
		getContentPane().add(titleField, strings[11]);

		JLabel descLabel = new JLabel(Messages.get(strings[22]));
		getContentPane().add(descLabel, strings[64]);
		int flag = Flags.flagValue();
		descriptionArea = new JTextArea();
		descriptionArea.setFont(descLabel.getFont());
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(descriptionArea);
		getContentPane().add(scrollPane, strings[42]);

		JLabel dateLabel = new JLabel(Messages.get(strings[25]));
		getContentPane().add(dateLabel, strings[5]);
		datePicker = new JXDatePicker();
		getContentPane().add(datePicker, strings[43]);

		JLabel kindLabel = new JLabel(Messages.get(strings[16]));
		getContentPane().add(kindLabel, strings[41]);
		// NONE is left out, so combo index i stands for the constant one position later; the +1
		// and -1 offsets in getSelectedKind and setKind line up with this only if NONE is the
		// first constant.
		Vector<String> kinds = new Vector<>(DesignKind.values().length);
		for (DesignKind kind : DesignKind.values())
			if (kind != DesignKind.NONE)
				kinds.add(kind.label());
		kindCombo = new JComboBox<>(kinds);
		getContentPane().add(kindCombo, strings[52]);

		JLabel modeLabel = new JLabel(Messages.get(strings[57]));
		getContentPane().add(modeLabel, strings[12]);
		// The order matters: readModeFromCombo maps index 0 to DISABLED, 1 to DEMO_PATCH and 2 to
		// DEMO_HQ_FLATTEN.
		Vector<String> modes = new Vector<>();
		modes.add(Messages.get(strings[53]));
		modes.add(Messages.get(strings[3]));
		modes.add(Messages.get(strings[40]));
		modeCombo = new JComboBox<>(modes) { // its entries' names are blank, so equal: the index picked is kept
			// Holds the last index passed to setSelectedIndex, which getSelectedIndex reports
			// instead of looking it up in the model.
			private int index;

			@Override
			public void setSelectedIndex(int i) {
				index = i;
				super.setSelectedIndex(i);
			}

			@Override
			public int getSelectedIndex() {
				return index;
			}
		};
		getContentPane().add(modeCombo, strings[14]);

		JLabel statusTextLabel = new JLabel(Messages.get(strings[20]));
		getContentPane().add(statusTextLabel, strings[38]);
		// setState replaces this initial text during syncFields(false).
		statusLabel = new JLabel(strings[61]);
		getContentPane().add(statusLabel, strings[59]);

		checkButton = new JButton(Messages.get(strings[58]));
		getContentPane().add(checkButton, strings[68]);
		checkButton.addActionListener(
				(event) -> tryPublish());

		saveButton = new JButton();
		saveButton.setIcon(IconLoader.load(strings[32], strings[34], 12));
		getContentPane().add(saveButton, strings[33]);
		actionButton = new JButton(Messages.get(strings[27]));
		getContentPane().add(actionButton, strings[49]);
		cancelButton = new JButton();
		cancelButton.setIcon(IconLoader.load(strings[19], strings[67], 12));
		getContentPane().add(cancelButton, strings[55]);
		pack();
		setLocationRelativeTo(owner);
		syncFields(false);
		bindListeners();
		// When Counter reads zero, the flag value read earlier in this constructor is stored
		// incremented by one.
		if (Counter.getValue() == 0) {
			Flags.storeFlag(flag + 1);
		}
	}

	/**
	 * Shows the launcher window for the current mode. On success it unloads the project, freezes
	 * the dialog, blocks closing, resets the project to DESIGN and refreshes the buttons. The
	 * result lets startCompilation decide whether to continue.
	 */
	private boolean tryPublish() {
		boolean success = DialogLauncher.showFor(SwingUtilities.getWindowAncestor(this), readModeFromCombo(), false);
		if (success) {
			unloadCurrentProject();
			frozen = true;
			// restoreAfterCancel switches this back to HIDE_ON_CLOSE.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			revertToDesign();
			updateButtons();
			updateEnabledState();
		}
		return success;
	}

	/**
	 * Wraps the single project in a list because ConfigStore.unload takes a collection.
	 */
	public static void unloadProject(Project project) {
		ConfigStore.instance().unload(Arrays.asList(project), false);
	}

	private void unloadCurrentProject() {
		unloadProject(project);
	}

	/**
	 * Setting modified leaves Save enabled and the primary action disabled; resetCompiled discards
	 * the compiled output, and phase returns to 0.
	 */
	private void revertToDesign() {
		modified = true;
		project.resetCompiled();
		setState(ProjectState.DESIGN, 0);
	}

	private void bindListeners() {
		Bindings.bindChange(
				titleField,
				(_v) -> enableSave());
		Bindings.bindChange(
				descriptionArea,
				(_v) -> enableSave());
		datePicker.addActionListener(
				(event) -> enableSave());
		kindCombo.addActionListener(
				(event) -> enableSave());
		// The mode is read first so that the mode field is current when enableSave decides whether
		// the check button is enabled.
		modeCombo.addActionListener(
				(event) -> {
					readModeFromCombo();
					enableSave();
				});
		saveButton.addActionListener(
				(event) -> saveEdits());
		actionButton.addActionListener(
				(event) -> runPrimaryAction());
		cancelButton.addActionListener(
				(event) -> cancel());
	}

	/**
	 * confirmed takes modified, so showAndWait returns true only if something changed since the
	 * last sync. frozen is cleared before syncFields, which leaves modified false after the sync.
	 */
	private void saveEdits() {
		confirmed = modified;
		project.resetCompiled();
		frozen = false;
		syncFields(true);
		unloadCurrentProject();
		project.markSaved();
	}

	/**
	 * Dispatches on the project's stored state. For DESIGN with the alt flag, if startCompilation
	 * got as far as compiling, phase is already 1, so publishToPath and compileOnly both return
	 * false at once. The returned future is not awaited.
	 */
	private void runPrimaryAction() {
		boolean again =Flags.altFlagValue() != 0 ;
		switch (project.getState()) {
			case DESIGN:
				startCompilation();
				if (again) {
					publishToPath();
					compileOnly();
				}
				break;
			case COMPILED:
				publishToPath();
				if (again) {
					compileOnly();
				}
				break;
			case PUBLISHED:
				compileOnly();
				break;
			default:
				break;
		}
		updateEnabledState();
	}

	/**
	 * Outside phase 1 this hides the dialog, which lets the modal setVisible in showAndWait
	 * return. In phase 1 it flushes ConfigStore and resets phase to 0, and with the alt flag the
	 * flush also runs after hiding.
	 */
	private void cancel() {
		var alt = Flags.altFlagValue() != 0;
		if (phase != 1) {
			setVisible(false);
			if (!alt)
				return;
		}
		ConfigStore.instance().flush();
		phase = 0;
	}
	/**
	 * phase 1 decides the action label and icon first, then the stored state does. Any nonzero alt
	 * flag swaps in empty text and a single shared icon, and the Cancel text also depends on
	 * phase.
	 */
	private void updateButtons() {

		var state = getState();
		var alt = Flags.altFlagValue() != 0;

		String make = Messages.get(strings[35]);
		String cancel = Messages.get(phase != 1 ? strings[8] : strings[15]);

		String buttonText;
		ImageIcon actionIcon;
		if(phase == 1 ){
			buttonText = Messages.get(strings[23]);
			actionIcon = IconLoader.load(strings[47], strings[1], 16);
			if(alt) {
				buttonText = "";
				actionIcon = IconLoader.load(strings[56], "", 16);
			}


		}else {
			switch (state) {
				case DESIGN -> {
					buttonText = Messages.get(strings[36]);
					actionIcon = IconLoader.load(strings[13], strings[4], 16);
					if(alt) {
						buttonText = "";
						actionIcon = IconLoader.load(strings[56], "", 16);
					}
				}
				case COMPILED -> {
					buttonText = Messages.get(strings[26]) ;
					actionIcon = IconLoader.load(strings[19], strings[7], 16);
					if(alt) {
						buttonText = "" ;
						actionIcon = IconLoader.load(strings[56], "", 16);
					}

				}
				case PUBLISHED -> {
					buttonText = Messages.get(strings[28]) ;
					actionIcon = IconLoader.load(strings[51], strings[44], 16);
					if(alt) {
						buttonText = "" ;
						actionIcon = IconLoader.load(strings[56], "", 16);
					}

				}
				default -> {
					buttonText = "" ;
					actionIcon = IconLoader.load(strings[56], "", 16);
				}

			}
		}
		actionButton.setText(buttonText);
		actionButton.setIcon(actionIcon);
		saveButton.setText(make);
		cancelButton.setText(cancel);

		checkButton.setIcon(IconLoader.load(strings[30], strings[10], 16));
	}

	/**
	 * If nothing is selected, the index is -1 and the result is values()[0].
	 */
	private DesignKind getSelectedKind() {
		return DesignKind.values()[kindCombo.getSelectedIndex() + 1];
	}

	private ProjectState getState() {
		return state;
	}

	/**
	 * Maps the combo index to a mode, stores it in mode and returns it; with the alt flag every
	 * index gives DISABLED.
	 */
	private DemoOption readModeFromCombo() {
		boolean alt = Flags.altFlagValue() != 0;
		switch (modeCombo.getSelectedIndex()) {
			case 1:
				mode = DemoOption.DEMO_PATCH;
				if(alt)mode = DemoOption.DISABLED;
				break;
			case 2:
				mode = DemoOption.DEMO_HQ_FLATTEN;
				if(alt)mode = DemoOption.DISABLED;
				break;
			default:
				mode = DemoOption.DISABLED;
				break;
		}
		return mode;
	}

	/**
	 * Changing the mode resets ConfigStore. When flagValue is 0 the combo is set to index 0 for
	 * any mode: for example, DEMO_HQ_FLATTEN gives index 0, so the next readModeFromCombo returns
	 * DISABLED.
	 */
	private void applyMode(DemoOption mode) {
		var flag =Flags.flagValue();
		if (this.mode != mode)
			ConfigStore.instance().reset();
		this.mode = mode;
		switch (this.mode) {
			case DEMO_PATCH:
				this.modeCombo.setSelectedIndex(flag != 0 ? 1:0);
				break;
			case DEMO_HQ_FLATTEN:
				this.modeCombo.setSelectedIndex(flag != 0 ? 2:0);
				break;
			default:
				this.modeCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Reports every key event as consumed.
	 */
	@Override
	public boolean consumeKeyEvent(KeyEvent e) {
		return true;
	}

	/**
	 * setVisible blocks because the dialog is application-modal, so the push and pop on the dialog
	 * stack bracket the whole time it is shown.
	 */
	public boolean showAndWait() {
		App.getDialogStack().push(this);
		setVisible(true);
		App.getDialogStack().pop(this);
		return confirmed;
	}

	/**
	 * toProject copies the fields into the project; the fields are reloaded from the project when
	 * toProject is false or the alt flag is set. Either way modified ends equal to frozen and both
	 * button refreshes run.
	 */
	private void syncFields(boolean toProject) {
		var flag =Flags.altFlagValue() != 0;
		if (toProject) {
			project.setTitle(titleField.getText());
			project.setDescription(descriptionArea.getText());
			project.setDate(datePicker.getDate());
			project.setKind(getSelectedKind());
			// The state is reset to DESIGN before the mode is stored whenever the project reports
			// edits.
			if(project.isModified())setState(ProjectState.DESIGN , 0);
			project.setMode(readModeFromCombo());
		}
		if(!toProject || flag) {
			titleField.setText(project.getTitle());
			descriptionArea.setText(project.getDescription());
			datePicker.setDate(project.getDate());
			setKind(project.getKind());
			mode = project.getMode();
			applyMode(mode);
			setState(project.getState(), phase);
		}
		modified = frozen;
		updateButtons();
		updateEnabledState();
	}

	/**
	 * Writes the kind back to the project as well as selecting it in the combo.
	 */
	private void setKind(DesignKind designKind) {
		project.setKind(designKind);
		kindCombo.setSelectedIndex(designKind.ordinal() - 1);
	}


	/**
	 * Stores phase and state and pushes the state to the project. The state's own label is shown
	 * only for ConfigStore's active project; otherwise, or when the alt flag overrides it, a fixed
	 * message is shown.
	 */
	private void setState(ProjectState state, int phase) {
		this.phase = phase;
		var flag = Flags.altFlagValue() != 0;
		this.state = state;
		project.setState(state);
		if (project == ConfigStore.instance().getActive()) {
			statusLabel.setText(this.state.label());
			if(!flag)
				return;
		}
		statusLabel.setText(Messages.get(strings[48]));

	}

	/**
	 * Example: in phase 1 the tree is disabled and only Cancel can be enabled, and only when
	 * ConfigStore has nothing pending. The action button needs the active project, a phase other
	 * than 1 and no unsaved edits.
	 */
	private void updateEnabledState() {

		boolean enabled = phase != 1;

		Bindings.setEnabledTree(this,
				enabled);
		saveButton.setEnabled(enabled && modified);
		checkButton.setEnabled(enabled && mode != DemoOption.DISABLED);
		actionButton.setEnabled(
				project == ConfigStore.instance().getActive() &&
						enabled && !modified);
		cancelButton.setEnabled(
				phase == 1 && !ConfigStore.instance().hasPending() ||
						enabled && !frozen);

	}

	/**
	 * Returns an already-completing SKIPPED future in phase 1, null when the user declines or the
	 * launcher fails, and otherwise the compile future.
	 */
	private CompletableFuture<CompileResult> startCompilation() {
		if (phase == 1)
			return CompletableFuture.supplyAsync(() -> CompileResult.SKIPPED);
		ConfigStore fc = ConfigStore.instance();
		// A busy store is logged, discarded, flushed and marked idle before a new compile starts.
		if(fc.isBusy()) {
			Log.logger.error(
					strings[50]
			);
			fc.discard( true ,true , this);
			fc.flush();
			fc.resetBusy();
		}
		Set<?> selection = fc.getSelection();
		if(JOptionPane.showConfirmDialog(
				this ,
				Messages.get(strings[62] ,
						selection.size() )
				,
				Messages.get(strings[37] ,
						3) ,
				JOptionPane.OK_CANCEL_OPTION) !=
				JOptionPane.OK_OPTION)
		{
			return null;
		}

		// Any other mode is switched to DEMO_HQ_FLATTEN, and the launcher must succeed before the
		// edits are saved and the compile continues.
		if(readModeFromCombo() != DemoOption.DEMO_HQ_FLATTEN ){
			applyMode(DemoOption.DEMO_HQ_FLATTEN);
			if(tryPublish()) {
				saveEdits();
			}else {
				return null;
			}
		}
		// Setting phase 1 before syncFields(true) makes its updateEnabledState disable the
		// controls while the compile runs.
		savedFlag = fc.isSaved();
		fc.setSaved(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		phase = 1;
		syncFields(true);
		// Example: with SUCCESS and flagValue 0, confirmCompiled sets COMPILED with phase 2, and
		// then restoreDesign sets DESIGN with phase 0.
		return fc.compile(null)
				.thenApplyAsync(result -> {
					int flag = Flags.flagValue();
					if(result == CompileResult.SUCCESS) {
						confirmCompiled();
						if(flag != 0){

							return result;
						}
					}

					restoreDesign();


					return result;
				}, java.awt.EventQueue::invokeLater).exceptionallyAsync(ex ->{ // the dialog and its questions on the event thread
					Log.logger.error(strings[54]);
					Log.logger.error(Log.stackTraceOf(ex));
					// phase 2 means confirmCompiled already ran, so the design state is restored
					// only before that point.
					if(phase <2)
						restoreDesign();

					return CompileResult.SKIPPED;
				}, java.awt.EventQueue::invokeLater);
	}

	private void restoreDesign() {
		setState( ProjectState.DESIGN , 0);
		restoreAfterCancel();
	}

	/**
	 * Marks the project compiled, clears frozen and modified, and asks whether to publish. The
	 * publish is deferred with invokeLater, so it runs after the current completion handler
	 * returns.
	 */
	private void confirmCompiled() {
		setState(ProjectState.COMPILED , 2);
		frozen = false;
		modified = false;
		project.markCompiled();
		restoreAfterCancel();
		confirmed = false;
		boolean publishChoice = JOptionPane.YES_OPTION ==
				JOptionPane.showConfirmDialog(
						this ,
						Messages.get(strings[2] ) ,
						Messages.get(strings[29]),
						JOptionPane.YES_NO_OPTION );
		if(publishChoice) {
			SwingUtilities.invokeLater(
					this::publishToPath);
		}
	}


	/**
	 * Undoes what startCompilation set up: the saved flag, the loaded project and the blocked
	 * close. It then refreshes the buttons and the store.
	 */
	private void restoreAfterCancel() {
		ConfigStore.instance().setSaved(savedFlag);
		unloadCurrentProject();
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		updateButtons();
		updateEnabledState();
		ConfigStore.instance().refresh();

	}

	/**
	 * Returns false in phase 1, when no target folder is chosen or when the target is not
	 * writable. PUBLISHED is set before the directory copy so that a failure can drop back to
	 * COMPILED. On success the store and the project point at the target, and answer 0
	 * (YES_OPTION) opens the folder.
	 */
	private boolean publishToPath() {
		if (phase == 1) return false;
		syncFields(true);
		Path targetPath = findPublishPath();
		if (targetPath == null) return false;
		ConfigStore fc = ConfigStore.instance();
		Path outputPath = fc.getOutputPath();
		try {
			if (!Paths2.canWriteTo(targetPath, true))
				return false;
			setState(ProjectState.PUBLISHED , 2);
			FileUtils.copyDirectory(
					outputPath.toFile(),
					targetPath.toFile());
			fc.setOutputPath(targetPath);
			project.setOutputPath(targetPath);
		}
		catch (Exception ex) {
			setState(ProjectState.COMPILED , 2);
			Log.logger.error(
					strings[66] + outputPath + strings[24] + targetPath);
			Log.logger.error(Log.stackTraceOf(ex));
			unloadCurrentProject();
			JOptionPane.showMessageDialog(
					null , strings[17] + targetPath ,
					"" ,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		updateButtons();
		String result =
				Messages.get(strings[0], strings[18] ,
						strings[9] ,
						targetPath );
		if ( 0  == JOptionPane.showConfirmDialog(
				null , result , "" ,
				JOptionPane.YES_NO_OPTION ,
				JOptionPane.INFORMATION_MESSAGE))
			ClassRef.open (targetPath );
		return true;
	}

	/**
	 * Only marks the project COMPILED with phase 2 and syncs the fields; it starts no compile of
	 * its own.
	 */
	private boolean compileOnly() {
		if (phase == 1) return false;
		setState(ProjectState.COMPILED , 2);
		syncFields(true);
		return true;
	}


	/**
	 * Returns null when the project has no files, there is no map model, the chooser is cancelled,
	 * appending the seed name fails or the result is not a valid path. Otherwise it starts from
	 * the map's current path, or the default path when that is empty, and resolves the project
	 * title under the chosen folder.
	 */
	public Path findPublishPath() {
		final List<?> fileNames = project.getFiles();
		if (fileNames.isEmpty()) return null;
		Path projectPathName = null;
		ProjectManager currentLevel = ProjectManager.current();
		MapModel currentMap = currentLevel.getMapModel();
		if (currentMap == null) {
			Log.logger.error(
					strings[6]);
			return null;
		}
		Path mapPath = currentMap.getCurrentPath();
		Path defaultMapPath = currentMap.getDefaultPath();
		if(PathChecks.isEmpty(mapPath))
			mapPath = defaultMapPath;
		projectPathName = PathChooser.chooseSavePath(Messages.get(strings[45]) , mapPath , this);
		if(projectPathName == null)return null;
		try {
			projectPathName = projectPathName.resolve(project.getTitle());
		}
		catch (Exception e) {
			Log.logger.error(Log.stackTraceOf(e));
			// A fixed folder name from the table is used when the title cannot be resolved.
			projectPathName = projectPathName.resolve(strings[46]);
		}
		if (projectPathName.equals(defaultMapPath)) {
			try {
				projectPathName = projectPathName.resolve(SEED_NAME);
			}
			catch (Exception e) {
				Log.logger.error(Log.stackTraceOf(e));
				return null;
			}
		}
		Path target = AppConfig.normalize(projectPathName);
		if (!Paths2.isValid(target))
			target = null;
		return target;
	}

	// Builds the string table by decoding the length-prefixed chunks of two encoded blobs.
	static {
		String[] decoded = new String[69];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = ')';
		int offset = -1;
		int key = 6;
		boolean lastBlob = false;
		if (blob.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			offset++;
			// The loop-top increment of offset skips the length character that precedes each
			// chunk.
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 13;
						break;
					case 1:
						mask = 34;
						break;
					case 2:
						mask = 52;
						break;
					case 3:
						mask = 102;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 119;
						break;
					default:
						mask = 92;
						break;
				}
				// Each character is XORed with key ^ mask, and the mask cycles through seven
				// values by position within the chunk.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// Chunks fill the table in order across both blobs, so an index in strings is a
			// chunk's position in that sequence.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// offset now points at the next chunk's length character; once a blob is exhausted,
			// the second blob is decoded with key 48.
			if (offset < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if (lastBlob)
				break;
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0010';
			offset = -1;
			key = 48;
			lastBlob = true;
		}
		strings = decoded;
		// Read only after strings is assigned, since it is taken from the table.
		SEED_NAME = strings[60];
	}

}
