/*
 * Builds a rounded overlay panel of navigation controls for a Document2 view and fills it from a
 * list of Tool values. createPanel makes the root panel, and populate maps each tool to a builder
 * that adds buttons, toggles or separators. Most builders load a normal and a highlighted icon
 * from ICON_DIR at ICON_SIZE, wrap them in a Button that reacts to mouse press and release, and
 * attach an action that reads or changes the document when clicked. The move tools add a hidden
 * copy of the panel as a submenu plus a ToggleButton that shows or hides it. Labels and icon file
 * names come from the STRINGS table, which the static block builds before any of these methods can
 * run.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import e.Button;
import e.ButtonFactory;
import e.ImageSource;
import e.Item;
import e.Separator;
import e.ToggleButton;
import e.Widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Overlay panel holding navigation buttons.
 */
public class NavigationOverlay extends Widget
{
    private static final int ICON_SIZE = 30;
    /**
     * Blank final assigned in the static block from STRINGS[42] and STRINGS[60]; every icon path
     * in the class is resolved against it.
     */
    private static final Path ICON_DIR;
    private static final Paint PAINT_BASE = new Color(160, 160, 160, 250);
    private static final Paint PAINT_FAINT = new Color(160, 160, 160, 150);
    private static final Paint PAINT_LIGHT = new Color(180, 180, 180, 250);
    /**
     * Scales the vertical offset in createShape. It stays 0 for panels built by either constructor
     * and is set to 1 only by createPanel, so submenu copies sit at the top while root panels are
     * centred.
     */
    private float fillRatio = 0f;

    
    NavigationOverlay(Document2 doc)
    {
        super(doc);
        backgroundPaint = PAINT_BASE;
        highlightPaint = PAINT_LIGHT;
        fadedPaint = PAINT_FAINT;
    }

    /**
     * Copies only the three paints and the spacing from the source. Controls, visibility and
     * fillRatio are not copied, so the copy starts empty with a fillRatio of 0.
     */
    NavigationOverlay(NavigationOverlay source)
    {
        super(source.document);
        backgroundPaint = source.backgroundPaint;
        highlightPaint = source.highlightPaint;
        fadedPaint = source.fadedPaint;
        spacing = source.spacing;
    }

    @Override protected boolean isToggleable() { return false; }

    /**
     * Combines press and release into one mask, the same pair every button built here is
     * registered for.
     */
    @Override protected int getEventMask() { return EventType2.EVT_TYPE_MOUSE_PRESSED.combine(EventType2.EVT_TYPE_MOUSE_RELEASED); }

    @Override public int getItemHeight() { return super.getItemHeight(); }
    
    private Integer computeOffsetIndex()
    {
        // Uses the item width of lastTabIndex as mapped by Nullables.mapOrDefault, with 0 as the
        // default value.
        return Nullables.mapOrDefault(lastTabIndex, Item::getItemWidth, Integer.valueOf(0));
    }
    
    @Override 
    public RoundRectangle2D createShape(Dimension dim) 
    {
        int h = getItemHeight();
        int w = getItemWidth();
        // The width from computeOffsetIndex plus one pixel; with the default of 0 the panel starts
        // at x = 1.
        int ox = computeOffsetIndex() + 1;
        // Centres the panel vertically when fillRatio is 1. For example, a height of 100 and an
        // item height of 30 give (1 × 70) / 2 = 35. A fillRatio of 0 gives 0, which pins the shape
        // to the top.
        int oy = (int) (fillRatio * (dim.height - h) / 2f);
        return new RoundRectangle2D.Double(ox, oy, w, h, 10.0, 10.0);
    }

    
    private static NavigationOverlay cloneWithActions(NavigationOverlay baseOverlay, Tool tool)
    {
        // Builds the submenu from the copy constructor, so it shares the base panel's document and
        // paints but gets its own controls.
        NavigationOverlay clone = new NavigationOverlay(baseOverlay);
        // Submenus start hidden; the ToggleButton added by the move menus is the only code here
        // that shows them.
        clone.setVisible(false);
        for (Button button : buildButtons(baseOverlay.getDocument(), tool))
        {
            clone.addControl(button);
        }
        return clone;
    }

