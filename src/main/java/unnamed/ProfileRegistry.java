package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public final class ProfileRegistry implements ProfileSource {
   private static final Comparator<ProfileEntry> ENTRY_ORDER;
   private Map<String, ProfileEntry> entries;
   public static final FileFilter2 FILE_FILTER;

   public List<ProfileEntry> getSortedItems() {
      List<ProfileEntry> items = new ArrayList<>(this.entries.values());
      items.sort(ENTRY_ORDER);
      return items;
   }

   private boolean active;
   private UUID uuid;
   private String title;
   private String code;
   private String category;
   private String description;
   private String reference;
   private String comment;
   private boolean enabled;
   private LicenseStatus kind;
   private boolean exported;
   private boolean required;
   private static final String[] STRINGS;

   private static ProfileRegistry[] createDefaults() {
      ProfileRegistry[] defaults = new ProfileRegistry[15];
      defaults[0] = new ProfileRegistry(STRINGS[18], STRINGS[16], STRINGS[40], "", "", false, LicenseStatus.EDFSTANDARD);
      defaults[1] = new ProfileRegistry(STRINGS[46], STRINGS[22], STRINGS[47], "", "", false, LicenseStatus.EDFSTANDARD);
      defaults[2] = new ProfileRegistry(STRINGS[23], STRINGS[41], STRINGS[29], "", "", true, LicenseStatus.EDFAVANCEE);
      defaults[3] = new ProfileRegistry(STRINGS[1], STRINGS[31], STRINGS[7], "", "", false, LicenseStatus.EDFAVANCEE);
      defaults[4] = new ProfileRegistry(STRINGS[24], STRINGS[25], STRINGS[37], "", "", false, LicenseStatus.EDFSTANDARD);
      defaults[5] = new ProfileRegistry(STRINGS[30], STRINGS[20], STRINGS[2], "", "", false, LicenseStatus.EDFSTANDARD);
      defaults[6] = new ProfileRegistry(STRINGS[35], STRINGS[27], STRINGS[6], "", "", false, LicenseStatus.EDFSTANDARD);
      defaults[7] = new ProfileRegistry(STRINGS[48], STRINGS[38], STRINGS[34], "", "", true, LicenseStatus.EDFAVANCEE);
      defaults[8] = new ProfileRegistry(STRINGS[5], STRINGS[50], STRINGS[36], "", "", false, LicenseStatus.EDFAVANCEE);
      defaults[9] = new ProfileRegistry(STRINGS[17], STRINGS[21], STRINGS[45], "", "", false, LicenseStatus.EDFSTANDARD);
      defaults[10] = new ProfileRegistry(STRINGS[30], STRINGS[20], STRINGS[2], "", "", false, LicenseStatus.EDFSTANDARD);
      defaults[11] = new ProfileRegistry(STRINGS[35], STRINGS[27], STRINGS[6], "", "", false, LicenseStatus.EDFSTANDARD);
      defaults[12] = new ProfileRegistry(STRINGS[48], STRINGS[38], STRINGS[34], "", "", true, LicenseStatus.EDFAVANCEE);
      defaults[13] = new ProfileRegistry(STRINGS[5], STRINGS[50], STRINGS[36], "", "", false, LicenseStatus.EDFAVANCEE);
      defaults[14] = new ProfileRegistry(STRINGS[17], STRINGS[21], STRINGS[45], "", "", false, LicenseStatus.EDFSTANDARD);
      return defaults;
   }

   public ProfileRegistry(String title, String code) {
      this(title, code, code, "", "", "", false, LicenseStatus.UNDEFINED);
   }

   private ProfileRegistry(String title, String category, String description, String reference, String comment, boolean enabled, LicenseStatus kind) {
      this(title, title, category, description, reference, comment, enabled, kind);
   }

   private ProfileRegistry(String title, String code, String category, String description, String reference, String comment, boolean enabled, LicenseStatus kind) {
      this.setCode(code);
      this.setTitle(title);
      this.setCategory(category);
      this.setDescription(description);
      this.setReference(reference);
      this.setComment(comment);
      this.setEnabled(enabled);
      this.setKind(kind);
      this.uuid = UUID.randomUUID();
      this.entries = new HashMap<>();
   }

   public void setExported(boolean exported) {
      this.exported = exported;
   }

   public boolean isExported() {
      return this.exported;
   }

   public void setRequired(boolean required) {
      this.required = required;
   }

   public boolean isRequired() {
      return this.required;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getCode() {
      return this.code;
   }

   public void setCode(String code) {
      this.code = AppConfig2.normalize(code);
   }

   public String getCategory() {
      return this.category;
   }

   public void setCategory(String category) {
      this.category = category;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getReference() {
      return this.reference;
   }

   public void setReference(String reference) {
      this.reference = reference;
   }

   public String getComment() {
      return this.comment;
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public LicenseStatus getKind() {
      return this.kind;
   }

   public void setKind(LicenseStatus kind) {
      this.kind = kind;
   }

   public boolean isActive() {
      return this.active;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public UUID getUuid() {
      return this.uuid;
   }

   public void setUuid(UUID uuid) {
      this.uuid = uuid;
   }

   public String getFileName(Coordinates coordinates) {
      return buildFileName(this.title, coordinates);
   }

   public static String buildFileName(String title, Coordinates coordinates) {
      String prefix = AppConfig2.normalize(title);
      return prefix + "" + coordinates.format(true) + STRINGS[9];
   }

   public static boolean fileExists(Path directory, String title, Coordinates coordinates) {
      String fileName = buildFileName(title, coordinates);
      return directory.resolve(fileName).toFile().exists();
   }

   public ProfileEntry findEntry(String name, ClientInfo clientInfo) {
      String key = name.toUpperCase();
      if (clientInfo != null) {
         key = (name + "" + clientInfo.format(true)).toUpperCase();
      }

      ProfileEntry fallback = this.entries.get(name.toUpperCase());
      return this.entries.getOrDefault(key, fallback);
   }

   public ProfileEntry findOrCreate(AppConfig2 config, ClientInfo clientInfo) {
      ProfileEntry entry = this.findEntry(config.getName(), clientInfo);
      if (entry == null) {
         String name = config.getName();
         entry = new ProfileEntry(name, clientInfo);
         entry.setDisplayValue(config.getDisplayValue(clientInfo, true));
         entry.setState(config.getState(clientInfo));
         entry.setName(name);
         entry.setDetails(config.getDetails(clientInfo));
         this.addEntry(entry);
      }

      return entry;
   }

   public ProfileEntry addEntry(ProfileEntry entry) {
      ProfileEntry previous = this.entries.put(entry.getKey().toUpperCase(), entry);
      return entry;
   }

   public void load(AppConfig2 config) {
      this.loadDirectory(config.getDirectory(), false);
   }

   public void loadDirectory(Path directory, boolean recursive) {
      boolean skipFirstCheck = Geometry2.options.isPrimaryMode();
      if (StringUtils.isMissing(directory)) {
         return;
      }

      Iterator iterator = Paths2.listFiles(directory.toFile(), FILE_FILTER, recursive).iterator();
      // the first element is taken without a hasNext() check when the flag is set
      boolean checkNext = !skipFirstCheck;
      while (!checkNext || iterator.hasNext()) {
         checkNext = true;
         this.loadFile((File) iterator.next());
      }
   }

   public void loadFile(File file) {
      this.loadFile(file, (ClientInfo) null);
   }

   public void loadFile(File file, ClientInfo clientInfo) {
      boolean checkNext = Geometry2.options.isSecondaryMode();

      List loaded;
      try {
         loaded = ProfileEntry.parseFile(file, null);
      } catch (SAXException | IOException | ParserConfigurationException e) {
         Log.logger.debug(Log.format(e));
         loaded = null;
      }

      if (loaded == null) {
         return;
      }

      if (!StringUtils.isEmpty((Collection) loaded)) {
         this.setCode(((ProfileEntry) loaded.get(0)).getCode());
      }

      Iterator iterator = loaded.iterator();
      // the first element is taken without a hasNext() check when the flag is not set
      while (!checkNext || iterator.hasNext()) {
         checkNext = true;
         ProfileEntry entry = (ProfileEntry) iterator.next();
         entry.setClientInfo(clientInfo);
         this.addEntry(entry);
      }
   }

   public void save(ClientInfo clientInfo, boolean all, String name, Path directory) {
      boolean flag = Geometry2.options.isPrimaryMode();

      try {
         DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
         DocumentBuilder builder = builderFactory.newDocumentBuilder();
         Document document = builder.newDocument();
         Element root = document.createElement(STRINGS[43]);
         document.appendChild(root);
         root.setAttribute(STRINGS[3], AppInfo.getVersion());
         root.setAttribute(STRINGS[42], AppInfo.getBuild());
         writing: {
            if (all) {
               Iterator iterator = this.getSortedItems().iterator();
               boolean checkNext = !flag;
               while (!checkNext || iterator.hasNext()) {
                  checkNext = true;
                  this.writeEntry(document, root, (ProfileEntry) iterator.next(), "");
               }

               if (!flag) {
                  break writing;
               }
            }

            ProfileEntry entry = this.findEntry(name, clientInfo);
            if (entry != null) {
               this.writeEntry(document, root, entry, "");
               if (!flag) {
                  break writing;
               }
            }

            if (Log.logger != null) {
               Log.logger.error(STRINGS[44] + clientInfo.format(true) + STRINGS[32]);
               if (!flag) {
                  break writing;
               }
            }

            System.err.println(STRINGS[39] + clientInfo.format(true) + STRINGS[0]);
         }

         TransformerFactory transformerFactory = TransformerFactory.newInstance();
         Transformer transformer = transformerFactory.newTransformer();
         transformer.setOutputProperty(STRINGS[19], STRINGS[12]);
         transformer.setOutputProperty(STRINGS[49], "");
         DOMSource source = new DOMSource(document);
         File file = FileUtil.createFile(directory, this.getFileName(clientInfo));
         StreamResult result = new StreamResult(file);
         transformer.transform(source, result);
      } catch (ParserConfigurationException e) {
         Log.logger.debug(Log.format(e));
      } catch (TransformerException e) {
         Log.logger.debug(Log.format(e));
      }

   }

   private void appendTextElement(Document document, Element parent, String tagName, String text) {
      Element element = document.createElement(tagName);
      Text textNode = document.createTextNode(text);
      element.appendChild(textNode);
      parent.appendChild(element);
   }

   protected void writeEntry(Document document, Element parent, ProfileEntry entry, String note) {
      boolean secondary = Geometry2.options.isSecondaryMode();
      Element element = document.createElement(STRINGS[15]);
      parent.appendChild(element);
      element.setAttribute(STRINGS[8], entry.getIdentifier());
      element.setAttribute(STRINGS[33], entry.getLabel());
      this.appendTextElement(document, element, STRINGS[26], this.getCode());
      this.appendTextElement(document, element, STRINGS[28], entry.getDescription());
      this.appendTextElement(document, element, STRINGS[10], entry.getStatus().toString());
      this.appendTextElement(document, element, STRINGS[13], String.valueOf(entry.getLevel()));
      this.appendTextElement(document, element, STRINGS[14], entry.getDate().toString());
      this.appendTextElement(document, element, STRINGS[11], entry.getRemark());
      if (note == null || note.equals("")) {
         note = AppConfig2.getInstance().getDefaultNote();
      }

      this.appendTextElement(document, element, STRINGS[4], note);
      if (Counter.getValue() == 0) {
         Geometry2.options.setPrimaryMode(!secondary);
      }

   }

   static {
      String[] decoded = new String[52];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\u001b';
      int position = -1;
      int key = 30;
      boolean lastPart = false;

      // decodes the packed string table, one length-prefixed part after another
      if (packed.isEmpty()) java.util.Arrays.fill(decoded, ""); else
      while (true) {
         ++position;
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 61;
               break;
            case 1:
               mask = 48;
               break;
            case 2:
               mask = 7;
               break;
            case 3:
               mask = 70;
               break;
            case 4:
               mask = 97;
               break;
            case 5:
               mask = 61;
               break;
            default:
               mask = 93;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += partLength;
         if (position < packedLength) {
            partLength = packed.charAt(position);
            continue;
         }

         if (lastPart) {
            break;
         }

         packed = "";
         packedLength = packed.length();
         partLength = '\u0007';
         position = -1;
         key = 22;
         lastPart = true;
      }

      STRINGS = decoded;
      ENTRY_ORDER = Comparator.comparing(ProfileEntry::getKind).reversed();
      FILE_FILTER = new FileExtension(STRINGS[51]);
   }
}
