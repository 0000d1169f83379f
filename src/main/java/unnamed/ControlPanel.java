package unnamed;

import org.jetbrains.annotations.NotNull;
import geometry.Point2;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ControlPanel extends JPanel implements ActionListener {

	public ControlPanel(App app, DbConfig selection, Document2 site) {
		maxZoom = 400;
		zoom = 200;
		zoomStep = 100;
		zoomDirection = 100;
		this.mapCanvas = new ImageDocument(app, ViewMode.AUTOMATIC, "");
		try {
			app.addView((ViewComponent) new ImageDocument(app, ViewMode.AUTOMATIC, ""));
			this.mapCanvas.getView().clear();
			this.mapCanvas.open(selection, null, null);
			String siteName = site != null ? site.getName() : strings[9];
			String siteType = site != null ? site.getType() : strings[34];
			this.mapCanvas.setTitle(strings[1] + siteName);
			this.mapCanvas.setSubtitle(strings[10] + siteType);
			this.mapCanvas.setAutoCenter(true);
			app.addDocument(this.mapCanvas);
			this.site = site;
			parentPanel = this;
			new Font(strings[18], Font.PLAIN, 3);
			setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
			JPanel panel = new JPanel();
			panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.Y_AXIS)); // its region names are blank: stack the parts
			JPanel zoomPanelHolder = new JPanel();
			zoomPanelHolder.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			panel.add(zoomPanelHolder, strings[21]);
			JPanel selectionPanelHolder = new JPanel();
			selectionPanelHolder.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			panel.add(selectionPanelHolder, strings[30]);
			List plusIcons = ButtonFactory.createIconList(app.getResources()
					.getIcon(strings[14], strings[25]),
					app.getResources().getIcon(strings[4], strings[27]));
			JButton plusButton = ButtonFactory.createButton(Messages.DEFAULT, plusIcons, "",
					strings[11], null, new Messages(strings[28]), this.buttonSize);
			plusButton.addMouseListener(new PlusButtonMouseListener(this));
			plusButton.addActionListener(this);
			zoomPanelHolder.add(plusButton);
			List minusIcons = ButtonFactory.createIconList(app.getResources()
					.getIcon(strings[33], strings[12]),
					app.getResources().getIcon(strings[36], strings[17]));
			JButton minusButton = ButtonFactory.createButton(Messages.DEFAULT, minusIcons, "",
					strings[7], null, new Messages(strings[8]), this.buttonSize);
			minusButton.addMouseListener(new MinusButtonMouseListener(this));
			minusButton.addActionListener(this);
			zoomPanelHolder.add(minusButton);
			List saveIcons = ButtonFactory.createIconList(app.getResources()
					.getIcon(strings[20], strings[2]),
					app.getResources().getIcon(strings[16], strings[22]));
			JButton okButton = ButtonFactory.createButton(Messages.DEFAULT, saveIcons, "",
					strings[5], null, new Messages(strings[38]), this.buttonSize);
			okButton.addMouseListener(new OkButtonMouseListener(this));
			okButton.addActionListener(this);
			selectionPanelHolder.add(okButton);
			List cancelIcons = ButtonFactory.createIconList(app.getResources()
					.getIcon(strings[29], strings[37]),
					app.getResources().getIcon(strings[6], strings[39]));
			JButton xButton = ButtonFactory.createButton(Messages.DEFAULT, cancelIcons, "",
					strings[19], null, new Messages(strings[23]), this.buttonSize);
			xButton.addMouseListener(new XButtonMouseListener(this));
			xButton.addActionListener(this);
			selectionPanelHolder.add(xButton);
			add(panel, strings[0]);
			add(this.mapCanvas, strings[24]);
		} catch (Exception e) {
			Log.logger.error(strings[15]);
			Log.logger.debug(Log.stackTrace(e)); // add output to log
		}
		if (Counter.getCount() == 0) {
			ControlPanel.setSharedStrings(new String[3]);
		}
	}

	void setHandCursor() {
		this.site.getView().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	void setDefaultMode() {
		this.site.setMode(EditMode.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String[] shared = getSharedStrings();
		String actionCommand = e.getActionCommand();
		Document2 siteDocument = this.mapCanvas.getSite();
		logAction: {
			zoomAction: {
				switch (actionCommand.hashCode()) {
					case -1112098810:
						if (!actionCommand.equals(strings[32])) {
							return;
						}
						break zoomAction;
					case -226246349:
						if (!actionCommand.equals(strings[31])) {
							return;
						}
						break logAction;
					case 591859729:
						if (!actionCommand.equals(strings[35])) {
							return;
						}
						this.mapCanvas.resetSelection();
						if (shared != null) {
							return;
						}
						int limit = Counter.getLimit();
						limit++;
						Counter.setCount(limit);
						break;
					case 1360003169:
						if (!actionCommand.equals(strings[26])) {
							return;
						}
						break;
					default:
						return;
				}
				if (siteDocument == null) {
					return;
				}
				SelectedItem selected = siteDocument.getView().getSelectedItem();
				if (selected == null || selected.getNode() == null
						|| !this.mapCanvas.removeAt(selected.getNode().getX(), selected.getNode().getY(), this.mapCanvas.getScale())) {
					return;
				}
				revalidate();
				this.mapCanvas.refresh();
				if (shared != null) {
					return;
				}
			}
			if (siteDocument == null) {
				return;
			}
			if (this.zoom >= this.maxZoom) {
				this.zoomDirection = - this.zoomStep;
			}
			if (this.zoom <= this.minZoom) {
				this.zoomDirection = this.zoomStep;
			}
			this.zoom += this.zoomDirection;
			siteDocument.setZoom(this.zoom, this.zoom);
			revalidate();
			if (shared != null) {
				return;
			}
		}
		Log.logger.debug(actionCommand);
		if (siteDocument != null) {
			siteDocument.setDirty(true);
		}
		revalidate();
	}

	public void setToolbarVisible(boolean visible) {
		this.mapCanvas.setToolbarVisible(visible);
	}

	public Document2 getSite() {
		return this.mapCanvas.getSite();
	}

	public double getScale() {
		return this.mapCanvas.getScale();
	}

	public void setSite(Document2 site) {
		this.mapCanvas.setSite(site);
	}

	public DbConfig getSelection() {
		return this.mapCanvas.getSelection();
	}

	public void setSelection(DbConfig selection) {
		this.mapCanvas.setSelection(selection);
	}

	/**
	 * Applies the given node to the current Site
	 * 
	 * @param node
	 *            the node to apply
	 */
	public void applyToSite(DbConfig node) {
		if (this.mapCanvas != null && this.site != null) {
			Object on = this.site.getActions().query(ActionType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);
			PropertyMap data = new PropertyMap();
			data.put(strings[3], this.mapCanvas);
			data.put(strings[13], node);
			if (on == Boolean.valueOf(false)) {
				Executors.newSingleThreadExecutor()
						.submit(() -> this.site.getActions().perform(ActionType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, data));
				if (getSharedStrings() != null) {
					return;
				}
			}
			this.site.getActions().perform(ActionType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, data);
		}
	}

	public void drawScaled(Point2 location, Coordinates size, float width, float height) {
		if (this.mapCanvas == null) {
			return;
		}
		float angle = this.mapCanvas.getViewport().getZoomFactor();
		this.mapCanvas.drawScaled(location, size, width * angle, height * angle);
	}

	private int buttonSize = 32;

	private Document2 site;

	@NotNull
	public ImageDocument getMapCanvas() {
		return this.mapCanvas;
	}

	private JPanel parentPanel; // this

	private int minZoom = 200;

	private int maxZoom;

	protected final ImageDocument mapCanvas;

	private int zoom;

	private int zoomStep;

	private int zoomDirection;

	private static final long serialVersionUID = 1L;
	private static String[] sharedStrings;
	private static final String[] strings;

	public void setOverlayVisible(boolean visible) {
		this.mapCanvas.setOverlayVisible(visible);
	}

	public static void setSharedStrings(String[] sharedStrings) {
		ControlPanel.sharedStrings = sharedStrings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	static {
		// Decodes the string table from two length-prefixed encoded blocks.
		String[] decoded = new String[40];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		setSharedStrings(new String[1]);
		int key = 101;
		boolean lastPart = false;
		if (encoded.isEmpty()) java.util.Arrays.fill(decoded, ""); else
		while (true) {
			position++;
			char[] charArray = encoded.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				charArray[i] ^= ((i % 7 == 0) ? 'x' : ((i % 7 == 1) ? '\013' : ((i % 7 == 2) ? '<' : ((i % 7 == 3) ? 'f'
						: ((i % 7 == 4) ? '7' : ((i % 7 == 5) ? '\'' : 'd'))))) ^ key);
				i++;
			} while (i < charArray.length);
			decoded[count++] = new String(charArray).intern();
			if ((position += chunkLength) < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			encoded = "";
			length = "".length();
			chunkLength = '\u001f';
			position = -1;
			key = 33;
		}
		strings = decoded;
	}

}
