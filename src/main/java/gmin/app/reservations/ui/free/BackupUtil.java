/*
 * Writes and reads encrypted backups of the app's tables as .hrb text files. createBackup encrypts
 * a Base64 header line and the export lines of five DAOs with AES/CFB8, then deletes every other
 * .hrb file in the folder. restoreFromFile decrypts the file line by line and parses each tagged
 * record, all inside one database transaction; restoreEntry then picks the DAO by tag.
 * isValidBackup and findLatestBackup decrypt only the header to recognise a usable file.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import gmin.app.reservations.hr.free.rmd.ReminderService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackupUtil {

    /**
     * AES key made from a fixed string's bytes; backup, restore and validation all use it, so
     * changing it makes earlier files fail isValidBackup.
     */
    private static final byte[] key = "REPLACE_WITH_32_BYTE_BACKUP_KEY_".getBytes();
    /**
     * Fixed 16-byte IV, one AES block, reused for every file.
     */
    private static final byte[] iv = new byte[]{0x2c, (byte) 0x8b, 0x53, 0x3f, (byte) 0x93, 0x54, 0x60, 0x4c, 0x2b, (byte) 0xe3, 0x70, 0x68, 0x3a, 0x27, (byte) 0xdb, 0x43};
    /**
     * Only MODE_RESTORE clears and writes tables; any other mode only parses the file.
     */
    public static int MODE_BACKUP = 1;
    public static int MODE_RESTORE = 2;

    /**
     * The header is the Base64 of a marker word; isValidBackup decodes and compares it, and
     * restoreFromFile skips it.
     */
    private static void writeHeader(CipherOutputStream cos) throws IOException {
        String line = "hrflb";
        cos.write((encodeBase64(line) + "\n").getBytes());
    }

    /**
     * Null lists and null entries are skipped; restore reads one record per line, so each entry
     * must be a single line.
     */
    private static void writeLines(CipherOutputStream cos, ArrayList<String> entries) throws IOException {
        if (entries == null)
            return;
        for (String entry : entries) {
            if (entry != null) {
                cos.write((entry + "\n").getBytes());
            }
        }
    }

    /**
     * Sync restore, before any record is read: calls each store's id-reset method.
     */
    private static void prepareRestore(Activity ma, DatabaseHelper dbHelper, boolean sync) {
        AppointmentDao.resetRdbIds(ma, dbHelper);
        ReservationDao.resetRawIds(ma, dbHelper);
        ServantDao.resetRdbIds(ma, dbHelper);
        CuPhotoDao.resetRdbIds(ma, dbHelper);
        TodoTaskStore.resetRdbIds(ma, dbHelper);
    }

    /**
     * Non-sync restore: empties all five tables first, so a header-only file leaves them empty
     * once the transaction commits.
     */
    private static void resetBeforeRestore(Activity ma, DatabaseHelper dbHelper, boolean sync) {
        AppointmentDao.deleteAllRecords(ma, dbHelper);
        ReservationDao.deleteAllUsers(ma, dbHelper);
        ServantDao.deleteAllServants(ma, dbHelper);
        CuPhotoDao.deleteAll(ma, dbHelper);
        TodoTaskStore.deleteAll(ma, dbHelper);
    }

    private static void applyRestoredData(Activity ma, DatabaseHelper dbHelper) {
        AppointmentDao.deleteUnsyncedRecords(ma, dbHelper);
        ReservationDao.deleteUnsynced(ma, dbHelper);
        ServantDao.deleteUnsynced(ma, dbHelper);
        CuPhotoDao.deleteUnsynced(ma, dbHelper);
        TodoTaskStore.deleteUnsynced(ma, dbHelper);
    }

    // stores one parsed record in the table that matches its tag
    private static void restoreEntry(Activity ma, DatabaseHelper dbHelper, String mytag, long mydr, String[] fs, boolean sync) {
        // Tags are compared with the values of string resources a2f, a3f, a15f, a16f and a17f; a
        // tag matching none of them is skipped without error.
        if (mytag.equals(ma.getResources().getString(R.string.a2f))) {
            ServantDao.importServant(ma, dbHelper, mydr, fs, sync);
        } else if (mytag.equals(ma.getResources().getString(R.string.a3f))) {
            ReservationDao.importUser(ma, dbHelper, mydr, fs, sync);
        } else if (mytag.equals(ma.getResources().getString(R.string.a15f))) {
            AppointmentDao.saveParsedRecord(ma, dbHelper, mydr, fs, sync);
        } else if (mytag.equals(ma.getResources().getString(R.string.a16f))) {
            CuPhotoDao.saveParsedRecord(ma, dbHelper, mydr, fs, sync);
        } else if (mytag.equals(ma.getResources().getString(R.string.a17f))) {
            TodoTaskStore.saveParsed(ma, dbHelper, mydr, fs, sync);
        }
    }

    /**
     * NO_WRAP keeps the encoded text on one line, as the one-record-per-line file layout requires.
     */
    public static String encodeBase64(String str) {
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    public static String decodeBase64(String str64) {
        byte[] data = Base64.decode(str64.getBytes(), Base64.NO_WRAP);
        return new String(data);
    }

    /**
     * Saves an encrypted backup into the given directory and deletes older backups there
     */
    public static String createBackup(String extSd, Activity ma, DatabaseHelper dbHelper) {
        Calendar cl = Calendar.getInstance();
        // The name is bcp-, then year, month, day, a hyphen, then hour and minute, then .hrb; two
        // backups in the same minute share a name, hence the delete below.
        String backupFileName = "bcp-" + String.format(Locale.getDefault(), "%tY%tm%td-%tH%tM", cl, cl, cl, cl, cl) + ".hrb";
        String fileName = extSd + "/" + backupFileName;
        File existingFile = new File(fileName);
        if (existingFile.exists()) {
            existingFile.delete();
        }
        CipherOutputStream cos;
        try {
            SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
            IvParameterSpec aesIv = new IvParameterSpec(iv);
            // CFB8 is a stream mode: the ciphertext is as long as the plaintext, so no padding is
            // needed and the decrypted stream can be read line by line.
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, aesIv);
            FileOutputStream fos = new FileOutputStream(fileName, false);
            cos = new CipherOutputStream(fos, cipher);
            if (cos == null)
                return null;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        try {
            // Restore reads lines in file order, so rows are imported in this order: servants,
            // users, appointments, photos, tasks.
            writeHeader(cos);
            writeLines(cos, ServantDao.getServantBackupLines(ma, dbHelper));
            writeLines(cos, ReservationDao.exportUsers(ma, dbHelper));
            writeLines(cos, AppointmentDao.exportAllRecords(ma, dbHelper));
            writeLines(cos, CuPhotoDao.exportAll(ma, dbHelper));
            writeLines(cos, TodoTaskStore.serializeAll(ma, dbHelper));
            cos.flush();
            cos.close();
        } catch (Exception e) {
            // a backup that could not be written whole is dropped, and the older ones are kept
            try {
                cos.close();
            } catch (Exception e2) {
            }
            new File(fileName).delete();
            return null;
        }
        //delete previous backups, but not the new backup file
        try {
            File bcpDir = new File(extSd);
            String[] flist = bcpDir.list();
            // If extSd is not a directory, list returns null and the loop throws into the empty
            // catch, and the new path is still returned; the endsWith test keeps the file just
            // written.
            for (String fn : flist) {
                if (fn.endsWith(".hrb") && !fn.endsWith(backupFileName))
                    (new File(extSd + "/" + fn)).delete();
            }
        } catch (Exception e) {
        }
        return fileName;
    }

    /**
     * Returns the first .hrb entry in dir.list order whose header checks out, or null; File.list
     * promises no order, and createBackup normally leaves only one .hrb file.
     */
    public static String findLatestBackup(String extSd) {
        String foundBcpFile = null;
        File dir = new File(extSd);
        if (dir == null || !dir.isDirectory())
            return foundBcpFile;
        for (String fn : dir.list()) {
            if (fn.endsWith(".hrb")) {
                String fullFileName = extSd + "/" + fn;
                if (isValidBackup(fullFileName)) {
                    foundBcpFile = fullFileName;
                    break;
                }
            }
        }
        return foundBcpFile;
    }

    /**
     * Opens a backup and restores data from it into database
     */
    public static boolean restoreFromFile(boolean sync, int mode, String fullFileName, Activity ma, DatabaseHelper dbHelper) {
        boolean result = false;
        try {
            File existingFile = new File(fullFileName);
            if (!existingFile.canRead())
                return result;
        } catch (Exception e) {
        }
        SQLiteDatabase db = null;
        BufferedReader br = null;
        try {
            ReminderService.dispatchAction(ma, "RM", "");
            SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
            IvParameterSpec aesIv = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey, aesIv);
            FileInputStream fis = new FileInputStream(fullFileName);
            CipherInputStream cis = new CipherInputStream(fis, cipher);
            br = new BufferedReader(new InputStreamReader(cis));
            String s;
            String mytag = null;
            // One transaction: a restore that stops part way leaves the tables as they were.
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (mode == MODE_RESTORE && sync) {
                prepareRestore(ma, dbHelper, sync);
            } else if (mode == MODE_RESTORE && !sync) {
                resetBeforeRestore(ma, dbHelper, sync);
            }
            // The header is not checked here; isValidBackup does that.
            br.readLine();//read the header line and ignore it
            while ((s = br.readLine()) != null) {
                // A tag line sets mytag for itself and every later line until the next tag line;
                // it must still carry its own <dr= value and fields, because parsing goes on for
                // the same line.
                if (s.startsWith("<t>")) {
                    mytag = s.substring(s.indexOf("<t>") + 3, s.indexOf("</t>"));
                    boolean tagFound = false;
                    // Only tags a1f to a24f pass; any other returns false from inside the try, and
                    // the finally block ends the transaction without marking it successful.
                    for (int i = 1; i < 25; i++) {
                        if (mytag.equals("a" + i + "f")) {
                            tagFound = true;
                            break;
                        }
                    }
                    if (!tagFound)
                        return false;
                }
                // Example: in <dr=42><f0>x</f0> the value starts at index 4 and <f0> at 7, so sdr
                // is the substring from 4 to 6, 42, and the character just before <f0> is dropped.
                // A line without <f0> makes substring throw, so result stays false.
                String sdr = s.substring(s.indexOf("<dr=") + 4, s.indexOf("<f0>") - 1);
                s = s.substring(s.indexOf("<f0>"), s.length());
                Long mydr = null;
                try {
                    mydr = Long.parseLong(sdr);
                } catch (Exception e) {
                }
                if (mydr == null) {
                    return false;
                }
                // Splitting on closing tags leaves each field with its opening tag:
                // <f0>x</f0><f1>y</f1> gives <f0>x and <f1>y, and the trailing empty piece is
                // dropped.
                Pattern patt = Pattern.compile("</t>|</f[0-9]+>|</dr>");
                String[] fs = patt.split(s);
                // Records before the first tag line have a null mytag and are parsed but not
                // stored.
                if (mode == MODE_RESTORE && mytag != null && !mytag.equals("")) {
                    restoreEntry(ma, dbHelper, mytag, mydr.longValue(), fs, sync);
                }
            }
            if (mode == MODE_RESTORE && sync) {
                applyRestoredData(ma, dbHelper);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            result = cis != null;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // After an exception or an early return the transaction is still open; ending it here
            // without the successful flag rolls it back.
            if (db != null && db.inTransaction())
                db.endTransaction();
            try {
                if (br != null)
                    br.close();
            } catch (Exception e) {
            }
            // reminders stopped above start again however the restore ended
            ReminderService.dispatchAction(ma, "ST", "");
        }
        return result;
    }

    /**
     * Gives the file's last-modified time as day, short month and year, with hour and minute on a
     * second line; File.lastModified returns 0 for a missing file, which yields the epoch date
     * rather than -.
     */
    public static String formatFileDate(String backupFileName) {
        String ret = "-";
        try {
            Calendar cl = Calendar.getInstance();
            File file = new File(backupFileName);
            cl.setTimeInMillis(file.lastModified());
            ret = String.format(Locale.getDefault(), "%te-%tb-%tY\n%tH:%tM", cl, cl, cl, cl, cl);
        } catch (Exception e) {
            ret = "-";
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * True only when the first decrypted line decodes to the writeHeader marker; an empty file
     * (readLine gives null), a line that is not Base64 or another key all end in the catch with
     * false.
     */
    static boolean isValidBackup(String fullFileName) {
        boolean result = false;
        try {
            File existingFile = new File(fullFileName);
            if (!existingFile.canRead())
                return result;
        } catch (Exception e) {
        }
        try {
            SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
            IvParameterSpec aesIv = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey, aesIv);
            FileInputStream fis = new FileInputStream(fullFileName);
            CipherInputStream cis = new CipherInputStream(fis, cipher);
            BufferedReader br = new BufferedReader(new InputStreamReader(cis));
            try {
                String s = decodeBase64(br.readLine());//try to read the first line (header)
                // Up to two extra characters around the marker are allowed, and trim removes them
                // before the comparison.
                result = s != null && s.length() > 0 && s.length() < ("hrflb".length() + 3) && s.trim().equals("hrflb");
            } finally {
                br.close();
            }
        } catch (Exception e1) {
        }
        return result;
    }
}
