/*
 * Drives the updateSysInfo service under Robolectric with fixed host memory, storage and battery
 * figures, and checks the ongoing notification it posts. The checks cover each row's text, bar and
 * visibility in the expanded and collapsed views, the status-bar icon, the chosen layouts, tap
 * actions, the timer, screen and battery broadcasts, and the restart alarm. Each test writes
 * preferences through settings; start builds the service once per test and re-sends a start
 * command; posted polls the main looper until the notification with the fixed id appears again.
 * start never clears preferences, so keys written by an earlier start call in the same test stay
 * in force for the later ones.
 */
package calrenia.prp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationServiceTest {

    /**
     * Id under which the service posts its notification; every lookup in the manager's shadow goes
     * through it.
     */
    private static final int ID = 380128801;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * Built lazily by the first start call of a test and then reused, so later start calls re-run
     * the start command on the same service instance.
     */
    private ServiceController<updateSysInfo> controller;
    private updateSysInfo service;

    /** The host's figures: 4096 MB of RAM with 1024 MB free; 10 GB storage with 2.5 GB free; 5 GB at /data with 3.75 GB free. */
    @Before
    public void host() {
        // The shifts turn megabytes into bytes: 4096L << 20 is 4096 MB, and 3072 MB used follows
        // from 4096 total minus 1024 available.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Block counts at the shadow's 4096-byte blocks: 2621440 blocks are 10 GB and 655360 free
        // blocks are 2.5 GB, so 7.5 GB counts as used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2621440, 655360, 655360);
        // 1310720 blocks are 5 GB and 983040 free blocks are 3.75 GB, which leaves 1.25 GB (1280
        // MB) used on /data.
        ShadowStatFs.registerStats("/data", 1310720, 983040, 983040);
    }

    /**
     * Destroys whatever service the test left running, so its timer and receivers don't outlive
     * the test.
     */
    @After
    public void destroy() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Takes key/value pairs in turn; each value's runtime type picks putInt, putBoolean or
     * putString, and null or any other value falls to putString. An odd number of arguments
     * overruns the array on the last key.
     */
    private void settings(Object... pairs) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                editor.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            } else if (pairs[i + 1] instanceof Boolean) {
                editor.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            } else {
                editor.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        // commit rather than apply, so the values are written before the service reads them on its
        // next start command.
        editor.commit();
    }

    /** Starts the service as Android does and waits for its timer's first post. */
    private Notification start(Object... pairs) {
        settings(pairs);
        // Clears the last post, so posted can only return a notification produced by this start.
        manager.cancelAll();
        if (controller == null) {
            controller = Robolectric.buildService(updateSysInfo.class, new Intent(app, updateSysInfo.class)).create();
            service = controller.get();
        }
        // Sent on every call, including a repeat on a live service, which makes the service reread
        // the settings just written.
        controller.startCommand(0, 1);
        return posted();
    }

    /** Waits for the next post; the host's record of the last one is cleared before. */
    private Notification posted() {
        // Gives the service up to five seconds; the main looper is idled on each pass so posted
        // work runs, with 10 ms sleeps in between for the timer.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification now = shadowOf(manager).getNotification(ID);
            if (now != null) {
                return now;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no notification posted");
    }

    /**
     * Inflates the RemoteViews into a real view tree under a throwaway parent, so rows can be
     * found by id and inspected.
     */
    private View show(android.widget.RemoteViews views) {
        return views.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ProgressBar bar(View view, int id) {
        return view.findViewById(id);
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private int iconId(String name) throws Exception {
        return Drawables.class.getField(name).getInt(null);
    }

    @Test
    public void startPostsTheOngoingNotificationAndDestroyCancelsIt() {
        Notification notification = start();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(notification.contentView);
        assertNotNull(notification.bigContentView);
        controller.destroy();
        controller = null;
        assertNull(shadowOf(manager).getNotification(ID));

        // Once the controller is null, start builds a fresh service. With RAM off and the other
        // rows off by default, the expanded view is left out.
        Notification collapsedOnly = start("showram", false, "collapsedview", 1);
        assertNull(collapsedOnly.bigContentView);
    }

    @Test
    public void ramRowShowsTotalUsedAndFree() {
        View expanded = show(start().bigContentView);
        // 3072 used is the 4096 MB total minus the 1024 MB available set in host.
        assertEquals("Total 4096 MB  •  Used 3072 MB  •  Free 1024 MB", text(expanded, R.id.textRam));
        // The bar counts in megabytes: max is the total and progress is the used amount.
        assertEquals(4096, bar(expanded, R.id.ramBar).getMax());
        assertEquals(3072, bar(expanded, R.id.ramBar).getProgress());
        assertEquals(View.GONE, visibility(expanded, R.id.cpuLayout));
        assertEquals(View.GONE, visibility(expanded, R.id.storage1Layout));
        assertEquals(View.GONE, visibility(expanded, R.id.batteryLayout));
    }

    @Test
    public void cpuRowShowsCoresUsageAndTheFrequencyLineWhenAsked() throws Exception {
        String possible;
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/possible"))) {
            possible = reader.readLine();
        }
        // Takes the number after the last dash and adds one: "0-7" gives 8 cores, while a bare "0"
        // has no dash, so substring(0) parses 0 and gives 1.
        int cores = Integer.parseInt(possible.substring(possible.lastIndexOf('-') + 1)) + 1;
        View expanded = show(start("showram", false, "showcpu", true).bigContentView);
        assertEquals("CPU (" + cores + " cores):", text(expanded, R.id.labelCpu));
        assertTrue(text(expanded, R.id.textCpu).matches("Usage \\d+%"));
        assertEquals(100, bar(expanded, R.id.cpuBar).getMax());
        assertEquals(View.GONE, visibility(expanded, R.id.labelFreq));
        assertEquals(View.GONE, visibility(expanded, R.id.ramLayout));

        // showram false and showcpu true are still stored, so only the frequency line's visibility
        // changes here.
        expanded = show(start("showcpucores", true).bigContentView);
        assertEquals(View.VISIBLE, visibility(expanded, R.id.labelFreq));
    }

    @Test
    public void storageRowsShowEachPathsFigures() {
        View expanded = show(start("showstorage", true, "storagepath2", "/data").bigContentView);
        assertEquals("Storage:", text(expanded, R.id.labelData));
        // 10240 and 7680 below are the same 10 GB and 7.5 GB in megabytes.
        assertEquals("Total 10.00 GB  •  Used 7.50 GB  •  Free 2.50 GB", text(expanded, R.id.textStorage));
        assertEquals(10240, bar(expanded, R.id.storageBar).getMax());
        assertEquals(7680, bar(expanded, R.id.storageBar).getProgress());
        assertEquals("Storage (/data):", text(expanded, R.id.labelData2));
        assertEquals("Total 5.00 GB  •  Used 1.25 GB  •  Free 3.75 GB", text(expanded, R.id.textStorage2));
        assertEquals(1280, bar(expanded, R.id.storageBar2).getProgress());

        // With the first path set to /data and the second set to "--", the first row takes the
        // /data label and the second row is hidden.
        expanded = show(start("storagepath", "/data", "storagepath2", "--").bigContentView);
        assertEquals("Storage (/data):", text(expanded, R.id.labelData));
        assertEquals(View.GONE, visibility(expanded, R.id.storage2Layout));
    }

    /**
     * Sends a battery broadcast and waits for the post it triggers. 45 of 50 is 90%, 315 tenths of
     * a degree is 31.5 °C, and 4200 mV is 4.2 V.
     */
    private Notification battery(int status) {
        manager.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_STATUS, status));
        return posted();
    }

    /**
     * Samples one pixel of the plug image; the tests below expect it to be opaque while charging
     * and fully transparent while discharging.
     */
    private static int centreAlpha(View view) {
        ImageView image = view.findViewById(R.id.imgPlugged);
        return Color.alpha(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(8, 8));
    }

    @Test
    public void batteryRowFollowsTheBatteryBroadcast() {
        start("showbattery", true);
        View expanded = show(battery(BatteryManager.BATTERY_STATUS_CHARGING).bigContentView);
        assertEquals("Level 90 %  •  Temperature 31.5 °C  •  4.2 V", text(expanded, R.id.textBattery));
        assertEquals(90, bar(expanded, R.id.batteryBar).getProgress());
        assertEquals(255, centreAlpha(expanded));

        // showbattery stays true from the first start. In Fahrenheit, 31.5 °C × 9/5 + 32 = 88.7
        // °F.
        start("fahrenheit", true);
        expanded = show(battery(BatteryManager.BATTERY_STATUS_DISCHARGING).bigContentView);
        assertEquals("Level 90 %  •  Temperature 88.7 °F  •  4.2 V", text(expanded, R.id.textBattery));
        assertEquals(0, centreAlpha(expanded));
    }

    @Test
    public void statusBarIconFollowsItsStyle() throws Exception {
        // Styles 0 and 1 share the white icon and differ only in priority, minimum against
        // maximum.
        Notification notification = start("iconstyle", 0);
        assertEquals(iconId("ic_notif_white"), notification.getSmallIcon().getResId());
        assertEquals(Notification.PRIORITY_MIN, notification.priority);
        notification = start("iconstyle", 1);
        assertEquals(iconId("ic_notif_white"), notification.getSmallIcon().getResId());
        assertEquals(Notification.PRIORITY_MAX, notification.priority);

        // The host figures give only these percentages: RAM and the first storage are 75% used and
        // 25% free, and /data is 25% used and 75% free. 0 is what a style expects while no battery
        // broadcast has arrived.
        Object[][] cases = {{3, "ic_percent_25"}, {4, "ic_percent_75"}, {6, "ic_percent_25"}, {7, "ic_percent_75"},
                {8, "ic_percent_75"}, {9, "ic_percent_25"}, {10, "ic_percent_0"}};
        for (Object[] style : cases) {
            notification = start("iconstyle", style[0], "storagepath2", "/data");
            assertEquals("style " + style[0], iconId((String) style[1]), notification.getSmallIcon().getResId());
        }
        notification = start("iconstyle", 4, "boldicon", true);
        assertEquals(iconId("ic_percent_bold_75"), notification.getSmallIcon().getResId());
        // boldicon is still true from the line above, so the xhdpi variant is the bold one.
        notification = start("iconstyle", 4, "xhdpidevice", true);
        assertEquals(iconId("ic_percent_xhdpi_bold_75"), notification.getSmallIcon().getResId());
        notification = start("iconstyle", 5, "boldicon", false, "xhdpidevice", false);
        // Style 5 follows live CPU usage, which the test can't fix, so the expected name is built
        // from the service's own cpuText.
        assertEquals(iconId("ic_percent_" + service.cpuText), notification.getSmallIcon().getResId());
    }

    @Test
    public void collapsedViewShowsOnlyTheChosenRow() {
        // Indexed by collapsedview value: 0 is RAM, 1 CPU, 2 first storage, 3 second storage and 4
        // battery.
        int[] rows = {R.id.smallramLayout, R.id.smallcpuLayout, R.id.smallstorage1Layout, R.id.smallstorage2Layout, R.id.smallbatteryLayout};
        for (int chosen = 0; chosen < rows.length; chosen++) {
            // storagepath2 is set to /data so the second storage row has a path to show.
            View collapsed = show(start("collapsedview", chosen, "storagepath2", "/data").contentView);
            for (int row = 0; row < rows.length; row++) {
                assertEquals(chosen + "/" + row, row == chosen ? View.VISIBLE : View.GONE, visibility(collapsed, rows[row]));
            }
        }
        // storagepath2 is still /data from the loop, so the collapsed second row shows the /data
        // figures.
        View collapsed = show(start("collapsedview", 3).contentView);
        assertEquals("Storage (/data):", text(collapsed, R.id.labelData2));
        assertEquals("Total 5.00 GB  •  Used 1.25 GB  •  Free 3.75 GB", text(collapsed, R.id.textStorage2));
    }

    @Test
    public void styleColourAndGradientPickTheNamedLayouts() {
        Notification notification = start("expandedstyle", 2, "color", 9, "colorgrad", true);
        // Per the expected names, expanded style 2 picks compact2, colour 9 picks rose and the
        // gradient flag adds _grad; the collapsed layout follows the same colour and gradient.
        assertEquals(R.layout.pro_layout_compact2_rose_grad, notification.bigContentView.getLayoutId());
        assertEquals(R.layout.pro_collapsedview_rose_grad, notification.contentView.getLayoutId());
        notification = start("expandedstyle", 1, "color", 6, "colorgrad", false);
        assertEquals(R.layout.pro_layout_compact_teal, notification.bigContentView.getLayoutId());
        assertEquals(R.layout.pro_collapsedview_teal, notification.contentView.getLayoutId());
    }

    @Test
    public void everyNotificationLayoutHoldsEveryIdTheServiceSets() throws Exception {
        // Ids the service writes to in the expanded layouts; each pro_layout resource must contain
        // all of them.
        int[] expanded = {R.id.normalLayout, R.id.ramLayout, R.id.labelRam, R.id.textRam, R.id.ramBar, R.id.cpuLayout,
                R.id.labelCpu, R.id.textCpu, R.id.cpuBar, R.id.labelFreq, R.id.storage1Layout, R.id.labelData,
                R.id.textStorage, R.id.storageBar, R.id.storage2Layout, R.id.labelData2, R.id.textStorage2,
                R.id.storageBar2, R.id.batteryLayout, R.id.labelBattery, R.id.textBattery, R.id.batteryBar, R.id.imgPlugged};
        // The same for the collapsed layouts, which use their own RAM row ids but share the CPU,
        // storage and battery ids.
        int[] collapsed = {R.id.collapsedLayout, R.id.smallramLayout, R.id.clabelRam, R.id.ctextRam, R.id.cramBar,
                R.id.smallcpuLayout, R.id.labelCpu, R.id.textCpu, R.id.cpuBar, R.id.labelFreq, R.id.smallstorage1Layout,
                R.id.labelData, R.id.textStorage, R.id.storageBar, R.id.smallstorage2Layout, R.id.labelData2,
                R.id.textStorage2, R.id.storageBar2, R.id.smallbatteryLayout, R.id.labelBattery, R.id.textBattery,
                R.id.batteryBar, R.id.imgPlugged};
        int count = 0;
        // Walks every generated layout field; names starting with pro_layout are checked against
        // the expanded ids and the other pro_ names against the collapsed ids.
        for (java.lang.reflect.Field field : R.layout.class.getFields()) {
            if (field.getName().startsWith("pro_")) {
                View view = show(new android.widget.RemoteViews(app.getPackageName(), field.getInt(null)));
                for (int id : field.getName().startsWith("pro_layout") ? expanded : collapsed) {
                    assertNotNull(field.getName() + " " + app.getResources().getResourceEntryName(id), view.findViewById(id));
                }
                count++;
            }
        }
        // The count guards against layouts being silently skipped by the name filter.
        assertEquals(80, count);
    }

    @Test
    public void backgroundTextColourAndSizeReachTheRows() {
        // Background style 0 leaves the root with no background.
        View expanded = show(start("bgstyle", 0).bigContentView);
        assertNull(expanded.getBackground());
        // Background 2 gives both views the same solid colour, text colour 13 gives #ff5331, and
        // size 15 reaches both labels and values.
        Notification notification = start("bgstyle", 2, "textcolor", 13, "textsize", 15);
        expanded = show(notification.bigContentView);
        assertEquals(-15592942, ((ColorDrawable) expanded.getBackground()).getColor());
        assertEquals(-15592942, ((ColorDrawable) show(notification.contentView).getBackground()).getColor());
        TextView ram = expanded.findViewById(R.id.textRam);
        assertEquals(Color.parseColor("#ff5331"), ram.getCurrentTextColor());
        assertEquals(15f, ram.getTextSize(), 0.01f);
        assertEquals(15f, ((TextView) expanded.findViewById(R.id.labelRam)).getTextSize(), 0.01f);

        // Style 20 gives a picture background instead of a flat colour.
        notification = start("bgstyle", 20);
        assertTrue(show(notification.bigContentView).getBackground() instanceof BitmapDrawable);
        assertTrue(show(notification.contentView).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void tapRefreshesOrOpensTheSettings() {
        // With refreshontap on, a tap on the expanded root starts the service again; with it off,
        // a tap on the collapsed root opens MyActivity.
        show(start("refreshontap", true).bigContentView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(updateSysInfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        show(start("refreshontap", false).contentView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timerPeriodIsTheUpdateInterval() {
        // Interval 1 means a one-second period, checked loosely below as between 0.5 and 3 seconds
        // to allow for scheduling delays.
        start("updateinterval", 1);
        manager.cancelAll();
        long before = System.currentTimeMillis();
        posted();
        long period = System.currentTimeMillis() - before;
        assertTrue("period " + period, period > 500 && period < 3000);
        // After the first post and one timer period, the service's tick counter stands at 2.
        assertEquals(2, service.tickCount);
    }

    @Test
    public void storageIsRereadOnlyOnTheTicksTheCodeNames() {
        start("showstorage", true, "updateinterval", 50);
        // Stats now report no free space; the assertions show when the service picks up the
        // change.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2621440, 0, 0);
        UpdateTask task = new UpdateTask(service);
        // Runs one update by hand instead of waiting for the timer: the counter lands at 100 and
        // the row still shows the 2.5 GB free read at start.
        task.run();
        assertEquals(100, service.tickCount);
        View expanded = show(shadowOf(manager).getNotification(ID).bigContentView);
        assertEquals("Total 10.00 GB  •  Used 7.50 GB  •  Free 2.50 GB", text(expanded, R.id.textStorage));
        // The next run resets the counter to 0, and only then does the storage row show the new,
        // full figures.
        task.run();
        assertEquals(0, service.tickCount);
        expanded = show(shadowOf(manager).getNotification(ID).bigContentView);
        assertEquals("Total 10.00 GB  •  Used 10.00 GB  •  Free 0.00 GB", text(expanded, R.id.textStorage));
    }

    @Test
    public void screenOffStopsUpdatesAndBatteryAndScreenOnRestartsThem() throws Exception {
        start("showbattery", true, "updateinterval", 1);
        PowerManager power = app.getSystemService(PowerManager.class);
        // The shadow must report non-interactive as well, since the broadcast alone may not be
        // what the service checks.
        shadowOf(power).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, service.tickCount);
        manager.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits beyond the one-second interval: no post arrives and batteryLevel stays 0, so both
        // the timer and battery handling are off while the screen is off.
        Thread.sleep(1500);
        assertNull(shadowOf(manager).getNotification(ID));
        assertEquals(0, (int) service.batteryLevel);

        shadowOf(power).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen on brings the posts back, and the next battery broadcast is taken again: 45 of 50
        // gives 90.
        assertNotNull(posted());
        battery(BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(90, (int) service.batteryLevel);
    }

    @Test
    public void clearingTheTaskSchedulesARestartAndBindingReturnsTheService() {
        start();
        long now = SystemClock.elapsedRealtime();
        // Clearing the task schedules an alarm that restarts the service one second later on the
        // elapsed-realtime clock.
        service.onTaskRemoved(new Intent());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        assertEquals(now + 1000, alarm.triggerAtTime);
        assertEquals(updateSysInfo.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The binder returned by onBind exposes this very service instance.
        assertSame(service, ((LocalBinder) service.onBind(new Intent())).service);
    }

    @Test
    public void batteryFiguresAreKeptOnlyForADisplayThatUsesThemAndAZeroScaleKeepsTheLevel() {
        // Default settings use no battery row, so the half-charge broadcast below leaves level and
        // voltage at 0.
        start();
        Intent half = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200);
        service.batteryReceiver.onReceive(app, half);
        assertEquals(0, (int) service.batteryLevel);
        assertEquals(0f, service.batteryVoltage, 0f);

        // collapsedview 4 puts the battery row in the collapsed view, so the same broadcast is now
        // kept: 45 of 50 gives 90.
        start("collapsedview", 4);
        service.batteryReceiver.onReceive(app, half);
        assertEquals(90, (int) service.batteryLevel);
        // A zero scale can't be divided by, so the level keeps its last value of 90 rather than
        // changing.
        service.batteryReceiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 0));
        assertEquals(90, (int) service.batteryLevel);
    }

    @Test
    public void storageFiguresAreZeroWhenNoStatsCouldBeRead() {
        // Null paths stand for no readable stats; totals and used amounts come back as "0" and
        // free megabytes as 0.
        SysInfoReader reader = new SysInfoReader(app);
        assertEquals("0", reader.getTotalStorageGb(null));
        assertEquals("0", reader.getUsedStorageGb(null));
        assertEquals(0, reader.getAvailableStorageMb(null));
    }
}
