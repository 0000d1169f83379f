/*
 * Static helpers that lay out Swing form rows, copy values between those rows and Channel objects,
 * format durations and calendar dates, write text lines to a DataOutputStream and build planar
 * rotation matrices. Coordinate rows read and advance a shared AtomicInteger, so each call takes
 * two grid rows. Check rows wire listeners that tie the secondary box and its fields to the main
 * box, and readCheckRow and writeCheckRow copy a row to and from a Channel. Layout constraints,
 * unit suffixes, date patterns, keys and header cells all come from the messages table, which the
 * static block fills when the class initialises. The static sharedStates reference is cleared
 * there and set by buildCoordinateRow when Counter.getMode() is 0. While it is set,
 * computeTransform uses its end angle and computeBlendTransform increments the Counter count.
 */
package unnamed;


import geom.Matrix32;
import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

public class FormUtils {
	/**
	 * Truncates toward zero at three decimals by scaling by 1000 and casting to int, then returns
	 * a float. For example, 1.23456 becomes 1234.56, then 1234, then 1.234, and -1.2345 becomes
	 * -1.234.
	 */
	public static float truncateToMillis(double d) {
		return ((int) (d * 1000)) / 1000.0f;
	}

	/** A grid cell's constraint; none where the blank table would leave the bare index, which MigLayout refuses. */
	private static String cell(String before, Object index, String after) {
		// For before "a", index 3 and after "b" the result is "a3b". When both ends are blank, the
		// index is dropped and the constraint is the empty string.
		return before.isEmpty() && after.isEmpty() ? "" : before + index + after;
	}

	/**
	 * Shorthand that always asks for the difference labels.
	 */
	public static TransformPanel2 createCoordinateRow(JPanel targetPanel, String labelText, String helperText,
													  Matrix32 referenceMatrix, AtomicInteger layoutIndex) {
		return buildCoordinateRow(targetPanel, labelText, helperText, referenceMatrix, layoutIndex, true);
	}

