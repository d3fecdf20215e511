/*
 * Writes HTML report files into an "HTML" folder under a backup path, which is taken from the app
 * config or passed in, and falls back to the external storage root where the config value is
 * blank. The reports are a day-by-day appointment grid, a to-do task list, appointment lists for
 * one customer or one servant, and a dump of servants, users and appointments. Each writer opens a
 * FileWriter, appends a header read from a raw resource, appends markup built from database
 * queries and helper lookups, then writes closing tags, flushes and closes. The grid report draws
 * the time column first, because its row count sets the height of every day column, and it chains
 * day columns by feeding each column's returned left offset into the next. Every report except the
 * grid and backup reports ends with showResultDialog on success; all of them report a failed open
 * through it.
 */
package gmin.app.reservations.hr.free.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.BaseColumns;

import gmin.app.reservations.ui.free.R;
import gmin.app.reservations.ui.free.ReservationDatabase;
import gmin.app.reservations.ui.free.AppointmentDao;
import gmin.app.reservations.ui.free.TodoTaskStore;
import gmin.app.reservations.ui.free.DatabaseHelper;
import gmin.app.reservations.ui.free.RowData;
import gmin.app.reservations.ui.free.CalendarGridBuilder;
import gmin.app.reservations.ui.free.ReservationDao;
import gmin.app.reservations.ui.free.ServantDao;
import gmin.app.reservations.ui.free.TimeFormatter;
import gmin.app.reservations.ui.free.UserQueries;
import gmin.app.reservations.hr.free.shape.AppointmentBlock;
import gmin.app.reservations.hr.free.rmd.CancelListener;
import gmin.app.reservations.hr.free.todo.ToDoTasksActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HtmlReports {
    /**
     * Fill colours for appointment blocks, indexed by AppointmentBlock.getColorIndex(); the index
     * must lie in 0..15, and index 0 is white.
     */
    static final String[] colors = new String[]{"#ffffff", "#aaccaa","#aabbfe","#dd9988","#cccc88","#99cec3", "#c692de","#db91de","#c2d587","#77b6c6", "#d1b777","#b7cafa","#a7daea","#b1ceb7","#fba7da","#e7b1a1"};

    /**
     * Draws one day of the grid as absolutely positioned divs and returns the left offset for the
     * next day. Blocks are placed at 136 px per column and 33 px per row. width tracks the largest
     * block left edge, or left when the block list is null, and the result is width + 136 + 4.
     * Example: left 81 with blocks in columns 0 and 1 gives edges 81 and 217, so width is 217 and
     * the method returns 357.
     */
    public static int drawDayColumn(int tableSize, int left, int year, int month, int day, boolean isPrintable, Activity activityForResult,DatabaseHelper dbHelper,ReservationDatabase reservationDatabase, FileWriter fw) {
        // cols starts at 1 so the header is one column wide even when no block widens it.
        int width = 0;
        int cols = 1;
        // Only the year, month and day are set here; the date feeds the block lookup and the
        // header text and weekday check.
        final Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, day);
        date.set(Calendar.HOUR_OF_DAY, 1);

        // Each block supplies the row, column, span, colour index and label used below; a null
        // list skips the block loop.
        ArrayList<AppointmentBlock> blocks= CalendarGridBuilder.findCachedAppointments(activityForResult, dbHelper, reservationDatabase, tableSize, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 0);
        if (blocks != null) {
            for (AppointmentBlock ablock : blocks) {

                // Example: row 2 starts at 33 + 66 + 2 = 101 px, which is 33 px for the header
                // plus 2 px of margin.
                final int row = ablock.getRow();
                final int column = ablock.getColumn() ;
                // rows start below the day header row
                final int offsetTop = 33+33*row+2;
                final int borderColor = ablock.getColorIndex();
                final int offset = 4;

                // Side-by-side blocks of one day go in 136 px sub-columns, so column 1 starts 136
                // px to the right of column 0.
                int offsetLeft = left + column * 136;
                // These maxima drive the separator position and the header width after the loop.
                if (width < offsetLeft) width = offsetLeft;
                if (cols < column+1) cols = column+1;

                // h is half the drawn height. The div has no content, so its top and bottom
                // borders make it 2h tall. Example: span 3 gives 99/2 - 2 = 47, so the block is 94
                // px tall and leaves a gap before the next row.
                int h = (33 * ablock.getSpan())/2-offset/2;

                try {
                    // The four same-coloured borders of an empty div form a solid rectangle 132 px
                    // wide (66 + 66) and 2h tall. This leaves 4 px free within each 136 px column.
                    fw.append("<div class=\"gc3\" style=\"position: absolute; border-top: "+ h + "px solid " + colors[borderColor] + "; border-bottom: "+ h + "px solid " + colors[borderColor] + "; border-left: 66px solid " + colors[borderColor] + "; border-right: 66px solid " + colors[borderColor] + ";"  + " top: " + (offsetTop) + "px; left: " + (offsetLeft) + "px;\"></div>");

                    // pad is the label's top padding. A one-row block keeps 4 px. Longer blocks
                    // push the text down. Example: span 3 gives h 47, so pad is 39, then 34 for
                    // labels under 16 characters or 30 for longer ones.
                    int pad=4;
                    if (ablock.getSpan() > 1) {
                        pad = h - 8;
                        if (ablock.getLabel().length() < 16) pad = pad - 5;
                        else pad = pad - 9;

                    }
                    // Labels are written only in printable mode; writeAppointmentsReport always
                    // passes true.
                    if (isPrintable) {
                        // The label div covers the same 132 px by 2h rectangle as the coloured
                        // block, so the padding positions the text inside it.
                        fw.append("<div class=\"lbl\" style=\"position: absolute; top: " + (offsetTop) + "px; left: " + (offsetLeft ) + "px; width: "+ (136-offset) + "px; height: " + h*2  + "px; padding-top: " + pad + "px;  text-align: center;\">" + ablock.getLabel() + "</div>");
                    }

                } catch (IOException e) {
                }
            }
        } else {
            // With a null block list, the next column is placed relative to left.
            if (left > width) width = left;
        }
        try {
            // The separator sits at the right edge of the last sub-column. Its height,
            // tableSize*33 px from top 33, matches the time rows drawn by drawTimeColumn.
            int offsetLeft = width + 136;

            int shift = 1;

            // A 1 px wide black bar, drawn as an empty div with top and left borders.
            fw.append("<div style=\"position: absolute; top: 33px; left: " + offsetLeft + "px; border-top: " + tableSize*33 + "px solid #000; border-left: "  + shift + "px solid #000; " + "\"></div>");
        } catch (IOException e) {
        }
        try {
            // An empty class name, so the header background gets no CSS class.
            String grpClassName = "";

            // Header background: a grey rectangle 32 px tall (16 + 16) and cols*136 - 4 px wide,
            // at the top of this day's columns.
            fw.append("<div class=\"" + grpClassName + "\" style=\"position: absolute; border-top: "+ 16 + "px solid #ececec; border-bottom: "+ 16 + "px solid #ececec; border-left: "+ ((cols*136/2-2)) + "px solid #ececec; border-right: "+ ((cols*136/2-2)) + "px solid #ececec"  + "; top: 0px; left: " + left + "px;\"></div>");
            // Sunday gets the bold highlighted header style.
            fw.append("<div class=\"lbl\" style=\"position: absolute; top: 0px; left: " + (left) +"px; width: "+ (cols*136-2) + "px; height: 33px; padding-top: 4px;  text-align: center; " + ((date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) ? "color: #AA0000; font-weight:bold;" : "color: #000; font-weight:normal;") + " \">" + String.format(Locale.getDefault(), "%ta %te-%tb", date, date, date) + "</div>");

        } catch (IOException e) {
        }

        // The extra 4 px leaves a gap between this day's last column and the next day's first one.
        return width + 136 + 4;
    }

    /**
     * Draws the time labels and the horizontal row rules down the left edge, and returns the
     * number of rows drawn. The caller uses that count as the height of every day column. Example
     * with a 30-minute slot and an hour range of 8 to 10: hours 8 and 9 give two rows each and
     * hour 10 gives one, so the result is 5.
     */
    public static int drawTimeColumn(
            int year,
            int month,
            int day,
            Activity activityForResult,
            DatabaseHelper dbHelper,
            ReservationDatabase reservationDatabase,
            FileWriter fw) {
        int count = 0;
        final ContentValues cfg = ReservationDatabase.loadConfig(activityForResult);
        // The slot size must be an integer string and must be positive. At zero, the minute loop
        // never advances.
        int intervalInMinutes = Integer.parseInt(cfg.getAsString(activityForResult.getResources().getString(R.string.app_cfg_param_time_slot_size)));//get from properties

        // The show-from and show-to values are "H:MM" strings. Each must contain a colon with
        // integer parts on both sides, or parsing throws. Only the hour parts bound the loop.
        String from = cfg.getAsString(activityForResult.getResources().getString(R.string.app_cfg_param_show_from_hour));
        String to = cfg.getAsString(activityForResult.getResources().getString(R.string.app_cfg_param_show_to_hour));

        int hourFrom = Integer.parseInt(from.split(":")[0].trim());
        int minutesFrom = Integer.parseInt(from.split(":")[1].trim());

        int hourTo = Integer.parseInt(to.split(":")[0].trim());
        int minutesTo = Integer.parseInt(to.split(":")[1].trim());

        // The busy span can only widen the configured range. Element 0 lowers the first hour and
        // element 1 raises the last, and -1 leaves the configured value in place.
        int[] occupied = ReservationDao.findBusySpan(activityForResult,dbHelper,year,month,day,7);
        if (occupied[0] != -1) {
            if (occupied[0] < hourFrom) hourFrom = occupied[0];
        }
        if (occupied[1] != -1) {
            if (occupied[1] > hourTo) hourTo = occupied[1];
        }
        final Calendar cal = Calendar.getInstance();
        int top = 33; //skip top row with days
        int hour = hourFrom;
        // A do-while, so at least the first hour is drawn even when the widened range is a single
        // hour.
        do {
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, 0);

            // Slots start at minute 0 and step by the interval. Example: a 15-minute slot gives 0,
            // 15, 30 and 45, so four rows per hour.
            for (int i=0; i<60; i+= intervalInMinutes) {
                int left = 3;
                String lbl = "";
                {
                    // Hours of 24 and above are wrapped with %24, so hour 25 is labelled as 1
                    // o'clock.
                    if (hour>=24) lbl = TimeFormatter.formatTime(activityForResult, hour%24,i);
                    else lbl = TimeFormatter.formatTime(activityForResult, hour,i);
                }

                // Labels are right-aligned by adding 9 px for each character short of 8. Example:
                // a 4-character label starts at 3 + 36 = 39 px.
                if (lbl.length() < 8) {
                    left = left + (8-lbl.length())*9;
                }


                String grpClassName = "";
                try {
                    // The rule marks the top of the row, and the label sits 4 px below it.
                    fw.append("<div class=\"hr\" style=\"position: absolute; top: " + top  + "px; left: 1px; "+ "\"></div>");
                    fw.append("<div class=\""+grpClassName+"lbl\" style=\"position: absolute; top: " + (top+4)  + "px; left: " + left + "px;" +"\">" + lbl + "</div>");
                } catch (IOException e) {
                }
                // Each slot takes one 33 px row, matching the row height drawDayColumn uses.
                top += 33;
                count++;
                // On the last hour only the minute-0 slot is drawn, so the grid ends at hourTo on
                // the hour.
                if (hour == hourTo) break;
            }
        } while (++hour <= hourTo);
        return count;
    }

    /**
     * Writes the appointment grid report from fromDate up to toDate and returns the saved path, or
     * the "not saved" text when the file cannot be opened. The caller's fromDate is advanced one
     * day per column, so it is changed by the call.
     */
    public static String writeAppointmentsReport(Activity activity,
                                                 DatabaseHelper dbHelper,
                                                 ReservationDatabase reservationDatabase,
                                              long servantId,
                                              Calendar fromDate,
                                              Calendar toDate) {

        final ContentValues cfg = ReservationDatabase.loadConfig(activity);

        // A blank configured path falls back to the external storage root.
        String bcpPath = cfg.getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path));
        if (bcpPath.trim().equals("")) {
            bcpPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        // The name is Rpt_ followed by the year, month and day digits of fromDate. It is built
        // before the loop below moves fromDate forward.
        String fileNameToSave = "Rpt_" + String.format(Locale.getDefault(), "%tY%tm%td", fromDate , fromDate, fromDate ) + ".html";

        File sdCard = null;
        File file = null;
        FileWriter fw = null;

        // Any failure to create the folder or open the writer leaves fw null, which takes the
        // failure branch below.
        try {
            sdCard = new File( bcpPath + "/HTML" );
            if (!sdCard.exists()) sdCard.mkdirs();
            file = new File(sdCard, fileNameToSave);
            fw = new FileWriter(file);
        } catch (Exception e) {
        }

        if (fw != null) {

            try {
                // tc1 supplies the page header, presumably including the CSS classes such as gc3,
                // lbl and hr used by the grid divs.
                fw.append(readRawResource(activity, R.raw.tc1));
            } catch (IOException e){}

            // The time range comes from the first day's busy span only. Its row count sizes every
            // day column.
            int tableSizeH = drawTimeColumn(fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH) , fromDate.get(Calendar.DAY_OF_MONTH), activity, dbHelper,reservationDatabase, fw);
            // Day columns begin at 81 px, just right of the time labels.
            int dayColLeft=80+1;
            int loops=0;
            // The 1 s slack means that a toDate exactly N days after fromDate gives N columns. An
            // equal or earlier toDate gives none.
            while(fromDate.getTimeInMillis()+1000 < toDate.getTimeInMillis()) {
                dayColLeft = drawDayColumn(tableSizeH, dayColLeft, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH) , fromDate.get(Calendar.DAY_OF_MONTH),true,activity,dbHelper,reservationDatabase, fw);
                fromDate.add(Calendar.DATE, 1);
                // loops is checked before it is incremented, so the loop breaks after the tenth
                // column. The report has at most 10 days.
                if (loops++ > 8) break;
            }
            try {
                // The footer sits one row below the last time row, at (rows + 1) * 33 px.
                fw.append("<div class=\"lbl\" style=\"position: absolute; top: " + ((tableSizeH+1)*33) + "px; left: 20px; text-align: center; color: #000;" +"\">'" +  activity.getString(R.string.app_name)+ "' android app ( \u00a9 Acme Apps )</div>");
            } catch (IOException e) {
            }

            try {
                fw.append("</body></html>");
                fw.flush();
                fw.close();
            } catch (IOException e){}

            // The returned path is built from the backup path string rather than from the File,
            // and no dialog is shown on success.
            String filePath = bcpPath + "/HTML/"+fileNameToSave;
            return filePath;
        }
        // Reached only when the writer could not be opened.
        showResultDialog(activity, false, "");
        return activity.getResources().getString(R.string.text_file_not_saved);
    }

    /**
     * Reads a raw resource as UTF-8 text, ending every line, including the last, with '\n'. It
     * returns null if the encoding is unavailable or a read fails.
     */
    private static String readRawResource(Context context, int resId) {

        InputStream inputStream = context.getResources().openRawResource(resId);

        InputStreamReader in = null;
        try {
            in = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        BufferedReader reader = new BufferedReader(in);

        StringBuilder builder = new StringBuilder();

        String line;

        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            // Closing the BufferedReader also closes the wrapped resource stream.
            try { reader.close(); } catch (IOException e) {}
        }

        return builder.toString();
    }

    /**
     * Writes the task report to a fixed file name, replacing any earlier one. Tasks due at or
     * before selDueTimestamp are listed, and done tasks are skipped. Link type 2 keeps only tasks
     * with no appointment (rsv id -1), type 1 keeps only tasks linked to one, and any other value
     * keeps both.
     */
    public static void writeTodoReport(
            int selectedToDoReportLinkType,
            int rangeType,
            long selDueTimestamp,
            Activity activity,
            DatabaseHelper dbHelper) {



        final ReservationDatabase dbWrapper = new ReservationDatabase(activity);

        final ContentValues cfg = ReservationDatabase.loadConfig(activity);

        String bcpPath = cfg.getAsString(activity.getString(R.string.app_cfg_param_bcp_path));
        // A blank configured path falls back to the external storage root, as in the grid report.
        if (bcpPath.trim().equals("")) {
            bcpPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        final Calendar date = Calendar.getInstance();
        String fromDate = String.format(Locale.getDefault(), "%te-%tB-%tY", date, date, date);

        File sdCard = null;
        File file = null;
        FileWriter fw = null;

        try {
            sdCard = new File( bcpPath + "/HTML" );
            if (!sdCard.exists()) sdCard.mkdirs();
            file = new File(sdCard, activity.getString(R.string.tasksHtml_fileName));
            fw = new FileWriter(file);
        } catch (Exception e) {
        }

        if (fw == null) {
            HtmlReports.showResultDialog(activity, false, "");
        } else {

            try {
                fw.append(readRawResource(activity, R.raw.rpt_hdr1));
            } catch (IOException e){}

            final Calendar c1 = Calendar.getInstance();
            try {
                // The summary table shows today's date and the period label for the chosen link
                // type and range.
                fw.append("<table class=\"bbrdo\"><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_report) + "</i></td><td><b>" + String.format(Locale.getDefault(), "%te-%tB-%tY", c1 , c1, c1 ) +"</b></td></tr><tr><td>" + activity.getResources().getString(R.string.text_Tasks) + "</td><td>" + ToDoTasksActivity.periodLabel(selectedToDoReportLinkType, rangeType, activity) +"</table><p>");
            } catch (IOException e){}
            try {
                // Column headers are due, title, description and progress; each task row below
                // fills them in that order.
                fw.append("<table class=\"bbrdo\"><tr><th>" + activity.getResources().getString(R.string.text_Due) + "</th><th>" + activity.getResources().getString(R.string.text_appoitment_title) + "</th><th>" + activity.getResources().getString(R.string.text_Description) + "</th><th>" + activity.getResources().getString(R.string.text_Progress) + "</th></tr>");
            } catch (IOException e){}

            ArrayList<RowData> tasks = TodoTaskStore.loadAll(activity, dbHelper);

            if (tasks != null) {
            Calendar c = Calendar.getInstance();

                // c is set to today at 23:58:00 to make hrtimestamp. It is then reused as scratch
                // for each task's display time.
                c.set(Calendar.SECOND, 0);
                // hrtimestamp is today at 23:58:00. Any task time later than that
                // counts as a following day.
                c.set(Calendar.MINUTE, 58);
                c.set(Calendar.HOUR_OF_DAY, 23);

                long hrtimestamp = c.getTimeInMillis();
                for (RowData row: tasks) {
                    // Filtering always uses the stored due timestamp, even when the displayed time
                    // comes from the linked appointment.
                    if (row.getValues().getAsLong(activity.getString(R.string.tc_todotask_due_ts)) <= selDueTimestamp) {
                        if (selectedToDoReportLinkType != 2 || (row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) == -1) ) {

                        if (selectedToDoReportLinkType != 1 ||  (row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) != -1) ) {
                            if (row.getValues().getAsInteger(activity.getString(R.string.tc_todotask_done)) == 1) continue;

                            // A task linked to an appointment with no subitem shows the
                            // appointment's time. Every other task shows its own due timestamp.
                            if (row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) != -1 &&  row.getValues().getAsLong(activity.getString(R.string.tc_todotask_subitem_id)) == -1) {
                                c.setTimeInMillis(ToDoTasksActivity.appointmentMillis(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)), activity, dbHelper));
                            } else {
                                c.setTimeInMillis(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_due_ts)));
                            }
                            String time = TimeFormatter.formatTime(activity, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

                            // Counts the days the display time lies beyond today by stepping back
                            // a day until it falls at or before today 23:58. Example: tomorrow at
                            // 10:00 steps back once, giving "+1" plus the singular unit. Times
                            // today or earlier get no prefix.
                            int deltaDays = 0;
                            while (c.getTimeInMillis() > hrtimestamp) {
                                deltaDays++;c.add(Calendar.DATE, -1);
                            }
                            String days = "";
                            if (deltaDays > 0) {
                                days = "+" + deltaDays + " ";
                                if (deltaDays == 1) days = days + activity.getString(R.string.text_unit_day);
                                else days = days + activity.getString(R.string.text_unit_days);
                            }

                            String rsv_ref_title = "";
                            String note = "";
                            String progress = "";

                            // For a linked task, the title, note and progress come from the
                            // appointment. A missing appointment row drops the task from the
                            // report.
                            if (row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)) != -1) {
                                rsv_ref_title = ToDoTasksActivity.appointmentLabel(activity, dbHelper, row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)));

                                ContentValues values = AppointmentDao.getValuesById(row.getValues().getAsLong(activity.getString(R.string.tc_todotask_rsv_id)), activity, dbHelper);
                                if (values == null) continue;
                                note = values.getAsString(activity.getString(R.string.tc_appointment_note));
                                progress = values.getAsString(activity.getString(R.string.tc_rsv_progress_note));

                            } else {
                                // An unlinked task uses its own title, description and progress
                                // fields.
                                rsv_ref_title = row.getValues().getAsString(activity.getString(R.string.tc_todotask_title));
                                note = row.getValues().getAsString(activity.getString(R.string.tc_todotask_desc));
                                progress = row.getValues().getAsString(activity.getString(R.string.tc_todotask_progress));
                            }

                            try {
                                // Newlines become <br>. The broad catch means any exception while
                                // building this row, such as a null note or progress, drops the
                                // row rather than aborting the report.
                                fw.append("<tr><td id=\"cgrpnm\">" + days + "  " + time + "</td><td>" + rsv_ref_title + "</td><td>" + note.replace("\n","<br>") + "</td><td>"+ progress.replace("\n","<br>") + "</td></tr>");
                            } catch (Exception e){}
                        }
                    }}
                }
            }

            try {
                // The document ends with </body> and no closing html tag; the header comes from
                // rpt_hdr1.
                fw.append("</table></body>");
                fw.flush();
                fw.close();
            } catch (IOException e){}
            // With no tasks stored the table is written empty.
            HtmlReports.showResultDialog(activity, true, file.getAbsolutePath().replace("\\mnt",""));
        }
    }

    /**
     * Writes one customer's details and their appointments between fromDate and toDate, inclusive
     * of both days, sorted by date and time. Appointments in the in-cache state are left out. The
     * caller supplies the backup path and file name.
     */
    public static void writeCustomerReport(Activity activity,
                                              DatabaseHelper dbHelper,
                                              long userId,
                                              Calendar fromDate,
                                              Calendar toDate,
                                              String bcpPath,
                                              String fileNameToSave ) {

        final Resources ress = activity.getResources();
        File sdCard = null;
        File file = null;
        FileWriter fw = null;
        try {
            sdCard = new File(bcpPath + "/HTML");
            if (!sdCard.exists()) sdCard.mkdirs();
            file = new File(sdCard, fileNameToSave);
            fw = new FileWriter(file);
        } catch (Exception e) {
        }

        if (fw == null) {
            HtmlReports.showResultDialog(activity, false, "");
        } else {

            try {
                fw.append(readRawResource(activity, R.raw.rpt_hdr1));
            } catch (IOException e){}

            // The customer's service point is the servant whose id is stored in the user's group
            // id field.
            ContentValues user = UserQueries.getUserValues(activity, userId);
            ContentValues servant = ServantDao.getServantValues(activity, user.getAsLong(ress.getString(R.string.tc_user_group_id)));
            final String servantName = servant.get(ress.getString(R.string.tc_servant_surname)) + " " + servant.get(ress.getString(R.string.tc_servant_name));
            try {
                // Summary table with the customer's name, service point, phone, email, address,
                // note and the report's date range.
                fw.append("<table class=\"bbrdo\"><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_name) + ":</i></td><td><b>" + user.get(ress.getString(R.string.tc_user_surname)) + " " + user.get(ress.getString(R.string.tc_user_name)) +"</b></td></tr><tr><td id=\"c1\"><i>" + ress.getString(R.string.text_service_point) + ":</i></td><td>" + servantName + "</td></tr><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_tel_no) + ":</i></td><td>" + user.get(ress.getString(R.string.tc_user_tel_no)) + "</td></tr><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_email) + ":</i></td><td>" + user.get(ress.getString(R.string.tc_user_email)) + "</td></tr><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_address) + ":</i></td><td>" + user.get(ress.getString(R.string.tc_user_address)) + "</td></tr><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_note) + ":</i></td><td>" + user.get(ress.getString(R.string.tc_user_note)).toString().replace("\n", "<br>") +"</td></tr><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_report) + ":</i></td><td id=\"nowrp\"><b>" + String.format(Locale.getDefault(), "%te-%tB-%tY", fromDate , fromDate, fromDate ) + "&nbsp; .... &nbsp;" + String.format(Locale.getDefault(), "%te-%tB-%tY", toDate, toDate, toDate ) + "</b></td></tr></table><p>");
            } catch (IOException e){}

                // The column names come from string resources, so the query follows whatever names
                // the resources define.
                final String TABLE_NAME = ress.getString(R.string.db_tbl_appointment);
                final String[] RS_APPOINTMENT_TABLE_COL = {
                        BaseColumns._ID,
                        ress.getString(R.string.tc_appointment_year),
                        ress.getString(R.string.tc_appointment_month),
                        ress.getString(R.string.tc_appointment_day),
                        ress.getString(R.string.tc_appointment_hour),
                        ress.getString(R.string.tc_appointment_minute),
                        ress.getString(R.string.tc_appointment_servant_id),
                        ress.getString(R.string.tc_appointment_user_id),
                        ress.getString(R.string.tc_appointment_state),
                        ress.getString(R.string.tc_appointment_title),
                        ress.getString(R.string.tc_appointment_note),
                        ress.getString(R.string.tc_rsv_progress_note),
                };

                // Both sides of BETWEEN are built as yyyy-mm-dd strings. Months are stored
                // zero-based like Calendar.MONTH, hence the +1, and substr('0' || x, -2) left-pads
                // to two digits. Example: month 2 and day 5 become '03' and '05'. BETWEEN includes
                // both end days.
                final String whereClause = ress.getString(R.string.tc_appointment_user_id) + " = ?" + "AND " + ress.getString(R.string.tc_appointment_state) + " <> ? "
                        + " AND ( "
                        + "strftime('%Y-%m-%d', " + ress.getString(R.string.tc_appointment_year) + "||'-'||" + "substr('0' || (" + ress.getString(R.string.tc_appointment_month) + "+1), -2) ||'-'||" + "substr('0' || (" + ress.getString(R.string.tc_appointment_day) + "), -2), " + " '-0 day' )"
                        + " BETWEEN "
                        + "strftime('%Y-%m-%d', " + fromDate.get(Calendar.YEAR) + "||'-'||" + "substr('0' || (" + (fromDate.get(Calendar.MONTH)) + "+1), -2) ||'-'||" + "substr('0' || (" + fromDate.get(Calendar.DAY_OF_MONTH) + "), -2), " + " '-0 day' )"
                        + " AND "
                        + "strftime('%Y-%m-%d', " + toDate.get(Calendar.YEAR) + "||'-'||" + "substr('0' || (" + (toDate.get(Calendar.MONTH)) + "+1), -2) ||'-'||" + "substr('0' || (" + toDate.get(Calendar.DAY_OF_MONTH) + "), -2), " + " '-0 day' )"
                        + " )"
                ;

                // The bound arguments are the user id and the in-cache state, which the "<>" test
                // excludes.
                final String[] whereArguments = new String[]{"" + userId,"" + ress.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)};

                    final Calendar date = Calendar.getInstance();
                    final SQLiteDatabase database = dbHelper.getReadableDatabase();
                    // The ORDER BY uses literal column names rather than the resource strings used
                    // everywhere else in the query.
                    final Cursor cursor = database.query(TABLE_NAME, RS_APPOINTMENT_TABLE_COL, whereClause, whereArguments, null, null, "appointment_year,appointment_month,appointment_day,appointment_hour,appointment_minute", null);

                try {
                    fw.append("<table class=\"bbrdo\"><tr><th>" + activity.getResources().getString(R.string.text_appoitment_date) + "</th><th>" + activity.getResources().getString(R.string.text_appoitment_title) + "</th><th>" + activity.getResources().getString(R.string.text_note) + "</th></tr>");
                } catch (IOException e){}

                // moveToFirst fails on an empty result, so only the header row is written.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int year = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_year)));
                        int month = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_month)));
                        int day = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_day)));
                        int hour = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_hour)));
                        int min = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_minute)));
                        long servantId = cursor.getLong(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_servant_id)));
                        long userIdq = cursor.getLong(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_user_id)));
                        // The stored month is zero-based, matching Calendar.set. The time of day
                        // on date is left untouched because only the date is formatted.
                        date.set(year, month, day);
                        String Date = String.format(Locale.getDefault(), "%te-%tB-%tY", date, date, date);

                        String time = TimeFormatter.formatTime(activity, hour, min);
                        String note = cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_note)));
                        try {
                            // Each row shows the date and time, the title, then the note and
                            // progress note separated by a dashed line.
                            fw.append("<tr><td id=\"cdt1\">"+Date+" "+time+"</td><td>"+cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_title))) + "</td><td>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_note))).replace("\n","<br>") + "<br>-----<br>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_rsv_progress_note))).replace("\n","<br>") +"</td></tr>");
                        } catch (IOException e) {
                        }
                    } while (cursor.moveToNext());
                }
                // Only the cursor is closed; the database stays open.
                if (cursor != null) cursor.close();
            try {
                fw.append("</table></body>");
                fw.flush();
                fw.close();
            } catch (IOException e){}

            // The success dialog shows the absolute file path.
            HtmlReports.showResultDialog(activity, true, file.getAbsolutePath() );
        }
    }

    /**
     * Writes a backup dump to a fixed file name: a table of all servants, a table of all users
     * with their servant name, and a table of every appointment not in the in-cache state with the
     * customer's name. A failed open shows the failure dialog, and success shows no dialog.
     */
    public static void writeBackupReport(Activity activity,
                                         String bcpPath,
                                         DatabaseHelper dbHelper) {
        final ReservationDatabase wrapper = new ReservationDatabase(activity);
        final ContentValues cfg = ReservationDatabase.loadConfig(activity);

        final  Resources ress = activity.getResources();

        final Calendar date = Calendar.getInstance();
        // Unlike the task and customer reports, this one takes bcpPath from its caller and does
        // not fall back to external storage.
        String fromDate = String.format(Locale.getDefault(), "%te-%tB-%tY", date, date, date);

        FileWriter fw = null;
        try {
            File sdCard = new File(bcpPath + "/HTML");
            if (!sdCard.exists()) sdCard.mkdirs();
            File file = new File(sdCard, ress.getString(R.string.backup_file_name));
            fw = new FileWriter(file);
        } catch (Exception e) {
        }

        if (fw == null) {
            HtmlReports.showResultDialog(activity, false, "");
        } else {
            try {
                fw.append(readRawResource(activity, R.raw.rpt_hdr1));
            } catch (IOException e){}

            final Calendar c1 = Calendar.getInstance();
            try {
                // The summary table holds only the report label and today's date.
                fw.append("<table class=\"bbrdo\"><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_report) + "</i></td><td><b>" + String.format(Locale.getDefault(), "%te-%tB-%tY", c1 , c1, c1 ) +"</b></td></tr></table><p>");
            } catch (IOException e){}

                try {
                    fw.append("<table class=\"bbrdo\"><tr><th>" + activity.getResources().getString(R.string.text_service_point) + "</th><th>" + activity.getResources().getString(R.string.text_note) + "</th></tr>");
                } catch (IOException e){}

                {
                    final String TABLE_NAME = ress.getString(R.string.db_tbl_servant);
                    final String[] RS_SERVANT_GROUP_TABLE_COL = {
                            ress.getString(R.string.tc_servant_name),
                            ress.getString(R.string.tc_servant_surname),
                            ress.getString(R.string.tc_servant_note)
                    };

                    final SQLiteDatabase database = dbHelper.getReadableDatabase();

                    Cursor cursor = null;

                    // Every servant row, with no filter and no ordering.
                    cursor = database.query(TABLE_NAME, RS_SERVANT_GROUP_TABLE_COL, null, null, null, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            try {
                                // The broad catch means any exception while building this row,
                                // such as a null servant note, drops the row.
                                fw.append("<tr><td id=\"cgrpnm\">" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_servant_surname))) + " " + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_servant_name))) + "</td><td>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_servant_note))).replace("\n","<br>") + "</td></tr>");
                            } catch (Exception e) {
                            }
                        }
                        while (cursor.moveToNext());
                    }
                    if (cursor != null) cursor.close();
                }

                try {
                    fw.append("</table>");
                } catch (IOException e){}

                try {
                    fw.append("<table class=\"bbrdo\"><tr><th>" + ress.getString(R.string.text_customer) + "</th><th>" + ress.getString(R.string.text_service_point) + "</th><th>" + ress.getString(R.string.text_tel_no) + "<br>" + ress.getString(R.string.text_email) + "</th><th>" + ress.getString(R.string.text_address) + "</th><th>" + ress.getString(R.string.text_note) + "</th></tr>");
                } catch (IOException e){}

            {
                    final String TABLE_NAME = ress.getString(R.string.db_tbl_user);
                    final String[] RS_USER_TABLE_COL = {
                            ress.getString(R.string.tc_user_surname),
                            ress.getString(R.string.tc_user_name),
                            ress.getString(R.string.tc_user_tel_no),
                            ress.getString(R.string.tc_user_email),
                            ress.getString(R.string.tc_user_address),
                            ress.getString(R.string.tc_user_note),
                            ress.getString(R.string.tc_user_group_id),
                    };
                    final SQLiteDatabase database = dbHelper.getReadableDatabase();
                    // Every user row, with no filter and no ordering.
                    final Cursor cursor = database.query(TABLE_NAME, RS_USER_TABLE_COL, null, null, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // The service point name is looked up once per user through the user's
                            // group id.
                            ContentValues servant = ServantDao.getServantValues(activity, cursor.getLong(cursor.getColumnIndex(ress.getString(R.string.tc_user_group_id))));
                            final String servantName = servant.get(ress.getString(R.string.tc_servant_surname)) + " " + servant.get(ress.getString(R.string.tc_servant_name));
                            try {
                                // Phone and email share one cell separated by <br>, matching the
                                // combined header above.
                                fw.append("<tr><td id=\"cgrpnm\">" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_user_surname))) + " " + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_user_name))) + "</td><td>" + servantName + "</td><td>"+cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_user_tel_no))) + "<br>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_user_email))) + "</td><td>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_user_address))).replace("\n", "<br>") + "</td><td>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_user_note))).replace("\n", "<br>") +"</td></tr>");
                            } catch (Exception e) {
                            }
                        }
                        while (cursor.moveToNext());
                    }
                    if (cursor != null) cursor.close();
                }

                try {
                    fw.append("</table>");
                } catch (IOException e){}

                try {
                    fw.append("<table class=\"bbrdo\"><tr><th>" + activity.getResources().getString(R.string.text_appoitment_date) + "</th><th>" + activity.getResources().getString(R.string.text_customer) + "</th><th>" + activity.getResources().getString(R.string.text_appoitment_title) + "</th><th>" + activity.getResources().getString(R.string.text_note) + "</th></tr>");
                } catch (IOException e){}

                {
                    final String TABLE_NAME = ress.getString(R.string.db_tbl_appointment);
                    final String[] RS_APPOINTMENT_TABLE_COL = {
                            ress.getString(R.string.tc_appointment_year),
                            ress.getString(R.string.tc_appointment_month),
                            ress.getString(R.string.tc_appointment_day),
                            ress.getString(R.string.tc_appointment_hour),
                            ress.getString(R.string.tc_appointment_minute),
                            ress.getString(R.string.tc_appointment_user_id),
                            ress.getString(R.string.tc_appointment_title),
                            ress.getString(R.string.tc_appointment_note),
                            ress.getString(R.string.tc_rsv_progress_note),
                    };
                    // Only the in-cache state is excluded. There is no date or owner filter, so
                    // all other appointments are listed in date and time order.
                    final String whereClause = ress.getString(R.string.tc_appointment_state) + " <> ? " ;
                    final String[] whereArguments = new String[]{"" + ress.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)};
                    final SQLiteDatabase database = dbHelper.getReadableDatabase();

                    Cursor cursor = database.query(TABLE_NAME, RS_APPOINTMENT_TABLE_COL, whereClause, whereArguments, null, null, "appointment_year,appointment_month,appointment_day,appointment_hour,appointment_minute", null);

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            int year = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_year)));
                            int month = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_month)));
                            int day = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_day)));
                            int hour = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_hour)));
                            int min = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_minute)));
                            long userIdq = cursor.getLong(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_user_id)));
                            date.set(year, month, day);
                            String Date = String.format(Locale.getDefault(), "%te-%tB-%tY", date, date, date);

                            String time = TimeFormatter.formatTime(activity, hour, min);
                            String note = cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_note)));

                            // The customer name is fetched separately for each appointment through
                            // its user id.
                            ContentValues user = UserQueries.getUserValues(activity, userIdq);
                            try {
                                fw.append("<tr><td id=\"cdt1\">"+Date+" "+time+"</td><td>"+user.get(ress.getString(R.string.tc_user_surname)) + " " + user.get(ress.getString(R.string.tc_user_name)) +"</td><td>"+cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_title))) + "</td><td>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_note))).replace("\n", "<br>") + "<br>-----<br>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_rsv_progress_note))).replace("\n", "<br>") +"</td></tr>");
                            } catch (IOException e) {
                            }
                        }
                        while (cursor.moveToNext());
                    }
                    if (cursor != null) cursor.close();
                }

                try {
                    // The file is closed here, and no result dialog follows.
                    fw.append("</table></body>");
                    fw.flush();
                    fw.close();
                } catch (IOException e){}
            }
        }

    /**
     * Shows a report dialog. On success it shows the saved message and the path with "/mnt"
     * removed, and its OK button uses OkListener. On failure it shows the "not saved" message, and
     * its OK button uses CancelListener.
     */
    public static void showResultDialog(Activity activity, boolean ok, String filePath) {
        if (ok) {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(activity.getResources().getString(R.string.text_report));
            alertDialog.setMessage(activity.getResources().getString(R.string.text_file_saved) + ":\n" + filePath .replace("/mnt",""));
            alertDialog.setButton("OK", new OkListener());
            alertDialog.show();
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(activity.getResources().getString(R.string.text_report));
            alertDialog.setMessage(activity.getResources().getString(R.string.text_file_not_saved));
            alertDialog.setButton("OK", new CancelListener());
            alertDialog.show();
        }
    }

    /**
     * Writes one servant's details and their appointments between fromDate and toDate, inclusive
     * and sorted by date and time, with the customer name on each row. Appointments in the
     * in-cache state are left out. The caller supplies the path and file name.
     */
    public static void writeServantReport(Activity activity,
                                              DatabaseHelper dbHelper,
                                              long servantId,
                                              Calendar fromDate,
                                              Calendar toDate,
                                              String bcpPath,
                                              String fileNameToSave ) {

        final Resources ress = activity.getResources();
        File sdCard = null;
        File file = null;
        FileWriter fw = null;
        try {
            sdCard = new File(bcpPath + "/HTML");
            if (!sdCard.exists()) sdCard.mkdirs();
            file = new File(sdCard, fileNameToSave);
            fw = new FileWriter(file);
        } catch (Exception e) {
        }

        if (fw == null) {
            HtmlReports.showResultDialog(activity, false, "");
        } else {

            try {
                fw.append(readRawResource(activity, R.raw.rpt_hdr1));
            } catch (IOException e){}

            // The servant note is read with toString before the newline replacement, so the note
            // value is expected to be present.
            final ContentValues servant = ServantDao.getServantValues(activity, servantId);

                try {
                    fw.append("<table class=\"bbrdo\"><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_service_point) + ":</i></td><td><b>" + servant.get(ress.getString(R.string.tc_servant_surname)) + " " + servant.get(ress.getString(R.string.tc_servant_name)) + "</b></td></tr><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_note) + ":</i></td><td>" + servant.get(ress.getString(R.string.tc_servant_note)).toString().replace("\n", "<br>") + "</td></tr><tr><td id=\"c1\"><i>" + activity.getResources().getString(R.string.text_report) + ":</i></td><td id=\"nowrp\"><b>" + String.format(Locale.getDefault(), "%te-%tB-%tY", fromDate, fromDate, fromDate) + "&nbsp; .... &nbsp;" + String.format(Locale.getDefault(), "%te-%tB-%tY", toDate, toDate, toDate) + "</b></td></tr></table><p>");
                } catch (IOException e){}

            final String TABLE_NAME = ress.getString(R.string.db_tbl_appointment);
            final String[] RS_APPOINTMENT_TABLE_COL = {
                    BaseColumns._ID,
                    ress.getString(R.string.tc_appointment_year),
                    ress.getString(R.string.tc_appointment_month),
                    ress.getString(R.string.tc_appointment_day),
                    ress.getString(R.string.tc_appointment_hour),
                    ress.getString(R.string.tc_appointment_minute),
                    ress.getString(R.string.tc_appointment_servant_id),
                    ress.getString(R.string.tc_appointment_user_id),
                    ress.getString(R.string.tc_appointment_state),
                    ress.getString(R.string.tc_appointment_title),
                    ress.getString(R.string.tc_appointment_note),
                    ress.getString(R.string.tc_rsv_progress_note),
            };

            // Same date-range test as the customer report, with the month +1 and two-digit
            // padding, but filtered on servant id instead of user id.
            final String whereClause = ress.getString(R.string.tc_appointment_servant_id) + " = ?" + "AND " + ress.getString(R.string.tc_appointment_state) + " <> ? "
                    + " AND ( "
                    + "strftime('%Y-%m-%d', " + ress.getString(R.string.tc_appointment_year) + "||'-'||" + "substr('0' || (" + ress.getString(R.string.tc_appointment_month) + "+1), -2) ||'-'||" + "substr('0' || (" + ress.getString(R.string.tc_appointment_day) + "), -2), " + " '-0 day' )"
                    + " BETWEEN "
                    + "strftime('%Y-%m-%d', " + fromDate.get(Calendar.YEAR) + "||'-'||" + "substr('0' || (" + (fromDate.get(Calendar.MONTH)) + "+1), -2) ||'-'||" + "substr('0' || (" + fromDate.get(Calendar.DAY_OF_MONTH) + "), -2), " + " '-0 day' )"
                    + " AND "
                    + "strftime('%Y-%m-%d', " + toDate.get(Calendar.YEAR) + "||'-'||" + "substr('0' || (" + (toDate.get(Calendar.MONTH)) + "+1), -2) ||'-'||" + "substr('0' || (" + toDate.get(Calendar.DAY_OF_MONTH) + "), -2), " + " '-0 day' )"
                    + " )"
                    ;

            // The bound arguments are the servant id and the excluded in-cache state.
            final String[] whereArguments = new String[]{"" + servantId,"" + ress.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)};

            final Calendar date = Calendar.getInstance();
            final SQLiteDatabase database = dbHelper.getReadableDatabase();
            final Cursor cursor = database.query(TABLE_NAME, RS_APPOINTMENT_TABLE_COL, whereClause, whereArguments, null, null, "appointment_year,appointment_month,appointment_day,appointment_hour,appointment_minute", null);

            try {
                fw.append("<table class=\"bbrdo\"><tr><th>" + activity.getResources().getString(R.string.text_appoitment_date) + "</th><th>" + activity.getResources().getString(R.string.text_customer) + "</th><th>" + activity.getResources().getString(R.string.text_appoitment_title) + "</th><th>" + activity.getResources().getString(R.string.text_note) + "</th></tr>");
            } catch (IOException e){}

            // An empty result leaves only the header row in the table.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int year = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_year)));
                    int month = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_month)));
                    int day = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_day)));
                    int hour = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_hour)));
                    int min = cursor.getInt(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_minute)));
                    long userIdq = cursor.getLong(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_user_id)));
                    date.set(year, month, day);
                    String Date = String.format(Locale.getDefault(), "%te-%tB-%tY", date, date, date);

                    String time = TimeFormatter.formatTime(activity, hour, min);
                    String note = cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_note)));
                    // Each row looks up its customer by the appointment's user id to show the
                    // surname and name.
                    ContentValues user = UserQueries.getUserValues(activity, userIdq);
                    try {
                        fw.append("<tr><td id=\"cdt1\">"+Date+" "+time+"</td><td>"+user.get(ress.getString(R.string.tc_user_surname)) + " " + user.get(ress.getString(R.string.tc_user_name)) +"</td><td>"+cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_title))) + "</td><td>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_appointment_note))).replace("\n", "<br>") + "<br>-----<br>" + cursor.getString(cursor.getColumnIndex(ress.getString(R.string.tc_rsv_progress_note))).replace("\n", "<br>") +"</td></tr>");
                    } catch (IOException e) {
                    }
                } while (cursor.moveToNext());
            }
            // Only the cursor is closed; the readable database handle stays open.
            if (cursor != null) cursor.close();

            try {
                fw.append("</table></body>");
                fw.flush();
                fw.close();
            } catch (IOException e){}

            // The success dialog shows the absolute path of the written file.
            HtmlReports.showResultDialog(activity, true, file.getAbsolutePath() );
        }
    }

}
