/*
 * Reads and writes rows of one appointment table in an SQLite database for an Android app, with
 * the table and column names taken from string resources on each call. Lookups return a row id or
 * -1, single rows come back as ContentValues, and lists of rows come back as RowData entries in
 * year, month, day, hour, minute order. getDueReminders builds on getValuesById to pick
 * appointments whose reminder time lies after a point just before now. exportAllRecords and
 * saveParsedRecord form a pair: the first writes each row as Base64 fields tagged 0 to 17, and the
 * second reads such fields back and inserts or updates a row, optionally remapping servant and
 * user ids. resetRdbIds and deleteUnsyncedRecords both work on the rdb id column: the first sets
 * it to -1 in every row, and the second deletes the rows where it is -1.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * All members are static, and the constructor sets up no state. Each call therefore works only
 * through the Activity or Context it is given, for resources, and the DatabaseHelper it is given,
 * for database access.
 */
public class AppointmentDao {
	
	/**
	 * Resource id of the table name; every method resolves it through the resources on each call
	 * rather than caching the text.
	 */
	static int tableResId = R.string.db_tbl_appointment;
	/**
	 * Resource id of the string that exportAllRecords places between the ltt and nltt resource
	 * strings, in the header written before the first record.
	 */
	static int tagResId = R.string.a15f;
	/**
	 * Name of the row id column, used both in queries and as a ContentValues key; saveParsedRecord
	 * first sets it to the backup's rdb id and may remove it again before writing.
	 */
	static String idColumn = "_id";

    public AppointmentDao(){
    }

    /**
     * Finds the row whose year, month, day, hour, minute and user id all equal the arguments,
     * binding each one as its decimal text. Only the first match's _id is returned, so if two rows
     * share the same slot and user, the one returned depends on the row order the query yields; -1
     * means no match. saveParsedRecord uses this to choose between update and insert.
     */
    @SuppressWarnings("unused")
	static long findIdByDateAndUser(Activity activity, DatabaseHelper dbHelper, int year, int month, int day, int hour, int minute, long userId){

        long appointmentId = -1;
        Cursor cursor = null;
        String table = activity.getResources().getString(tableResId);
        String[] columns = new String[]{
        		idColumn
                , activity.getString(R.string.tc_appointment_year)
                , activity.getString(R.string.tc_appointment_month)
                , activity.getString(R.string.tc_appointment_day)
                , activity.getString(R.string.tc_appointment_hour)
                , activity.getString(R.string.tc_appointment_minute)
                , activity.getString(R.string.tc_appointment_user_id)
        };
        String sfw = activity.getString(R.string.tc_appointment_year) +
                        " = ? AND " + activity.getString(R.string.tc_appointment_month) +
                        " = ? AND " + activity.getString(R.string.tc_appointment_day) +
                        " = ? AND " + activity.getString(R.string.tc_appointment_hour) +
                        " = ? AND " + activity.getString(R.string.tc_appointment_minute) +
                        " = ? AND " + activity.getString(R.string.tc_appointment_user_id) +
                        " = ?";
        // The order must follow the six ? placeholders in sfw: year, month, day, hour, minute,
        // user id. A call with minute 7 and user 42 binds the texts "7" and "42" in the fifth and
        // sixth places.
        String[] fa = new String[]{
                "" + year
                , "" + month
                , "" + day
                , "" + hour
                , "" + minute
                , "" + userId
        };

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query(
                table,
                columns,
                sfw,
                fa,
                null,
                null,
                null,
                null
        );

        // The cursor is closed whether or not a row matched; a null cursor or an empty result
        // leaves the -1 default in place.
        if (cursor != null){
            if (cursor.moveToFirst()){
                appointmentId = cursor.getLong(cursor.getColumnIndex(idColumn));
            }
            
            cursor.close();
            
        }
        
        return appointmentId;

    }
	