	/**
	 * Adds a title label and three text fields for the translation column (m03, m13, m23) of
	 * referenceMatrix on the grid row given by layoutIndex. When includeDiffs is set and a matrix
	 * is given, it also adds a difference label below each field on the next row. The returned
	 * TransformPanel2 holds references to the widgets, the prefix, the flag and the base matrix.
	 */
	public static TransformPanel2 buildCoordinateRow(JPanel targetPanel, String labelText, String helperText,
													 Matrix32 referenceMatrix, AtomicInteger layoutIndex,
													 boolean includeDiffs) {
		TransformPanel2 panel2 = new TransformPanel2();
		panel2.titleLabel = new JLabel(labelText + "");
		panel2.prefix = helperText;
		panel2.showDelta = includeDiffs;

		// The row number is read but not advanced here, so every widget of this call shares it
		// until the final increment.
		targetPanel.add(panel2.titleLabel, cell(messages[25], layoutIndex.get(), messages[29]));

		panel2.base = referenceMatrix;
		JTextField xField = new JTextField();
		panel2.xField = xField;
		xField.setColumns(10);
		// A null matrix leaves the field blank and also skips every difference label, so
		// Float.parseFloat never sees blank text in this method.
		xField.setText(referenceMatrix != null ? FormUtils.truncateToMillis(referenceMatrix.m03) + "" : "");
		targetPanel.add(xField, cell(messages[33], layoutIndex.get(), messages[10]));

		if (includeDiffs && referenceMatrix != null) {
			// The value is parsed back from the truncated text, so the difference shown is the
			// truncation remainder. For m03 = 1.23456 the field reads 1.234, the difference is
			// about -0.00056, and truncateToMillis turns it into 0.0.
			float xValue = Float.parseFloat(xField.getText());
			JLabel difference = new JLabel();
			panel2.xLabel = difference;
			// A sign text from the table is prepended only to non-negative differences, because
			// negative numbers already print their own minus sign.
			difference.setText(helperText + messages[35]
					+ (xValue - referenceMatrix.m03 >= 0 ? messages[12] : "")
					+ FormUtils.truncateToMillis(xValue - referenceMatrix.m03) + "");
			// Difference labels go one row below the fields, which is why the index later moves on
			// by two.
			targetPanel.add(difference, cell(messages[2], (layoutIndex.get() + 1), messages[11]));
		}

		JTextField yField = new JTextField();
		panel2.yField = yField;
		yField.setColumns(10);
		yField.setText(referenceMatrix != null ? FormUtils.truncateToMillis(referenceMatrix.m13) + "" : "");
		targetPanel.add(yField, cell(messages[19], layoutIndex.get(), messages[11]));

		if (includeDiffs && referenceMatrix != null) {
			float yValue = Float.parseFloat(yField.getText());
			JLabel difference = new JLabel();
			panel2.yLabel = difference;
			difference.setText(helperText + messages[15]
					+ (yValue - referenceMatrix.m13 >= 0 ? messages[36] : "")
					+ FormUtils.truncateToMillis(yValue - referenceMatrix.m13) + "");
			targetPanel.add(difference, cell(messages[22], (layoutIndex.get() + 1), messages[11]));
		}

		JTextField zField = new JTextField();
		panel2.zField = zField;
		zField.setColumns(10);
		zField.setText(referenceMatrix != null ? FormUtils.truncateToMillis(referenceMatrix.m23) + "" : "");
		targetPanel.add(zField, cell(messages[9], layoutIndex.get(), messages[11]));

		if (includeDiffs && referenceMatrix != null) {
			float zValue = Float.parseFloat(zField.getText());
			JLabel difference = new JLabel();
			panel2.zLabel = difference;
			difference.setText(helperText + messages[1]
					+ (zValue - referenceMatrix.m23 >= 0 ? messages[36] : "")
					+ FormUtils.truncateToMillis(zValue - referenceMatrix.m23) + "");
			targetPanel.add(difference, cell(messages[32], (layoutIndex.get() + 1), messages[11]));
		}

		// Moves past the field row and the difference row; both rows are reserved even when
		// includeDiffs is false.
		layoutIndex.set(layoutIndex.get() + 2);
		// When Counter reports mode 0, a new five-slot array is published as sharedStates. Only
		// whether it is null is read in this class, and that changes computeTransform and
		// computeBlendTransform.
		if (Counter.getMode() == 0) {
			setSharedStates(new Counter[5]);
		}
		return panel2;
	}

	/**
	 * Shorthand with blank x, y and size texts and both boxes selected. readCheckRow needs numbers
	 * in those fields before it can read this row.
	 */
	public static ValueField createCheckRow(JPanel targetPanel, String label, int index) {
		return createCheckRow(targetPanel, label, index, "", "", "", true, true);
	}

