/*
 * Keeps one database table of assembly items through static helpers that hand a shared column list
 * to TableAccess: building the table, its key and indexes, inserting, updating, deleting,
 * selecting and importing rows. At class load a static block fills a string table, and the table
 * name, column names and log texts are all read from it by index. Rows read back become
 * PropertyMap values and then AssemblyItem objects. Deletion also works with a Page and clears its
 * selection when the selected item is removed.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DbQueries {
   /**
    * Filled once by the static block and never replaced. Every table name, column name, result key
    * and log text below is an index into it.
    */
   private static final String[] strings;
   /**
    * Column list shared by every TableAccess call, so createTable, insertRow, readRow and
    * updateRows all agree on one row layout.
    */
   private static String[] columns;

   static {
      // Each decoded segment takes the next slot, so the packed texts together may hold at most 52
      // segments or the write throws ArrayIndexOutOfBoundsException.
      String[] decoded = new String[52];
      int count = 0;
      // Each packed text is a run of XOR-encoded segments; the char after a segment gives the next segment's length.
      String packed = "";
      int packedLength = packed.length();
      // Length of the first segment, stored as a char. Later lengths are read from the packed text
      // itself.
      char segmentLength = '\f';
      // Starts at -1 because the loop pre-increments it. Later that same increment steps past the
      // length char that was just read.
      int position = -1;
      int key = 51;
      boolean lastPart = false;

      // With nothing to decode, every slot is set to an empty string and the loop is skipped.
      // Otherwise substring would fail on the empty text.
      if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
      while (true) {
         ++position;
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles with period 7 over the position inside the segment. Index 8, for
            // example, takes the same mask as index 1.
            switch (index % 7) {
            case 0:
               mask = 74;
               break;
            case 1:
               mask = 19;
               break;
            case 2:
               mask = 54;
               break;
            case 3:
               mask = 16;
               break;
            case 4:
               mask = 48;
               break;
            case 5:
               mask = 36;
               break;
            default:
               mask = 115;
               break;
            }
            // The char is XORed with key ^ mask, so the key is fixed for a whole packed text while
            // the mask varies by position.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();

         position += segmentLength;
         // More input remains, so the char at this position is the next segment's length.
         if (position < packedLength) {
            segmentLength = packed.charAt(position);
            continue;
         }
         // Both packed texts are done. The flag allows exactly one switch to the second text.
         if (lastPart) {
            break;
         }
         lastPart = true;
         // The second text restarts with its own first segment length and its own key.
         packed = "";
         packedLength = packed.length();
         segmentLength = '\u0012';
         position = -1;
         key = 34;
      }

      strings = decoded;
      columns = new String[]{strings[14], strings[19], strings[40], strings[0], strings[22], strings[0], strings[12], strings[35], strings[34], strings[27], strings[2], strings[16], strings[37], strings[21], strings[11], strings[18], strings[25], strings[30], strings[10], strings[36], strings[23], strings[28], strings[45], strings[31], strings[5], strings[30]};
   }

   /**
    * Creates the table with strings[14] as its single key column, then eight indexes. Only the
    * last index's result is returned, and the earlier results are dropped.
    */
   public static boolean saveFlags(DatabaseConnector connector, String database) {
      TableAccess.createTable(connector, database, strings[9], strings[20], columns, new String[]{strings[14]});
      TableAccess.createIndex(connector, database, strings[9], strings[20], columns, strings[2]);
      TableAccess.createIndex(connector, database, strings[9], strings[20], columns, strings[37]);
      TableAccess.createIndex(connector, database, strings[9], strings[20], columns, strings[11]);
      TableAccess.createIndex(connector, database, strings[9], strings[20], columns, strings[25]);
      TableAccess.createIndex(connector, database, strings[9], strings[20], columns, strings[10]);
      TableAccess.createIndex(connector, database, strings[9], strings[20], columns, strings[23]);
      TableAccess.createIndex(connector, database, strings[9], strings[20], columns, strings[45]);
      return TableAccess.createIndex(connector, database, strings[9], strings[20], columns, strings[5]);
   }

   public static void clearFlag(DatabaseConnector connector, String database) {
      TableAccess.createKey(connector, database, strings[9], strings[20], columns, strings[14]);
   }

   public static boolean saveRow(DatabaseConnector connector, String database, PropertyMap row) {
      return TableAccess.insertRow(connector, database, strings[20], columns, row);
   }

   public static boolean saveEntity(DatabaseConnector connector, String database, AssemblyItem item) {
      // A null item returns false without touching the database.
      return item == null ? false : TableAccess.insertRow(connector, database, strings[20], columns, item.toProperties());
   }

   public static int deleteRow(DatabaseConnector connector, String database, int id, Page page) {
      Integer[] ids = new Integer[]{Integer.valueOf(id)};
      return deleteRows(connector, database, ListUtils.asList(ids), page);
   }

   /**
    * Builds one statement by appending each id to the strings[51] prefix, runs it and returns the
    * number of affected rows. If the statement fails, the error is logged and 0 is returned. An
    * empty list runs the prefix alone. page must not be null.
    */
   public static int deleteRows(DatabaseConnector connector, String database, List<Integer> ids, Page page) {
      // -1 stands for "nothing selected". The long value is narrowed to int before being compared
      // with each id.
      int selectedId = -1;
      if (page.getSelectedItem(false) != null) {
         selectedId = (int) page.getSelectedItem(false).getValue();
      }

      String query = strings[51];
      boolean first = true;
      for (Integer id : ids) {
         if (first) {
            first = false;
            query = query + String.valueOf(id);
         } else {
            query = query + "" + String.valueOf(id);
         }

         // the selected item is being deleted, so clear the selection
         if (id.intValue() == selectedId) {
            page.setSelectedItem((AssemblyItem) null, true);
         }
      }

      String sql = query + "";
      int deleted = 0;

      try {
         // deleted stays 0 if creating or running the statement throws.
         deleted = connector.createStatement(database, QueryModes.SIMPLE).executeUpdate(sql);
      } catch (Exception e) {
         AppLog.logger.fatal(strings[17] + e.getMessage() + strings[13] + sql);
      }

      // Logs how many ids were requested, not how many rows were actually removed.
      AppLog.logger.debug(strings[41] + ids.size() + strings[8]);
      return deleted;
   }

   public static boolean updateRow(DatabaseConnector connector, String database, PropertyMap row) {
      return TableAccess.updateRow(connector, database, strings[47], columns, strings[49], row);
   }

   public static boolean updateEntity(DatabaseConnector connector, String database, AssemblyItem item) {
      if (item == null) {
         return false;
      } else {
         assert item.getValue() != 1L;

         if (item.getValue() == 1L) {
         }

         if (item.getValue() == 1L) {
            assert Boolean.TRUE;
         }

         return updateRow(connector, database, item.toProperties());
      }
   }

   public static ResultSet selectByKey(DatabaseConnector connector, String database, int key, boolean flag) {
      return TableAccess.select(connector, database, strings[38], strings[20], columns, strings[40], Integer.valueOf(key), ColumnType.INT, flag, strings[14]);
   }

   /**
    * Returns null when the select gives no ResultSet. Otherwise it returns a list of entries, each
    * holding the AssemblyItem under strings[33] and the strings[2] column as an int under
    * strings[29]. A read error ends the loop and keeps only the entries collected so far.
    */
   public static List<PropertyMap> findRows(DatabaseConnector connector, String database, int key) {
      ArrayList<PropertyMap> rows = null;
      // Called before any row is turned into an AssemblyItem.
      App.ensureInitialized();
      ResultSet resultSet = selectByKey(connector, database, key, true);
      if (resultSet != null) {
         rows = new ArrayList<>();

         try {
            while (resultSet.next()) {
               PropertyMap row = readRow(resultSet);
               AssemblyItem item = AssemblyItem.fromProperties(row);
               if (item.isActive()) {
               }

               PropertyMap entry = new PropertyMap();
               entry.put(strings[33], item);
               // The column must hold an Integer. A null or another type throws, and the catch
               // below ends the loop.
               entry.put(strings[29], ((Integer) row.get(strings[2])).intValue());
               rows.add(entry);
            }
         } catch (Exception e) {
            AppLog.logger.fatal(strings[3] + e.getMessage());
         }

         // Runs even after a read failure, so the result set is still closed.
         try {
            resultSet.close();
         } catch (Exception e) {
            AppLog.logger.fatal(strings[1] + e.getMessage());
         }
      }

      return rows;
   }

   public static PropertyMap readRow(ResultSet resultSet) {
      return TableAccess.readRow(resultSet, columns);
   }

   /**
    * Returns one item property as text, or null when the item has no coordinates or the field name
    * matches no case. Null name, description and comment become an empty string.
    */
   public static String getFieldValue(AssemblyItem item, String field) {
      String value = null;
      Coordinates coordinates = ProjectManager.getCoordinates(item);
      if (coordinates == null) {
         AppLog.logger.error(strings[26] + item.getName() + strings[6]);
         return null;
      }

      // dispatch on the field name's hash, confirmed by an equals check
      switch (field.hashCode()) {
      case -1528310836:
         if (field.equals(strings[4])) {
            // Timestamp.toString gives the JDBC escape form, for example "2020-01-02 03:04:05.0".
            value = new Timestamp(item.getCreatedDate().getTime()).toString();
         }
         break;
      case -909688281:
         if (field.equals(strings[48])) {
            value = String.valueOf(item.getLevel());
         }
         break;
      case -757077946:
         if (field.equals(strings[7])) {
            value = item.getDescription();
            if (value == null) {
               value = "";
            }
         }
         break;
      case 2331:
         if (field.equals(strings[14])) {
            value = String.valueOf(item.getValue());
         }
         break;
      case 2242268:
         if (field.equals(strings[24])) {
            // Reads the number from the coordinates' reference, not from the item itself.
            value = String.valueOf(coordinates.getReference().getNumber());
         }
         break;
      case 2388619:
         if (field.equals(strings[43])) {
            value = item.getName();
            if (value == null) {
               value = "";
            }
         }
         break;
      case 64304963:
         if (field.equals(strings[46])) {
            // Colour as three space-separated components; red 255, green 0, blue 128 gives "255 0
            // 128".
            value = item.getColor().getRed() + " " + item.getColor().getGreen() + " " + item.getColor().getBlue();
         }
         break;
      case 180211188:
         if (field.equals(strings[15])) {
            value = item.getComment();
            if (value == null) {
               value = "";
            }
         }
         break;
      case 332622639:
         if (field.equals(strings[32])) {
            value = item.getCategory().getLabel();
         }
         break;
      case 663487031:
         if (field.equals(strings[39])) {
            // Items without a parent report 0.
            value = String.valueOf(item.getParent() != null ? item.getParent().getId() : 0L);
         }
         break;
      case 1223038284:
         if (field.equals(strings[50])) {
            Timestamp timestamp;
            if (item.getModifiedDate() == null) {
               // An item never modified reports its creation time.
               timestamp = new Timestamp(item.getCreatedDate().getTime());
            } else {
               timestamp = new Timestamp(item.getModifiedDate().getTime());
            }

            value = timestamp.toString();
         }
         break;
      case 1485465561:
         if (field.equals(strings[42])) {
            value = String.valueOf(item.getBounds());
         }
         break;
      case 2086966711:
         if (field.equals(strings[44])) {
            // Active maps to "1" and inactive to "0".
            value = String.valueOf(item.isActive() ? 1 : 0);
         }
         break;
      default:
         break;
      }

      return value;
   }

   /**
    * Applies the same column values to every given item in one updateRows call, matching rows on
    * strings[14] against each item's value. A null or empty item list returns false without any
    * query.
    */
   public static boolean saveAll(DatabaseConnector connector, String database, List<AssemblyItem> items, PropertyMap values) {
      if (items != null && items.size() != 0) {
         // Parallel arrays: names[i] and texts[i] come from the same map entry, in the map's
         // iteration order.
         String[] names = new String[values.size()];
         String[] texts = new String[values.size()];
         int index = 0;
         Iterator iterator = values.entrySet().iterator();

         while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            // Each value is stored as its String.valueOf text, so a value of 5 is sent as "5".
            String text = String.valueOf(entry.getValue());
            names[index] = key;
            texts[index] = text;
            ++index;
         }

         String[] ids = new String[items.size()];
         int count = 0;

         for (AssemblyItem item : items) {
            ids[count] = String.valueOf(item.getValue());
            ++count;
         }

         return TableAccess.updateRows(connector, database, strings[9], strings[20], columns, names, texts, strings[14], ids);
      } else {
         return false;
      }
   }

   /**
    * Wraps one item in a list so the bulk path is reused.
    */
   public static boolean saveSingle(DatabaseConnector connector, String database, AssemblyItem item, PropertyMap values) {
      ArrayList<AssemblyItem> items = new ArrayList<>();
      items.add(item);
      return saveAll(connector, database, items, values);
   }

   public static boolean importWorkbook(DatabaseConnector connector, String database, XSSFWorkbook workbook) {
      return TableAccess.importWorkbook(connector, database, strings[9], strings[20], columns, workbook);
   }
}
