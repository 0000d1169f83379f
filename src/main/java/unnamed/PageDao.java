/*
 * Provides static data access for one table whose name and column list come from a string table
 * built once in the static initializer. Most methods hand those values to QueryRunner; list and
 * findById walk a ResultSet themselves and turn each row into a PropertyMap through mapRow, and
 * updatePage binds a prepared update by hand. Every method reads the shared static fields, so the
 * initializer must finish before any call.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PageDao {
	
    private static final String tableName;
    private static String[] columns;
    private static final String[] strings;

    static {
        // Decodes the packed string table: length-prefixed chunks, each XORed with a key and a 7-step mask
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        int key = 96;
        boolean lastPart = false;
        // pos starts one before the chunk because each pass increments it first; after the first
        // 12-character chunk (0 to 11) pos lands on 12, the char there gives the next length, and
        // the next pass starts reading at 13.
        int pos = -1;
        if (data.isEmpty()) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so character 7 uses the same mask as
                // character 0.
                switch (j % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                // Each character is XORed with the key and its position's mask together.
                chars[j] ^= key ^ mask;
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // The char right after a chunk is read as the next chunk's length; once the data runs
            // out, a second data string is read with its own first length and key.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // lastPart makes the loop stop after the second data string is used up, so there are
            // at most two passes.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 2;
            key = 61;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
        tableName = strings[6];
        // findById reads only the even positions of this array, so the order of entries matters.
        columns = new String[] { strings[12], strings[1], strings[11], strings[7], strings[4], strings[10] };
    }
    
    public static void run(ConnectionProvider connProvider, String connection) {
        QueryRunner.execute(connProvider, connection, strings[0], tableName, columns, strings[2]);
    }
    
    /**
     * Runs the execute step first and then returns the result of check on the same table and
     * columns.
     */
    public static boolean exists(ConnectionProvider connProvider, String connection) {
        QueryRunner.execute(connProvider, connection, strings[0], tableName, columns, new String[] { strings[2] });
        return QueryRunner.check(connProvider, connection, strings[0], tableName, columns, strings[16]);
    }

    public static boolean save(ConnectionProvider connProvider, String connection, PropertyMap args) {
        return QueryRunner.execute(connProvider, connection, tableName, columns, args);
    }
    
    public static List<PropertyMap> list(ConnectionProvider connProvider, String connection, boolean filter) {
        String[] args = ConnectionProvider.tokens();
        ResultSet rs = QueryRunner.execute(connProvider, connection, strings[0], tableName, columns, filter, strings[2]);
        List<PropertyMap> list = null;
        if (rs != null) {
            list = new ArrayList<PropertyMap>();
            try {
                // without tokens the first row is mapped before advancing
                boolean fetch = args != null;
                // When tokens are present, next is called before each row; otherwise the row the
                // cursor is already on is mapped first, before any advance.
                while (!fetch || rs.next()) {
                    list.add(mapRow(rs));
                    fetch = true;
                }
            }
            catch (Exception ex) {
                Log.logger.fatal(strings[14] + ex.getMessage());
            }
            try {
                rs.close();
            }
            catch (Exception ex) {
                Log.logger.fatal(strings[13] + ex.getMessage());
            }
        }
        // Null when no result set came back, which is not the same as an empty list.
        return list;
    }

    public static boolean updatePage(ConnectionProvider connProvider, String connection, Page pg) {
        boolean success = true;
        PreparedStatement st = ((PreparedStatement)connProvider.open(connection, (StatementType) StatementKinds.UPDATE_DE));
        if (st != null) {
            try {
                // The pre-increment binds parameters 1 to 4 in the order id, name, assembly value,
                // id; this order must match the prepared statement.
                int i = 0;
                st.setInt(++i, pg.getId());
                st.setString(++i, pg.getName());
                AssemblyItem itm = pg.getAssembly(false);
                // A missing assembly is stored as 0, and the value is cast down to int.
                st.setInt(++i, itm == null ? 0 : (int)itm.getValue());
                st.setInt(++i, pg.getId());
                st.executeUpdate();
            } catch (Exception ex) {
                Log.logger.fatal(strings[17] + ex.getMessage());
                success = false;
            }
        } else success = false;
        return success;
    }
    
    public static PropertyMap mapRow(ResultSet rs) {
        if (rs == null) return null;
        PropertyMap row = null;
        try {
            // The map is created before the reads, so a failed read returns a partly filled map
            // rather than null.
            row = new PropertyMap();
            row.put(strings[2], rs.getInt(1));
            row.put(strings[5], rs.getString(2));
            row.put(strings[16], rs.getInt(3));
        }
        catch (Exception ex) {
            Log.logger.debug(Log.trace(ex));
        }
        return row;
    }
    
    public static PropertyMap findById(ConnectionProvider connProvider, String connection, int id) {
        String[] args = ConnectionProvider.tokens();
        ResultSet rs = null;
        PropertyMap row = null;
        Statement st = connProvider.open(connection, (StatementType) StatementKinds.SIMPLE);
        String sql = strings[8];
        // With six columns this runs for i = 0, 1, 2 and appends columns[0], columns[2] and
        // columns[4], with strings[3] placed between them.
        for (int i = 0; i < columns.length / 2; i++) {
            if (i == 0) {
                sql += columns[2 * i];
                // Without tokens the first column is also appended a second time after a
                // separator.
                if (args == null) {
                    sql += strings[3] + columns[2 * i];
                }
            } else {
                sql += strings[3] + columns[2 * i];
            }
        }
        
        sql += strings[15] + id;
        try {
            // If open returned null, this call throws, the error is logged, rs stays null and the
            // method returns null.
            rs = st.executeQuery(sql);
        }
        catch (Exception ex) {
            Log.logger.fatal(strings[9] + ex.getMessage());
        }
        
        if (rs == null) return null;
        
        try {
            row = new PropertyMap();
            // without tokens the first row is mapped before advancing
            boolean fetch = args != null;
            // Each row replaces the one before, so the last row read is returned; when tokens are
            // present and no row matches, the empty map made above comes back.
            while (!fetch || rs.next()) {
                row = mapRow(rs);
                fetch = true;
            }
        }
        catch (Exception ex) {
            Log.logger.debug(Log.trace(ex));
        }
        return row;
    }
    
    public static boolean importWorkbook(ConnectionProvider connProvider, String connection, XSSFWorkbook book) {
        return QueryRunner.execute(connProvider, connection, strings[19], strings[18], columns, book);
    }
}
