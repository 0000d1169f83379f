/*
 * Builds a properties dialog that edits where a TimelineClip's item is placed. It has a position
 * row, an offset row derived from the clip's anchor, six per-axis channel check rows and an
 * optional timing layer picked from the store's layers. The builder methods read target, snapshot
 * and store, so the constructor sets these before calling build() and then fills the fields from
 * the clip's pose, anchor, extras and timing. Values are shown in display coordinates: the active
 * item's coordinate matrix is multiplied by the pose. Commit writes every field back into the clip
 * and hides the dialog; cancel hides it only after a yes/no confirmation.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix2;
import geometry.Matrix42;
import geometry.Point2;
import net.miginfocom.swing.MigLayout;

public class TransformDialog extends BasePropertiesPanel
{
	/**
	 * Filled once by the static block and indexed everywhere for label texts, MigLayout
	 * constraints and log messages.
	 */
	private static final String[] strings;
private PresetSelector   presetSelector;
    private TransformPanel2               positionFields;
    private TransformPanel2               offsetFields;
    private ArrayList<TimelineClip>          pendingItems;
    private JPanel headerPanel;
    EditableObject target = null;
    /**
     * Captured from the target before any edit; the reset button passes it to applyTransform.
     */
    PropertyMap snapshot=null;
    private TimelineClip 
    item = null;
    private HashMap<String, Layer> presets = new HashMap<String, Layer>();
    /**
     * Shared by the constructor and buildNameRow: each sets it to coordinate matrix × pose, and
     * the display fields read their translation column m03/m13/m23.
     */
    private Matrix42 matrix = null;
    public HashMap<String, Layer> getPresets()
    {
    	return presets;
    }
	
  private ValueField xField = null;
  private ValueField yField = null;  
  private ValueField zField = null;
  private ValueField rotXField = null;  
  private ValueField rotYField = null;  
  private ValueField rotZField = null;
    public TransformDialog(MainFrame2 frame, TimelineClip ext) 
    {

        super(strings[44], frame, null);
      item = ext;
      // With no clip, or a clip whose item is null, the constructor returns before build(),
      // leaving the rows unset.
      if(item==null)return;
      this.namePanel.setBorder(
    		  new TitledBorder(
    				  new EtchedBorder(
    						  EtchedBorder.LOWERED, Color.DARK_GRAY, null),
    				  strings[47], 
    				  TitledBorder.CENTER, 
    				  TitledBorder.TOP, 
    				  null, 
    				  null));
      
     this.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      this.listPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[6], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      
      this.target = item.getItem(); 
      if(this.target==null)return;
      // Commit appends the clip to this list when the store cannot find the target.
      this.pendingItems = store.getEntries();
      this.snapshot = target.captureSnapshot();
      build();  

        Matrix42 xf = item.getPose();
        item.updateBindings();
        
        Coordinates c = ActiveItem.current().getCoordinates();
        
        if(xf!=null)
        {
        	
        	Log.logger.error(strings[15]);
        	Matrix2 m2 = c.asMatrix(true);
        	matrix = new Matrix42(m2);
        	matrix.mul(xf);
        	
        }
        
        // Without a pose the position fields stay blank rather than showing a stale value.
        positionFields.xField.setText(xf!=null?""+FormUtils.truncateToMillis(matrix.m03):"");
        positionFields.yField.setText(xf!=null?""+FormUtils.truncateToMillis(matrix.m13):"");
        positionFields.zField.setText(xf!=null?""+FormUtils.truncateToMillis(matrix.m23):"");
        
        // The anchor is converted to display units so it can be added to the position. For
        // example, x = 2.5 with anchor x = -0.5 shows 2.0 in the offset field.
        Geometry3.Vector32 ap=c.toDisplay(item.getAnchor().x, item.getAnchor().y, item.getAnchor().z, true);
        
                offsetFields.xField.setText(""+FormUtils.truncateToMillis(matrix.m03+ap.x));
                offsetFields.yField.setText(""+FormUtils.truncateToMillis(matrix.m13+ap.y));
                offsetFields.zField.setText(""+FormUtils.truncateToMillis(matrix.m23+ap.z));
                // The extra string (strings[3] for x, strings[0] for y and z) is inserted only
                // when the anchor component is zero or positive.
                offsetFields.xLabel.setText(strings[1]+(ap.x>=0.0?strings[3]:"")+FormUtils.truncateToMillis(ap.x)+"");
                offsetFields.yLabel.setText(strings[21]+(ap.y>=0.0?strings[0]:"")+FormUtils.truncateToMillis(ap.y)+"");
                offsetFields.zLabel.setText(strings[42]+(ap.z>=0.0?strings[0]:"")+FormUtils.truncateToMillis(ap.z)+"");
                
        // The six extras channels fill the six check rows here, and commit reads them back in the
        // same order.
        Channel xx=item.getExtras().x;
        Channel xy=item.getExtras().y;
        Channel xz=item.getExtras().z;
        Channel xrx=item.getExtras().rotX;
        Channel xry=item.getExtras().rotY;
        Channel xrz=item.getExtras().rotZ;
        FormUtils.writeCheckRow(xx, xField);
        FormUtils.writeCheckRow(xy, yField);
        FormUtils.writeCheckRow(xz, zField);
        FormUtils.writeCheckRow(xrx, rotXField);
        FormUtils.writeCheckRow(xry, rotYField);
        FormUtils.writeCheckRow(xrz, rotZField);
        
        // setSelected fires no ActionEvent, so the checkbox listener does not run here; the combo
        // and button are therefore enabled by hand.
        if(item.getTiming()!=null)
        {
        	presetSelector.checkBox.setSelected(true);
        	// The layer is assigned directly so the clip's current timing is kept even before the
        	// combo reports a selection.
        	presetSelector.layer = item.getTiming();
        	presetSelector.combo.setSelectedItem(item.getTiming().getName());
        	presetSelector.checkBox.setEnabled(true);
        	presetSelector.combo.setEnabled(true);
        	presetSelector.button.setEnabled(true);
        	
        	
        }
    }

    @Override
    protected void buildNameRow()
    {
        // Lays out the target's name, a reset button, the position row with its apply button and
        // the offset row, then links the position row to the offset row.
        JLabel extLabel = new JLabel(strings[20]);
        namePanel.add(extLabel, strings[5]);

        JLabel extValue = new JLabel(target.getName());
        namePanel.add(extValue, strings[25]);

        JButton refreshExt = new JButton(strings[35]);
        refreshExt.addActionListener(e ->
        {
        	// Reset applies an identity transform together with the snapshot taken when the dialog
        	// opened, with all four flags true.
        	Matrix2 m2 = new Matrix2();
            
			m2.setIdentity();

            target.applyTransform(m2,snapshot, true,true,true,true );
            
            // A Folder is detached and then reattached under the editor's active item; the lambda
            // returns early if no active item exists.
            if(target instanceof Folder)
            {
            	store.getEditor().detach((Controller)target);
            if (store.getEditor().getActive() == null) return;
            store.getEditor().attach((Folder)target,store.getEditor().getActive(), null);
            }
            
            // An AssemblyItem is reattached only when the editor has an active item.
            if(target instanceof AssemblyItem&&store.getEditor().getActive()!=null)
            {
            store.getEditor().attach((AssemblyItem)target, store.getEditor().getActive());
            }
        });
        namePanel.add(refreshExt, strings[37]);

       	// Unlike the constructor, this reads the target's own transform rather than the clip's
       	// pose.
       	Matrix42 xf = target.getTransform();
        Coordinates pj = ActiveItem.current().getCoordinates();
        
        // One counter object is passed to both coordinate rows, so any value the first call leaves
        // in it is what the second call starts from.
        AtomicInteger integer = new AtomicInteger(1);
       
       // The matrix is computed here as well because the position row is built from it.
       if(xf!=null)
       {
       	Log.logger.error(strings[30]);
       		Matrix2 m2 = pj.asMatrix(true);
       		matrix = new Matrix42(m2);
       		matrix.mul(xf);
       }
        
        positionFields = FormUtils.buildCoordinateRow(
                namePanel,
                strings[33],
                "",
                matrix,
                integer,
                false );
        positionFields.bindListeners();
    	positionFields.setControlsVisible(true);
    	positionFields.setControlsEnabled(true);
    	
    	JButton pb = new JButton(strings[19]);
        pb.addActionListener(e->{
            // Float.parseFloat throws NumberFormatException on blank or non-numeric text, which
            // ends this listener before the target is touched.
            float x = Float.parseFloat(positionFields.xField.getText());
        	float y = Float.parseFloat(positionFields.yField.getText());
                float z = Float.parseFloat(positionFields.zField.getText());
                
                // Converts the typed display position back to internal coordinates.
                Geometry3.Vector32 a = pj.toInternal(x, y, z, true);
                
                Matrix42 m = new Matrix42();
                m.setIdentity();
                m.m03 = (float) a.x;
                m.m13 = (float) a.y;
                m.m23 = (float) a.z;
                        
                // The target's origin is reset to a new Point2 before it is reattached to the
                // editor.
                target.setOrigin(new Point2());
                PropertyMap dd = new PropertyMap();
                if(target instanceof Folder)
                {
                	
                	store.getEditor().detach((Controller)target);
                if (store.getEditor().getActive() == null) return;
                store.getEditor().attach((Folder)target,store.getEditor().getActive(), null);
                
                }
                if(target instanceof AssemblyItem)
                {
                	dd.put(strings[34], target);
                if(store.getEditor().getActive()!=null)
                store.getEditor().attach((AssemblyItem)target, store.getEditor().getActive());
                }
            });
        namePanel.add(pb, strings[31]);
    	
        // Recomputed from the same transform before the offset row is built from it.
        if(xf!=null)
        {
        	Log.logger.error(strings[30]);
        		Matrix2 m2 = pj.asMatrix(true);
        		matrix = new Matrix42(m2);
        		matrix.mul(xf);
        }
        
        offsetFields = FormUtils.buildCoordinateRow(
                namePanel,
                strings[29],
                strings[43],
                matrix,
                integer,
                true );
        
         offsetFields.bindListeners();
         offsetFields.setControlsVisible(true);
         offsetFields.setControlsEnabled(true);
         
                // Makes the offset row the position row's parent.
                positionFields.setParent(offsetFields);
    }

    @Override
    protected void buildOptionsRow()
    {
        // Three header labels come first, then six check rows numbered 1 to 6: three position axes
        // followed by three rotation axes.
        JLabel xLabel = new JLabel(strings[8]);
        optionsPanel.add(xLabel, strings[38]);

        JLabel yLabel = new JLabel(strings[39]);
        optionsPanel.add(yLabel, strings[4]);

        JLabel zLabel = new JLabel(strings[40]);
        optionsPanel.add(zLabel, strings[28]);
        xField = FormUtils.createCheckRow(optionsPanel, strings[18], 1, "", "", "", false, true);
        yField = FormUtils.createCheckRow(optionsPanel, strings[2], 2, "", "", "", false, true);
        zField = FormUtils.createCheckRow(optionsPanel, strings[14], 3, "", "", "", false, true);
        rotXField = FormUtils.createCheckRow(optionsPanel, strings[7], 4, "", "", "", false, true);
        rotYField = FormUtils.createCheckRow(optionsPanel, strings[17], 5, "", "", "", false, true);
        rotZField = FormUtils.createCheckRow(optionsPanel, strings[36], 6, "", "", "", false, true);
       
    }

    @Override
    protected void buildTable()
    {
        // presets
        presetSelector = createPresetSelector();
    }

    @Override
    protected void buildActionButtons()
    {
    	
    	JButton commit = new JButton(strings[24]);
    	commit.addActionListener(e->{
        
            // The clip is rebound to the target before any field is parsed, so a parse failure
            // below still leaves this step done.
            item.setItem(target);
           
    		// All six fields must parse as floats; NumberFormatException on any of them stops the
    		// commit before the matrix, origin, timing or channels change.
    		float x = Float.parseFloat(positionFields.xField.getText());
            float y = Float.parseFloat(positionFields.yField.getText());
                float z = Float.parseFloat(positionFields.zField.getText());
            float ox = Float.parseFloat(offsetFields.xField.getText());
                float oy = Float.parseFloat(offsetFields.yField.getText());
                    float oz = Float.parseFloat(offsetFields.zField.getText());
                
               Coordinates c = ActiveItem.current().getCoordinates();
        	   
        	   Log.logger.error(strings[9]);
               c.toInternal(x, y, z, true);
                Matrix42 m = new Matrix42();
                m.setIdentity();
                // The translation is taken from the position fields as typed.
                m.m03 = x;
                m.m13 = y;
                m.m23 = z;
                        item.setMatrix(m);
                        // The origin is the offset minus the position. For example, position
                        // (1,2,3) and offset (1.5,2,2) give origin (0.5,0,-1).
                        Point2 o = new Point2(ox-x, oy-y,oz-z);
               
                        
          item.setOrigin(o);
                  
                  // An unchecked box leaves the clip's existing timing untouched rather than
                  // clearing it.
                  if(presetSelector.checkBox.isSelected()) item.setTiming(presetSelector.layer);
                
                Channel xx=item.getExtras().x;
                Channel xy=item.getExtras().y;
                Channel xz=item.getExtras().z;
                Channel xrx=item.getExtras().rotX;
                Channel xry=item.getExtras().rotY;
                Channel xrz=item.getExtras().rotZ;
                FormUtils.readCheckRow(xField, xx);
                FormUtils.readCheckRow(yField, xy);
                FormUtils.readCheckRow(zField, xz);
                FormUtils.readCheckRow(rotXField, xrx);
                FormUtils.readCheckRow(rotYField, xry);
                FormUtils.readCheckRow(rotZField, xrz);
        		
                // Adds the clip only when the store cannot find the target, so committing an
                // already stored target does not queue it twice.
                if(store.find(target)==null) 
               pendingItems.add(item);
                    setVisible(false);
                });
      buttonPanel.setLayout(new MigLayout( "", strings[46], strings[26]));
      buttonPanel.add(commit, strings[10]);
        JButton button = new JButton(strings[41]);
        buttonPanel.add(button, strings[27]
            
        );
        // Only a YES answer hides the dialog; NO or closing the prompt keeps it open.
        button.addActionListener(e->{
            if (JOptionPane.showConfirmDialog(TransformDialog.this, strings[45], strings[32], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)setVisible(false);});
        		
    }

    /**
     * Builds the combo, the open-table button and the enabling checkbox, and fills presets with
     * name → layer from the store.
     */
    private PresetSelector createPresetSelector()
    {
        PresetSelector ps = new PresetSelector();
         ArrayList<Layer> layers = null;
        // A null store or null layer list yields an empty combo and an empty presets map.
        if(store!=null)layers = store.getLayers();
        String pList[] = null;
        if(layers!=null) pList = new String[layers.size()];
        if(layers!=null)
        {
        for (int i = 0; i < layers.size(); ++i)
        {
            Layer layer = layers.get(i);
            pList[i] = layer.getName();
            // Layers sharing a name all appear in the combo, but the map keeps only the last one,
            // so each of those entries resolves to it.
            presets.put(layer.getName(), layer);
            }
        }
    	if(pList!=null&&pList.length>0)ps.combo = new JComboBox<String>(pList);
    	else ps.combo = new JComboBox<String>();
    	
        // The combo and button stay disabled until the checkbox is ticked.
        ps.combo.setEnabled(false);
        ps.combo.addActionListener(e->{
             String name = (String) ps.combo.getSelectedItem();
             // Picking a name replaces the chosen layer with the mapped one; an unmapped name sets
             // it to null.
             ps.layer = presets.get(name);
        	});
        
        ps.button = new JButton(strings[11]);
        ps.button.setEnabled(false);
        ps.checkBox = new JCheckBox(strings[12],  false);
        
        ps.checkBox.addActionListener(e->{
            JCheckBox c = (JCheckBox)e.getSource();
       
            ps.combo.setEnabled( c.isSelected() );
            ps.button.setEnabled( c.isSelected() );
            String name = (String) ps.combo.getSelectedItem();
            // Toggling the box, even off, reloads the layer from the current combo selection.
            ps.layer = presets.get(name);

        });

        listPanel.add(ps.checkBox, strings[16]);
        listPanel.add(ps.combo, strings[13]);
      
        ps.button.addActionListener(e -> 
        {
             String name = (String) ps.combo.getSelectedItem();
        	Layer layer = presets.get(name);
        	// Nothing opens when the selected name has no mapped layer, including when the combo
        	// is empty.
        	if(layer == null) return;
        	
        	PointTableFrame timing = new PointTableFrame(store, layer);
        	timing.setVisible(true);
        	
        });
        listPanel.add(ps.button, strings[23]);

        return ps;
    }

    /**
     * Fills the 48-slot strings table. When the source is empty, the slots are filled directly
     * instead of decoded, so none stays null. Otherwise the source is read as chunks, each
     * preceded by one char giving its length. Each char is XORed with key ^ mask, where the mask
     * cycles through seven values by position in the chunk, and the result is interned. When the
     * source runs out, a second block with its own key and a first chunk length of 12 is loaded,
     * and the loop ends after that block.
     */
    static
    {
        String[] decoded = new String[48];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 2;
        int offset = -1;
        int key = 101;
        boolean lastBlock = false;
        if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true)
        {
            offset++;
            // offset was advanced past the length char, so the chunk starts right after it.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // the first character is decoded before the length is checked
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // The count grows by one per chunk; the chunks across both blocks must number at most
            // 48 or this store overruns the array.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength)
            {
                // the next chunk's length is stored in front of it
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = 12;
            offset = -1;
            key = 28;
            lastBlock = true;
        }
        strings = decoded;
    }
}
