/*
 * Builds a toolbar of toggle and push buttons for a host panel and keeps their selection and tool
 * tips in step with application state. The constructor runs createControls, which adds the buttons
 * in a fixed order, each gated by feature flags, settings or licence status. Button texts, icons
 * and hints come from the static strings table by index. The public toggle, refresh and setter
 * methods are called afterwards to flip selections, swap tool tips or sync the dock state.
 * removeAll clears the button fields, which turns the null-guarded updaters into no-ops.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ViewToolBar extends AbstractPanel{

	private static final long serialVersionUID = 1L;


	
	JToggleButton mainToggle = null;
	@Deprecated
	JButton dividerLeftButton = null; 
	@Deprecated
	JButton dividerRightButton = null; 
	
	private JButton actionButton = null;
	private JToggleButton dockToggle = null;
	private JToggleButton panelToggle = null;
	private JToggleButton optionToggle = null;
	
	private JButton spareButton=null;

	/**
	 * Filled once by the static initializer below; every button text, icon and hint is read from
	 * it by index, so its 34 slots must keep their order.
	 */
	private static final String[] strings;

	// decodes the string table used by this toolbar
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '$';
		int position = -1;
		if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); strings = decoded; } else
		outer: while (true) {
			int key = 3;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				int limit = length;
				char[] buffer = chars;
				int mask = key;
				int decode;
				if (length <= 1) {
					decode = 0;
				} else {
					decode = 1;
				}
				while (true) {
					if (decode != 0) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										continue outer;
									}
									// Once the first source is used up, decoding switches to a
									// second source with key 127 and stage 0, which publishes the
									// table when it runs out.
									data = "";
									dataLength = ""
											.length();
									chunkLength = '\u001f';
									position = -1;
									break;
							}
							key = 127;
							position++;
							chunk = data.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						decode = 0;
						continue;
					}
					int xorKey = mask;
					char[] target = buffer;
					int offset = index;
					while (true) {
						char current = target[offset];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 53;
								break;
							case 1:
								salt = 21;
								break;
							case 2:
								salt = 51;
								break;
							case 3:
								salt = 118;
								break;
							case 4:
								salt = 86;
								break;
							case 5:
								salt = 70;
								break;
							default:
								salt = 56;
								break;
						}
						target[offset] = (char) (current ^ (xorKey ^ salt));
						index++;
						if (mask != 0) {
							decode = 1;
							break;
						}
						xorKey = mask;
						target = buffer;
						offset = mask;
					}
				}
			}
		}
	}

	/**
	 * The controls are built at construction time, so the host and anchor must already be usable
	 * when super returns.
	 */
	ViewToolBar(Host host, int anchor) {
		super(host, anchor);
		
		createControls();
	}

	/**
	 * Creates the controls.
	 * 
	 * @return true if all controls were created
	 */
	@Override
	public final boolean createControls() {
		
		// every new toolbar has the creation mode "CLASS"
		getHost().performAction(ActionType.SET_ITEM_CREATE_MODE_CLASS, null);
		
		// The buttons are added in this order, which is also their order on the toolbar. If one
		// step throws, the buttons added before it stay on the toolbar and the method returns
		// false.
		try{
			addMainToggle();
			
			addActionButton();
			
			addDockToggleIfView3D();
			
			addViewButton();
			addOptionButton();
			
			return true;

		}catch(Exception e){
			Log.logger.debug(Log.stackTrace(e));
			Log.logger.error( e.getLocalizedMessage());
		}
		return false;
	}
	




	private void addMainToggle() {
		
	    List icons = ButtonFactory.createList( strings[26], strings[3],
	            strings[14], strings[8] );

	    Messages mes = Messages.EMPTY;
	    Messages hint = new Messages(strings[2]);
	    
	    // On touch screens the button gets a visible text label, and the same message doubles as
	    // its hint.
	    if(Feature2.TOUCH_SCREEN.isEnabled()){
	    	mes = new Messages(strings[18]);
			hint = mes;
	    }
	    mainToggle = ButtonFactory.createToggle(
	    		mes, 
	    		icons, getIconSize(),"", null,
	    		hint,
	    		getButtonSize() );


	    if( Feature2.TOUCH_SCREEN.isEnabled()) {
	      // The font from lastTabIndex is applied only when a touch-screen text label is shown.
	      mainToggle.setFont(lastTabIndex);
	    }

	    // register listener for button events
	    DisplayItemListener actionListener =
	      new DisplayItemListener( 
	    		  this,
	    		  getSplitPane(), 
	    		  strings[15], 
	    		  mainToggle,
	    		  mes,
	    		  hint
	    		);
	    // The listener gets the split pane, so toggling this button acts on the split pane rather
	    // than on the toolbar alone.
	    mainToggle.addItemListener( actionListener );

	    add( mainToggle );
	}
	
	private void addActionButton() {
		
		List<String> icons = ButtonFactory.createList( strings[22], strings[19], strings[4] );
		
		Messages mes = Messages.EMPTY;
		Messages hint = new Messages(strings[32]);
	    if( Feature2.TOUCH_SCREEN.isEnabled()) {
	    	mes = new Messages(strings[27]);
			hint = mes;
	    }
		
	    actionButton = ButtonFactory.createButton( 
	    		mes, 
	    		icons, getIconSize(),"", null,
	    		hint,
	    		getButtonSize() );
	    if( Feature2.TOUCH_SCREEN.isEnabled()) {
	      actionButton.setFont(lastTabIndex);
	    }
	    // The listener gets the button itself, presumably so it can update the button after the
	    // action runs.
	    actionButton.addActionListener(
	        new ResetAction3( this, ConfigHub.getController(),
	            strings[1], actionButton ) );
	    add( actionButton );
	  }
	

	
	
	
	
	
	private void addDockToggleIfView3D() {
		// The dock toggle is never shown on touch screens, but if one was made earlier, dockToggle
		// is left as it is.
		if(Feature2.TOUCH_SCREEN.isEnabled())
			return;

		if( Feature2.view3D.isEnabled()) {
			// An existing toggle is reused; createDockToggle may leave the field null when no dock
			// key is configured.
			if( dockToggle == null ) {
				createDockToggle();
			}
			if( dockToggle != null ) // none without a dock key
				add( dockToggle );
						
			// The layout is reapplied whenever view3D is on, even when no dock toggle was added.
			ConfigHub.applyLayout( ConfigHub.getLayout());
		}
	}
	
	private void addViewButton() {
		
		if(Feature2.TOUCH_SCREEN.isEnabled())
			return;
		
		List<String> icons = ButtonFactory.createList( strings[12], strings[17],	strings[29] );
		panelToggle = ButtonFactory.createToggle(
	    		Messages.EMPTY, 
	    		icons, getIconSize(),"", null,
	    		new Messages(strings[10]),
	    		getButtonSize() );
	    
	    // The toggle is always created, but it gets a listener and a place on the toolbar only
	    // when the view button counts as visible. Otherwise it stays detached while togglePanel
	    // still flips it.
	    if( this.isViewButtonVisible() ) {

	    	panelToggle.addActionListener( event -> ConfigHub.togglePanelView());
	    	
	    	add( panelToggle );
	    }
	    
	}
	

	/**
	 * 
	 * @return true <=> wenn die optionsmöglichkeiten angezeigt werden sollen
	 */
	private boolean shouldShowOption() {
		
		// For a distributor licence whose session is not activated, the options appear only for
		// touch screen or smart-only. Every other case also allows MSCREATOR.
		if( StatusTracker.getStatus().equals( LicenseStatus.DISTRIB ) 
				&& !( ConfigHub.getSession().isActivated() ) ) {
			
			return Feature2.isAnyEnabled( Feature2.TOUCH_SCREEN, Feature2.SMART_ONLY );
			
		}else {
			
			return Feature2.isAnyEnabled(
					Feature2.TOUCH_SCREEN,
					Feature2.MSCREATOR,
					Feature2.SMART_ONLY);
		}
	}
	
	private void addOptionButton() {
		
		if (shouldShowOption()) {

			Messages hint2 = new Messages(strings[28]);

			optionToggle = ButtonFactory.createToggle(
					null,
					ButtonFactory.createList(strings[31], strings[21],
							strings[13]), getIconSize(), "", null, hint2,
					getButtonSize());

			// optionToggle is assigned even when orthographic is off, so updateOptionState still
			// changes the selection of a toggle that was never added.
			if (AppSettings.orthographic) {

				optionToggle.addActionListener(event -> ConfigHub.getSession().toggleOptions());
				add(optionToggle);
			}
		}
	}
	
	public void updateOptionState() {
		
		// Null when shouldShowOption was false or after removeAll.
		if(optionToggle!=null)
			optionToggle.setSelected( getHost().isOptionSelected());
	}

	@Override
	public void removeAll() {
		
		// The fields are cleared after the components are removed, so the null-guarded methods
		// stop acting on detached buttons.
		super.removeAll();

		mainToggle = null;
		dividerLeftButton = null;
		dividerRightButton = null;

		actionButton = null;
		dockToggle = null;
		panelToggle = null;
		optionToggle = null;
	}


	
	
	
	/**
	 * 
	 * @return true, if button should be visible.
	 */
	private boolean isViewButtonVisible() {

		// The view button is hidden when metric units are off or touch screen is on. For example,
		// metric on with touch off gives true.
		if( AppSettings.useMetricUnits == false || Feature2.TOUCH_SCREEN.isEnabled()) {

			return false;

		}

		return true;
	}

	@Deprecated
	public JToggleButton getPanelToggle() {
		return panelToggle;
	}

	/**
	 * Sets up the buttons of the split pane divider.
	 */
	public void initDividerButtons() {

			// The cast requires the split pane to use a BasicSplitPaneUI. Divider children 0 and 1
			// must be JButtons, or a ClassCastException is thrown.
			BasicSplitPaneUI bspu = (BasicSplitPaneUI) ((getSplitPane())
					.getUI());

			dividerLeftButton = ((JButton) (bspu.getDivider())
					.getComponent(0));
			// The left divider button starts visible and the right one hidden.
			dividerLeftButton.setVisible(true);
			dividerLeftButton.setToolTipText(Localizer
					.translate(strings[2]));
			dividerLeftButton.addActionListener( new SwitchViewAction( this,
					ConfigHub.getController(), strings[20],
					dividerLeftButton ) );
			dividerLeftButton.addMouseListener(
					new RolloverIconListener(this));

			int flags = AbstractPanel.getFlags();
			dividerRightButton = ((JButton) (bspu.getDivider())
					.getComponent(1));
			dividerRightButton.setVisible(false);
			dividerRightButton.setToolTipText(Localizer
					.translate(strings[6] ));
			dividerRightButton.addActionListener( new DividerRightAction(this,
					ConfigHub.getController(), strings[1],
					dividerRightButton ) );
			dividerRightButton
					.addMouseListener(new RolloverSelectedIconListener(this));

			// The shared flags value goes up by one only when Counter is nonzero. For example,
			// flags 2 with a count of 5 stores 3.
			if (Counter.getCount() != 0) {
				flags++;
				AbstractPanel.setFlags(flags);
			}
	}

	public void createDockToggle() {

		// The field is reset first, so it stays null on the early return when the dock key is
		// empty.
		dockToggle = null;
		if(StringUtils.isEmpty( ConfigHub.getDockKey())) {
			return;
		}
		final DockablePanel dockPanel = ConfigHub.getDockable( 0 );

		List icons = ButtonFactory.createList( strings[24], strings[7], strings[5] );
		
		// The hint text depends on the host's quality when the toggle is built; refresh updates
		// the state later.
		Messages mes=new Messages( getHost().getQuality()
                        == Quality.VERY_LOW ?
                        strings[30] :
                        strings[11]);
		
		
		

		dockToggle = ButtonFactory.createToggle(
		    		Messages.EMPTY, 
		    		icons, getIconSize(),"", null,
		    		mes,
		    		getButtonSize() );


		

		if( null == dockToggle ) {
			return;
		}

		// The initial selection mirrors whether the dockable panel currently has a dock parent.
		dockToggle.setSelected( dockPanel.getDockParent() != null );
		dockToggle.addActionListener( event ->{
                int flags = AbstractPanel.getFlags();
                // When the toggle is selected, the panel is docked. With flags at 0 the handler
                // stops there; otherwise it goes on to the tool tip swap and undock below, which
                // is also the only path for deselection.
                if( dockToggle.isSelected() ) {
                  dockPanel.dock();
                  dockToggle.setToolTipText( Localizer.translate( strings[25] ) );
                  if( flags == 0 ) {
                    return;
                  }
                }
                dockToggle.setToolTipText( Localizer.translate( strings[16] ) );
                dockPanel.undock();
		});
	}
	
	public void setDockSelected(boolean selected){
		if(dockToggle!=null){
			dockToggle.setSelected(selected);
		}
	}

	/**
	 * Toggles the panel button and updates its tool tip.
	 */
	public void togglePanel(){

		// The mode is read before the toggle flips and only decides the final tool tip.
		int anchor=AbstractPanel.getMode();

		if( panelToggle != null ) {

			// Selection is flipped in code, so this method can mirror a change made elsewhere
			// without a click.
			panelToggle.setSelected( !panelToggle.isSelected() );

			if( panelToggle.isSelected() ) {

					// The selected tool tip stays only when the mode is 0. In any other mode, or
					// when deselected, it is replaced by the one below.
					panelToggle.setToolTipText( Localizer.translate( strings[9] ) );
					if(anchor==0)return;
			}

			panelToggle.setToolTipText( Localizer.translate(strings[33]));
		}
	}
	
	/**
	 * Called when the main toggle button was selected/deselected.
	 */
	public void toggleMain(){
		
		// hole den aktuellen anchor
		int anchor=AbstractPanel.getMode();
			
			// mainToggle is not null-checked here, so this must not run after removeAll or a
			// failed createControls.
			mainToggle.setSelected( !mainToggle.isSelected() );
			boolean visible = mainToggle.isSelected();
			if( visible ) {

						mainToggle.setToolTipText( Localizer.translate( strings[0] ) );
						if(anchor!=0) {
							// A nonzero mode overrides the selected tool tip with the same text
							// used for the deselected state.
							mainToggle.setToolTipText( Localizer.translate( strings[23] ) );
						}

			} else {

				mainToggle.setToolTipText( Localizer.translate( strings[23] ) );
			}
			
			notifyMainToggled(visible);
	}
	
	/**
	 * Notifies the main host about toggle main action.
	 */
	private void notifyMainToggled(boolean visible){
		
		ConfigHub.setMainVisible(visible);
	}

	@Override
	public boolean refresh() {
		
		
		
		// Both the docked state and the quality flag are read from the host on each call; the
		// result is always true.
		final boolean normalQuality = getHost().getQuality() != Quality.VERY_LOW;
		if( dockToggle != null ) {
			setToggleState( dockToggle, getHost().isDocked(), normalQuality );
		}
		return true;
	}

}