	/**
	 * Builds one check row on grid row index: a main box, a secondary box, a label, and x, y and
	 * size fields. The label and fields start disabled whatever the flags say, and the listeners
	 * below then tie them to the two boxes.
	 */
	public static ValueField createCheckRow(JPanel targetPanel, String label, int index,
											String xText, String yText, String secondaryText,
											boolean mainEnabled, boolean secondaryEnabled) {
		ValueField valueField = new ValueField();
		valueField.line = label;
		JCheckBox mainCheckBox = new JCheckBox(label, false);
		valueField.checkBox = mainCheckBox;
		mainCheckBox.setSelected(mainEnabled);

		JCheckBox secondaryCheckBox = new JCheckBox(messages[26], false);
		valueField.box2 = secondaryCheckBox;
		secondaryCheckBox.setSelected(secondaryEnabled);

		JLabel xyLabel = new JLabel(messages[28]);
		xyLabel.setEnabled(false);

		JTextField xField = new JTextField(xText);
		valueField.x_field = xField;
		xField.setColumns(10);
		xField.setEnabled(false);

		JTextField yField = new JTextField(yText);
		valueField.y_field = yField;
		yField.setColumns(10);
		yField.setEnabled(false);

		JTextField sizeField = new JTextField(secondaryText);
		valueField.size_field = sizeField;
		sizeField.setColumns(10);
		sizeField.setEnabled(false);

		// Selecting the secondary box enables the label and all three fields; clearing it disables
		// them again.
		secondaryCheckBox.addActionListener(e -> {
			JCheckBox source = (JCheckBox) e.getSource();
			xyLabel.setEnabled(source.isSelected());
			valueField.x_field.setEnabled(source.isSelected());
			valueField.y_field.setEnabled(source.isSelected());
			valueField.size_field.setEnabled(source.isSelected());
		});

		// Any change of the main box clears the secondary box and makes it usable only while the
		// main box is selected. The label and fields are disabled here explicitly, because
		// setSelected does not fire the secondary box's action listener.
		mainCheckBox.addActionListener(e -> {
			boolean selected = ((JCheckBox) e.getSource()).isSelected();
			valueField.box2.setEnabled(selected);
			valueField.box2.setSelected(false);
			if (!selected) {
				xyLabel.setEnabled(selected);
				valueField.x_field.setEnabled(selected);
				valueField.y_field.setEnabled(selected);
				valueField.size_field.setEnabled(selected);
			}
		});

		targetPanel.add(valueField.checkBox, cell(messages[20], index, messages[11]));
		// With secondaryEnabled false only the main box is placed; the other widgets still exist
		// in the returned ValueField but are not on the panel.
		if (secondaryEnabled) {
			targetPanel.add(valueField.box2, cell(messages[2], index, messages[11]));
			targetPanel.add(xyLabel, cell(messages[22], index, messages[11]));
			targetPanel.add(valueField.x_field, cell(messages[32], index, messages[11]));
			targetPanel.add(valueField.y_field, cell(messages[38], index, messages[11]));
			targetPanel.add(valueField.size_field, cell(messages[8], index, messages[11]));
		}

		return valueField;
	}

	/**
	 * Copies one row into the channel, and a null row or channel does nothing. Text that
	 * Float.parseFloat rejects throws NumberFormatException before channel.set is called.
	 */
	public static void readCheckRow(ValueField valueField, Channel channel) {
		if (valueField == null || channel == null) return;

		channel.set(
				valueField.line,
				valueField.checkBox.isSelected(),
				valueField.box2.isSelected(),
				Float.parseFloat(valueField.x_field.getText()),
				Float.parseFloat(valueField.y_field.getText()),
				Float.parseFloat(valueField.size_field.getText())
		);
	}

	/**
	 * Fills the widgets from the channel, then rebuilds their enabled states by hand, since
	 * setSelected does not run the action listeners added in createCheckRow. Neither argument may
	 * be null.
	 */
	public static void writeCheckRow(Channel channel, ValueField valueField) {
		valueField.checkBox.setSelected(channel.enabled);
		valueField.box2.setSelected(channel.secondaryEnabled);
		valueField.x_field.setText(channel.x + "");
		valueField.y_field.setText(channel.y + "");
		valueField.size_field.setText(channel.size + "");

		// Everything is disabled first, so a channel with enabled false leaves no field usable
		// from an earlier state.
		valueField.box2.setEnabled(false);
		valueField.x_field.setEnabled(false);
		valueField.y_field.setEnabled(false);
		valueField.size_field.setEnabled(false);

		if (channel.enabled) {
			valueField.box2.setEnabled(true);
			if (channel.secondaryEnabled) {
				valueField.x_field.setEnabled(true);
				valueField.y_field.setEnabled(true);
				valueField.size_field.setEnabled(true);
			}
		}
	}

