package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordingDialog extends JDialog {
	private static final String EMPTY = "";
	protected static final String HEADER;
	protected static final String EXTENSION;
	protected static final String DEFAULT_SUFFIX;
	static {
		// Decodes the length-prefixed string table from two encoded parts
		String[] decoded = new String[49];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\r';
		RecordingDialog.setInitState(new int[2]);
		int key = 70;
		boolean secondPart = false;
		int offset = -1;
		if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 80;
						break;
					}
					case 1: {
						mask = 77;
						break;
					}
					case 2: {
						mask = 49;
						break;
					}
					case 3: {
						mask = 70;
						break;
					}
					case 4: {
						mask = 64;
						break;
					}
					case 5: {
						mask = 46;
						break;
					}
					default: {
						mask = 17;
					}
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0004';
			offset = -1;
			key = 64;
			secondPart = true;
		}
		STRINGS = decoded;
		HEADER = decoded[6];
		DEFAULT_SUFFIX = decoded[47];
		EXTENSION = decoded[18];
	}
	private final JPanel contentPanel;
	private PathChooser pathField;
	private JComboBox<String> deviceCombo;
	private RecordingTask recordingTask;
	private final ButtonGroup modeGroup;
	private AbstractButton finishButton;
	private AbstractButton pauseButton;
	private AbstractButton recordButton;
	private RecordState state;
	private Map<String, Document2> devicesByName;
	private ProgressDialog2 levelMeter;
	private static int[] initState;
	private static final String[] STRINGS;

	public RecordingDialog(Window owner) {
		super(owner);
		this.contentPanel = new JPanel();
		this.modeGroup = new ButtonGroup();
		int[] guard = RecordingDialog.getInitState();
		this.finishButton = new JButton();
		this.pauseButton = new JToggleButton();
		this.recordButton = new JToggleButton();
		this.state = RecordState.READY;
		this.devicesByName = new HashMap<String, Document2>();
		this.levelMeter = new ProgressDialog2();
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(new Dimension(650, 530));
		if (owner != null) {
			this.setLocationRelativeTo(owner);
		}
		this.getContentPane().setLayout(new MigLayout(EMPTY, RecordingDialog.STRINGS[24], RecordingDialog.STRINGS[15]));
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(this.contentPanel, RecordingDialog.STRINGS[25]);
		this.contentPanel.setLayout(new MigLayout(EMPTY, RecordingDialog.STRINGS[37], RecordingDialog.STRINGS[40]));
		this.addWindowFocusListener(new WindowFocusHandler(this));
		JPanel jpanel = new JPanel();
		jpanel.setBorder(new TitledBorder(null, RecordingDialog.STRINGS[20], 4, 2, null, null));
		this.contentPanel.add(jpanel, RecordingDialog.STRINGS[8]);
		jpanel.setLayout(new MigLayout(EMPTY, RecordingDialog.STRINGS[2], RecordingDialog.STRINGS[21]));
		JLabel jlabel = new JLabel(RecordingDialog.STRINGS[32]);
		jpanel.add(jlabel, RecordingDialog.STRINGS[36]);
		Document2[] document2Array;
		int documentCount = (document2Array = AppContext.getCurrent().getDocuments().toArray(new Document2[0])).length;
		int index = 0;
		int checkBounds;
		if (guard == null) {
			int n = Counter.getValue();
			Counter.setValue(++n);
			checkBounds = 0;
		} else {
			checkBounds = 1;
		}
		while (true) {
			if (checkBounds != 0) {
				if (index < documentCount) {
					checkBounds = 0;
					continue;
				}
				DefaultComboBoxModel<String> defaultComboBoxModel = new DefaultComboBoxModel<String>(this.devicesByName.keySet().toArray(new String[0]));
				this.deviceCombo = new JComboBox<String>(defaultComboBoxModel);
				this.deviceCombo.addActionListener(actionEvent -> this.selectDevice(this.devicesByName.get(this.deviceCombo.getSelectedItem())));
				jpanel.add(this.deviceCombo, RecordingDialog.STRINGS[1]);
				Coordinates coordinates = ProjectManager.getInstance().getCoordinates();
				String pathText = AppConfig2.getInstance().getDataPath(coordinates, true).resolve(RecordingDialog.STRINGS[39]).toString();
				this.pathField = new PathChooser(this, null, null, RecordingDialog.STRINGS[48], pathText, RecordingDialog.STRINGS[38], false, false, true);
				this.pathField.setLabel(RecordingDialog.STRINGS[26]);
				this.pathField.setPath(pathText);
				this.contentPanel.add(this.pathField, RecordingDialog.STRINGS[3]);
				JPanel jpanel2 = new JPanel();
				jpanel2.setLayout(new MigLayout(EMPTY, RecordingDialog.STRINGS[35], RecordingDialog.STRINGS[11]));
				this.levelMeter.setText(RecordingDialog.STRINGS[7]);
				this.levelMeter.setIndeterminate(false);
				this.levelMeter.setValue(0);
				jpanel2.add(this.levelMeter, RecordingDialog.STRINGS[8]);
				this.contentPanel.add(jpanel2, RecordingDialog.STRINGS[19]);
				JPanel jpanel3 = new JPanel();
				FlowLayout flowLayout = (FlowLayout)jpanel3.getLayout();
				flowLayout.setVgap(0);
				flowLayout.setHgap(0);
				this.contentPanel.add(jpanel3, RecordingDialog.STRINGS[4]);
				jpanel = new JPanel();
				jpanel.setBorder(new TitledBorder(null, RecordingDialog.STRINGS[31], 4, 2, null, null));
				jpanel3.add(jpanel);
				this.modeGroup.add(this.recordButton);
				this.recordButton.setBounds(new Rectangle(2, 2, 2, 2));
				jpanel.add(this.recordButton);
				this.recordButton.setPreferredSize(new Dimension(100, 100));
				this.recordButton.setToolTipText(RecordingDialog.STRINGS[46]);
				this.recordButton.setIcon(IconLoader.loadIcon(RecordingDialog.STRINGS[13], RecordingDialog.STRINGS[28], 100));
				this.recordButton.setSelectedIcon(IconLoader.loadIcon(RecordingDialog.STRINGS[29], RecordingDialog.STRINGS[0], 100));
				this.recordButton.addActionListener(actionEvent -> this.onRecordClicked());
				this.modeGroup.add(this.pauseButton);
				this.pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
				jpanel.add(this.pauseButton);
				this.pauseButton.setPreferredSize(new Dimension(100, 100));
				this.pauseButton.setToolTipText(RecordingDialog.STRINGS[16]);
				this.pauseButton.setIcon(IconLoader.loadIcon(RecordingDialog.STRINGS[29], RecordingDialog.STRINGS[33], 100));
				this.pauseButton.setSelectedIcon(IconLoader.loadIcon(RecordingDialog.STRINGS[29], RecordingDialog.STRINGS[17], 100));
				this.pauseButton.addActionListener(actionEvent -> this.onPauseClicked());
				this.modeGroup.add(this.finishButton);
				this.finishButton.setBounds(new Rectangle(2, 2, 2, 2));
				jpanel.add(this.finishButton);
				this.finishButton.setPreferredSize(new Dimension(100, 100));
				this.finishButton.setToolTipText(RecordingDialog.STRINGS[43]);
				this.finishButton.setIcon(IconLoader.loadIcon(RecordingDialog.STRINGS[29], RecordingDialog.STRINGS[27], 100));
				this.finishButton.setPressedIcon(IconLoader.loadIcon(RecordingDialog.STRINGS[29], RecordingDialog.STRINGS[12], 100));
				this.finishButton.addActionListener(actionEvent -> this.onFinishClicked());
				JPanel jpanel4 = new JPanel();
				this.getContentPane().add(jpanel4, RecordingDialog.STRINGS[22]);
				jpanel4.setLayout(new MigLayout(EMPTY, RecordingDialog.STRINGS[41], RecordingDialog.STRINGS[34]));
				javax.swing.JButton jbutton = new JButton(RecordingDialog.STRINGS[45]);
				jbutton.setActionCommand(RecordingDialog.STRINGS[5]);
				jbutton.addActionListener(actionEvent -> this.closeDialog());
				jpanel4.add(jbutton, RecordingDialog.STRINGS[30]);
				this.updateState(null);
				this.setVisible(true);
				return;
			}
			Document2 d2 = document2Array[index];
			this.devicesByName.put(d2.getName(), d2);
			index++;
			checkBounds = 1;
		}
	}

	private void selectDevice(Document2 device) {
		if (this.recordingTask != null && !this.recordingTask.getDevice().equals(device)) {
			this.recordingTask.setDevice(device);
		}
	}

	private void updateState(RecordState recordState) {
		int[] guard = RecordingDialog.getInitState();
		if (recordState != null) {
			this.state = recordState;
		}
		this.pauseButton.setVisible(false);
		switch (this.state) {
			case REINITIALIZING: {
				this.levelMeter.setValue(0);
				this.levelMeter.setIndeterminate(false);
				this.recordButton.setEnabled(false);
				this.pauseButton.setEnabled(false);
				this.finishButton.setEnabled(false);
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(false);
				this.finishButton.setSelected(false);
				this.updateState(RecordState.READY);
				if (guard != null) break;
			}
			case READY: {
				this.deviceCombo.setEnabled(true);
				this.pathField.setEnabled(true);
				this.recordButton.setEnabled(true);
				this.pauseButton.setEnabled(false);
				this.finishButton.setEnabled(false);
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(false);
				this.finishButton.setSelected(false);
				if (guard != null) break;
			}
			case PAUSED: {
				this.recordButton.setEnabled(true);
				this.pauseButton.setEnabled(false);
				this.finishButton.setEnabled(true);
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(true);
				this.finishButton.setSelected(false);
				if (guard != null) break;
			}
			case RECORDING: {
				this.recordButton.setEnabled(true);
				this.recordButton.setDisabledIcon(this.recordButton.getSelectedIcon());
				this.pauseButton.setEnabled(true);
				this.finishButton.setEnabled(true);
				this.recordButton.setSelected(true);
				this.pauseButton.setSelected(false);
				this.finishButton.setSelected(false);
				this.pathField.setEnabled(false);
				if (guard != null) break;
			}
			case FINALIZING: {
				this.levelMeter.setVisible(true);
				this.levelMeter.setCancelable(true);
				this.setControlsEnabled(false);
				this.recordButton.setDisabledIcon(this.recordButton.getIcon());
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(false);
				this.finishButton.setSelected(false);
				if (guard != null) break;
			}
			default: {
				Log.checkBox2.error(RecordingDialog.STRINGS[10]);
			}
		}
		this.revalidate();
		this.repaint();
	}

	private void onRecordClicked() {
		int[] guard = RecordingDialog.getInitState();
		if (this.prepareRecording()) {
			this.updateState(RecordState.RECORDING);
			if (guard != null) {
				return;
			}
		}
		this.modeGroup.clearSelection();
	}

	private boolean prepareRecording() {
		int[] guard = RecordingDialog.getInitState();
		Path path = this.pathField.getPath();
		resolvePath : {
			if (path.toFile().isDirectory()) {
				int n = 0;
				String suffix = EMPTY;
				File file;
				do {
					file = new File(new StringBuilder(String.valueOf(path.toString())).append(EMPTY).append(RecordingDialog.STRINGS[14]).append(suffix).append(EMPTY).append(RecordingDialog.STRINGS[44].toLowerCase()).toString());
					n++;
					suffix = new StringBuilder().append(n).toString();
				} while (file.exists());
				path = Paths.get(file.toString());
				if (guard != null) break resolvePath;
			}
			if (path.toFile().exists()) {
				int n = 0;
				String suffix = EMPTY;
				File file;
				do {
					file = new File(new StringBuilder(String.valueOf(FilenameUtils.getFullPath(path.toString()))).append(EMPTY).append(FilenameUtils.getBaseName(path.toString())).append(suffix).append(RecordingDialog.STRINGS[23]).toString());
					n++;
					suffix = new StringBuilder().append(n).toString();
				} while (file.exists());
				path = Paths.get(file.toString());
				if (guard != null) break resolvePath;
			}
			if (!FilenameUtils.getExtension(path.toString()).equalsIgnoreCase(RecordingDialog.STRINGS[18])) {
				if (EMPTY.equals(FilenameUtils.getExtension(path.toString()))) {
					JOptionPane.showMessageDialog(this, RecordingDialog.STRINGS[42], RecordingDialog.STRINGS[9], JOptionPane.ERROR_MESSAGE);
					return false;
				}
				path = Paths.get(String.valueOf(FilenameUtils.getFullPath(path.toString())) + FilenameUtils.getBaseName(path.toString()) + RecordingDialog.STRINGS[47]);
			}
		}
		Consumer<Float> consumer = progress -> {
			this.levelMeter.setProgress(progress.floatValue() / 100.0f);
			if (progress.floatValue() >= 100.0f) {
				this.updateState(RecordState.REINITIALIZING);
			}
		};
		if (this.recordingTask == null && this.deviceCombo.getSelectedItem() != null) {
			this.recordingTask = new RecordingTask(this.devicesByName.get(this.deviceCombo.getSelectedItem().toString()), consumer);
			if (this.recordingTask.start(path))
				return true;
			this.recordingTask = null; // not started: the next click tries again
			return false;
		}
		return false;
	}

	private void onFinishClicked() {
		this.modeGroup.clearSelection();
		if (this.finishTask()) {
			this.updateState(RecordState.FINALIZING);
		}
	}

	private boolean finishTask() {
		if (this.recordingTask.finish()) {
			this.recordingTask = null;
			return true;
		}
		return false;
	}

	private void onPauseClicked() {
		this.updateState(RecordState.PAUSED);
		this.canResume();
	}

	private boolean canResume() {
		return false;
	}

	private void closeDialog() {
		this.state = RecordState.READY;
		if (this.recordingTask != null) {
			this.recordingTask.finish();
		}
		this.setVisible(false);
	}

	private void setControlsEnabled(boolean bl) {
		int[] guard = RecordingDialog.getInitState();
		Enumeration<AbstractButton> enumeration = this.modeGroup.getElements();
		int n = guard == null ? 0 : 1;
		while (true) {
			if (n != 0) {
				if (enumeration.hasMoreElements()) {
					n = 0;
					continue;
				}
				this.deviceCombo.setEnabled(bl);
				return;
			}
			enumeration.nextElement().setEnabled(bl);
			n = 1;
		}
	}

	public static void setInitState(int[] state) {
		RecordingDialog.initState = state;
	}

	public static int[] getInitState() {
		return initState;
	}
}
