/*
 * Wraps the Android contacts provider to insert, update and delete a contact, and to list contacts
 * that are not already linked to reservations. Insert and update each build a list of
 * ContentProviderOperations and send it through applyBatch in one call. findContactIdByRawId maps
 * the raw contact id returned by an insert to its aggregate contact id by scanning the Data table.
 * Errors are caught inside each method instead of being thrown to callers.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactsUtil {

    /**
     * Inserts one raw contact with a name, a mobile phone, an email and the address as postal
     * street, all in one batch. Returns the aggregate contact id, or -1 when the batch fails or no
     * id can be parsed.
     */
    public static int insertContact(Activity activity, String surname, String name, String telephone,
                                     String email, String address) {
        // Stays -1 unless the batch succeeds and the id can be parsed from the returned URI.
        int insertedContactId = -1;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // Holds 0, the index of the raw-contact insert in the batch, so each data row below uses a
        // back reference to take that insert's new id.
        int rawContactID = ops.size();

        // Add an insert operation to the list of inserts to be executed.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
                .build());

        // Add the name
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, rawContactID)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, surname + " " + name)
                .build());

        // Add the telephone
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactID)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, telephone)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .build());

        // Add the email
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Email.RAW_CONTACT_ID, rawContactID)
                .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                .withValue(Email.DATA, email)
                .build());

        // Add the address as the postal street
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(StructuredPostal.RAW_CONTACT_ID, rawContactID)
                .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(StructuredPostal.STREET, address)
                .build());

        try {
            ContentProviderResult[] results;
            // All five inserts go in one batch, in list order, so the data rows can point back to
            // the raw contact created first.
            results = activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

            // Result 0 belongs to the raw-contact insert, so its URI ends in the new raw contact
            // id.
            Uri newContactUri = results[0].uri;
            // Takes the text after the last slash; for a URI ending in /raw_contacts/57 this is
            // "57", which parses to 57.
            int s = newContactUri.toString().lastIndexOf("/");
            int e = newContactUri.toString().length();
            insertedContactId = Integer.parseInt((String) newContactUri.toString()
                    .subSequence(s + 1, e));
        } catch (Exception e) {
        }
        // A raw id above 0 is replaced by the aggregate contact id found for it, or by -1 if the
        // scan finds no matching row.
        if (insertedContactId > 0) {
            insertedContactId = findContactIdByRawId(activity, insertedContactId);
        }
        return insertedContactId;
    }

    /**
     * Deletes raw contacts by contact id. Any failure is printed and dropped, so the caller gets
     * no signal.
     */
    public static void deleteContact(Activity activity, int contactId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // The selection matches the contact id column of the raw contacts table, so every raw
        // contact that belongs to that contact is deleted.
        final String WHERE = ContactsContract.Data.CONTACT_ID + "=?";
        String[] parameters = { "" + contactId };
        ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                .withSelection(WHERE, parameters).build());

        try {
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the name, phone, email and address rows of an existing contact in one batch. Each
     * update matches rows by contact id and mimetype, so a kind of row the contact lacks is not
     * created.
     */
    public static void updateContact(Activity activity, int contactId, String surname, String name,
                                     String telephone, String email, String address) {
        // Prepare content values
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // Update Name
        String where = Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + " = ?";
        // One where clause is reused for each update, with a new pair of contact id and mimetype
        // each time, so each update touches only the rows of one kind.
        String[] params = { "" + contactId, StructuredName.CONTENT_ITEM_TYPE };
        ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(where, params)
                .withValue(StructuredName.DISPLAY_NAME, surname + " " + name).build());

        // Update Number
        params = new String[] { "" + contactId, Phone.CONTENT_ITEM_TYPE };
        ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(where, params)
                .withValue(Phone.NUMBER, telephone).withValue(Phone.TYPE, Phone.TYPE_CUSTOM).build());

        // Update Email
        params = new String[] { "" + contactId, Email.CONTENT_ITEM_TYPE };
        ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(where, params)
                .withValue(Email.DATA, email).withValue(Phone.TYPE, Phone.TYPE_CUSTOM).build());

        // Update Address
        params = new String[] { "" + contactId, StructuredPostal.CONTENT_ITEM_TYPE };
        ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(where, params)
                .withValue(StructuredPostal.STREET, address).withValue(Phone.TYPE, Phone.TYPE_CUSTOM)
                .build());

        // Apply all operation
        try {
            // The four updates go in one applyBatch call; an exception is printed and not passed
            // on.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findContactIdByRawId(activity, contactId);
    }

    /**
     * Returns the sorted display names of device contacts whose id is not among the phonebook ids
     * stored by ReservationDao. Each name has the suffix " cxn:" plus the contact id, so a name
     * "Ann" with id 12 becomes "Ann cxn:12".
     */
    public static String[] listContactNames(Activity activity, DatabaseHelper db) {
        ArrayList<String> names = new ArrayList<String>();
        int i = 0;
        int[] cids = ReservationDao.getPhonebookIds(activity, db);
        Cursor cur = null;
        try {
            ContentResolver cr = activity.getContentResolver();
            // With no projection, selection or sort order, every contact row and column comes
            // back.
            cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    boolean contained = false;
                    // Each contact is checked against the whole id array, so the cost grows with
                    // contacts times stored ids.
                    for (int cid : cids) {
                        if (Integer.parseInt(id) == cid) {
                            contained = true;
                            break;
                        }
                    }
                    if (!contained) {
                        name += " cxn:" + id;
                        names.add(name);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cur != null)
                cur.close();
        }
        // If an exception stops the loop above, the names gathered so far are still copied, sorted
        // and returned.
        String[] ret = new String[names.size()];
        for (i = 0; i < names.size(); i++) {
            ret[i] = names.get(i);
        }
        Arrays.sort(ret);
        return ret;
    }

    /**
     * Scans every row of the Data table for the first row with a non-null contact id and the given
     * raw contact id, and returns its contact id, or -1 if none matches.
     */
    private static int findContactIdByRawId(Activity activity, int rawContactId) {
        // managedQuery hands the cursor to the activity to manage, so it is not closed here.
        Cursor c = activity.managedQuery(ContactsContract.Data.CONTENT_URI, null, null, null, null);
        int contactId = -1;
        // The loop runs at most getCount times and stops at the first match.
        for (int i = 0; i < c.getCount(); i++) {
            if (c.moveToNext()) {
                if (c.getString(c.getColumnIndex(ContactsContract.Data.CONTACT_ID)) != null) {
                    int raw_contact_id = c
                            .getInt(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    if (raw_contact_id == rawContactId) {
                        contactId = c.getInt(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        break;
                    }
                }
            }
        }
        return contactId;
    }
}