	/**
	 * Looks up the local _id of the row whose rdb id column equals rdbId, returning -1 when none
	 * matches. If several rows share one rdb id, only the first row the query returns is used.
	 */
	@SuppressWarnings("unused")
	public static long findIdByRdbId(Activity activity, DatabaseHelper dbHelper, long rdbId){

        long appointmentId = -1;
        Cursor cursor = null;

        String table = activity.getResources().getString(tableResId);
        String[] columns = new String[]{
        		idColumn,
        		activity.getString(R.string.tc_rdb_id)
        };
        String sfw = activity.getString(R.string.tc_rdb_id) +
                        " = ?";
        // The long is turned into text by concatenation, so an rdbId of 15 is bound as "15".
        String[] fa = new String[]{
                "" + rdbId
        };

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query(
                table,
                columns,
                sfw,
                fa,
                null,
                null,
                null,
                null
        );

        if (cursor != null){

        	if (cursor.moveToFirst()){
                appointmentId = cursor.getLong(cursor.getColumnIndex(idColumn));
            }
            
            cursor.close();
            
        }
        
        return appointmentId;

    }


    /**
     * Inserts values as one new row and returns the row id given by insertOrThrow. Failures are
     * reported by insertOrThrow throwing SQLException, which this method does not catch, so they
     * reach the caller.
     */
    public static long insertRecord(ContentValues values, Activity activity, DatabaseHelper dbHelper){

        String table = activity.getResources().getString(tableResId);

        long returnVal = -1;
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        returnVal = db.insertOrThrow(table, null, values);
		
        return returnVal;

    }


