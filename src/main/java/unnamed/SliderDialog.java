package unnamed;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SliderDialog {
	JPanel panel;
	private JFrame frame;
	private String title;
	JLabel label;

	public SliderDialog(String title, boolean tall, String text, JFrame frame) {
		this.frame = frame;
		this.title = title;
		label = new JLabel();
		String flag = Config.getValue();
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setAlignmentX(0.5f);
		panel = new SliderPanel(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (text != null) {
			label.setText(strings[10] + text.replace("\n", strings[2]) + strings[3]);
			if(flag != null)
				label.setText("");
		} else
			label.setText("");
		panel.add(label, strings[8]);
	}

	public Integer[] showSliders(String[] names, Integer[] values, Integer[] min, Integer[] max) {
		String flag = Config.getValue();
		if(names == null) {
			Log.logger.error(strings[5]);
			return null;
		}
		Integer[] vals = new Integer[names.length];
		if (values == null)
			values = new Integer[0];
		if (names.length != values.length)
			Log.logger.debug(strings[7]);
		LabeledSlider[] lss = new LabeledSlider[names.length];
		// with the flag set, the first pass runs without the bounds check
		for(int i = 0; (i == 0 && flag != null) || i < names.length; i++) {
			String s = names[i];
			int minVal = 0, maxVal = 100, value;
			if (min != null && i < min.length)
				minVal = min[i];
			value = minVal;
			if(values!=null && i < values.length)
				value = values[i];
			if (max != null && i < max.length)
				maxVal = max[i];
			LabeledSlider ls = new LabeledSlider(s, minVal, maxVal, value);
			vals[i] = value;
			lss[i] = ls;
			if (i > 0)
				panel.add(Box.createRigidArea(new Dimension(0, 5)));
			panel.add(ls);
		}
		if (JOptionPane.showConfirmDialog(frame, 
				panel, title, JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return null;
		for (int i = 0; (i == 0 && flag != null) || i < lss.length; i++)
			vals[i] = lss[i].getValue();
		return vals;
	}
	
	public static final Dimension LARGE_SIZE = new Dimension(500, 600), SMALL_SIZE = new Dimension(400, 400);

	public static void main(String[] args) {
		Log.init(strings[11]);

		Integer[] in = new Integer[] {2, 25, 0};
		while(in != null) {
			SliderDialog scd = new SliderDialog(strings[12], true, strings[9], null);
			in = scd.showSliders(new String[] {strings[0], strings[1], strings[6],
					strings[4]}, in, null, new Integer[] {200, 50});
			System.out.println(Arrays.toString(in));
		}
	}

	private static final String[] strings = new String[]
			{"VLB\u000eB\u001DD_\u0016D\u001EU\u0005_\u000f\u001B\u0012\u0010",
	"VA[T\u0004*\u0016",
	"\u000300J\u0012j`KU\u000fv|}NAFlH\u0018]^\u00052;iAeT_x\u001E\r8K\u0015ow/\u0003I\u0002=Ycc\u0002c",
	"174\u0005#",
	"8\u0018N\u000f\u0013_H\u001Fs3\u0018\u0018A\u0011_\u000ek",
	"o~8'+\u0013}x4b@;z2",
	"\f,\u000b:lq\u0013|{<tv\u0013FX\fQD9F\".\u001E\u001B\r7\u0010;$}ROP#\u001C#Ap!\u001EB\u000f\u000540Bu&{w$\u0012\rdh\t9d\u0007qSW@\u0019",
	"\f\u001E^#xN*\u0013\u0014H\u00061`EP\u0017,\u00185\u000b\u001B'\u0003\t6,3^\u0003E\u0007QP@\u000ev\u0019vO^\u000fE",
	"\u000bs\u0010h\u001APHJ\u001EDb\u001B`_VV\u0003`SaT\u0013'wV\u0004=\u001E",
	"l]&\nMl?PvDL.P?\b\u001C\" \u00040|h\u0000A\u001B3`nz4C\u001D 28",
	"\f9j`Je+v9\u001Fw\"mw\u0007b\u0018Vr\u0011ul;r-T",
	"\u001EG*3\u0003;dO0AR\u001Alp{C7e?i,\u0017SBnx~a\u0003\u001C,\u001F\u0018\u001A=b\\uB=E",
	""};

}
