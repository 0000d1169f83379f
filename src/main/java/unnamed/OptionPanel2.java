/*
 * A Swing panel of radio buttons, each tied to a numeric command code and an optional extra
 * string, which asks the host to activate that command when clicked. Read-only mode builds a fixed
 * set through the add methods, which share one ButtonGroup. Otherwise buildButtons reads records
 * from AppController and keeps them in four parallel lists. refresh, selectCommand,
 * updateSelection and resetSelection all walk those lists. Labels, keys and command names come by
 * index from a static string table, and entry 10 serves as the default command key throughout.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import annotations.Nullable2;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class OptionPanel2 extends AbstractPanel {
	
	private static final long serialVersionUID = 1L;
	protected boolean readOnly = false;
	
	@Nullable2
	private ButtonGroup buttonGroup = null;
	private JRadioButton defaultButton;
	@Deprecated
	private List<JRadioButton> buttons = new ArrayList<JRadioButton>();
	@Deprecated
	private List<String> keys = new ArrayList<String>();
	@Deprecated
	private List<Integer> codes = new ArrayList<Integer>();
	@Deprecated
	private List<String> extras = new ArrayList<String>();
	/**
	 * Starts at the default command key; selectCommand later overwrites it only with a non-default
	 * command.
	 */
	public String selectedCommand = stringTable[10];
	private static final String[] stringTable;
	
	// Decodes the string table from its packed form.
	static {
		String[] table = new String[62];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = 17;
		int key = 32;
		boolean lastPart = false;
		int pos = -1;
		// An empty packed source skips decoding and fills all 62 slots.
		if (packed.isEmpty()) java.util.Arrays.fill(table, ""); else
		while(true){
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int charIndex = 0;
			do{
				int mask;
				switch(charIndex % 7){
					case 0:
						mask = 51;
						break;
					case 1:
						mask = 57;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 20;
						break;
					default:
						mask = 106;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			}
			while(charIndex < chars.length);
			table[count++] = new String(chars).intern();
			// The char right after a part holds the next part's length, so pos ends up just past
			// that length char.
			if((pos += partLength) < packedLength){
				partLength = packed.charAt(pos);
				continue;
			}
			// Once the first source is used up, a second source with its own part length and key
			// is decoded. The loop stops after that second pass.
			if(lastPart) break;
			packed = "";
			packedLength = "".length();
			partLength = 9;
			key = 20;
			lastPart = true;
			pos = -1;
		}
		stringTable = table;
	}
	
	public boolean isReadOnly(){ return readOnly; }
	
	OptionPanel2(Host folder, int i){
		super(folder, i);
		// Must be read before createControls, which branches on it. The layout is set only after
		// the controls exist.
		readOnly = getHost().isReadOnlyMode();
		createControls();
		setLayout(new FlowLayoutCustom(FlowLayout.LEFT));
	}
	
	@Override
	public final boolean createControls(){
		if(readOnly){
			buttonGroup = new ButtonGroup();
		}
		getHost().performAction(ActionType.SET_ITEM_CREATE_MODE_CLASS, null);
		
		try{
			if(isReadOnly()){
				Log.logger.info(stringTable[53]);
				
				createButtons();
				
				return true;
			}
			
			buildButtons();
		}
		catch(Exception e){
			Log.logger.error(stringTable[26]);
			Log.logger.error(e.getLocalizedMessage());
		}
		
		return true;
	}
		
	@Override
	public void removeAll(){
		buttonGroup = new ButtonGroup();
		super.removeAll();
	}
	
	/**
	 * Only called in read-only mode, so every adder guarded by readOnly==false adds nothing here.
	 * Only the default, main, special and legacy buttons are added, plus preview in advanced mode.
	 */
	private void createButtons(){
		createDefaultButton();
		selectDefault();
		addFirstOption();
		addSecondOption();
		addThirdOption();
		addMainOption();
		addSpecialOption();
		addTypeOption();
		addExtraOption();
		addModeOption();
		addGroupOption();
		addVolumeOption();
		addCloudOption();
		addSizeOption();
		addSegmentOption();
		addRotateOption();
		addRFTagOption();
		addLegacyOption();
		addAdvancedOption();
		addPreviewOption();
	}
	
	public void createDefaultButton(){
		// Code 0 never equals a positive folder code, so canSelect always passes this button on to
		// the host.
		defaultButton = addRadioButton(stringTable[2],
				stringTable[17], 0);
	}
	
	public void addFirstOption(){
		if(readOnly==false)
			addRadioButton(stringTable[46],
					stringTable[57], 3202);
	}
	
	public void addSecondOption(){
		if(readOnly==false)
			addRadioButton(stringTable[49],
					stringTable[14], 3204);
	}
	
	public void addThirdOption(){
		if(readOnly==false)
			addRadioButton(stringTable[41],
					stringTable[4], 3203);
	}
	
	public void addMainOption(){	
		addRadioButton(stringTable[11],
				stringTable[25], 3201);
	}
	
	public void addSpecialOption(){	
		addRadioButtonWithAction(stringTable[1],
				stringTable[24], 3105, stringTable[54]);
	}
	
	public void addTypeOption(){
		if(readOnly==false)
			addRadioButton(stringTable[35],
					stringTable[37], 3105);
	}
	
	public void addExtraOption(){
		if(readOnly==false)
			addRadioButtonWithAction(stringTable[60],
				stringTable[22], 3105, stringTable[7]);
	}
	
	public void addModeOption(){
		if(readOnly==false)
			addRadioButtonWithAction(stringTable[51],
					stringTable[40], 3105, stringTable[5]);
	}
	
	public void addGroupOption(){
		if(readOnly==false)
			addRadioButton(stringTable[50],
				stringTable[32], 3306);
	}
	
	public void addVolumeOption(){
		if(readOnly==false && Feature2.VolumeObjectCreation.isEnabled())
			addRadioButtonWithAction(stringTable[21],
					stringTable[9], 3430, stringTable[0]);
	}
	
	public void addCloudOption(){
		if(readOnly==false)
			addRadioButtonWithAction(stringTable[38],
					stringTable[12], 3430, stringTable[16]);
	}
	
	public void addSizeOption(){
		if(readOnly==false)
			addRadioButtonWithAction(stringTable[15],
					stringTable[18], 3430, stringTable[31]);
	}
	
	public void addSegmentOption(){
		if(readOnly==false && Feature2.VolumeObjectCreation.isEnabled())
			addRadioButton(stringTable[3],
					stringTable[29], 3408);		
	}
	
	public void addRotateOption(){
		if(readOnly==false)
			addRadioButtonWithAction(stringTable[23], stringTable[34],
				3424, stringTable[56]);		
	}
	
	public void addRFTagOption(){
		if(readOnly==false && Feature2.RFTAG.isEnabled())
			addRadioButtonWithAction(stringTable[39], stringTable[61],
					3425, stringTable[58]);
	}
	
	public void addLegacyOption(){
		addRadioButton(stringTable[27], stringTable[55], 1005);
	}
	
	public void addAdvancedOption(){		
		if(readOnly==false && getHost().isAdvancedMode())
			addRadioButtonWithAction(stringTable[44],
					stringTable[30], 3408, stringTable[43]);
	}

	public void addPreviewOption(){	
		if(getHost().isAdvancedMode())
			addRadioButton(stringTable[52],
					stringTable[36], 1002);
	}
	
	@Deprecated
	private void buildButtons(){
		List<String> readData = (List<String>) AppController.getInstance().getValue(stringTable[45]);
		
		for(String data : readData){
			
			String[] data2 = data.split("");
			if(data2==null) continue;
			if(data2.length<4) continue;
			
			String command = data2[0].trim();
			String key = data2[1].trim();
			String name = data2[2].trim();
			Messages tip = new Messages(null, data2[3].trim());
			int code = -1;
			try{
				if(data2.length>=5) code = Integer.parseInt(data2[4].trim());
			}
			catch(Exception e){
				continue;
			}
			String extra = "";
			if(data2.length>=6)
				extra = data2[5].trim();
			
			String[] shortLabels = new String[]{
				name,
				name + stringTable[20],
				name + stringTable[8]
			};
			// Icons come from the name plus two suffixed variants.
			List<String> iconList = ButtonFactory.createIconList(shortLabels);
			Messages stip = tip;
			
			JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT,
					iconList, getButtonSize(), key, null, stip, getButtonInsets());
					
			button.addActionListener(actionListener);
			// Starts selected only for the default command key.
			button.setSelected(key.equals(stringTable[10]));
			// The button is recorded in all four lists before the RF tag check, so index i in
			// buttons always matches codes and extras even for a hidden button.
			buttons.add(button);
			keys.add(command);
			codes.add(Integer.valueOf(code));
			extras.add(extra);
			
			// Hide the RF tag option unless that feature is enabled.
			if(code==3425)
				if(!Feature2.RFTAG.isEnabled()) continue;
			
			add(button);
		}
	}
	
	public void selectDefault(){
		defaultButton.setSelected(true);
	}
	
	@NotNull
	public JRadioButton addRadioButton(@NotNull String key, @NotNull String label,
			final int code){
		return addRadioButtonWithAction(key, label, code, null);
	}
	
	@NotNull
	public JRadioButton addRadioButtonWithAction(@NotNull String key,
			@NotNull String label, final int code, @Nullable2 String extra){
		// The tooltip is a fixed prefix followed by the label.
		Messages stip = new Messages(stringTable[28] + label);
		final String extra2 = extra;
		
		List<String> iconList = ButtonFactory.createIconList(new String[]{
			key, key + stringTable[6], key + stringTable[42]
		});
		JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT,
				iconList, getButtonSize(), label, null, stip, getButtonInsets());
				
		// The folder's code is read at click time, not when the button is made, and no folder maps
		// to -1.
		button.addActionListener((e) -> {
			Folder hostCamera = getHost().getCurrentFolder();
			int id = hostCamera!=null ? hostCamera.getCommandCode() : -1;
			canSelect(id, code, extra2);
		});				
		
		// Joining the group makes selecting this button deselect the others in it.
		buttonGroup.add(button);
		add(button);
		
		return button;
	}
	
	@Override
	public boolean refresh(){
		String[] stringTable = OptionPanel2.stringTable;
		
		if(readOnly==true){ updateReadOnlyView(); return true; }
		
		// Each prefix test assigns rather than combines, so when several prefixes match, the last
		// one wins. An enabled state always follows visibility.
		for(JRadioButton button : buttons){
			String command = button.getActionCommand();
				
			boolean visible = true;
			
			if(command.startsWith(stringTable[33]))
				visible = Feature2.CloudSegmentation.isEnabled();
			
			if(command.startsWith(stringTable[48]))
				visible = Feature2.VolumeObjectCreation.isEnabled();
			if(command.startsWith(stringTable[19]))
				visible = Feature2.VolumeObjectCreation.isEnabled();
			if(command.startsWith(stringTable[59]))
				visible = Feature2.VolumeObjectCreation.isEnabled();
			if(command.startsWith(stringTable[47]))
				visible = getHost().isAdvancedMode();
			if(command.startsWith(stringTable[13]))
				visible = getHost().isAdvancedMode();
			
			button.setVisible(visible);
			button.setEnabled(visible);
		}
			
		return true;
	}
	
	@Deprecated
	public void selectCommand(String command){
		Folder hostCamera = getHost().getCurrentFolder();
		int id = hostCamera!=null ? hostCamera.getCommandCode() : -1;
		
		for(int i=0; i<buttons.size(); i++){
			JRadioButton button = buttons.get(i);
			if(!command.equals(button.getActionCommand()))
				continue;
			boolean canSelect = selectButton(id, i, button);
			if(!canSelect) command = stringTable[10];
		}
		
		updateSelection(command);
		
		// Remember the command unless it is the default one.
		if(command!=null && !command.equals(stringTable[10])){
			selectedCommand = command;
		}
	}
	
	@Deprecated
	public boolean selectButton(int id, int i, JRadioButton button){
		button.setSelected(true);
		// Relies on buildButtons appending to buttons, codes and extras together.
		int code = codes.get(i);
		String extra = extras.get(i);
		return canSelect(id, code, extra);
	}
	
	public boolean canSelect(int id, int code, String extra){
		// A positive code equal to the current folder's code is refused without calling the host.
		// For example, clicking code 3430 while the folder reports 3430 returns false. Codes 0 and
		// -1 always reach activateCommand.
		if(code>0 && code==id) return false;
		return getHost().activateCommand(code, extra);
	}
	
	public void updateSelection(String command){
		String[] stringTable = OptionPanel2.stringTable;
		
		// In read-only mode only a return to the default is reflected, and nothing else changes.
		if(readOnly){
			if(stringTable[10].equals(command))
				selectDefault();
			return;
		}
	
		AxisGizmo gizmo = AxisGizmo.getInstance();
		
		boolean itemExists = ActiveItem.current().getCurrent()!=null;
		boolean snapMoveActive = false;
		boolean snapRotateActive = false;
		// A translate or rotate gizmo blocks the other buttons only while an item is active.
		if(gizmo!=null){
			switch(gizmo.mode){
				case TRANSLATE:
					snapMoveActive = itemExists;
					break;
				case ROTATE:
					snapRotateActive = itemExists;
					break;
				default:
					break;
			}
		}
		
		// The gizmo state is worked out even when command is null, but the buttons are left
		// untouched in that case.
		if(command==null) return;
		// Other buttons are freely enabled only when the host is idle, no snap is active, and the
		// default command is current. Otherwise, only the current command's button and the default
		// stay enabled.
		boolean enableButtons = !getHost().isBusy() && !snapRotateActive && !snapMoveActive
				&& command.equals(stringTable[10]);
		
		for(JRadioButton button : buttons){
			button.setSelected(button.getActionCommand().equals(command));
			if(button.getActionCommand().equals(stringTable[10])){
				button.setEnabled(true);
				continue;
			}
			
			button.setEnabled(enableButtons || button.getActionCommand().equals(command));
		}
	}
	
	@Deprecated
	public void resetSelection(){
		String[] stringTable = OptionPanel2.stringTable;
		for(JRadioButton button : buttons){
			if(button.getActionCommand().equals(stringTable[10])){
				button.setSelected(true);
				continue;
			}
			
			button.setSelected(false);
			button.setEnabled(true);
		}
	}
}
