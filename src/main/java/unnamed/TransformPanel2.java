/*
 * Manages X, Y and Z text fields with labels that edit the m03, m13 and m23 entries of a matrix
 * and show how far typed values lie from a base matrix. setValues loads the base and writes those
 * entries into the fields. Each change handler installed by bindListeners then recomputes the
 * matching delta entry and label. A panel can be linked to a parent panel, whose labels show the
 * parent's field value minus this panel's. The public fields and labels must be assigned before
 * bindListeners or the control methods use them.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

import geom.Matrix32;

public class TransformPanel2 {
  public JLabel titleLabel=null;
  public JTextField xField=null;
  public JTextField yField=null;
  public JTextField zField=null;
  public JLabel xLabel=null;
  public JLabel yLabel=null;
  public JLabel zLabel=null;
  /**
   * Starts as identity; the handlers only ever write m03, m13 and m23, each as field value minus
   * the base entry.
   */
  public Matrix32 delta=new Matrix32();
  /**
   * Reference the deltas are measured from; replaced by setValues.
   */
  public Matrix32 base=new Matrix32();
  /**
   * Goes in front of every label text this panel writes, including when it acts as another panel's
   * parent.
   */
  public String prefix="";
  /**
   * When false, the handlers still update delta but leave this panel's own labels unchanged.
   */
  public boolean showDelta=false;
  /**
   * Optional; when set, each field change also rewrites the parent's matching label.
   */
  private TransformPanel2 parent=null;
  private static final String[] strings;
  static {
    // Decode the packed, xor-encoded label strings
    String[] decoded=new String[8];
    int count=0;
    String[] packed={"",""};
    int[] seeds={37,108};
    if(packed[0].isEmpty()) java.util.Arrays.fill(decoded,""); else
    for(int i0=0;i0<packed.length;i0++) {
      String str=packed[i0];
      int pos=0;
      // Each packed string starts with a 3-char chunk; later lengths come from the char after each
      // chunk.
      int len=3;
      while(true) {
        char[] chars=str.substring(pos,pos+len).toCharArray();
        int i1=0;
        do {
          int key;
          switch(i1%7) {
            case 0: key=17; break;
            case 1: key=18; break;
            case 2: key=86; break;
            case 3: key=53; break;
            case 4: key=102; break;
            case 5: key=66; break;
            default: key=100; break;
          } // switch
          // The seed belongs to the packed string being read, so the same position is mixed
          // differently in the two strings.
          chars[i1]=(char)(chars[i1]^(seeds[i0]^key));
          i1++;
        } while(i1<chars.length);
        decoded[count++]=new String(chars).intern();
        pos+=len;
        if(pos>=str.length()) break;
        len=str.charAt(pos);
        pos++;
      } // while
    } // for
    strings=decoded;
  } // static
  
  /**
   * Only delta is reset here; base keeps its constructed value until setValues replaces it.
   */
  public TransformPanel2() {
    delta.setIdentity();
  } // TransformPanel2
  
  public void setParent(TransformPanel2 value) {
    parent=value;
  } // setParent
  
  public TransformPanel2 getParent() {
    return parent;
  } // getParent
  
  public void bindListeners() {
    // Transform X field
    Bindings.bindChange(xField,e->{
      if(xField.getText().isEmpty()) return; // setText empties the field before it writes the new text
      // Text that is not a number makes parseFloat throw NumberFormatException out of the handler.
      float value=Float.parseFloat(xField.getText());
      // Example: base.m03 of 2 and text "5" give a delta of 3; strings[3] is inserted before the
      // number only when the delta is zero or more.
      delta.m03=value-base.m03;
      // Update label
      if(showDelta)
        xLabel.setText(prefix+strings[6]+(delta.m03>=0?strings[3]:"")+
        FormUtils.truncateToMillis(delta.m03)+"");
      // Update parent label
      if(parent!=null) {
        // The parent's field is parsed as well, so an empty or non-numeric parent field throws; a
        // parent value of 7 and a value of 5 put 2 on the parent label.
        float refValue=Float.parseFloat(parent.xField.getText());
        getParent().xLabel.setText(parent.prefix+strings[2]+(refValue-value>=0?strings[3]:"")+
          FormUtils.truncateToMillis(refValue-value)+"");
      } // fi
    });
    
    // Transform Y field
    Bindings.bindChange(yField,e->{
      if(yField.getText().isEmpty()) return; // setText empties the field before it writes the new text
      float value=Float.parseFloat(yField.getText());
      // Same steps as the X handler, writing m13 and using strings[4] in this panel's label.
      delta.m13=value-base.m13;
      // Update label
      if(showDelta)
        yLabel.setText(prefix+strings[4]+(delta.m13>=0?strings[5]:"")+
        FormUtils.truncateToMillis(delta.m13)+"");
      // Update parent label
      if(parent!=null) {
        float refValue=Float.parseFloat(parent.yField.getText());
        // Writes to the parent's Y label, with strings[1] as its text part.
        parent.yLabel.setText(parent.prefix+strings[1]+(refValue-value>=0?strings[3]:"")+
          FormUtils.truncateToMillis(refValue-value)+"");
      } // fi
    });
    
    // Transform Z field
    Bindings.bindChange(zField,e->{
      if(zField.getText().isEmpty()) return; // setText empties the field before it writes the new text
      float value=Float.parseFloat(zField.getText());
      // Same steps again for m23, with strings[0] in this panel's label and strings[7] in the
      // parent's.
      delta.m23=value-base.m23;
      // Update label
      if(showDelta)
        zLabel.setText(prefix+strings[0]+(delta.m23>=0?strings[3]:"")+
        FormUtils.truncateToMillis(delta.m23)+"");
      // Update parent label
      if(parent!=null) {
        float refValue=Float.parseFloat(parent.zField.getText());
        parent.zLabel.setText(parent.prefix+strings[7]+(refValue-value>=0?strings[3]:"")+
          FormUtils.truncateToMillis(refValue-value)+"");
      } // fi
    });
  } // bindListeners

  /**
   * titleLabel and the three fields must be set; the axis labels may be null and are skipped.
   */
  public void setControlsEnabled(boolean value) {
    titleLabel.setEnabled(value);
    xField.setEnabled(value);
    yField.setEnabled(value);
    zField.setEnabled(value);
    if(xLabel!=null) xLabel.setEnabled(value);
    if(yLabel!=null) yLabel.setEnabled(value);
    if(zLabel!=null) zLabel.setEnabled(value);
  } // setControlsEnabled
  
  /**
   * Uses the same null rules as setControlsEnabled.
   */
  public void setControlsVisible(boolean value) {
    titleLabel.setVisible(value);
    xField.setVisible(value);
    yField.setVisible(value);
    zField.setVisible(value);
    if(xLabel!=null) xLabel.setVisible(value);
    if(yLabel!=null) yLabel.setVisible(value);
    if(zLabel!=null) zLabel.setVisible(value);
  } // setControlsVisible
  
  /**
   * A null matrix empties all three fields; handlers that see empty text return early, so delta
   * keeps its previous entries.
   */
  public void setValues(Matrix32 matrix,String defTitle) {
    base=matrix!=null?matrix:new Matrix32(); // before the fields: their listeners measure the delta from it
    xField.setText(matrix!=null?matrix.m03+"":"");
    yField.setText(matrix!=null?matrix.m13+"":"");
    zField.setText(matrix!=null?matrix.m23+"":"");
  } // setValues
  
} // TransformPanel2