	/**
	 * Splits the duration into days, hours, minutes, seconds and milliseconds. Each step divides
	 * by one unit's length from TimeUnit2.toMillis and carries the remainder down. Zero parts are
	 * left out, so a duration of 0 gives the empty string; each part that is kept is its count
	 * followed by its suffix from the table.
	 */
	public static String formatDuration(long durationMillis) {
		long days = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.DAY));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.DAY));

		long hours = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.HOURS));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.HOURS));

		long minutes = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.MINUTES));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.MINUTES));

		long seconds = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.SECONDS));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.SECONDS));

		long millis = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.MILLISECONDS));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.MILLISECONDS));

		String line = "";
		line += (days != 0) ? days + messages[16] : "";
		line += (hours != 0) ? hours + messages[0] : "";
		line += (minutes != 0) ? minutes + messages[13] : "";
		line += (seconds != 0) ? seconds + messages[6] : "";
		line += (millis != 0) ? millis + messages[37] : "";
		return line;
	}

	/** The text of a value shown in a form's table. */
	public static String format(Object value) {
		// A null value gives the text "null", as String.valueOf does.
		return String.valueOf(value);
	}

	/**
	 * Walks the same unit cascade as formatDuration but returns the first unit with a non-zero
	 * count, checking from DAY down to MILLISECONDS. A duration where every count is zero, such as
	 * 0, gives SECONDS, the starting value.
	 */
	public static TimeUnit2 largestUnit(long durationMillis) {
		TimeUnit2 largest = TimeUnit2.SECONDS;
		long days = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.DAY));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.DAY));
		if (days != 0) return largest = TimeUnit2.DAY;

		long hours = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.HOURS));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.HOURS));
		if (hours != 0) return largest = TimeUnit2.HOURS;

		long minutes = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.MINUTES));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.MINUTES));
		if (minutes != 0) return largest = TimeUnit2.MINUTES;

		long seconds = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.SECONDS));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.SECONDS));
		if (seconds != 0) return largest = TimeUnit2.SECONDS;

		long millis = (long) (durationMillis / TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.MILLISECONDS));
		durationMillis = (long) (durationMillis % TimeUnit2.toMillis(Integer.valueOf(1), TimeUnit2.MILLISECONDS));
		if (millis != 0) return largest = TimeUnit2.MILLISECONDS;

		return largest;
	}

	/**
	 * Tries two French-locale patterns from the table in turn. A successful parse sets the whole
	 * time of target, while a ParseException leaves target untouched for the next attempt.
	 */
	public static void parseDateInto(String dateText, Calendar target) {
		SimpleDateFormat inputFormat1 = new SimpleDateFormat(messages[7], Locale.FRANCE);
		Date date = new Date();
		try {
			date = inputFormat1.parse(dateText);
			target.setTime(date);
		} catch (ParseException e) {
			SimpleDateFormat inputFormat2 = new SimpleDateFormat(messages[23], Locale.FRANCE);
			try {
				date = inputFormat2.parse(dateText);
				target.setTime(date);
			} catch (ParseException ex) {
				// Last resort: the second space-separated token is split into day, month and year,
				// and the year text gets a fixed prefix from the table. The month is lowered by
				// one because Calendar months start at 0, and only year, month and day change.
				// Text without a space or without three parts throws
				// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
				String[] datePart = dateText.split(" ")[1].split(messages[18]);
				target.set(Integer.parseInt(messages[14] + datePart[2]), Integer.parseInt(datePart[1]) - 1,
						Integer.parseInt(datePart[0]));
				// The results are discarded; calling get makes the Calendar recompute its fields
				// after set.
				target.get(Calendar.MONTH);
				target.get(Calendar.HOUR_OF_DAY);
				target.get(Calendar.YEAR);
				target.get(Calendar.DAY_OF_MONTH);
			}
		}
	}

	/**
	 * Joins day, month, year, hour and minute into one string. The month is raised by one since
	 * Calendar months start at 0, so March (2) prints 3, and an hour below 10 is preceded by a
	 * table entry instead of a space.
	 */
	public static String formatCalendar(Calendar date) {
		String str = "";
		int m = (date.get(Calendar.MONTH) + 1);
		int y = date.get(Calendar.YEAR);
		int d = date.get(Calendar.DAY_OF_MONTH);
		int h = date.get(Calendar.HOUR_OF_DAY);
		int min = date.get(Calendar.MINUTE);
		str += "" + ((d < 10) ? "" : "") + d + "" + ((m < 10) ? "" : "") + m + "" + y + ((h < 10) ? (messages[30]) : (" ")) + h
				+ "" + ((min < 10) ? "" : "") + min;
		return str;
	}

	/**
	 * Writes the keys on one line in ascending order of their integer values by inverting the map
	 * into a TreeMap; {"b"=2, "a"=1} gives "ab\n". Keys that share a value collapse to whichever
	 * one the HashMap iterates last. writeBytes keeps only the low eight bits of each char, errors
	 * are logged at debug level, and the result is always true.
	 */
	public static boolean writeSortedMap(DataOutputStream dos, HashMap<String, Integer> keyIndexMap) {
		TreeMap<Integer, String> ordered = new TreeMap<Integer, String>();

		for (Map.Entry<String, Integer> entry : keyIndexMap.entrySet()) {
			ordered.put(entry.getValue(), entry.getKey());
		}

		try {
			String line = "";
			for (Map.Entry<Integer, String> entry : ordered.entrySet()) {
				Integer idx = entry.getKey();
				String key = entry.getValue();
				line += key;
				line += "";
			}
			dos.writeBytes(line + "\n");
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
		return true;
	}

	/**
	 * Writes one line of five table entries; like writeSortedMap, it logs any failure and always
	 * returns true.
	 */
	public static boolean writeHeader(DataOutputStream dos) {
		try {
			String line = "";
			line = line + messages[4] + "";
			line = line + messages[27] + "";
			line = line + messages[21] + "";
			line = line + messages[24] + "";
			line = line + messages[34] + "";
			dos.writeBytes(line + "\n");
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
		return true;
	}

	/**
	 * For a Folder or Document2, returns a new Matrix32 built from the matrix stored under one
	 * table key of ctrlGeom. For any other item, it uses the matrix under another key in the first
	 * nested map that entries() yields. A null ctrlGeom or an empty entry set gives null, and more
	 * than one entry prints a warning to standard error while the rest are ignored.
	 */
	public static Matrix32 extractTransform(PropertyMap ctrlGeom, EditableObject editedItem) {
		if (ctrlGeom == null)
			return null;
		Matrix32 transform = null;

		if (editedItem instanceof Folder || editedItem instanceof Document2) {
			transform = new Matrix32((Matrix32) ctrlGeom.lookup(messages[5]));
		} else {
			Set geoms = ctrlGeom.entries();
			if (geoms.size() > 1) {
				System.err.println(messages[31]);
			}

			Iterator it = geoms.iterator();
			while (it.hasNext()) {
				// A value of another type makes these casts throw ClassCastException.
				PropertyMap geo = (PropertyMap) ((Map.Entry) it.next()).getValue();
				transform = new Matrix32((Matrix32) geo.lookup(messages[17]));

				break;
			}
		}

		return transform;
	}

	/**
	 * A Folder is returned as it is, and an AssemblyItem yields its getFolder(), with a warning
	 * when it has more than one folder. Any other type, null included, gives null.
	 */
	public static Folder unwrapNode(EditableObject primary) {
		Folder referenceNode = null;
		if (primary instanceof Folder) {
			referenceNode = (Folder) primary;
		} else if (primary instanceof AssemblyItem) {
			AssemblyItem openedNode = (AssemblyItem) primary;
			if (openedNode.getFolderCount() > 1)
				System.err.println(messages[3]);
			referenceNode = openedNode.getFolder();
		}
		return referenceNode;
	}

	/**
	 * Builds a rotation about (qx, qy) in the xy plane, with angle parameter t scaled by size. a
	 * and b fill the 2x2 block, and the translation (x2(1-a)+y2*b, y2(1-a)-x2*b) sends (x2, y2) to
	 * itself.
	 */
	public static Matrix32 computeTransform(double px, double py, double qx, double qy, double size, double t) {
		float x1 = (float) px;
		float y1 = (float) py;
		float x2 = (float) qx;
		float y2 = (float) qy;
		Counter[] sharedStates = getSharedStates();
		float scale = (float) size;
		float dx = x2 - x1;
		float dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);

		// The largest t for which dy + t*scale does not exceed length, so the square root below
		// stays real; a zero scale makes this infinite or NaN.
		float limiter = (length - dy) / scale;

		// a and b are the cosine and sine of a rotation about (x2, y2)
		float a = 0f;
		float b = 0f;

		Matrix32 transform = new Matrix32();
		transform.setIdentity();

		// Worked case p=(0,0), q=(3,4), size 1: dx=3, dy=4, length=5 and limiter=1. At t=0, h=3,
		// b=0 and a=1, the identity; at t=1, h=0, b=0.6 and a=0.8, which equal the else branch's
		// dx/length and dy/length, so the two branches meet at t=limiter. A dx of 0 makes a
		// non-finite here.
		if (t <= limiter) {
			float h = (float) Math.sqrt(length * length - (dy + t * scale) * (dy + t * scale));
			b = (dy * (dx - h) + (float) t * scale * dx) / (length * length);
			a = (b * dy + h) / dx;
			// While sharedStates is set, the end angle is used for every t below the limit, giving
			// the same values as the else branch.
			if (sharedStates != null) {
				b = dx / length;
				a = dy / length;
			}
		} else {
			// Beyond the limit the angle stays at its end value; coincident points give length 0
			// and NaN entries.
			b = dx / length;
			a = dy / length;
		}

		transform.m00 = a;
		transform.m01 = -b;
		transform.m10 = b;
		transform.m11 = a;
		// With a=0.8, b=0.6 and q=(3,4), m03 = 3*0.2+4*0.6 = 3.0 and m13 = 4*0.2-3*0.6 = -1.0.
		// Rotating (3,4) gives (0,5), and the translation brings it back to (3,4).
		transform.m03 = x2 * (1 - a) + y2 * b;
		transform.m13 = y2 * (1 - a) - x2 * b;

		return transform;
	}

	/**
	 * Runs computeTransform in a frame whose first two axes are the given vectors: both points are
	 * projected onto those axes, the planar rotation is built there, and the result is wrapped
	 * between the basis matrix and its inverse. reverse runs the blend from the other end by using
	 * 1-z and undoing the full t=1 transform.
	 */
	public static Matrix32 computeBlendTransform(Point3f origin, Point3f insertion, Vector3f originalNormal, Vector3f targetNormal, double size,
										   double z, boolean reverse) {
		Vector3f originalXAxis = originalNormal;
		Vector3f originalYAxis = targetNormal;
		// The third row comes from VectorMath.cross of the two vectors; nothing here normalises
		// the rows.
		Vector3f originalZAxis = VectorMath.cross(originalXAxis, originalYAxis);
		Matrix32 trsfo_1 = new Matrix32();
		trsfo_1.setIdentity();
		trsfo_1.m00 = originalXAxis.x;
		trsfo_1.m01 = originalXAxis.y;
		trsfo_1.m02 = originalXAxis.z;
		trsfo_1.m10 = originalYAxis.x;
		Counter[] sharedStates = getSharedStates();
		trsfo_1.m11 = originalYAxis.y;
		trsfo_1.m12 = originalYAxis.z;
		trsfo_1.m20 = originalZAxis.x;
		trsfo_1.m21 = originalZAxis.y;
		trsfo_1.m22 = originalZAxis.z;
		Matrix32 trsfo_1_inv = new Matrix32(trsfo_1);
		trsfo_1_inv.invert();

		// Coordinates of both points in the plane of the first two axes
		double xp1 = trsfo_1.m00 * origin.x + trsfo_1.m01 * origin.y
				+ trsfo_1.m02 * origin.z;
		double yp1 = trsfo_1.m10 * origin.x + trsfo_1.m11 * origin.y
				+ trsfo_1.m12 * origin.z;
		double xp2 = trsfo_1.m00 * insertion.x + trsfo_1.m01 * insertion.y
				+ trsfo_1.m02 * insertion.z;
		double yp2 = trsfo_1.m10 * insertion.x + trsfo_1.m11 * insertion.y
				+ trsfo_1.m12 * insertion.z;
		Matrix32 trsfo_blend = computeTransform(xp1, yp1, xp2, yp2, size,
				reverse ? (1 - z) : z);

		// With reverse set, the blend at 1-z is multiplied by the inverse of the t=1 transform, so
		// z=0 gives that transform times its own inverse.
		if (reverse) {
			Matrix32 trsfo_translate = computeTransform(xp1, yp1, xp2, yp2, size, 1);
			Matrix32 trsfo_translate_inv = new Matrix32(trsfo_translate);
			trsfo_translate_inv.invert();
			trsfo_blend.mul(trsfo_translate_inv);

		}

		// Composes the inverse basis, the planar blend and the basis in that call order.
		Matrix32 transfo_tot = new Matrix32();
		transfo_tot.setIdentity();
		transfo_tot.mul(trsfo_1_inv);
		transfo_tot.mul(trsfo_blend);

		transfo_tot.mul(trsfo_1);
		// Each call made while sharedStates is set adds one to the Counter count.
		if (sharedStates != null) Counter.setCount(Counter.getCount() + 1);
		return transfo_tot;
	}


	/**
	 * Shared by all callers; it is null after class initialisation and replaced by
	 * buildCoordinateRow in mode 0, and only whether it is null is read.
	 */
	private static Counter[] sharedStates;

	public static void setSharedStates(Counter[] sharedStates) {
		FormUtils.sharedStates = sharedStates;
	}

	public static Counter[] getSharedStates() {
		return sharedStates;
	}

	private static final String EMPTY = "";
	private static final String NEWLINE = "\n";

	/**
	 * The strings behind the layout constraints, suffixes, date patterns, keys and messages used
	 * above, indexed by fixed positions.
	 */
	private static final String[] messages;

	// Decodes the XOR-encoded string table, first from one data block, then from the second
	static {

		// parts has 39 slots and count is the next one to fill. chr is the length of the current
		// chunk; the first length is 3, and each later length is the character after the previous
		// chunk.
		String[] parts = new String[39];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chr = 3;
		int pos = -1;
		// Starts with no shared state, so computeTransform takes its normal path until
		// buildCoordinateRow sets one.
		setSharedStates(null);

		int key = 116;
		int mode = -1;
		// If the first block has no characters, all 39 slots get the empty string and no XOR pass
		// runs.
		if (data.isEmpty()) { java.util.Arrays.fill(parts, ""); messages = parts; } else {
		pos++;
		String chunk = data.substring(pos, pos + chr);

		while (true) {
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				// Each character is XORed with the current key combined with one of seven masks
				// chosen by its position, so the mask pattern repeats every seven characters.
				int mask = switch (index % 7) {
					case 0 -> 60;
					case 1 -> 110;
					case 2 -> 77;
					case 3 -> 124;
					case 4 -> 4;
					case 5 -> 5;
					default -> 45;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			// Interning lets equal entries share one String instance.
			parts[count++] = new String(chars).intern();

			// A next length character means another chunk follows. Otherwise the first pass
			// switches to the second block with key 79 and mode 0, and reaching the end of that
			// block publishes the table.
			if ((pos += chr) < dataLength) {
				chr = data.charAt(pos);
			} else if (mode == 0) {
				messages = parts;
				break;
			} else {
				data = "";
				dataLength = data.length();
				chr = 3;
				pos = -1;
				key = 79;
				mode = 0;
			}
			pos++;
			chunk = data.substring(pos, pos + chr);
		}
		}
	}
}
