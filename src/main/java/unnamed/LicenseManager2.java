package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager2 {
  private static final String[] strings = init();
  
  public static final String headerPrefix = strings[13];
  
  public static final String bodySeparator = strings[45];
  
  public static final String keyAlgorithm = strings[14];
  
  private static String licenseFileSuffix = strings[47];
  
  private static String dateFormatPattern = strings[59];
  
  private static Icon dialogIcon = IconLoader.load(strings[53], strings[24], 24);
  
  public static final String footerMarker = strings[33];
  
  private Component parentComponent = null;
  
  public boolean autoValidate = true;
  
  private License license;
  
  private File licenseFile = null;
  
  private ProductType product;
  
  LicenseStatus status = LicenseStatus.UNDEFINED;
  
  private boolean pathsReady = false;
  
  private File dataFile = null;
  
  private File backupFile = null;
  
  private String licenseFilePath = null;
  
  private String ownerName = "";
  
  private String sourcePath = "";
  
  private LicenseStatus fileStatus = null;
  
  private LicenseStatus detectedStatus = null;
  
  private LicenseStatus activeStatus = null;
  
  private boolean hasGenerationDate = false;
  
  private boolean clockTampered = false;
  
  private String licenseContent;
  
  private boolean refreshNeeded = false;
  
  private String licenseVersion = null;
  
  private String productVersion = null;
  
  private String customerName = null;
  
  private String customerEmail = null;
  
  private String customerCompany = null;
  
  private boolean skipWrite;
  
  public void setLicense(License license) {
    this.license = license;
  }
  
  public License getLicense() {
    return this.license;
  }
  
  public void setLicenseFile(File licenseFile) {
    this.licenseFile = licenseFile;
  }
  
  public File getLicenseFile() {
    return this.licenseFile;
  }
  
  public ProductType getProduct() {
    return this.product;
  }
  
  public LicenseStatus getStatus() {
    return this.status;
  }
  
  public void setStatus(LicenseStatus status) {
    this.status = status;
    StatusTracker.update(this.status);
  }
  
  public boolean isPathsReady() {
    return this.pathsReady;
  }
  
  public File getDataFile() {
    return this.dataFile;
  }
  
  public File getBackupFile() {
    return this.backupFile;
  }
  
  public String getOwnerName() {
    return this.ownerName;
  }
  
  public String getSourcePath() {
    return this.sourcePath;
  }
  
  public LicenseStatus getDetectedStatus() {
    return this.detectedStatus;
  }
  
  public LicenseStatus getActiveStatus() {
    return this.activeStatus;
  }
  
  public void setActiveStatus(LicenseStatus activeStatus) {
    this.activeStatus = activeStatus;
  }
  
  public boolean hasGenerationDate() {
    return this.hasGenerationDate;
  }
  
  public String getLicenseContent() {
    return this.licenseContent;
  }
  
  public LicenseManager2(ProductType product, License license, File licenseFile) {
    this.product = product;
    this.license = license;
    this.licenseFile = licenseFile;
  }
  
  public LicenseManager2(ProductType product) {
    this.product = product;
  }
  
  public boolean validateLicense(AppConfig2 config, boolean showDialog) {
    JFrame parent = new JFrame();
    this.parentComponent = (Component)parent;
    boolean ok = true;
    initialize((Component)parent, config);
    this.license = readLicense((Component)parent);
    boolean displayDialog = showDialog;
    if (this.license != null) {
      String licString = this.license.getLicenseString();
      if (licString == null) {
        licString = strings[29];
      } else if (licString.indexOf("") > -1) {
        licString = licString.substring(0, licString.indexOf("") + 1);
      } 
      Log.logger.info(String.valueOf(strings[1]) + licString);
      if (!LicenseUtils.checkDirectory(config.getLicenseDirectory())) {
        ok = false;
        return ok;
      } 
      if (this.license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
        if (this.license.isActivationRequired() || this.license.getLicenseActivationDaysRemaining(null) == 0) {
          displayDialog = true;
          Log.logger.info(strings[58]);
          JOptionPane.showMessageDialog((Component)parent, Localizer.translate(strings[55]), Localizer.translate(strings[30]), 2);
        } 
      } else if (this.license.getValidationStatus() == null) {
        Log.logger.info(strings[4]);
        JOptionPane.showMessageDialog((Component)parent, Localizer.translate(strings[51]), Localizer.translate(strings[2]), 0);
        displayDialog = true;
      } else {
        String message = "";
        String title = "";
        ValidationStatus status = this.license.getValidationStatus();
        if (status == ValidationStatus.LICENSE_EXPIRED || status == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
          SimpleDateFormat df = new SimpleDateFormat(strings[49]);
          String date = df.format(this.license.getLicenseText().getLicenseExpireDate());
          message = String.valueOf(Localizer.translate(strings[60])) + " " + date + strings[46];
          title = Localizer.translate(strings[12]);
          Log.logger.info(String.valueOf(strings[41]) + date);
        } else {
          message = String.valueOf(Localizer.translate(strings[16])) + this.license.getValidationStatus() + "";
          title = Localizer.translate(strings[54]);
          Log.logger.info(message);
        } 
        Log.logger.info(strings[42]);
        JOptionPane.showMessageDialog((Component)parent, String.valueOf(message) + Localizer.translate(strings[15]), title, 2);
        displayDialog = true;
      } 
    } else if (config.isAlwaysShow()) {
      displayDialog = true;
    } 
    if (displayDialog)
      LicenseDialogs.showDialog((Component)parent, config); 
    boolean activationEnabled = config.getSettings().isEnabled();
    if (getStatus() == null || getStatus() == LicenseStatus.UNDEFINED || !activationEnabled) {
      ok = false;
      Log.logger.info(strings[56]);
    } 
    return ok;
  }
  
  public boolean initialize(Component parent, AppConfig2 config) {
    this.parentComponent = parent;
    this.detectedStatus = LicenseStatus.UNDEFINED;
    Path basePath = Paths2.basePath;
    String licSuffix = "";
    String licName = "";
    Path licPath = null;
    switch (getProduct()) {
      case MYSURVEYADMIN:
        licName = ProductType.MYSURVEYADMIN.getName();
        licPath = config.getDataPath();
        break;
      default:
        licName = config.getAppName();
        licPath = config.getDataPath();
        if (hasLocalLicense(config))
          licSuffix = strings[39]; 
        break;
    } 
    File pathFile = licPath.toFile();
    this.pathsReady = true;
    if (!pathFile.exists() && 
      !pathFile.mkdirs()) {
      JOptionPane.showMessageDialog(parent, String.valueOf(Localizer.translate(strings[21])) + licPath, 
          Localizer.translate(strings[32]), 0);
      this.pathsReady = false;
    } 
    this.dataFile = licPath.resolve(String.valueOf(licName) + licSuffix + strings[40]).toFile();
    this.backupFile = licPath.resolve(String.valueOf(licName) + licSuffix + strings[38]).toFile();
    return isPathsReady();
  }
  
  public boolean hasLocalLicense(AppConfig2 config) {
    this.licenseFilePath = String.valueOf(config.getBaseName()) + licenseFileSuffix;
    if ((new File(this.licenseFilePath)).exists()) {
      this.detectedStatus = LicenseStatus.EDFSTANDARD;
      return true;
    } 
    return false;
  }
  
  public License readLicense(Component component) {
    boolean fileFound = false;
    String licContent = "";
    this.sourcePath = "";
    boolean status = false;
    try {
      if (LicenseStatus.isKnown(this.detectedStatus)) {
        status = true;
        fileFound = true;
        this.sourcePath = this.licenseFilePath;
        licContent = FileUtils.readFileToString(new File(this.licenseFilePath));
        this.activeStatus = this.detectedStatus;
        if (this.backupFile.exists()) {
          String backupContent = FileUtils.readFileToString(this.backupFile);
          this.fileStatus = LicenseStatus.EDFSTANDARD;
          if (backupContent.startsWith(strings[43])) {
            this.fileStatus = LicenseStatus.parse(backupContent);
            if (!LicenseStatus.isKnown(this.fileStatus))
              this.fileStatus = LicenseStatus.EDFSTANDARD; 
          } else {
            licContent = backupContent;
          } 
          this.activeStatus = this.fileStatus;
          Log.logger.info(String.valueOf(strings[18]) + this.activeStatus.getCode() + strings[19] + this.sourcePath);
        } 
      } else {
        this.fileStatus = LicenseStatus.UNDEFINED;
        this.sourcePath = this.backupFile.getAbsolutePath();
        if (this.backupFile.exists()) {
          fileFound = true;
          String backupContent = FileUtils.readFileToString(this.backupFile);
          if (backupContent.startsWith(strings[43])) {
            this.fileStatus = LicenseStatus.parse(backupContent);
            int licStartPos = backupContent.lastIndexOf(strings[43]);
            if (backupContent.length() > licStartPos + 4) {
              licContent = backupContent.substring(licStartPos + 4);
            } else {
              licContent = "";
            } 
          } else {
            licContent = backupContent;
          } 
          this.activeStatus = this.fileStatus;
          Log.logger.info(String.valueOf(strings[63]) + this.activeStatus.getCode() + strings[17] + this.sourcePath);
        } 
      } 
      if (fileFound) {
        if (licContent.startsWith("")) {
          String[] arrLicDate = licContent.split(" ");
          if (arrLicDate.length > 4 && 
            arrLicDate[1].equals(strings[37]))
            this.ownerName = String.valueOf(arrLicDate[2]) + " " + arrLicDate[3]; 
        } 
        if (licContent.equals("")) {
          this.license = null;
        } else {
          this.license = (new LicenseParser(licContent, this.product)).parse(false);
          // Licenses read from the local file skip the status consistency check
          if (!status) {
            LicenseStatus detected = LicenseParser.detectStatus(this.license);
            if (detected != this.activeStatus) {
              if (detected != null) {
                Log.logger.error(String.valueOf(strings[44]) + this.activeStatus.getCode() + strings[57] + detected.getCode() + "");
              } else {
                Log.logger.error(strings[61]);
              } 
              if (this.license == null || this.license.getLicenseText() == null) {
                Log.logger.error(String.valueOf(strings[20]) + licContent);
              } else {
                Long licDate = this.license.getLicenseText().getLicenseGenerationDateTime();
                if (licDate != null) {
                  Date genDate = new Date(licDate.longValue());
                  Log.logger.error(String.valueOf(strings[7]) + genDate);
                  Date lastGen = new Date();
                  try {
                    lastGen = DateFormats.getDateFormat().parse(dateFormatPattern);
                  } catch (ParseException pe) {
                    Log.logger.error(String.valueOf(strings[11]) + dateFormatPattern);
                  } 
                  this.hasGenerationDate = true;
                  if (genDate.compareTo(lastGen) > 0) {
                    this.clockTampered = true;
                  } else {
                    this.clockTampered = false;
                  } 
                } 
                if (this.clockTampered) {
                  String title = Localizer.translate(strings[23]);
                  String msg = Localizer.translate(strings[3]);
                  JOptionPane.showMessageDialog(component, MessageFormat.format(msg, new Object[] { this.activeStatus, detected }), title, 2, dialogIcon);
                  Log.logger.error(MessageFormat.format(strings[22], new Object[] { this.activeStatus, detected }));
                  this.activeStatus = detected;
                  writeLicenseFile(this.backupFile, this.activeStatus.getCode(), this.license.getLicenseString());
                } else {
                  String content = Localizer.translate(strings[26]);
                  JOptionPane.showMessageDialog(component, Localizer.translate(strings[48]), content, 1, dialogIcon);
                } 
              } 
            } 
          } 
          if (this.dataFile.exists())
            this.licenseContent = stripHeader(FileUtils.readFileToString(this.dataFile)); 
        } 
        if (this.license == null) {
          setLicense((License)null);
          if (this.detectedStatus != LicenseStatus.UNDEFINED) {
            this.detectedStatus = LicenseStatus.UNDEFINED;
            this.activeStatus = LicenseStatus.UNDEFINED;
          } 
          setStatus(this.activeStatus);
        } else {
          setStatus(this.activeStatus);
          LicenseParser.saveLicense(this.license, this.autoValidate);
          setLicense(this.license);
        } 
        return this.license;
      } 
    } catch (IOException e) {
      Log.logger.warn(e);
    } 
    try {
      if (this.dataFile.exists()) {
        String dat = FileUtils.readFileToString(this.dataFile);
        this.fileStatus = LicenseStatus.parse(dat);
        this.activeStatus = this.fileStatus;
        this.licenseContent = stripHeader(dat);
        Log.logger.info(String.valueOf(strings[8]) + this.activeStatus.getCode() + strings[17] + this.dataFile);
        this.license = (new LicenseParser(this.licenseContent, 3, LicenseParser.formatPattern, 
          getProduct()))
          .parse();
        setStatus(this.activeStatus);
      } 
      return this.license;
    } catch (IOException e) {
      Log.logger.error(e);
      return null;
    } 
  }
  
  public void setLicenseAndStatus(License newLicense, LicenseStatus newStatus) {
    this.license = newLicense;
    this.detectedStatus = newStatus;
    this.activeStatus = newStatus;
    this.fileStatus = newStatus;
    setStatus(newStatus);
    this.skipWrite = true;
  }
  
  public boolean writeLicenseFile(File file, String status, String license) {
    if (this.skipWrite)
      return true; 
    try (FileWriter fw = new FileWriter(file, false)) {
      PrintWriter pw = new PrintWriter(fw);
      pw.println(encodeHeader(status));
      pw.print(license);
      pw.close();
      Log.logger.info(String.valueOf(strings[34]) + status + strings[62] + file.getAbsolutePath());
      return true;
    } catch (IOException e) {
      Log.logger.error(String.valueOf(strings[27]) + status + strings[0] + file.getAbsolutePath());
      Log.logger.error(e);
      String errMessage = String.valueOf(Localizer.translate(strings[28])) + "\n" + file.getAbsolutePath();
      JOptionPane.showMessageDialog(this.parentComponent, errMessage, 
          
          Localizer.translate(strings[35]), 0);
      return false;
    } 
  }
  
  public static String encodeHeader(String status) {
    return String.valueOf(strings[5]) + status + strings[50];
  }
  
  public static String decodeHeader(String header) {
    int prefixLen = strings[25].length();
    return header.substring(prefixLen, header
        .indexOf(strings[6], prefixLen));
  }
  
  public String stripHeader(String content) {
    String message = "";
    if (content == null)
      return ""; 
    if (content.startsWith(strings[36])) {
      int licStartPos = content.lastIndexOf(strings[43]);
      if (content.length() > licStartPos + 4)
        message = content.substring(licStartPos + 4); 
    } else {
      message = content;
    } 
    return message;
  }
  
  public boolean isRefreshNeeded() {
    return this.refreshNeeded;
  }
  
  public void setRefreshNeeded(boolean refreshNeeded) {
    this.refreshNeeded = refreshNeeded;
  }
  
  public String getCustomerName() {
    return this.customerName;
  }
  
  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }
  
  public String getCustomerEmail() {
    return this.customerEmail;
  }
  
  public void setCustomerEmail(String customerEmail) {
    this.customerEmail = customerEmail;
  }
  
  public String getCustomerCompany() {
    return this.customerCompany;
  }
  
  public void setCustomerCompany(String customerCompany) {
    this.customerCompany = customerCompany;
  }
  
  public String getProductVersion() {
    return this.productVersion;
  }
  
  public void setProductVersion(String productVersion) {
    this.productVersion = productVersion;
  }
  
  public String getLicenseVersion() {
    return this.licenseVersion;
  }
  
  public void setLicenseVersion(String licenseVersion) {
    this.licenseVersion = licenseVersion;
  }
  
  public String getUserInfo(UserInfoField field) {
    if (this.license == null)
      return ""; 
    LicenseText licenseText = this.license.getLicenseText();
    if (licenseText == null)
      return ""; 
    switch (field) {
      case USER_NAME:
        return (licenseText.getUserFullName() != null) ? licenseText.getUserFullName() : "";
      case USER_MAIL:
        return (licenseText.getUserEMail() != null) ? licenseText.getUserEMail() : "";
      case USER_COMPANY:
        return (licenseText.getUserCompany() != null) ? licenseText.getUserCompany() : "";
    } 
    return "";
  }
  
  public License parseLicenseString(String licenseString) {
    this.hasGenerationDate = false;
    this.activeStatus = LicenseStatus.UNDEFINED;
    String licString = licenseString.trim();
    return (new LicenseParser(licString, 3, LicenseParser.formatPattern, getProduct())).parse();
  }
  
  public void autoActivate() {
    License lic = getLicense();
    if (lic != null) {
      License updatedLicense = LicenseValidator.autoActivate(lic);
      if (updatedLicense.isActivationCompleted() || !updatedLicense
        .isActivationRequired()) {
        setLicense(updatedLicense);
        LicenseStatus newStatus = LicenseParser.detectStatus(updatedLicense);
        if (newStatus != getActiveStatus()) {
          Log.logger.error(String.valueOf(strings[31]) + getActiveStatus().getCode() + strings[52] + newStatus
              .getCode() + "");
          Log.logger.error(String.valueOf(strings[9]) + newStatus.getCode());
          setActiveStatus(newStatus);
        } 
        setStatus(getActiveStatus());
        String licenseKey = strings[10];
        if (updatedLicense.isActivationCompleted())
          licenseKey = this.license.getLicenseString(); 
        writeLicenseFile(getBackupFile(), getActiveStatus().getCode(), licenseKey);
        LicenseParser.saveLicense(this.license, this.autoValidate);
      } 
    } 
  }
  
  // Decodes the obfuscated string table
  private static String[] init() {
    String[] arrayOfString = new String[64];
    int i = 0;
    String str1 = "";
    int j = "".length();
    char chunkLength = '\u0003';
    int pos = -1;
    int key = 85;
    boolean lastBlock = false;
    if (j == 0) { java.util.Arrays.fill(arrayOfString, ""); return arrayOfString; }
    while (true) {
      pos++;
      char[] arrayOfChar = str1.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 14;
            break;
          case 1:
            mask = 60;
            break;
          case 2:
            mask = 15;
            break;
          case 3:
            mask = 55;
            break;
          case 4:
            mask = 34;
            break;
          case 5:
            mask = 87;
            break;
          default:
            mask = 47;
            break;
        } 
        arrayOfChar[index] = (char)(arrayOfChar[index] ^ (key ^ mask));
        index++;
      } while (index < arrayOfChar.length);
      arrayOfString[i++] = (new String(arrayOfChar)).intern();
      pos += chunkLength;
      if (pos < j) {
        chunkLength = str1.charAt(pos);
        continue;
      } 
      if (lastBlock)
        return arrayOfString; 
      str1 = "";
      j = "".length();
      chunkLength = '\u0003';
      pos = -1;
      key = 35;
      lastBlock = true;
    } 
  }
}
