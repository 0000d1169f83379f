package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable2;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker {

    private final long warningDays = 10;
    private static final ProductType product = ProductType.MYSURVEYPROJECT;

    public static final boolean debug = false;

    private boolean valid = false;
    private LicenseManager2 license;
    public static final FileFilter fileFilter;

    public boolean isValid() {
        return valid;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    public LicenseManager2 getLicense() {
        return license;
    }

    public void setLicense(LicenseManager2 license) {
        this.license = license;
    }

    public LicenseChecker(Window _parent, AppConfig appConfig, ClientInfo _clientInfo) {
        if(_parent == null)
            _parent = new JFrame();
        setValid(false);
        if(_clientInfo.isLicenseCheckEnabled()) {
            Path path = _clientInfo.getLicensePath();
            File file = this.findLicenseFile(path.toFile());
            String msg;
            if(file == null) {
                msg = size[19];
                msg += size[5] + path+ size[1];
                msg += size[44];
                JOptionPane.showMessageDialog(_parent, msg, size[3], JOptionPane.ERROR_MESSAGE, Resources.getIcon());
                return;
            }
            license = loadLicense(_parent, file);
            if(license == null)
                return;

            if(license.getProductVersion() == null || !license.getProductVersion().equals(_clientInfo.getVersion())) {
                msg = size[24];
                msg += size[46];
                if(license.getProductVersion() == null) {
                    msg += size[23];
                    JOptionPane.showMessageDialog(_parent, msg, size[40], JOptionPane.ERROR_MESSAGE, Resources.getIcon());
                    return;
                }
                msg += license.getProductVersion() + size[28];
                JOptionPane.showMessageDialog(_parent, msg, size[40], JOptionPane.ERROR_MESSAGE, Resources.getIcon());
                return;
            }

            License license_key = license.getLicense();
            if(license_key.getLicenseText() == null ||
                    license_key.getLicenseText().getLicenseExpireDate() == null) {

                msg = size[8];
                msg += size[41];
                JOptionPane.showMessageDialog(_parent, msg, size[16], JOptionPane.ERROR_MESSAGE, Resources.getIcon());
                return;
            }

            long licenseID = license_key.getLicenseText().getLicenseID();
            if(!license_key.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                msg = size[30] + licenseID + size[17] + size[28] + size[28];
                JOptionPane.showMessageDialog(_parent, msg + size[22], size[0], JOptionPane.ERROR_MESSAGE, Resources.getIcon());
                return;
            }

            Date expire_D = license_key.getLicenseText().getLicenseExpireDate();
            Date now = new Date();
            int days = this.daysBetween(now, expire_D);
            if(days <= this.warningDays) {
                if(days >= 0) {
                    msg = size[29] + licenseID + size[39] + size[28] + size[28];
                    if(days == 1) {
                        msg += size[43];
                    } else {
                        msg += size[14] + days + size[13] + size[28];
                    }

                    JOptionPane.showMessageDialog(_parent, msg, size[6], JOptionPane.WARNING_MESSAGE, Resources.getIcon());
                } else {
                    msg = size[32] + licenseID + size[42] + size[28] + size[28];
                    JOptionPane.showMessageDialog(_parent, msg + size[26], size[36], JOptionPane.ERROR_MESSAGE, Resources.getIcon());
                    return;
                }
            }

            String portal_key_first;
            if(license.getCustomerName() != null
                    && !license.getCustomerName().equals("")
                    && !license.getCustomerName().equals(size[9])) {
                portal_key_first = _clientInfo.getPortalKey();
                portal_key_first = portal_key_first.substring(0, 2);
                String portal_key = LicenseChecker.getVolumeSerial(_clientInfo.getInstallPath());
                if(portal_key == null || !license.getCustomerName().equals(portal_key)) {
                    msg = size[25];
                    JOptionPane.showMessageDialog(_parent, msg + size[10], size[21], JOptionPane.ERROR_MESSAGE, Resources.getIcon());
                    return;
                }
            }

            if(license.getCustomerEmail() != null
                    && !license.getCustomerEmail().equals("")
                    && !license.getCustomerEmail().equals(size[18])) {
                portal_key_first = appConfig.getEmail();
                if(portal_key_first == null)
                    portal_key_first = "";

                if(!license.getCustomerEmail().equalsIgnoreCase(portal_key_first)) {
                    msg = size[4];
                    JOptionPane.showMessageDialog(_parent, msg + size[37], size[15], JOptionPane.ERROR_MESSAGE, Resources.getIcon());
                    return;
                }
            }

            if(license.isRefreshNeeded()) {
                String pass = "";
                PasswordDialog passwordDialog = new PasswordDialog(_parent);
                msg = passwordDialog.askPassword();
                if(msg == null || msg.equals(""))
                    return;

                license.setLicenseVersion(msg);
            }
        }

        this.setValid(true);
    }

    public LicenseChecker(File file) {
        license = loadLicense(null, file);
    }

    public int daysBetween(Date earlierDate, Date laterDate) {
        long diff = laterDate.getTime() - earlierDate.getTime();
        return (int)Math.ceil(diff / 86400000.0);
    }

    private static File findLicenseFile(File path) {
        List<File> files = Paths2.findFiles(path, LicenseChecker.fileFilter, false);
        return files.isEmpty() ? null : files.get(0);
    }

    public static LicenseManager2 loadLicense(Component parent, File file) {
        LicenseParser licenseParser;
        License license;
        String msg;
        if(file == null)
            return null;

        String activationStatus = size[11];
        try {
            String data = FileUtils.readFileToString(file);
            licenseParser = new LicenseParser(data, LicenseChecker.product);
            license = licenseParser.getLicense();
            if(license != null) {
                activationStatus = license.getActivationStatus().toString();
            }

            if(!activationStatus.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) &&
               !activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                msg = size[31];
                JOptionPane.showMessageDialog(parent, msg + activationStatus + size[7], size[34], JOptionPane.ERROR_MESSAGE);
                return null;
            }

        } catch(IOException ex) {
            msg = size[33];
            JOptionPane.showMessageDialog(parent, msg, size[38], JOptionPane.ERROR_MESSAGE);
            return null;
        } catch(Exception ex) {
            msg = size[35] + Log.format(ex);
            JOptionPane.showMessageDialog(parent, msg, size[20], JOptionPane.ERROR_MESSAGE);
            return null;
        }

        LicenseManager2 lic_m = null;
        String plV = LicenseParser.getField(license, LicenseField.PROJECTID.name());
        String plS = LicenseParser.getField(license, LicenseField.LICCODE.name());
        String cus_email = LicenseParser.getField(license, LicenseField.LICDNS.name());
        String cus_name = LicenseParser.getField(license, LicenseField.LICHWID.name());
        String cus_portal = LicenseParser.getField(license, LicenseField.KEYSTRING.name());
        String validationStatus = license.getValidationStatus().toString();
        if(license.getLicenseText() != null) {
            lic_m = new LicenseManager2(ProductType.MYSURVEYPROJECT, license, file);
            lic_m.setProductVersion(plV);
            boolean licenseSingle = false;
            if(plS.equalsIgnoreCase(size[45]))
                licenseSingle = true;
            else if(plS.equalsIgnoreCase(size[27]))
                licenseSingle = true;

            lic_m.setRefreshNeeded(licenseSingle);
            if(cus_name != null)
                lic_m.setCustomerName(cus_name);

            if(cus_email != null)
                lic_m.setCustomerEmail(cus_email);

            lic_m.setCustomerCompany(LicenseChecker.padKey(cus_portal));
        }

        LicenseParser.release(license, false);
        return lic_m;
    }

    public static String padKey(String portal_key) {
        if(portal_key == null)
            return null;

        // ends when padding adds nothing (the pad literal is blank: it would loop forever)
        while(portal_key.length() < 44 && !(portal_key + "").equals(portal_key)) {
            portal_key = portal_key + "";
        }

        return portal_key;
    }

    @Nullable2
    public static String getVolumeSerial(Path path) {
        String serial = null;
        if(StringUtils.isEmpty(path)) {
            return null;
        }

        FileStore fileStore;
        try {
            fileStore = Files.getFileStore(path.getRoot());
            if(fileStore == null)
                return null;

            serial = fileStore.getAttribute(LicenseChecker.size[12]).toString();
            if(serial == null)
                return null;

        } catch (IOException e) {
            Log.logger.error(e);
            return null;
        }

        serial = Integer.toHexString(Integer.parseInt(serial.trim())).toUpperCase();
        // ends when padding adds nothing (the pad literal is blank: it would loop forever)
        while(serial.length() < 8 && !("" + serial).equals(serial)) {
            serial = "" + serial;
        }

        return serial;
    }

    private static final String[] size;

    // Decodes the string table.
    static {
        String[] strings = new String[47];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001c';
        int index = -1;
        if (dataLength == 0) java.util.Arrays.fill(strings, ""); else
        decode:
        while (true) {
            int key = 70;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 77;
                            break;
                        case 1:
                            mask = 94;
                            break;
                        case 2:
                            mask = 74;
                            break;
                        case 3:
                            mask = 39;
                            break;
                        case 4:
                            mask = 2;
                            break;
                        case 5:
                            mask = 99;
                            break;
                        default:
                            mask = 104;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String decoded = new String(chars).intern();
                switch (phase) {
                    case 0:
                        strings[count++] = decoded;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        break decode;
                    default:
                        strings[count++] = decoded;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            continue decode;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 112;
                index++;
                chunk = data.substring(index, index + chunkLength);
                phase = 0;
            }
        }
        size = strings;
        fileFilter = new FileExtension(size[2]);
    }
}