    /**
     * Reads one row by _id into a ContentValues keyed by the resource column names, reading ints,
     * longs and strings by column. Returns null when no row matches or the cursor is null. The rdb
     * id column is not copied, even though the query selects every column with *.
     */
    public static ContentValues getValuesById(long id, Context context, DatabaseHelper dbHelper){

        ContentValues returnVal = null;

        returnVal = new ContentValues();
        
        Cursor cursor = null;

        String table = context.getResources().getString(tableResId);

        String[] columns = new String[] {
                "*"
        };

        String sfw = idColumn +
                " = ?";

        String[] fa = new String[]{
                "" + id
        };

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query(
                table,
                columns,
                sfw,
                fa,
                null,
                null,
                null,
                null
        );

        // The map is created up front but filled only after moveToFirst succeeds; this flag
        // decides at the end whether the map is returned or replaced by null.
        boolean readOK = false;

        if (cursor != null) {
        	
            if (cursor.moveToFirst()) {

                // Every column index is looked up by name, so the table's column order does not
                // matter. Every listed column must exist, because a name that is not found makes
                // getColumnIndex return -1 and the getter then throws.
                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_repeat_mode),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_repeat_mode))
                        )
                );
                
                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_seq_id),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_seq_id))
                        )
                );

                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_seq_to_date),
                        cursor.getString(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_seq_to_date))
                        )
                );

                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_year),
                        cursor.getInt(cursor.getColumnIndex(context
                        		.getResources().getString(R.string.tc_appointment_year))
                        )
                );

                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_month),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_month))
                        )
                );

                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_day),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_day))
                        )
                );

                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_hour),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_hour))
                        )
                );

                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_minute),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_minute))
                        )
                );

                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_duration),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_duration))
                        )
                );

                // The user id is read as a long, as is the servant id further down; the other
                // numeric columns are read as ints.
                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_user_id),
                        cursor.getLong(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_user_id))
                        )
                );
                
                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_state),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_state))
                        )
                );
                
                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_title),
                        cursor.getString(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_title))
                        )
                );
                
                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_note),
                        cursor.getString(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_note))
                        )
                );
                
                returnVal.put(
                        context.getResources().getString(R.string.tc_appointment_servant_id),
                        cursor.getLong(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_appointment_servant_id))
                        )
                );

                returnVal.put(
                        context.getResources().getString(R.string.tc_reminder_minutes),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_reminder_minutes))
                        )
                );
                
                returnVal.put(
                        context.getResources().getString(R.string.tc_reminder_mode),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_reminder_mode))
                        )
                );
                
                returnVal.put(
                        context.getResources().getString(R.string.tc_sms_reminder_mode),
                        cursor.getInt(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_sms_reminder_mode))
                        )
                );
                
                returnVal.put(
                		context.getResources().getString(R.string.tc_rsv_progress_note),
                		cursor.getString(cursor.getColumnIndex(context
                                .getResources().getString(R.string.tc_rsv_progress_note))
                        )
                );

                // Set only after every column is copied, so an empty result becomes a null return
                // below.
                readOK = true;

            }
            
            cursor.close();
            
        }

        if (!readOK) returnVal = null;

        return returnVal;

    }


    /**
     * Returns RowData entries for appointments in the OK state whose reminder or SMS reminder
     * falls after a point 55 seconds before now, in date and time order. It queries only the ids,
     * then reloads each full row with getValuesById and turns its date fields into milliseconds
     * with a Calendar. Returns null, not an empty list, when no row is in the OK state; an empty
     * list means OK rows exist but none is due.
     */
    public static ArrayList getDueReminders(Context context, DatabaseHelper dbHelper){

        ArrayList returnVal = new ArrayList();

        Cursor cursor = null;

        Calendar now = Calendar.getInstance();
        // Threshold in milliseconds: the current time less 55000. With now at 10:00:30 the
        // threshold is 9:59:35, so a reminder time of 10:00:00 passes and one of 9:59:00 does not.
        long threshold = now.getTimeInMillis() - 55000;

        String table = context.getResources().getString(tableResId);

        String[] columns = new String[]{
                idColumn
                , context.getResources().getString(R.string.tc_reminder_mode)
                , context.getResources().getString(R.string.tc_sms_reminder_mode)
                , context.getResources().getString(R.string.tc_appointment_state)
        };

        String sfw = context.getResources().getString(R.string.tc_appointment_state) +
                " = ?";

        // The state is an integer resource bound as text, so only rows whose state equals
        // APPOINTMENT_STATE_OK are read.
        String[] fa = new String[]{
                        "" + context.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK)
                };

        // Ordering by year, month, day, hour and minute in turn gives chronological order when the
        // fields hold numbers; getValuesByUserId uses the same order string.
        String orderBy =
                context.getResources().getString(R.string.tc_appointment_year) + "," +
                        context.getResources().getString(R.string.tc_appointment_month) + "," +
                        context.getResources().getString(R.string.tc_appointment_day) + "," +
                        context.getResources().getString(R.string.tc_appointment_hour) + "," +
                        context.getResources().getString(R.string.tc_appointment_minute);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query(
                table,
                columns,
                sfw,
                fa,
                null,
                null,
                orderBy,
                null
        );

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                // j counts the entries added so far, so add(j, ...) always appends at the end.
                int j = 0;

                do {

                    Long appointmentId = new Long(cursor.getLong(cursor.getColumnIndex(idColumn)));
                    // Each id leads to a second query for the full row, and the getAs calls below
                    // read from the map this returns.
                    ContentValues values = getValuesById(appointmentId.longValue(), context, dbHelper);

                    // A row whose reminder and SMS reminder modes are both -1 is skipped without
                    // any time work; any other value in either one goes on to the timing check.
                    if (values.getAsLong(context.getString(R.string.tc_reminder_mode)).longValue() != -1L ||
                            values.getAsLong(context.getString(R.string.tc_sms_reminder_mode)).longValue() != -1L) {

                        // the current-time calendar is reused; its date fields are overwritten
                        now.set(
                                values.getAsInteger(context.getString(R.string.tc_appointment_year)).intValue(),
                                values.getAsInteger(context.getString(R.string.tc_appointment_month)).intValue(),
                                values.getAsInteger(context.getString(R.string.tc_appointment_day)).intValue(),
                                values.getAsInteger(context.getString(R.string.tc_appointment_hour)).intValue(),
                                values.getAsInteger(context.getString(R.string.tc_appointment_minute)).intValue()
                        );

                        // Calendar.set with five fields keeps the seconds from the current time,
                        // so they are cleared here. The stored month goes into Calendar.set
                        // unchanged, and Calendar counts months from zero.
                        now.set(Calendar.SECOND, 0);
                        long apd = now.getTimeInMillis();
                        // Both reminder times come from the same appointment time apd, each
                        // through ReminderHelper.computeReminderTime with its own mode.
                        long rmd = ReminderHelper.computeReminderTime(values.getAsInteger(context.getString(R.string.tc_reminder_mode)).intValue(), apd);
                        long smd = ReminderHelper.computeReminderTime(values.getAsInteger(context.getString(R.string.tc_sms_reminder_mode)).intValue(), apd);

                        
                        // A row qualifies when either reminder has a mode of 0 or more and its
                        // computed time is after the threshold. For example, reminder mode -1 with
                        // SMS mode 2 and smd after the threshold qualifies through the SMS side
                        // alone. A mode of -2 passes the earlier != -1 test but fails here.
                        if (
                        		(
                        			values.getAsLong(context.getString(R.string.tc_reminder_mode)) > -1 &&
                                		rmd > threshold
                                )||
                                (
                        			values.getAsLong(context.getString(R.string.tc_sms_reminder_mode)) > -1 &&
                            			smd > threshold
                                )
                        ){
                            // The RowData holds the full map from getValuesById, so callers get
                            // every column, not just the four queried ones.
                            returnVal.add(j, new RowData(appointmentId, values));
                            j++;
                        }

                    }

                } while (cursor.moveToNext());
                
            } else {
            	returnVal = null;
            }
            
            cursor.close();

        } else {
        	returnVal = null;
        }

        return returnVal;

    }
    
    /**
     * Rebuilds one appointment from backup parts and writes it. Each part starts with lt, a field
     * number from 0 to 17 and gt; the text after the first > is Base64-decoded by BackupUtil and
     * stored under that field's column, with numeric fields parsed into Integer or Long. Parts
     * with no known prefix are ignored. An exception while parsing drops the whole record, and a
     * record whose user id is -1 is not written either.
     */
    public static void saveParsedRecord(Activity activity, DatabaseHelper dbHelper, long rdbId, String[] parts, boolean expectMetarelations){
    	
    	ContentValues values = new ContentValues();
    	
    	// These must be the same resource strings exportAllRecords uses as STARTA and GT;
    	// otherwise no prefix matches and the record holds only its id.
    	String lt = activity.getResources().getString(R.string.lt);
    	String gt = activity.getResources().getString(R.string.gt);
    	
    	try{
    		// _id starts as rdbId and is kept only on the path without metarelations, where the
    		// record is inserted as parsed.
    		values.put(idColumn, rdbId);
    		
    		// The field numbers follow the order exportAllRecords writes, with 16 for the progress
    		// note and 17 for the SMS reminder mode; changing a number on only one side would put
    		// values into the wrong columns.
    		for (String part:parts){
    			
    			if (part.startsWith(lt + 0 + gt)){
    				// new Integer on the decoded text throws NumberFormatException when the text
    				// is not a whole number, and the catch below turns that into a dropped record.
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_repeat_mode)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 1 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_seq_id)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 2 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_seq_to_date)
        					,BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					)
        				);
    				
    			} else if (part.startsWith(lt + 3 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_year)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 4 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_month)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 5 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_day)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 6 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_hour)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 7 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_minute)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 8 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_duration)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 9 + gt)){
    				// The user id field is decoded as a Long; the check after the loop reads it
    				// back to decide whether the record is written at all.
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_user_id)
        					,new Long(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 10 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_state)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 11 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_title)
        					,BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					)
        				);
    				
    			} else if (part.startsWith(lt + 12 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_note)
        					,BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					)
        				);
    				
    			} else if (part.startsWith(lt + 13 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_appointment_servant_id)
        					,new Long(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 14 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_reminder_minutes)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 15 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_reminder_mode)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			} else if (part.startsWith(lt + 16 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_rsv_progress_note)
        					,BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					)
        				);
    				
    			} else if (part.startsWith(lt + 17 + gt)){
    				values.put(
        					activity.getResources().getString(R.string.tc_sms_reminder_mode)
        					,new Integer(BackupUtil.decodeBase64(
        							part.substring(part.indexOf(">") + 1, part.length())
        					))
        				);
    				
    			}
    			
    		}
    		
    	}catch (Exception ex){
    		// Nulling values here makes the guard below skip every write for this record.
    		values = null;
    	}
    	
    	// A record is written only if it carries a user id part, field 9, with a value other than
    	// -1.
    	if (values != null && values.getAsLong(activity.getResources().getString(R.string.tc_appointment_user_id)).longValue() != -1l){

			// With metarelations, the backup's servant and user ids are replaced by local ids
			// found through their rdb and raw ids. The row is then matched against existing rows
			// by date, time and the mapped user to choose between update and insert.
			if (expectMetarelations){
				//populate required metadata
				Long servantId = new Long(ServantDao.getServantIdByRdbId(activity, dbHelper, values.getAsLong(activity.getResources().getString(R.string.tc_appointment_servant_id)).longValue()));
				values.remove(activity.getResources().getString(R.string.tc_appointment_servant_id));
				values.put(activity.getResources().getString(R.string.tc_appointment_servant_id), servantId);

				// The user id is remapped before findIdByDateAndUser is called, so the match uses
				// the local user id rather than the backup's.
				Long userId = new Long(ReservationDao.findIdByRawId(activity, dbHelper, values.getAsLong(activity.getResources().getString(R.string.tc_appointment_user_id)).longValue()));
				values.remove(activity.getString(R.string.tc_appointment_user_id));
				values.put(activity.getString(R.string.tc_appointment_user_id), userId);

				// A result of -1 means no local appointment sits in the same slot for that user,
				// so the record is inserted; any other value names the row to update.
				Long id = new Long(findIdByDateAndUser(
				activity, 
				dbHelper, 
				values.getAsInteger(activity.getString(R.string.tc_appointment_year)).intValue(), 
				values.getAsInteger(activity.getString(R.string.tc_appointment_month)).intValue(), 
				values.getAsInteger(activity.getString(R.string.tc_appointment_day)).intValue(), 
				values.getAsInteger(activity.getString(R.string.tc_appointment_hour)).intValue(),
				values.getAsInteger(activity.getString(R.string.tc_appointment_minute)).intValue(),
				userId.longValue()));

				//populate rdb id
				values.put(activity.getString(R.string.tc_rdb_id), new Long(rdbId));
				
				// Removing _id keeps the backup's id out of both the insert and the update; the
				// rdb id column set just above holds it instead.
				values.remove(idColumn);

				//insert or update
				if (id.longValue() == -1){
					// Errors from insertOrThrow are not caught here, because the try block ends
					// after parsing.
					id = new Long(AppointmentDao.insertRecord(values, activity, dbHelper));
				} else {
					// The date, time and user columns are dropped before the update because the
					// matched row already holds these same values.
					values.remove(activity.getString(R.string.tc_appointment_year));
					values.remove(activity.getString(R.string.tc_appointment_month));
					values.remove(activity.getString(R.string.tc_appointment_day));
					values.remove(activity.getString(R.string.tc_appointment_hour));
					values.remove(activity.getString(R.string.tc_appointment_minute));
					values.remove(activity.getString(R.string.tc_appointment_user_id));
					
					AppointmentDao.updateById(id, values, activity, dbHelper);
				}
			} else {
				// Without metarelations the values are inserted as parsed: _id equals rdbId, and
				// the servant and user ids are those from the backup.
				AppointmentDao.insertRecord(values, activity, dbHelper);
			}

    	}

    }

    /**
     * Sets the servant id on every appointment whose user id equals userId; when no such rows
     * exist, the update changes nothing.
     */
    public static void updateServantId(Context context, DatabaseHelper dbHelper, long userId, long servantId){

        String table = context.getString(tableResId);

        String sfw = context.getString(R.string.tc_appointment_user_id) +
                " = ?";
        String[] fa = new String[]{
                "" + userId
        };

        ContentValues values = new ContentValues();
        values.put(context.getResources().getString(R.string.tc_appointment_servant_id), servantId);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update(table, values, sfw, fa);

    }


    /**
     * Deletes the row with the given _id and returns true whether or not a row was removed, since
     * the count from delete is not read.
     */
    public static boolean deleteById(long id, Activity activity, DatabaseHelper dbHelper){
    	
    	String table = activity.getResources().getString(tableResId);

        String sfw = "_id =" +
                " ?";

        String[] fa = new String[]{
                "" + id
        };

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(table, sfw, fa);
        


        return true;
    }
    
    
    /**
     * Writes values into the row with the given _id; columns absent from values keep their data.
     * Returns true whatever number of rows changed.
     */
    public static boolean updateById(long id, ContentValues values, Context context, DatabaseHelper dbHelper){
    	
    	String table = context.getResources().getString(tableResId);

        String sfw = "_id =" +
                " ?";

        String[] fa = new String[]{
                "" + id
        };
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update(table, values, sfw, fa);
        


        return true;
    }


	/**
	 * Empties the table. Returns true for any number of removed rows, none included.
	 */
	public static boolean deleteAllRecords(Activity activity, DatabaseHelper dbHelper){
		
		String table = activity.getResources().getString(tableResId);
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause makes delete remove every row and return how many it removed.
		int affected = db.delete(table, null, null);
		
		return (affected >= 0);
	}

    /**
     * Returns every appointment of one user, or of all users when userId is -9999, as RowData
     * entries in chronological order. It reads each row's columns from this single cursor instead
     * of calling getValuesById. Returns null, not an empty list, when nothing matches.
     */
    public static ArrayList getValuesByUserId(long userId, Context context, DatabaseHelper dbHelper){

        ArrayList returnVal = new ArrayList();

        Cursor cursor = null;

        String table = context.getResources().getString(tableResId);

        String[] columns = new String[]{
                "*"
        };

        String sfw = context.getResources().getString(R.string.tc_appointment_user_id) +
                " = ?";

        String[] fa = new String[]{
                "" + userId
        };

        String orderBy =
                context.getResources().getString(R.string.tc_appointment_year) + "," +
                        context.getResources().getString(R.string.tc_appointment_month) + "," +
                        context.getResources().getString(R.string.tc_appointment_day) + "," +
                        context.getResources().getString(R.string.tc_appointment_hour) + "," +
                        context.getResources().getString(R.string.tc_appointment_minute);

        // -9999 selects the appointments of all users
        if (userId == -9999L){
            // The selection and its arguments are cleared together because the selection no longer
            // has a ? for the user id.
            sfw = null;
            fa = null;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query(
                table,
                columns,
                sfw,
                fa,
                null,
                null,
                orderBy,
                null
        );

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                int j = 0;

                do {

                    Long appointmentId = new Long(cursor.getLong(cursor.getColumnIndex(idColumn)));

                    // Lists the same columns, with the same types, as getValuesById and likewise
                    // leaves out the rdb id, so RowData maps from both methods hold the same keys.
                    ContentValues values = new ContentValues();
                    values.put(
                            context.getResources().getString(R.string.tc_appointment_repeat_mode),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_repeat_mode))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_seq_id),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_seq_id))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_seq_to_date),
                            cursor.getString(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_seq_to_date))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_year),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_year))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_month),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_month))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_day),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_day))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_hour),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_hour))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_minute),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_minute))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_duration),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_duration))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_user_id),
                            cursor.getLong(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_user_id))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_state),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_state))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_title),
                            cursor.getString(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_title))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_note),
                            cursor.getString(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_note))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_appointment_servant_id),
                            cursor.getLong(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_appointment_servant_id))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_reminder_minutes),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_reminder_minutes))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_reminder_mode),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_reminder_mode))
                            )
                    );

                    values.put(
                            context.getResources().getString(R.string.tc_sms_reminder_mode),
                            cursor.getInt(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_sms_reminder_mode))
                            )
                    );
                    
                    values.put(
                    		context.getResources().getString(R.string.tc_rsv_progress_note),
                    		cursor.getString(cursor.getColumnIndex(context
                                    .getResources().getString(R.string.tc_rsv_progress_note))
                            )
                    );

                    // Each entry pairs the row's _id with its map, and j keeps the order of the
                    // sorted cursor.
                    returnVal.add(j, new RowData(appointmentId, values));
                    j++;

                } while (cursor.moveToNext());
                
            } else {
            	returnVal = null;
            }
            
            cursor.close();

        } else {
        	returnVal = null;
        }

        return returnVal;

    }

    /**
     * Serializes every row as one string of tagged fields, in the order the query returns the ids.
     * Each string is STARTB, the row id and GT; then, for each field n from 0 to 17, STARTA, n,
     * GT, the Base64 of the field's text, ENDA, n, GT; and finally ENDB. The first string is
     * prefixed by a header holding the tag. Returns null when the table is empty.
     */
    public static ArrayList exportAllRecords(Activity activity, DatabaseHelper dbHelper){

        ArrayList returnVal = new ArrayList();

        String table = activity.getResources().getString(tableResId);
        String tag = activity.getResources().getString(tagResId);

        Cursor cursor = null;

        String[] columns = new String[]{
                idColumn
        };

        // Only ids are queried; the full row for each comes from getValuesById, which costs one
        // extra query per row.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query(
                table,
                columns,
                null,
                null,
                null,
                null,
                null,
                null
        );
        
        String STARTA = activity.getResources().getString(R.string.lt);
        String ENDA = activity.getResources().getString(R.string.nlt);
        String GT = activity.getResources().getString(R.string.gt);
        
        String STARTB = activity.getResources().getString(R.string.dr);
        String ENDB = activity.getResources().getString(R.string.ndr);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                int j = 0;
                
                StringBuilder uls = new StringBuilder();
                uls.append(activity.getResources().getString(R.string.ltt));
                uls.append(tag);
                uls.append(activity.getResources().getString(R.string.nltt));
                
                // The header is built once and cleared after the first record, so only the first
                // string starts with it.
                String ul = uls.toString();

                do {

                    Long id = new Long(cursor.getLong(cursor.getColumnIndex(idColumn)));
                    
                    StringBuilder sb = new StringBuilder();
                    sb.append(ul);
                    sb.append(STARTB);
                    sb.append(id);
                    sb.append(GT);

                    // Wrapping the map in RowData means each field below is read through
                    // getValues().
                    ContentValues values = getValuesById(id.longValue(), activity, dbHelper);
                    RowData rowData = new RowData(id, values);

                    sb.append(STARTA);
                    sb.append(0);
                    sb.append(GT);
                    // Values are encoded as text; an empty (null) text column is encoded as "",
                    // not as the text null.
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                            activity.getResources().getString(R.string.tc_appointment_repeat_mode)
                    )));
                    sb.append(ENDA);
                    sb.append(0);
                    sb.append(GT);

                    sb.append(STARTA);
                    sb.append(1);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                            activity.getResources().getString(R.string.tc_appointment_seq_id)
                    )));
                    sb.append(ENDA);
                    sb.append(1);
                    sb.append(GT);

                    sb.append(STARTA);
                    sb.append(2);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
                            activity.getResources().getString(R.string.tc_appointment_seq_to_date)
                    ), "")));
                    sb.append(ENDA);
                    sb.append(2);
                    sb.append(GT);

                    sb.append(STARTA);
                    sb.append(3);
                    sb.append(GT);
                    // Numeric fields become text by concatenation with "", so a value of 5 becomes
                    // the text "5" before encoding, and saveParsedRecord parses it back with new
                    // Integer.
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                            activity.getResources().getString(R.string.tc_appointment_year)
                    )));
                    sb.append(ENDA);
                    sb.append(3);
                    sb.append(GT);

                    sb.append(STARTA);
                    sb.append(4);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                            activity.getResources().getString(R.string.tc_appointment_month)
                    )));
                    sb.append(ENDA);
                    sb.append(4);
                    sb.append(GT);

                    sb.append(STARTA);
                    sb.append(5);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                            activity.getResources().getString(R.string.tc_appointment_day)
                    )));
                    sb.append(ENDA);
                    sb.append(5);
                    sb.append(GT);

                    sb.append(STARTA);
                    sb.append(6);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                            activity.getResources().getString(R.string.tc_appointment_hour)
                    )));
                    sb.append(ENDA);
                    sb.append(6);
                    sb.append(GT);

                    sb.append(STARTA);
                    sb.append(7);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                            activity.getResources().getString(R.string.tc_appointment_minute)
                    )));
                    sb.append(ENDA);
                    sb.append(7);
                    sb.append(GT);

                    sb.append(STARTA);
                    sb.append(8);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                            activity.getResources().getString(R.string.tc_appointment_duration)
                    )));
                    sb.append(ENDA);
                    sb.append(8);
                    sb.append(GT);
                    
                    sb.append(STARTA);
                    sb.append(9);
                    sb.append(GT);
                    // User and servant ids are read as Long to match their long columns, and
                    // saveParsedRecord rebuilds them with new Long.
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsLong(
                    		activity.getResources().getString(R.string.tc_appointment_user_id)
                    )));
                    sb.append(ENDA);
                    sb.append(9);
                    sb.append(GT);
                    
                    sb.append(STARTA);
                    sb.append(10);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                    		activity.getResources().getString(R.string.tc_appointment_state)
                    )));
                    sb.append(ENDA);
                    sb.append(10);
                    sb.append(GT);
                    
                    sb.append(STARTA);
                    sb.append(11);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
                    		activity.getResources().getString(R.string.tc_appointment_title)
                    ), "")));
                    sb.append(ENDA);
                    sb.append(11);
                    sb.append(GT);
                    
                    sb.append(STARTA);
                    sb.append(12);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
                    		activity.getResources().getString(R.string.tc_appointment_note)
                    ), "")));
                    sb.append(ENDA);
                    sb.append(12);
                    sb.append(GT);
                    
                    sb.append(STARTA);
                    sb.append(13);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsLong(
                    		activity.getResources().getString(R.string.tc_appointment_servant_id)
                    )));
                    sb.append(ENDA);
                    sb.append(13);
                    sb.append(GT);
                    
                    sb.append(STARTA);
                    sb.append(14);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                    		activity.getResources().getString(R.string.tc_reminder_minutes)
                    )));
                    sb.append(ENDA);
                    sb.append(14);
                    sb.append(GT);
                    
                    sb.append(STARTA);
                    sb.append(15);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                    		activity.getResources().getString(R.string.tc_reminder_mode)
                    )));
                    sb.append(ENDA);
                    sb.append(15);
                    sb.append(GT);
                    
                    sb.append(STARTA);
                    sb.append(16);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64(Objects.toString(rowData.getValues().getAsString(
                    		activity.getResources().getString(R.string.tc_rsv_progress_note)
                    ), "")));
                    sb.append(ENDA);
                    sb.append(16);
                    sb.append(GT);
                    
                    // Field 17 comes after 16 even though the SMS reminder mode comes before the
                    // progress note in getValuesById; only the numbers, not the column order, must
                    // agree with saveParsedRecord.
                    sb.append(STARTA);
                    sb.append(17);
                    sb.append(GT);
                    sb.append(BackupUtil.encodeBase64("" + rowData.getValues().getAsInteger(
                    		activity.getResources().getString(R.string.tc_sms_reminder_mode)
                    )));
                    sb.append(ENDA);
                    sb.append(17);
                    sb.append(GT);

                    // ENDB closes the record, so each list entry holds one complete record.
                    sb.append(ENDB);

                    returnVal.add(j, sb.toString());
                    j++;
                    ul = "";

                } while (cursor.moveToNext());
                
            } else {
            	returnVal = null;
            }
            
            cursor.close();

        } else {
        	returnVal = null;
        }

        return returnVal;

    }
	
	/**
	 * Removes every row whose rdb id column equals -1, the value resetRdbIds writes into every
	 * row; rows carrying any other rdb id are kept.
	 */
	public static void deleteUnsyncedRecords(Activity activity, DatabaseHelper dbHelper){
		
        String table = activity.getResources().getString(tableResId);

        String whereClause = activity.getString(R.string.tc_rdb_id) +
                " = ?";
        
        String[] whereArgs = new String[]{
                "-1"
        };

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(table, whereClause, whereArgs);
        
	}
	
	/**
	 * Sets the rdb id of every row to -1. If no rdb ids are assigned before a later
	 * deleteUnsyncedRecords, that call deletes every row.
	 */
	public static void resetRdbIds(Activity activity, DatabaseHelper dbHelper){
		
		String table = activity.getResources().getString(tableResId);
		
		ContentValues values = new ContentValues();
        values.put(activity.getString(R.string.tc_rdb_id), new Integer(-1));
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update(table, values, null, null);
		
	}

}
