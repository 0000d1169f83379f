/*
 * Turns configuration text into lists and PropertyMap trees. Lines are split into entries and each
 * entry into a key part and a value part, and keys are compared with slots of the strings table
 * decoded once in the static block. readLinks and readNames collect the values for one key, and
 * their array variants copy them out. parseIntMap and parseObjectMap pair a name entry with later
 * value entries, while parseGraph and parseTree build nested maps that buildValueMap assembles
 * into one result. Several methods read Settings.getFlag() first, and a non-null flag changes both
 * the loop bounds and what gets added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextParser {
   private TextParser() {
   }

   public static List<String> readLinks(String[] paramArrayOfString) {
      String flag = Settings.getFlag();
      ArrayList localArrayList = new ArrayList();
      // a non-null flag runs a loop body once before its bounds are checked
      for (int j = 0; (j == 0 && flag != null) || j < paramArrayOfString.length; j++) {
         // Tabs are removed before splitting, so they never reach keys or values.
         String[] arrayOfString1 = paramArrayOfString[j].replace("\t", "").trim().split("");
         for (int m = 0; (m == 0 && flag != null) || m < arrayOfString1.length; m++) {
            String[] arrayOfString2 = arrayOfString1[m].trim().split("");
            // Entries with fewer than two parts carry no value and are skipped.
            if (arrayOfString2.length >= 2) {
               String str1 = arrayOfString2[0].trim();
               String str2 = arrayOfString2[1];
               if (arrayOfString2.length > 2) {
                  // Parts after the second belong to the value and are appended back in their
                  // original order.
                  for (int n = 2; n < arrayOfString2.length; n++) {
                     str2 = new StringBuilder(String.valueOf(str2)).append("").append(arrayOfString2[n]).toString();
                  }
               }
               str2 = str2.trim();
               // Only entries whose key equals slot 17 contribute.
               if (strings[17].equals(str1)) {
                  // The value is prefixed with slot 21 and used in that form only if
                  // Messages.isValid accepts it; otherwise the plain value is added instead.
                  String str3 = new StringBuilder(strings[21]).append(str2).toString();
                  if (Messages.isValid(str3)) {
                     localArrayList.add(new Messages(str3).toString());
                     // With a flag set, the raw value follows the Messages text, so one source
                     // entry yields two list items.
                     if (flag != null)
                        localArrayList.add(str2);
                  } else {
                     localArrayList.add(str2);
                  }
               }
            }
         }
      }
      return localArrayList;
   }

   public static List<String> readNames(String[] paramArrayOfString) {
      ArrayList localArrayList = new ArrayList();
      String flag = Settings.getFlag();
      for (int j = 0; (j == 0 && flag != null) || j < paramArrayOfString.length; j++) {
         String[] arrayOfString1 = paramArrayOfString[j].replace("\t", "").trim().split("");
         for (int m = 0; (m == 0 && flag != null) || m < arrayOfString1.length; m++) {
            String[] arrayOfString2 = arrayOfString1[m].trim().split("");
            if (arrayOfString2.length >= 2) {
               String str1 = arrayOfString2[0].trim();
               StringBuilder localStringBuilder = new StringBuilder();
               localStringBuilder.append(arrayOfString2[1]);
               if (arrayOfString2.length > 2) {
                  for (int n = 2; n < arrayOfString2.length; n++) {
                     localStringBuilder.append(new StringBuilder("").append(arrayOfString2[n]).toString());
                  }
               }
               String str2 = localStringBuilder.toString().trim();
               // Unlike readLinks, values under slot 12 are added as they are, with no validity
               // check.
               if (strings[12].equals(str1))
                  localArrayList.add(str2);
            }
         }
      }
      return localArrayList;
   }

   public static String[] readNameArray(String[] paramArrayOfString) {
      String flag = Settings.getFlag();
      List localList = readNames(paramArrayOfString);
      // Sized from the list, so the array has exactly one slot per collected value.
      String[] arrayOfString = new String[localList.size()];
      int j = 0;
      Iterator localIterator = localList.iterator();
      while ((j == 0 && flag != null) || localIterator.hasNext()) {
         String str = (String)localIterator.next();
         // readNames has already trimmed each value, so this trim is a second pass.
         arrayOfString[j] = str.trim();
         j += 1;
      }
      return arrayOfString;
   }

   public static String[] readLinkArray(String[] paramArrayOfString) {
      String flag = Settings.getFlag();
      List localList = readLinks(paramArrayOfString);
      // Same copy as readNameArray, but over the readLinks output, which can include Messages
      // text.
      String[] arrayOfString = new String[localList.size()];
      int j = 0;
      Iterator localIterator = localList.iterator();
      while ((j == 0 && flag != null) || localIterator.hasNext()) {
         String str = (String)localIterator.next();
         arrayOfString[j] = str.trim();
         j += 1;
      }
      return arrayOfString;
   }

   public static PropertyMap parseIntMap(String[] paramArrayOfString) {
      String flag = Settings.getFlag();
      PropertyMap localPropertyMap = new PropertyMap();
      for (int j = 0; (j == 0 && flag != null) || j < paramArrayOfString.length; j++) {
         String str1 = paramArrayOfString[j].replace("\t", "").trim();
         String[] arrayOfString1 = str1.split("");
         // The current name is reset for each line, so a name entry labels only the value entries
         // that follow it on the same line.
         String str2 = null;
         for (int i4 = 0; i4 < arrayOfString1.length; i4++) {
            String str3 = arrayOfString1[i4];
            // Entries are split by slot 18 and used only when that split yields exactly two parts.
            String[] arrayOfString3 = str3.trim().split(strings[18]);
            if (arrayOfString3.length == 2) {
               String str4 = arrayOfString3[0].trim();
               String str5 = arrayOfString3[1].trim();
               String str6 = str4;
               // The hash cases only pre-filter; the equals check against the table slot decides,
               // and a mismatch continues with the next entry.
               switch (str4.hashCode()) {
                  case 97427706:
                     if (!str6.equals(strings[15]))
                        continue;
                     // A name entry records the key for the following number entries rather than
                     // storing anything itself.
                     str2 = str5;
                     if (flag != null)
                        break;
                     continue;
                  case 113126854:
                     if (!str6.equals(strings[25]))
                        continue;
                     break;
                  default:
                     continue;
               }
               // Example: a name entry with value a followed by a number entry with value 5 puts a
               // mapped to 5. A number entry with no name entry before it passes a null key, and a
               // non-numeric value throws NumberFormatException out of the method.
               localPropertyMap.put(str2, Integer.valueOf(Integer.parseInt(str5)));
            }
         }
      }
      return localPropertyMap;
   }

   public static PropertyMap parseObjectMap(String[] paramArrayOfString) {
      String flag = Settings.getFlag();
      PropertyMap localPropertyMap = new PropertyMap();
      for (int j = 0; (j == 0 && flag != null) || j < paramArrayOfString.length; j++) {
         String[] arrayOfString1 = paramArrayOfString[j].replace("\t", "").trim().split("");
         // As in parseIntMap, the name is kept per line and must come before the value entries it
         // labels.
         String str1 = null;
         for (int n = 0; n < arrayOfString1.length; n++) {
            String[] arrayOfString2 = arrayOfString1[n].trim().split("");
            // Entries must split into exactly two parts; unlike readLinks, extra parts are not
            // joined back into the value.
            if (arrayOfString2.length == 2) {
               String str2 = arrayOfString2[0].trim();
               String str3 = arrayOfString2[1].trim();
               String str4 = str2;
               switch (str2.hashCode()) {
                  case -494845757:
                     if (!str4.equals(strings[16]))
                        continue;
                     break;
                  case 97427706:
                     if (!str4.equals(strings[15]))
                        continue;
                     str1 = str3;
                     if (flag != null)
                        break;
                     continue;
                  default:
                     continue;
               }
               // The value is stored as the trimmed string, with no conversion.
               localPropertyMap.put(str1, str3);
            }
         }
      }
      return localPropertyMap;
   }

   public static ArrayList<PropertyMap> parseGraph(String paramString) {
      // A null text gives null rather than an empty list.
      if (paramString == null)
         return null;
      ArrayList localArrayList = new ArrayList();
      // Newlines become spaces and tabs are dropped, so line breaks never separate anything in the
      // nested splits that follow.
      String str1 = paramString.replace("\n", " ").replace("\t", "");
      // This is the current node. It lives across all blocks, so entries in a later block keep
      // extending the last node started.
      PropertyMap localPropertyMap = null;
      String[] arrayOfString1 = str1.split("");
      for (int j = 0; j < arrayOfString1.length; j++) {
         String str2 = arrayOfString1[j];
         String[] arrayOfString2 = str2.split("");
         for (int k = 0; k < arrayOfString2.length; k++) {
            String str3 = arrayOfString2[k];
            String[] arrayOfString3 = str3.split("");
            String str4 = arrayOfString3[0].trim();
            String str5 = null;
            if (arrayOfString3.length > 1) {
               String str6 = arrayOfString3[1];
               for (int m = 2; m < arrayOfString3.length; m++) {
                  str6 = new StringBuilder(String.valueOf(str6)).append("").append(arrayOfString3[m]).toString();
               }
               str5 = str6.trim();
            }
            if (str5 != null) {
               String str7 = str4;
               switch (str4.hashCode()) {
                  case -1413851135:
                     if (str7.equals(strings[13])) {
                        // A start entry creates a node holding an empty submap under slot 3 and
                        // its value under slot 23. The node is appended to the result and becomes
                        // current.
                        PropertyMap localPropertyMap1 = new PropertyMap();
                        localPropertyMap1.put(strings[3], new PropertyMap());
                        localArrayList.add(localPropertyMap1);
                        localPropertyMap1.put(strings[23], str5);
                        localPropertyMap = localPropertyMap1;
                     }
                     break;
                  case 195240180:
                     if (str7.equals(strings[7])) {
                        // A slot 7 entry splits its value into pairs and files each pair that has
                        // a value into the current node's submap. It needs an earlier start entry;
                        // otherwise the current node is null and a NullPointerException follows.
                        String[] arrayOfString4 = str5.split("");
                        for (int n = 0; n < arrayOfString4.length; n++) {
                           String[] arrayOfString5 = arrayOfString4[n].trim().split("");
                           String str8 = arrayOfString5[0].trim();
                           String str9 = null;
                           if (arrayOfString5.length > 1)
                              str9 = arrayOfString5[1].trim();
                           if (str9 != null)
                              ((PropertyMap) localPropertyMap.get(strings[3])).put(str8, str9);
                        }
                     }
                     break;
                  default:
                     break;
               }
            }
         }
      }
      return localArrayList;
   }

   public static PropertyMap parseTree(String paramString) {
      if (paramString == null)
         return null;
      // Unlike parseGraph, nodes are keyed by their value in one map, and newlines are not
      // replaced.
      PropertyMap localPropertyMap1 = new PropertyMap();
      PropertyMap localPropertyMap3 = null;
      String[] arrayOfString1 = paramString.split("");
      for (int j = 0; j < arrayOfString1.length; j++) {
         String str1 = arrayOfString1[j];
         String[] arrayOfString2 = str1.split("");
         String str2 = arrayOfString2[0].trim();
         String str3 = null;
         if (arrayOfString2.length > 1) {
            String str8 = arrayOfString2[1];
            for (int k = 2; k < arrayOfString2.length; k++) {
               str8 = new StringBuilder(String.valueOf(str8)).append("").append(arrayOfString2[k]).toString();
            }
            str3 = str8.trim();
         }
         if (str3 != null) {
            String str4 = str2;
            switch (str2.hashCode()) {
               case 3373707:
                  if (str4.equals(strings[11])) {
                     // A slot 11 entry starts a node holding an empty submap under slot 10, stores
                     // it in the result under the entry's value and makes it current.
                     PropertyMap localPropertyMap2 = new PropertyMap();
                     localPropertyMap2.put(strings[10], new PropertyMap());
                     localPropertyMap1.put(str3, localPropertyMap2);
                     localPropertyMap3 = localPropertyMap2;
                  }
                  break;
               case 3575610:
                  if (str4.equals(strings[8]))
                     localPropertyMap3.put(strings[9], str3);
                  break;
               case 195240180:
                  if (str4.equals(strings[19])) {
                     String[] arrayOfString3 = str3.split("");
                     for (int m = 0; m < arrayOfString3.length; m++) {
                        String str5 = arrayOfString3[m];
                        String[] arrayOfString4 = str5.trim().split("");
                        String str6 = arrayOfString4[0].trim();
                        String str7 = null;
                        if (arrayOfString4.length > 1)
                           str7 = arrayOfString4[1].trim();
                        // Pairs without a value are dropped; the rest go into the submap found
                        // under slot 3 of the current node.
                        if (str7 != null)
                           ((PropertyMap) localPropertyMap3.get(strings[3])).put(str6, str7);
                     }
                  }
                  break;
               default:
                  break;
            }
         }
      }
      return localPropertyMap1;
   }

   public static PropertyMap buildFromProperties(PropertyMap paramPropertyMap) {
      // Each of the four values must be a String or absent; any other type fails the cast with
      // ClassCastException.
      String str1 = (String)paramPropertyMap.get(strings[14]);
      String str2 = (String)paramPropertyMap.get(strings[6]);
      String str3 = (String)paramPropertyMap.get(strings[20]);
      String str4 = (String)paramPropertyMap.get(strings[1]);
      return buildValueMap(str1, str2, str3, str4);
   }

   public static PropertyMap buildValueMap(String paramString1, String paramString2, String paramString3, String paramString4) {
      PropertyMap localPropertyMap = new PropertyMap();
      // An argument that StringUtils.isEmpty reports as empty is left out, so a section appears
      // only when its source text is present.
      if (!StringUtils.isEmpty(paramString1))
         localPropertyMap.put(strings[0], paramString1.split(""));
      if (!StringUtils.isEmpty(paramString2))
         localPropertyMap.load(paramString2);
      if (!StringUtils.isEmpty(paramString3)) {
         // Graph text becomes a list under slot 4, and tree text becomes a map under slot 5.
         ArrayList localArrayList = parseGraph(paramString3);
         localPropertyMap.put(strings[4], localArrayList);
      }
      if (!StringUtils.isEmpty(paramString4)) {
         PropertyMap localPropertyMap1 = parseTree(paramString4);
         localPropertyMap.put(strings[5], localPropertyMap1);
      }
      return localPropertyMap;
   }

   public static final String tagFirst;
   public static final String tagSecond;
   public static final String tagThird;
   private static final String[] strings;

   static
   {
      // two encoded blobs of length-prefixed chunks, each chunk XOR-decoded in turn
      String[] decoded = new String[26];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      int chunkLength = 9;
      // Worked through: pos starts at -1, so the first pass reads characters 0 to 8. pos then
      // becomes 9, the character there gives the next chunk's length, and the next pass skips it
      // by moving pos to 10.
      int pos = -1;
      // Each blob has its own key, combined per character with a mask that repeats every seven
      // positions.
      int key = 95;
      boolean secondBlob = false;
      if (blob.isEmpty()) java.util.Arrays.fill(decoded, ""); else
      while (true)
      {
         pos++;
         char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
         int k = 0;
         do
         {
            int mask;
            switch (k % 7)
            {
            case 0:
               mask = 2;
               break;
            case 1:
               mask = 82;
               break;
            case 2:
               mask = 13;
               break;
            case 3:
               mask = 17;
               break;
            case 4:
               mask = 45;
               break;
            case 5:
               mask = 63;
               break;
            default:
               mask = 35;
               break;
            }
            chars[k] = (char)(chars[k] ^ (key ^ mask));
            k++;
         } while (k < chars.length);
         // Chunks are stored in the order read across both blobs, so their total must not exceed
         // the 26 slots.
         decoded[count++] = new String(chars).intern();
         // If characters remain, another chunk follows; its length character is read here and
         // skipped by the increment at the top of the loop.
         if ((pos += chunkLength) < blobLength)
         {
            chunkLength = blob.charAt(pos);
            continue;
         }
         // After the second blob the table is complete. After the first, the loop restarts on the
         // second blob with a first chunk length of 16 and key 115.
         if (secondBlob)
            break;
         blob = "";
         blobLength = blob.length();
         chunkLength = 16;
         pos = -1;
         key = 115;
         secondBlob = true;
      }
      strings = decoded;
      // Public aliases for three table slots, set only once the whole table is filled.
      tagFirst = strings[22];
      tagSecond = strings[2];
      tagThird = strings[24];
   }

   /** The fonts of the column definitions {@code name=font} (as {@link java.awt.Font#decode}), by name. */
   public static PropertyMap parseFonts(String[] definitions) {
      PropertyMap fonts = new PropertyMap();
      for (String definition : definitions) {
         // The limit of 2 splits at the first equals sign only, so a=b=c gives name a and value
         // b=c; definitions without an equals sign are skipped.
         String[] pair = definition.split("=", 2);
         // Font.decode takes the trimmed text in its name-style-size form, such as Serif-BOLD-12
         // for a bold 12-point serif font.
         if (pair.length == 2)
            fonts.put(pair[0].trim(), java.awt.Font.decode(pair[1].trim()));
      }
      return fonts;
   }

   /** The colours of the column definitions {@code name=#rrggbb}, by name; others are left out. */
   public static PropertyMap parseColors(String[] definitions) {
      PropertyMap colors = new PropertyMap();
      for (String definition : definitions) {
         String[] pair = definition.split("=", 2);
         try {
            // Color.decode parses through Integer.decode, so #00ff00 gives green 255 with red and
            // blue at 0, and 0x and plain decimal forms are accepted too.
            if (pair.length == 2)
               colors.put(pair[0].trim(), java.awt.Color.decode(pair[1].trim()));
         } catch (NumberFormatException e) {
            // not a colour
         }
      }
      return colors;
   }
}