    /**
     * Simple helper to register a button.
     */
    public static void addButton(NavigationOverlay overlay, String text, String img, String highlightImg, Consumer<Label> listener)
	{
        // Both icon names are resolved under ICON_DIR and loaded at the shared 30-pixel size, with
        // the overlay passed to the loader.
        ImageSource normal = ButtonFactory.loadIcon(ICON_DIR.resolve(img), ICON_SIZE, overlay);
        ImageSource hover = ButtonFactory.loadIcon(ICON_DIR.resolve(highlightImg), ICON_SIZE, overlay);
        Button button = new Button(normal, hover, Color.DARK_GRAY, new Messages(text),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(listener);
        overlay.addControl(button);
	}
	
	public static NavigationOverlay createPanel(@NotNull Document2 doc, List<Tool> tools)
    {
		NavigationOverlay ol = new NavigationOverlay(doc);
		// Only panels created here get a fillRatio of 1, which makes createShape centre them
		// vertically.
		ol.fillRatio = 1f;
		populate(ol, tools);
		return ol;
	}

    /**
     * Adds the elements for the given tools to an overlay.
     */
    private static void populate(NavigationOverlay overlay, List<Tool> tools)
	{
                // A null panel or tool list adds nothing. withButton relies on this when it passes
                // a null list to get an empty panel.
                if(overlay == null || tools == null)
		{
			return;
		}
		for (Tool tool : tools)
        {
            // Tools are handled in list order, so the list order is the button order on the panel.
            // A tool may appear more than once, and each occurrence adds its controls again.
            switch (tool)
            {
                case ZOOM:
                    addZoomButtons(overlay);
                    break;
                case MOVE_AROUND:
                    addMoveAroundMenu(overlay);
                    break;
                case MOVE_LEGACY:
                    addMoveLegacyMenu(overlay);
                    break;
                case HUMAN_HEIGHT:
                    addPointCloudButton(overlay);
                    break;
                case FLY_WALK:
                    addDisplayButton(overlay);
                    break;
                case SWITCH_STATIONS:
                    addAxisButtons(overlay);
                    break;
                case DISPLAY_POINT_CLOUD:
                    addViewCubeButton(overlay);
                    break;
                case DISPLAY_STATIONS:
                    addVisibilityToggle(overlay);
                    break;
                case FOREIGN_STATIONS:
                {
                    // The check runs once, while the panel is built; stations that become
                    // available later do not add the button.
                    if (ProjectManager.hasForeignStations())
                    {
                        addToggleButton(overlay);
                    }
                    break;
                }
                case DISPLAY_AUTOLOAD:
                    addAutoloadButton(overlay);
                    break;
                case SEPARATOR:
                    addBackdrop(overlay);
                    break;
                case LOCALIZE_ON_2D:
                    addSelectionButton(overlay);
                    break;
                case SCREENSHOT:
                    addGridButton(overlay);
                    break;
                case RESET_VIEW:
                    addSnapButton(overlay);
                    break;
                case PROJECTION_CAMERA:
                    addPerspectiveToggle(overlay);
                    break;
                // Any tool not listed adds nothing.
                default:
                    break;
            }
        }
	}

    /**
     * Adds zoom controls to the overlay.
     */
	private static void addZoomButtons(NavigationOverlay overlay)
	{
        // ZOOM reuses the forward and backward move buttons from buildButtons and adds them
        // directly, with no submenu.
        for (Button button : buildButtons(overlay.getDocument(), Tool.ZOOM))
        {
            overlay.addControl(button);
        }
	}
	
	private static void addAxisButtons(@NotNull NavigationOverlay overlay)
    {
        addButton(overlay, STRINGS[54], STRINGS[33], STRINGS[43], l ->
        {
            // The document is read at click time and null-checked, so the button does nothing once
            // the panel has no document.
            Document2 doc = overlay.getDocument();
            if (doc != null) doc.previousStation();
        });
        addButton(overlay, STRINGS[4], STRINGS[53], STRINGS[10], l ->
        {
            Document2 doc = overlay.getDocument();
            if (doc != null) doc.nextStation();
        });
    }
	
	private static void addGridButton(NavigationOverlay overlay)
    {
        // The document is passed to takeScreenshot as it is when the button is clicked.
        addButton(overlay, STRINGS[29], STRINGS[38], STRINGS[0],
                l -> App.getInstance().takeScreenshot(overlay.getDocument()));
    }
    
    private static void addSelectionButton(NavigationOverlay overlay)
    {
        addButton(overlay, STRINGS[36], STRINGS[56], STRINGS[19], l ->
        {
            Document2 doc = overlay.getDocument();
            // Nothing happens unless a document exists and it has a selected row.
            DataRow row = (doc != null) ? doc.getSelectedRow() : null;
            if(row != null)
            {
                App.getInstance().localize(row, true, true);
            }
        });
    }

    /**
     * Adds a button to the given overlay, creating a new panel first if none is given.
     */
    public static NavigationOverlay withButton(NavigationOverlay overlay, Document2 document, String text, String img, String highlightImg, Consumer<Label> listener)
    {
        if (overlay == null)
        {
            // The new panel is empty because populate returns at once for a null tool list.
            overlay = NavigationOverlay.createPanel(document, null);
        }
        addButton(overlay, text, img, highlightImg, listener);
        // Returns the panel that was used or created, so callers can pass it back in to add
        // further buttons.
        return overlay;
    }

	private static void addSnapButton(NavigationOverlay overlay)
	{
        ImageSource img = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[59]), ICON_SIZE, overlay);
        ImageSource imgOn = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[41]), ICON_SIZE, overlay);
        Button btn = new Button(img, imgOn, Color.DARK_GRAY, new Messages(STRINGS[20]),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        // getDocument is called on each click, so the reset applies to whichever document the
        // overlay holds at that moment.
        btn.setAction(e -> overlay.getDocument().resetView());
        overlay.addControl(btn);
	}

	private static void addBackdrop(Widget widget)
	{
        Separator separator = new Separator();
        ButtonFactory.setColor(separator, Color.BLACK);
        // Separators are added through the Widget API, so this works for any widget, not only
        // overlays.
        widget.addSeparator(separator);
	}

	private static void addPerspectiveToggle(NavigationOverlay overlay)
	{
        Button button = new Button(ICON_SIZE, new Messages(STRINGS[24]));
        Paint overlayPaint = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[22]), ICON_SIZE, overlay);
        Paint perspectivePaint = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[35]), ICON_SIZE, overlay);
        // The icon follows the current projection each time the supplier is asked, so a projection
        // change made elsewhere is shown too.
        bindVisibility(button, overlayPaint, perspectivePaint, () -> overlay.getDocument().getProjection() == Projection.PERSPECTIVE);
        button.setAction(e ->
        {
            Document2 doc = overlay.getDocument();
            // Flips between the two projections. Any value other than PERSPECTIVE becomes
            // PERSPECTIVE.
            Projection newProjection = (doc.getProjection() == Projection.PERSPECTIVE) ? Projection.ORTHOGRAPHIC : Projection.PERSPECTIVE;
            doc.setProjection(newProjection);
        });
        overlay.addControl(button);
	}
	
    private static void addAutoloadButton(NavigationOverlay overlay)
	{
        // With the feature disabled, no button is added at all.
        if(!Feature2.ImportAutoload.isEnabled())
        {
            return;
        }

        ImageSource img = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[5]), ICON_SIZE, overlay);
        Button btn = new Button(img, img, Color.DARK_GRAY, new Messages(STRINGS[7]),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        Coordinates coords = ProjectManager.getInstance().getCoordinates();
        // Without coordinates, or without an available autoload item, the button is still added
        // but keeps its first label and has no action set here.
        if (coords != null)
		{
            AssemblyItem item = coords.getAssembly().findItem(ProcessTypes.AutoloadFiles);
            Document2 doc = overlay.getDocument();
            if (item != null && item.isAvailable())
            {
                btn.setText(new Messages(STRINGS[57]));
                ImageSource imgOn = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[14]), ICON_SIZE, overlay);
                // The draw mode is chosen by document type: WalkView toggles the 3D mode and
                // ImageDocument toggles the map mode. Other document types get the new label but
                // no action or icon binding.
                if (doc instanceof WalkView)
                {
                    bindVisibility(btn, imgOn, img, () -> item.isDrawnIn(DrawMode.DRAWN_IN_3D));
                    btn.setAction(e -> item.setDrawn(DrawMode.DRAWN_IN_3D, !item.isDrawnIn(DrawMode.DRAWN_IN_3D), true));
                }
                else if (doc instanceof ImageDocument)
                {
                    bindVisibility(btn, imgOn, img, () -> item.isDrawnIn(DrawMode.DRAWN_IN_MAP));
                    btn.setAction(e -> item.setDrawn(DrawMode.DRAWN_IN_MAP, !item.isDrawnIn(DrawMode.DRAWN_IN_MAP), true));
                }
            }
		}
        overlay.addControl(btn);
	}
	
    private static void addToggleButton(NavigationOverlay overlay)
	{
        ImageSource img = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[28]), ICON_SIZE, overlay);
        ImageSource imgOn = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[46]), ICON_SIZE, overlay);
        Button btn = new Button(img, imgOn, Color.DARK_GRAY, new Messages(STRINGS[52]),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        // Reads the current flag at click time and writes its negation, so repeated clicks
        // alternate.
        btn.setAction(e -> App.getInstance().setForeignStationsShown(!App.getInstance().isForeignStationsShown(), true));
        bindVisibility(btn, img, imgOn, () -> App.getInstance().isForeignStationsShown());
        overlay.addControl(btn);
	}
	
    private static void addVisibilityToggle(NavigationOverlay overlay)
	{
        ImageSource imgOn = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[34]), ICON_SIZE, overlay);
        Button btn = new Button(imgOn, imgOn, Color.DARK_GRAY.brighter(), new Messages(STRINGS[12]),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        btn.setAction(e -> {
            Document2 doc = overlay.getDocument();
            doc.setStationsShown(!doc.areStationsShown(), true);
        });

        ImageSource img = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[11]), ICON_SIZE, overlay);
        // The method reference captures the document held when the panel is built, while the click
        // action above looks it up again on each click.
        bindVisibility(btn, imgOn, img, overlay.getDocument()::areStationsShown);
        overlay.addControl(btn);
	}

    private static void addViewCubeButton(NavigationOverlay overlay)
    {
        // Without an App instance, the error is logged and no button is added.
        App app = App.getInstance();
        if (app == null)
        {
            Log.logger.error(STRINGS[44]);
            return;
        }
        
        Button button = new Button(ICON_SIZE, new Messages(STRINGS[61]));
        // Makes the 3D node visible when the point cloud is not shown and hides it when it is, so
        // each click flips the state.
        button.setAction(e -> app.setNodeVisible(!overlay.getDocument().isPointCloudShown(), NodeType.VIEW3D));

        ImageSource imgOn = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[6]), ICON_SIZE, overlay);
        Paint imgOff = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[25]), ICON_SIZE, overlay);
        bindVisibility(button, imgOff, imgOn, overlay.getDocument()::isPointCloudShown);
        overlay.addControl(button);
    }

	private static void addDisplayButton(NavigationOverlay overlay)
    {
        // This tool works only on a WalkView, and the type is checked once at build time. Any
        // other document only logs an error.
        if(!(overlay.getDocument() instanceof WalkView))
        {
            Log.logger.error(STRINGS[26]);
            return;
        }

        WalkView view = (WalkView) overlay.getDocument();
        Button button = new Button(ICON_SIZE, new Messages(STRINGS[3]));
        ImageSource imgOn = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[39]), ICON_SIZE, overlay);
        // The flying state picks between the two icons; clicking changes the mode through
        // toggleMode.
        bindVisibility(button, ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[58]), ICON_SIZE, overlay), imgOn, view::isFlying);
        button.setAction(e -> view.toggleMode());
        overlay.addControl(button);
    }

    private static void addPointCloudButton(NavigationOverlay overlay)
    {
        // Same WalkView requirement as addDisplayButton; other documents only log an error.
        if(!(overlay.getDocument() instanceof WalkView))
        {
            Log.logger.error(STRINGS[30]);
            return;
        }

        WalkView wv = (WalkView) overlay.getDocument();
        ImageSource img = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[40]), ICON_SIZE, overlay);
        Button button = new Button(img, img, Color.DARK_GRAY.brighter(), new Messages(STRINGS[15]),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        button.setAction(e -> wv.snapToGround());
        overlay.addControl(button);
    }

	private static void addMoveAroundMenu(NavigationOverlay overlay)
	{
		// The submenu holds the eight direction buttons and starts hidden.
		NavigationOverlay submenu = cloneWithActions(overlay, Tool.MOVE_AROUND);

		// The submenu is added before its toggle, so it comes first in the panel's item order.
		overlay.addItem(submenu);

        ImageSource imgOn = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[49]), ICON_SIZE, overlay);
        ImageSource img = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[48]), ICON_SIZE, overlay);
        ToggleButton toggle = new ToggleButton(imgOn, imgOn, img, Color.DARK_GRAY.brighter(), new Messages(STRINGS[1]),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        // Each click flips the submenu's current visibility.
        toggle.setAction(e -> submenu.setVisible(!submenu.isVisible()));

        overlay.addItem(toggle);
	}

    private static void addMoveLegacyMenu(NavigationOverlay overlay)
    {
        // Same structure as addMoveAroundMenu, but the submenu holds the six MoveAction buttons.
        NavigationOverlay submenu = cloneWithActions(overlay, Tool.MOVE_LEGACY);

        overlay.addItem(submenu);

        ImageSource imgOn = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[27]), ICON_SIZE, overlay);
        ImageSource img = ButtonFactory.loadIcon(ICON_DIR.resolve(STRINGS[51]), ICON_SIZE, overlay);
        ToggleButton toggle = new ToggleButton(imgOn, imgOn, img, Color.DARK_GRAY.brighter(), new Messages(STRINGS[31]),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        toggle.setAction(e -> submenu.setVisible(!submenu.isVisible()));

        overlay.addItem(toggle);
    }

    private static List<Button> buildButtons(Document2 doc, Tool tool)
    {
        // Returns a new list every call. Tools other than the three handled here give an empty
        // list.
        List<Button> result = new ArrayList<>();
        switch (tool)
        {
            case MOVE_AROUND:
                result.add(createDirectionButton(doc, DirectionAction.FRONT, STRINGS[45]));
                result.add(createDirectionButton(doc, DirectionAction.RIGHT, STRINGS[9]));
                result.add(createDirectionButton(doc, DirectionAction.BACK, STRINGS[47]));
                result.add(createDirectionButton(doc, DirectionAction.LEFT, STRINGS[50]));
                result.add(createDirectionButton(doc, DirectionAction.UP, STRINGS[16]));
                result.add(createDirectionButton(doc, DirectionAction.DOWN, STRINGS[62]));
                result.add(createDirectionButton(doc, DirectionAction.LEFT_45, STRINGS[21]));
                result.add(createDirectionButton(doc, DirectionAction.RIGHT_45, STRINGS[17]));
                break;
            case MOVE_LEGACY:
                result.add(createMoveButton(doc, MoveAction.MOVE_RIGHT, STRINGS[8]));
                result.add(createMoveButton(doc, MoveAction.MOVE_LEFT, STRINGS[2]));
                result.add(createMoveButton(doc, MoveAction.MOVE_UP, STRINGS[55]));
                result.add(createMoveButton(doc, MoveAction.MOVE_DOWN, STRINGS[32]));
                result.add(createMoveButton(doc, MoveAction.MOVE_FORWARD, STRINGS[23]));
                result.add(createMoveButton(doc, MoveAction.MOVE_BACKWARD, STRINGS[18]));
                break;
            case ZOOM:
                // ZOOM uses the same two MoveAction values and icon names as the last two
                // MOVE_LEGACY buttons.
                result.add(createMoveButton(doc, MoveAction.MOVE_FORWARD, STRINGS[23]));
                result.add(createMoveButton(doc, MoveAction.MOVE_BACKWARD, STRINGS[18]));
                break;
            default:
                break;
        }
        return result;
    }

    private static Button createDirectionButton(Document2 doc, DirectionAction directionAction, String img)
    {
        ImageSource icon = ButtonFactory.loadIcon(ICON_DIR.resolve(img), ICON_SIZE, doc);
        // The label is STRINGS[13] followed by the enum constant's name, so each direction gets a
        // distinct label.
        Button btn = new Button(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[13] + directionAction.name()),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        // The document is captured when the button is built, not looked up at click time.
        btn.setAction(e -> doc.apply(directionAction));
        return btn;
    }

    private static Button createMoveButton(Document2 doc, MoveAction moveAction, String img)
    {
        ImageSource icon = ButtonFactory.loadIcon(ICON_DIR.resolve(img), ICON_SIZE, doc);
        Button btn = new Button(icon, icon, Color.DARK_GRAY.brighter(),
                new Messages(STRINGS[37] + moveAction.name()),
                EventType2.EVT_TYPE_MOUSE_PRESSED, EventType2.EVT_TYPE_MOUSE_RELEASED);
        // The action is delegated to the MoveAction constant, which is given the document captured
        // at build time.
        btn.setAction(e -> moveAction.perform(doc));
        return btn;
    }

    private static void bindVisibility(@NotNull Button btn, @NotNull Paint activePaint, @NotNull Paint inactivePaint, @NotNull BooleanSupplier predicate)
    {
        // The normal icon is choose(activePaint, inactivePaint, predicate) and the pressed icon
        // uses the reversed pair, so for any predicate value the two icons differ. Callers decide
        // which paint goes in which slot.
        ButtonFactory.setIcon(btn, ButtonFactory.choose(activePaint, inactivePaint, predicate));
        ButtonFactory.setPressedIcon(btn, ButtonFactory.choose(inactivePaint, activePaint, predicate));
    }

    // Decodes the class's string table; it is stored in two encoded parts.
    private static final String[] STRINGS;
    static {
        // Holds 63 entries, one for each decoded segment across both parts. More segments than
        // this would throw ArrayIndexOutOfBoundsException during class initialisation.
        String[] sa = new String[63];
        int si = 0;
        String s = "";
        int sl = s.length();
        // Length of the first segment of the first part. Later segment lengths are read from the
        // encoded text itself.
        char c = 20;
        int seed = 34;
        boolean lastPart = false;
        int j = -1;
        // When the first part has no characters, every slot is filled with an empty string, so no
        // entry is left null and decoding is skipped.
        if (s.isEmpty()) java.util.Arrays.fill(sa, ""); else
        while (true)
        {
            // The ++j runs before j + c is evaluated. Starting from j = -1, the first call reads
            // characters 0 to c - 1.
            sa[si++] = decode(s.substring(++j, j + c), seed);
            // After a segment, j points at the next character. If it lies inside the part, that
            // character gives the length of the next segment, which starts one position later. For
            // example, with c = 20, characters 0 to 19 form a segment and character 20 holds the
            // next length.
            if ((j += c) < sl)
            {
                c = s.charAt(j);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            // After the first part ends, the loop moves once to the second part with its own first
            // length and seed. The second end breaks out.
            lastPart = true;
            s = "";
            sl = s.length();
            c = 30;
            seed = 94;
            j = -1;
        }
        STRINGS = sa;
        // ICON_DIR is assigned only after STRINGS is filled, because its two path parts come from
        // the table.
        ICON_DIR = Paths.get(STRINGS[42], STRINGS[60]);
    }

    private static String decode(String part, int seed)
    {
        char[] chars = part.toCharArray();
        for (int k = 0; k < chars.length; k++)
        {
            int mask;
            // The mask repeats every seven characters. For example, character 8 uses case 1,
            // because 8 % 7 = 1.
            switch (k % 7)
            {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 4;
                    break;
            }
            // Each character is XORed with the seed combined with the position mask, so the same
            // part decodes differently under a different seed.
            chars[k] = (char) (chars[k] ^ (seed ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
