/*
 * Publishes a panel of 3D-view rendering settings through the ColumnFactory interface. getOptions
 * builds the option tree, and every option reads and writes through getValue and setValue using
 * RenderOption keys. Those calls go either to the first View3D that findView locates in the active
 * viewer, or to static settings in View3D, ViewSettings and Rendering. The two histogram settings
 * live only in this object and feed the icon preview. Observers registered per key are held in one
 * ObserverList, and while active the refresh cycle sends PERF and HISTO notifications and redraws
 * the icon.
 */
package unnamed;

import java.awt.Image;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Observer;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class RenderOptions implements ColumnFactory
{

    /**
     * Holds the preview rendered by applyIcon; each update replaces the label's icon, never the
     * label itself.
     */
    JLabel iconLabel = new JLabel("");
    /**
     * Decides whether refresh schedules another call; set through setActive.
     */
    private boolean active = false;
    /**
     * Kept only in this object and never pushed to a view; setValue limits it to 0..1 and
     * applyIcon hands it to the renderer.
     */
    private double histoSpikes = 0;
    /**
     * Like histoSpikes, a local setting that is used only when rendering the icon.
     */
    private boolean histoPoints = false;

    /**
     * Per-key observer registry; refresh notifies the PERF and HISTO keys through it.
     */
    private final ObserverList<RenderOption> observers = new ObserverList<>();

    /**
     * Display texts looked up by index, 26 in all: the title, option names, layout arguments and
     * the PERF format string all come from here.
     */
    private static final String[] STRINGS;

    static
    {
        // decodes the XOR-encoded texts used below, stored as chunks in two parts
        String[] strings = new String[26];
        // Index of the next free slot; each decoded chunk fills one slot, and the count carries on
        // across both parts.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 12;
        // Key for the first part; each character is XORed with this key combined with a mask
        // chosen by the character's position modulo seven.
        int key = 23;
        boolean secondPart = false;
        int pos = -1;
        if (data.isEmpty()) java.util.Arrays.fill(strings, ""); else
        while (true)
        {
            // Skips the length character that sits before every chunk after the first; starting
            // pos at -1 makes the first chunk begin at 0.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength)
            {
                // the length of the next chunk follows each chunk
                chunkLength = data.charAt(pos);
                continue;
            }
            // When the data is used up, the first pass switches to the second part's data, key and
            // first chunk length and starts again, while the second pass ends the loop.
            if (secondPart)
            {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = 46;
            key = 85;
            pos = -1;
        }
        STRINGS = strings;
    }

    /**
     * Notifies the PERF and HISTO observers on every call. Only while active does it redraw the
     * icon and schedule the next call, passing one second and one millisecond in nanoseconds
     * (1,000,000,000 and 1,000,000). Clearing active stops the cycle at the next call, which still
     * sends one final pair of notifications.
     */
    private void refresh()
    {
        observers.notifyObservers(RenderOption.PERF, "");
        observers.notifyObservers(RenderOption.HISTO, "");
        if (active)
        {
            updateIcon();
            Scheduler.schedule(this::refresh, TimeUnit.NANOSECONDS.convert(1, TimeUnit.SECONDS), TimeUnit.NANOSECONDS.convert(1, TimeUnit.MILLISECONDS));
        }
    }

    /**
     * Does nothing when no active viewer holds a View3D.
     */
    private void updateIcon()
    {
        findView().ifPresent(this::applyIcon);
    }

    /**
     * Setting true calls refresh at once, which starts the periodic cycle; setting false only
     * stops further rescheduling.
     */
    public void setActive(boolean active)
    {
        this.active = active;
        if (this.active) refresh();
    }

    @Override
    public void addObserver(AttributeKey key, Observer f)
    {
        observers.add(key, f);
    }

    @Override
    public void removeObserver(AttributeKey key, Observer f)
    {
        observers.remove(key, f);
    }

    @Override
    public String getTitle()
    {
        return STRINGS[6];
    }

    @Override
    public OptionDef[] getOptions()
    {
        // One layout object is shared by all three groups below.
        LayoutSpec layout = new LayoutSpec(STRINGS[15], STRINGS[24], STRINGS[16]);

		// Each option binds a RenderOption key with this object as its value source, so every edit
		// goes through setValue; GroupOption entries nest related keys under one heading.
		return new OptionDef[]{
            new EnumOption<>(new OptionName(STRINGS[11]), RenderOption.METHOD, this, BoundingMode::values, Enum::name, null),
            new EnumOption<>(new OptionName(STRINGS[18]), RenderOption.WALK_METHOD, this, SortMode::values, Enum::name, null),
            new BooleanOption(new OptionName(STRINGS[8]), RenderOption.OLD_SORT, this),
            new BooleanOption(new OptionName(STRINGS[13]), RenderOption.RANGE_START, this),
            new BooleanOption(new OptionName(STRINGS[19]), RenderOption.RANGE_END, this),
            new GroupOption(
                new OptionName(STRINGS[7]),
                0,
                layout,
                new BooleanOption(new OptionName(STRINGS[25]), RenderOption.OVERLAP, this),
                new BooleanOption(new OptionName(STRINGS[17]), RenderOption.INFLATE, this),
                new BooleanOption(new OptionName(STRINGS[5]), RenderOption.GO_BEHIND, this),
                new BooleanOption(new OptionName(STRINGS[1]), RenderOption.BY_TAN, this)
            ),
            new BooleanOption(new OptionName(STRINGS[2]), RenderOption.MAX_POINTS, this),
            new GroupOption(
                new OptionName(STRINGS[14]),
                0,
                layout,
                new BooleanOption(new OptionName(STRINGS[21]), RenderOption.HISTO_POINTS, this),
                new BooleanOption(new OptionName(STRINGS[4]), RenderOption.HISTO_SPIKES, this)
            ),
            new HistogramOption(this, new OptionName(STRINGS[9]), RenderOption.HISTO, this),
            new GroupOption(
                new OptionName(STRINGS[3]),
                0,
                layout,
                new BooleanOption(new OptionName(STRINGS[22]), RenderOption.FREEZE_UPDATE, this),
                new BooleanOption(new OptionName(STRINGS[0]), RenderOption.SHOW_FRUSTUM, this),
                new BooleanOption(new OptionName(STRINGS[23]), RenderOption.SHOW_BB, this),
                new BooleanOption(new OptionName(STRINGS[20]), RenderOption.COLORIZE_NODES, this)
            ),
            new BooleanOption(new OptionName(STRINGS[12]), RenderOption.PERF, this),
		};
    }

    @Override
    public Stream<AttributeKey> getKeys()
    {
        // Every RenderOption constant is offered as a key, including PERF and HISTO, which
        // setValue does not accept.
        return Stream.of(RenderOption.values());
    }

    @Override
    public Object getValue(AttributeKey key)
    {

        RenderOption f = RenderOption.fromKey(key);
        Optional<View3D> m = findView();
        // fromKey gives null for keys outside this enum, and those go to the interface default.
        if (f == null) return ColumnFactory.super.getValue(key);

        switch (f)
        {
            // View-bound keys answer with a fixed default when findView is empty: for example,
            // RANGE_END gives 15 and MAX_POINTS gives 10,000,000.
            case METHOD:
                return m.map(View3D::getBoundingMode).orElse(BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
            case OLD_SORT:
                return m.map(View3D::isOldSort).orElse(false);
            case FREEZE_UPDATE:
                // FREEZE_UPDATE, SHOW_FRUSTUM, COLORIZE_NODES and the ViewSettings and Rendering
                // keys read shared static state, so they answer even with no view.
                return View3D.freezeUpdate.get();
            case SHOW_BB:
                if (m.isPresent()) return m.get().getTimeValue().isActive();
                else return false;
            case SHOW_FRUSTUM:
                return View3D.isShowFrustum();
            case COLORIZE_NODES:
                return View3D.isColorizeNodes();
            case WALK_METHOD:
                return m.map(View3D::getWalkMethod).orElse(SortMode.DEFAULT);
            case MAX_POINTS:
                return m.map(View3D::getTimeValue).map(TimeValue::getMaxPoints).orElse(10000000L);
            case RANGE_START:
                return m.map(View3D::getRangeStart).orElse(0);
            case RANGE_END:
                return m.map(View3D::getRangeEnd).orElse(15);
            case HISTO_POINTS:
                return histoPoints;
            case HISTO_SPIKES:
                return histoSpikes;
            case OVERLAP:
                return ViewSettings.getOverlap();
            case BY_TAN:
                return ViewSettings.isByTan();
            case GO_BEHIND:
                return ViewSettings.getGoBehind();
            case PERF:
                // Without a view, both per-view timings become NaN.
                double timeCast = m.map(View3D::getTimingStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                double rayTrace = m.map(View3D::getRayStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                double render = FrameStats.getRenderTimes().getAverage();
                // fps is 1000 divided by the scaled figure render*1e6 that the text shows. An
                // average of 0.00002 shows 20 and gives 50 fps. ops is derived the same way from
                // sorting.
                double fps = (1000 / render) / 1e6;
                double sorting = FrameStats.getSortTimes().getAverage();
                double ops = (1000 / sorting) / 1e6;
                return String.format(STRINGS[10], timeCast, rayTrace, render*1e6, fps, sorting*1e6, ops);
            case INFLATE:
                return Rendering.getInflate();
            default:
                break;
        }

        return ColumnFactory.super.getValue(key);
    }

    @Override
    public boolean setValue(AttributeKey key, Object b, boolean setAdj)
    {
        RenderOption f = RenderOption.fromKey(key);
        Optional<View3D> vo = findView();
        // As in getValue, keys outside the enum return false before anything changes.
        if (f == null) return false;
        switch (f)
        {
            case OVERLAP:
                // Values are cast directly to Number or Boolean, so a value of any other type
                // throws ClassCastException.
                ViewSettings.setOverlap(((Number) b).doubleValue());
                break;
            case INFLATE:
                Rendering.setInflate(((Number) b).doubleValue());
                break;
            case BY_TAN:
                ViewSettings.setByTan((Boolean) b);
                break;
            case GO_BEHIND:
                ViewSettings.setGoBehind(((Number) b).doubleValue());
                break;
            case HISTO_POINTS:
                histoPoints = (Boolean) b;
                updateIcon();
                break;
            case HISTO_SPIKES:
                // Passed through MathUtil.clamp with bounds 0 and 1, and the icon is redrawn right
                // away so the preview follows the change.
                histoSpikes = MathUtil.clamp(((Number) b).doubleValue(), 0, 1);
                updateIcon();
                break;
            case RANGE_START:
                int start = ((Number) b).intValue();
                // View-bound keys are dropped without notice when no view is found, yet the method
                // still returns true.
                vo.ifPresent(m -> m.setRangeStart(start));
                break;
            case RANGE_END:
                int end = ((Number) b).intValue();
                vo.ifPresent(m -> m.setRangeEnd(end));
                break;
            case WALK_METHOD:
                vo.ifPresent(m -> m.setWalkMethod((SortMode) b));
                break;
            case COLORIZE_NODES:
                View3D.setColorizeNodes((Boolean) b);
                break;
            case SHOW_FRUSTUM:
                View3D.setShowFrustum((Boolean) b);
                break;
            case METHOD:
                // A value that is not a BoundingMode is ignored but still counts as handled and
                // triggers the view refresh.
                if (b instanceof BoundingMode)
                {
                    vo.ifPresent(v -> v.setBoundingMode((BoundingMode) b, true));
                }
                break;
            case OLD_SORT:
                vo.ifPresent(m -> m.setOldSort((Boolean) b));
                break;
            case SHOW_BB:
                if (vo.isPresent()) vo.get().getTimeValue().setActive((Boolean) b);
                break;
            case MAX_POINTS:
                // Divides by one million and applies at least 1: 5,000,000 sets distance 5, while
                // 500,000 gives 0.5 and sets 1. This writes to the active viewer, whereas getValue
                // reads the view's TimeValue.
                double threshold = (((Number) b).doubleValue() / 1000000);
                if (threshold > 1) App.getActiveViewer().ifPresent(n -> n.setDistance(threshold, true));
               else App.getActiveViewer().ifPresent(n -> n.setDistance(1, true));
                break;
            case FREEZE_UPDATE:
                View3D.freezeUpdate.set((Boolean) b);
                break;
            default:
                // Reached for PERF and HISTO; no view refresh happens.
                return false;
        }
        // Every handled key ends with updateView and then refreshView on the found view, including
        // keys that changed only static state.
        vo.ifPresent(View3D::updateView);
        vo.ifPresent(View3D::refreshView);
        return true;
    }

    @Override
    public Availability getAvailability(AttributeKey key, Object viewer)
    {
        // Every key is reported as enabled, whatever the key or viewer.
        return Availability.ENABLED;
    }

    private Optional<View3D> findView()
    {
        // Takes the first VIEW3D node whose holder yields a non-null view. Returning null inside
        // map gives an empty Optional, as does having no active viewer.
        return App.getActiveViewer().map(n ->
                                         {
                                             List<Document2> nl = n.getNodes(NodeType.VIEW3D);
                                             for (Document2 s : nl)
                                             {
                                                 View3D f = s.getContent().getViewHolder().getView();
                                                 if (f != null)
                                                 {
                                                     return f;
                                                 }
                                             }
                                             return null;
                                         });
    }

    private void applyIcon(View3D view)
    {
        // Renders a 150-sized image with the view's renderer, using the two local histogram
        // settings and the view's maximum point count, then sets it as iconLabel's icon.
        Image image = view.getRenderer().renderImage(150, null, histoPoints, 3, histoSpikes, 0, view.getTimeValue().getMaxPoints(), false);
        iconLabel.setIcon(new ImageIcon(image));
    }

}
