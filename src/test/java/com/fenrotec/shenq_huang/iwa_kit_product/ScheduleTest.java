package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Schedules from the TypeTag popup: week defaults and special days, then timed scenes. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    @Rule
    public final Host host = new Host();

    /** Logs in and taps the popup's schedule button. */
    MainActivity openSchedule(String account, String password) {
        // The popup button only starts the request; callers wait for the dialog they expect before
        // touching it.
        MainActivity main = host.login(account, password);
        Host.openTypeTag(main).m_btn_schedule_set.performClick();
        return main;
    }

    /** The day schedule's rows as shown: "name time". */
    static List<String> rows(Dialog_Schedule ds) {
        // Reads only the child views the RecyclerView has laid out, so a long list could come back
        // shorter than its adapter. Newlines in the name are removed so one row compares as one
        // line.
        List<String> out = new ArrayList<>();
        RecyclerView list = ds.m_recycler_view_Calendar;
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.TV_Name)).getText().toString().replace("\n", "")
                    + " " + ((TextView) list.getChildAt(i).findViewById(R.id.TV_Time)).getText());
        return out;
    }

    static void waitRows(Dialog_Schedule ds, String... expected) {
        // The check is for an exact, ordered match: an extra row, a missing row or a change of
        // order keeps it waiting.
        Host.idleUntil("rows " + Arrays.toString(expected), () -> rows(ds).equals(Arrays.asList(expected)));
    }

    /** Picks a scene tile and a time, then taps Add. */
    static void add(Dialog_Schedule ds, int tile, int hour, int minute) {
        // The time must be set before the tile and Add are tapped, because Add takes whatever the
        // picker holds at that moment.
        ds.m_TimePicker_time.setHour(hour);
        ds.m_TimePicker_time.setMinute(minute);
        ds.m_recycler_view_schedule.findViewHolderForAdapterPosition(tile).itemView.findViewById(R.id.ImgBtn_Type).performClick();
        ds.m_Btn_schedule_add.performClick();
        Host.frame();
    }

    /** Taps a row's X and answers the question with OK. */
    static void delete(Dialog_Schedule ds, int row, Runnable before) {
        // The X opens a confirmation dialog; the latest shown dialog is taken as that question.
        ds.m_recycler_view_Calendar.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ImgBtn_close).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Runs between the question opening and OK, so a test can change the list while the
        // question is still open.
        before.run();
        ask.findViewById(R.id.btn_ok_by_delete_schedule).performClick();
        Host.frame();
    }

    /** Draws the calendar as a frame on a device would (it works out its days while drawing). */
    static void draw(View v) {
        // A bitmap the size of the view gives draw a real canvas; the view needs a non-zero size
        // from an earlier layout.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Puts a finger down at downX and lifts it at upX (a tap where they are the same, else a swipe), then draws. */
    static void downAndUp(View v, float downX, float upX, float y) {
        // The up event comes 50 ms after the down event, so the pair reads as one short gesture
        // rather than a long press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(Host.touch(t, MotionEvent.ACTION_DOWN, downX, y));
        v.dispatchTouchEvent(Host.touch(t + 50, MotionEvent.ACTION_UP, upX, y));
        Host.frame();
        draw(v);
    }

    @Test
    public void firstTimeSetsWeekdaysAndSpecialDaysThenOpensTheDaySchedule() throws Exception {
        // Works on a temporary copy, so the edits below never change Host.DATA for other tests.
        Path data = Files.createTempDirectory("sched");
        Files.copy(Host.DATA.resolve("profile.json"), data.resolve("profile.json"));
        List<String> state = Files.readAllLines(Host.DATA.resolve("state.txt"));
        state.removeIf(l -> l.startsWith("week admin ") || l.startsWith("work admin 2,"));   // no people scene timed yet
        Files.write(data.resolve("state.txt"), state);
        host.startController(data);
        MainActivity main = openSchedule("admin", "admin");
        Dialog_Schedule_Week w = main.CreatDialog_Schedule_Week;
        CalendarView cal = w.m_CalendarView_New;
        // Two holiday weekdays show that the default week has arrived, not just that the dialog is
        // open.
        Host.idleUntil("the week dialog", () -> w.Schedule_Dialog_Week.isShowing() && cal.WeekDay_No.size() == 2);
        // back closes it, the schedule button opens it again
        w.Schedule_Dialog_Week.onBackPressed();
        Host.openTypeTag(main).m_btn_schedule_set.performClick();
        // Reopening must ask for the defaults a second time, which shows that each opening
        // requests them afresh.
        Host.idleUntil("the week dialog again", () -> w.Schedule_Dialog_Week.isShowing() && host.times("getscheduledefault|admin;") == 2);
        assertTrue(host.sent("getschedulehassetted|admin;") && host.sent("getscheduledefault|admin;"));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), cal.WeekDay);
        assertEquals(Arrays.asList(6, 7), cal.WeekDay_No);
        assertEquals("Mon", w.m_Button_1.getText().toString());   // day 1 of the code's count

        w.m_Button_1.performClick();   // work day -> holiday
        w.m_Button_6.performClick();   // holiday -> neither
        w.m_Btn_schedule1_next_week.performClick();
        // Next saves the weekday groups and then loads the special days; Step 2 is the calendar
        // step.
        Host.idleUntil("the calendar step", () -> w.Step == 2 && host.sent("getschedulespecial|admin;") && cal.DateAry.size() == 1);
        // The groups reflect the two taps: day 1 left the first group for the second, and day 6
        // left the second for the third.
        assertTrue(host.sent("setscheduledefault|1@2,3,4,5/2@1,7/3@6|admin;"));
        assertEquals(Arrays.asList("2026-12-26"), cal.DateAry);
        assertEquals(Arrays.asList("2026-12-25"), cal.DateAry_NO);

        // swipe to next month, tap its 15th
        Host.frame();
        draw(cal);
        // Grid geometry: the header is 0.91 of a seventh of the height, six rows share the rest,
        // and the width is split into 8.5 column units. For example, a height of 700 gives a
        // header of 91 and rows of 101.5.
        float c0 = cal.getHeight() / 7f, head = c0 * 1.3f * 0.7f, ch = (cal.getHeight() - head) / 6, cw = cal.getWidth() / 8.5f;
        // A swipe from column 6 to column 1 across the first row moves forward a month.
        downAndUp(cal, cw * 6, cw, head + ch);
        // Counts every mark so the tap on the blank strip can be shown to change none.
        int marks = cal.DateAry.size() + cal.DateAry_NO.size() + cal.UnDateAry.size();
        downAndUp(cal, cw * 7.5f, cw * 7.5f, head + 1.5f * ch);   // the blank strip right of Sunday
        assertEquals(marks, cal.DateAry.size() + cal.DateAry_NO.size() + cal.UnDateAry.size());
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 1);
        // The cell of the 15th is the 1st's Monday-first column plus two rows. For a month
        // starting on Friday, DAY_OF_WEEK is 6, so (6+5)%7 gives 4 and the index is 18: column 4,
        // row 2.
        int index = (next.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 14;   // Monday first
        // the header over the 1st's column names its weekday (1 Jan 2027 stands under Fri)
        int[] header = {R.string.W1, R.string.W2, R.string.W3, R.string.W4, R.string.W5, R.string.W6, R.string.W7};
        assertEquals(new SimpleDateFormat("EEE", Locale.US).format(next.getTime()), main.getString(header[index % 7]));
        // The tap lands in the middle of that cell, in the third row below the header.
        downAndUp(cal, (index % 7 + 0.5f) * cw, (index % 7 + 0.5f) * cw, head + (index / 7 + 0.5f) * ch);
        next.set(Calendar.DAY_OF_MONTH, 15);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
        // Converts DAY_OF_WEEK to Monday = 1 through Sunday = 7, the numbering used in WeekDay and
        // WeekDay_No.
        int weekday = (next.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The test expects the tap to move the day one step from its weekday's default: a work
        // weekday to 2@, a holiday weekday to 3@, and any other day to 1@.
        String mark = cal.WeekDay.contains(weekday) ? "2@" : cal.WeekDay_No.contains(weekday) ? "3@" : "1@";

        w.m_Btn_schedule_save.performClick();
        Dialog_Schedule ds = main.CreatDialog_Schedule;
        // Save sends the special days and swaps dialogs; both conditions are checked so that
        // neither dialog lingers.
        Host.idleUntil("the day schedule", () -> ds.Schedule_Dialog.isShowing() && !w.Schedule_Dialog_Week.isShowing());
        assertTrue(host.controller.received().stream().anyMatch(m -> m.startsWith("addschedulespecial|1@2026-12-26/")
                && m.contains("2@2026-12-25") && m.contains(mark + day) && m.endsWith("|admin;")));
        waitRows(ds, "Morning 07:30", "Evening 18:30");
        // No toast means the rows drew without an error message.
        assertNull(Host.lastToast());
        assertEquals("Next asked once for the special days", 1, host.times("getschedulespecial|admin;"));

        // back arrow: the week dialog again, with what the stand-in now holds
        cal.DateAry.clear();
        ds.m_imgbtn_back_by_schedule.performClick();
        Host.idleUntil("the week dialog again", () -> w.Schedule_Dialog_Week.isShowing() && !ds.Schedule_Dialog.isShowing() && !cal.DateAry.isEmpty());
        // The reopened week shows the defaults saved at Next, not the first defaults.
        assertEquals(Arrays.asList(2, 3, 4, 5), cal.WeekDay);
        assertEquals(Arrays.asList(1, 7), cal.WeekDay_No);
        assertTrue(cal.DateAry.contains(day) || cal.DateAry_NO.contains(day) || cal.UnDateAry.contains(day));

        // Reset asks for the default holidays and returns to step 1 with the default calendar
        // visible.
        w.m_Btn_schedule_reset.performClick();
        host.awaitSent("getholidaydefault;");
        assertEquals(1, w.Step);
        assertEquals(View.VISIBLE, w.m_LinearLayout_DefaultCalendar.getVisibility());

        // Next again asks once for the special days (a reset after it marks when all has come)
        int asked = host.times("getschedulespecial|admin;");
        w.m_Btn_schedule1_next_week.performClick();
        Host.idleUntil("the calendar step again", () -> w.Step == 2);
        w.m_Btn_schedule_reset.performClick();
        // The second reset follows right after Next; the count below shows that Next still made
        // exactly one request.
        Host.idleUntil("the second reset", () -> host.times("getholidaydefault;") == 2);
        assertEquals("Next asked once more for the special days", asked + 1, host.times("getschedulespecial|admin;"));
    }

    @Test
    public void scenesAtTimesOnWorkDaysAndHolidays() throws Exception {
        host.startController(Host.DATA);
        MainActivity main = openSchedule("admin", "admin");
        Dialog_Schedule ds = main.CreatDialog_Schedule;
        // Both getpeople requests must arrive before the rows can name the people scene.
        Host.idleUntil("the day schedule and its requests", () -> ds.Schedule_Dialog.isShowing()
                && host.controller.received().stream().filter("getpeople|admin;"::equals).count() == 2);
        waitRows(ds, "Morning 07:30", "Evening 18:30", "Visitors 12:00");
        assertNull("a people scene's row draws without an error", Host.lastToast());
        // One entry is marked as a header, yet the assertion below still expects four tile views.
        assertEquals(Arrays.asList("1", "2", "isheader", "1"), ds.adapter_Schedule.mIcon);
        assertEquals("every tile shows, the people scene's too", 4, ds.m_recycler_view_schedule.getChildCount());

        // The second radio button switches to the holiday list, which loads its own rows.
        ds.Schedule_Dialog.findViewById(R.id.Radio2_by_schedule).performClick();
        waitRows(ds, "Morning 09:00");
        add(ds, 1, 21, 5);
        // The message names the tile's scene and the time set on the picker.
        host.awaitSent("addscheduleforholiday|1,2@21:05|admin;");
        waitRows(ds, "Morning 09:00", "Evening 21:05");
        // The count taken here lets the assertion below prove that the refused add sent nothing.
        int before = host.controller.received().size();
        add(ds, 0, 9, 0);   // a scene at a time already taken is refused
        assertFalse(ds.m_Btn_schedule_add_boolean);
        delete(ds, 0, () -> { });
        // The delete message writes the hour and minute without zero padding.
        host.awaitSent("deletescheduleforholiday|1,1@9:0|admin;");
        // Exactly one message since the count was taken: the delete, not the refused add.
        assertEquals(before + 1, host.controller.received().size());
        waitRows(ds, "Evening 21:05");

        // the list empties while the question is open: OK asks for the list again
        delete(ds, 0, () -> {
            host.controller.push("getscheduleforholiday||admin");
            Host.idleUntil("the emptied list", () -> ds.m_recycler_Calendar_Adapter.m_AryMenuNum.isEmpty());
        });
        Host.idleUntil("a fresh request", () -> host.controller.received().size() == before + 2);
        assertEquals("getscheduleforholiday|admin;", host.controller.received().get(before + 1));
        waitRows(ds, "Evening 21:05");
    }

    @Test
    public void aUserWhoIsNotAnAdminGetsNoScheduleButton() throws Exception {
        host.startController(Host.DATA);
        MainActivity main = host.login("user", "user1");
        // A non-admin login still opens the popup, but its schedule button is disabled.
        assertFalse(Host.openTypeTag(main).m_btn_schedule_set.isEnabled());
    }
}
