/*
 * Exercises MyActivity, the settings screen, and its helpers under Robolectric: first-run
 * defaults, switches and spinners that store preferences, the choosers that hand back results,
 * menu dialogs, the boot receiver, directory filters and the square image view. Tests open the
 * activity, act on a view, then read the default SharedPreferences and the shadow application's
 * records of started and stopped services and activities. A setting change restarts the service
 * only when the ActivityManager shadow lists updateSysInfo as running; serviceRunning arranges
 * that, and restarted checks for it by consuming one stop record and one start record.
 */
package calrenia.prp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private MyActivity open() {
        // setup runs create, start and resume; idling the main looper afterwards lets posted work
        // such as spinner selection callbacks run before the test inspects the screen.
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The host's part: reports updateSysInfo as running. */
    private void serviceRunning() {
        // Without this, the screen sees no running service, and setting changes store their value
        // but neither stop nor start it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, updateSysInfo.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    private void select(Spinner spinner, int position) {
        // The spinner reports its new selection through the main looper, so the idle is what makes
        // the listener store the value.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button that shows the given label. */
    private static void clickButton(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match; if no view shows the label, get(0) throws and fails the test.
        found.get(0).performClick();
    }

    /**
     * Each getNext call removes the record it returns, so a second check needs a second stop/start
     * pair.
     */
    private boolean restarted() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        Intent started = shadowOf(app).getNextStartedService();
        return stopped != null && started != null && started.getComponent().getClassName().equals(updateSysInfo.class.getName());
    }

    @Test
    public void firstRunWritesEveryDefault() {
        MyActivity activity = open();
        assertFalse(activity.isFinishing());
        assertEquals(10, prefs.getInt("updateinterval", 0));
        assertTrue(prefs.getBoolean("showram", false));
        assertEquals(1, prefs.getInt("color", 0));
        assertEquals("--", prefs.getString("storagepath2", null));
        // 24 is the count of keys the first run writes; a new setting must be added to the
        // defaults for this to pass.
        assertEquals(24, prefs.getAll().size());
        // The stored colour 1 corresponds to the blue radio button being checked.
        assertEquals(R.id.rbBlue, activity.colorGroup.getCheckedRadioButtonId());
    }

    @Test
    public void debuggableBuildTurnsOffStartOnBootAndCloses() {
        prefs.edit().putBoolean("startonboot", true).commit();
        // Marks the installed package as debuggable, which makes the screen turn start-on-boot off
        // and finish itself.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        MyActivity activity = open();
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("startonboot", true));
    }

    @Test
    public void serviceSwitchStartsAndStopsTheService() {
        MyActivity activity = open();
        View serviceSwitch = activity.findViewById(R.id.switchService);
        // The first click starts the service, and the second click stops it again.
        serviceSwitch.performClick();
        assertEquals(updateSysInfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        serviceSwitch.performClick();
        assertEquals(updateSysInfo.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void startOnBootIsStoredAndBootStartsTheServiceOnlyWhenSet() {
        // Flipping the switch only stores the setting and starts no service.
        open().findViewById(R.id.switchBoot).performClick();
        assertTrue(prefs.getBoolean("startonboot", false));
        assertNull(shadowOf(app).getNextStartedService());

        // Sent to this package so the manifest receiver runs; with the setting on, it starts the
        // service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(updateSysInfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        prefs.edit().putBoolean("startonboot", false).commit();
        // Called directly with the setting off, the receiver starts nothing.
        new bootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void rowSwitchesStoreTheirSettingAndRestartOnlyARunningService() {
        int[] ids = {R.id.switchRam, R.id.switchCpu, R.id.switchCpuCores, R.id.switchStorage, R.id.switchBattery,
                R.id.switchFahrenheit, R.id.switchGradient, R.id.switchTapoption, R.id.switchBoldIcon};
        String[] keys = {"showram", "showcpu", "showcpucores", "showstorage", "showbattery", "fahrenheit", "colorgrad",
                "refreshontap", "boldicon"};
        MyActivity activity = open();
        for (int i = 0; i < ids.length; i++) {
            // The getBoolean default below is the old value, so a key that is never written reads
            // as unchanged and fails the check.
            boolean before = prefs.getBoolean(keys[i], false);
            activity.findViewById(ids[i]).performClick();
            assertEquals(keys[i], !before, prefs.getBoolean(keys[i], before));
            // The service isn't reported running yet, so a click must not stop it.
            assertNull(keys[i], shadowOf(app).getNextStoppedService());
        }
        serviceRunning();
        for (int i = 0; i < ids.length; i++) {
            boolean before = prefs.getBoolean(keys[i], false);
            activity.findViewById(ids[i]).performClick();
            assertEquals(keys[i], !before, prefs.getBoolean(keys[i], before));
            // Now each click must stop and start the service, one pair per switch.
            assertTrue(keys[i], restarted());
        }
    }

    @Test
    public void cpuStorageAndBatterySwitchesShowTheirDependentControls() {
        MyActivity activity = open();
        // Each parent switch shows its dependent control when turned on and hides it again when
        // turned off: CPU with the per-core switch, storage with the path settings, battery with
        // Fahrenheit.
        int[][] pairs = {{R.id.switchCpu, R.id.switchCpuCores}, {R.id.switchStorage, R.id.storagepathlayout},
                {R.id.switchBattery, R.id.switchFahrenheit}};
        for (int[] pair : pairs) {
            assertEquals(View.GONE, activity.findViewById(pair[1]).getVisibility());
            activity.findViewById(pair[0]).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(pair[1]).getVisibility());
            activity.findViewById(pair[0]).performClick();
            assertEquals(View.GONE, activity.findViewById(pair[1]).getVisibility());
        }
    }

    @Test
    public void spinnerListenersSkipTheFirstReportedSelection() {
        MyActivity activity = open();
        // Fresh listeners with their first-call state unused, paired by index with the spinners
        // and keys below.
        AdapterView.OnItemSelectedListener[] listeners = {new UpdateIntervalListener(activity),
                new StoragePathListener(activity), new StoragePath2Listener(activity), new TextSizeListener(activity),
                new IconStyleListener(activity, activity.findViewById(R.id.switchBoldIcon)),
                new CollapsedViewSelector(activity), new ExpandedStyleSelector(activity)};
        Spinner[] spinners = {activity.secondsSpinner, activity.pathSpinner, activity.pathSpinner2, activity.textSizeSpinner,
                activity.iconSpinner, activity.collapsedViewSpinner, activity.expandedStyleSpinner};
        String[] keys = {"updateinterval", "storagepath", "storagepath2", "textsize", "iconstyle", "collapsedview", "expandedstyle"};
        // Cleared so that any key found afterwards must have been written by the listener.
        prefs.edit().clear().commit();
        for (int i = 0; i < keys.length; i++) {
            // A spinner reports its initial selection on its own, so each listener ignores its
            // first call and stores only on the second.
            listeners[i].onItemSelected(spinners[i], null, 1, 1);
            assertFalse(keys[i], prefs.contains(keys[i]));
            listeners[i].onItemSelected(spinners[i], null, 1, 1);
            assertTrue(keys[i], prefs.contains(keys[i]));
        }
    }

    @Test
    public void spinnersStoreTheirChoiceAndTheScreenReopensWithIt() {
        MyActivity activity = open();
        serviceRunning();
        // Position 7 of the interval spinner holds 30 seconds, and position 3 of the text size
        // spinner holds 14.
        select(activity.secondsSpinner, 7);
        assertEquals(30, prefs.getInt("updateinterval", 0));
        assertTrue(restarted());
        select(activity.textSizeSpinner, 3);
        assertEquals(14, prefs.getInt("textsize", 0));
        select(activity.collapsedViewSpinner, 4);
        assertEquals(4, prefs.getInt("collapsedview", 0));
        select(activity.expandedStyleSpinner, 2);
        assertEquals(2, prefs.getInt("expandedstyle", 0));
        assertTrue(restarted());

        MyActivity reopened = open();
        // A reopened screen selects the stored values: the item itself for interval and size, and
        // the position for the two style spinners.
        assertEquals(30, reopened.secondsSpinner.getSelectedItem());
        assertEquals(14, reopened.textSizeSpinner.getSelectedItem());
        assertEquals(4, reopened.collapsedViewSpinner.getSelectedItemPosition());
        assertEquals(2, reopened.expandedStyleSpinner.getSelectedItemPosition());
    }

    @Test
    public void storagePathSpinnersStoreDefaultAPathOrNone() {
        MyActivity activity = open();
        Spinner first = activity.pathSpinner;
        Spinner second = activity.pathSpinner2;
        // The first entry of the path list is the default label, and the known mount points end
        // the list.
        assertEquals(app.getString(R.string.storagedefault), first.getItemAtPosition(0));
        assertEquals("/cache", first.getItemAtPosition(first.getCount() - 1));
        assertEquals("/mnt/ext_card", first.getItemAtPosition(first.getCount() - 5));
        assertEquals("--", second.getItemAtPosition(0));
        // The second list starts with an extra "--" entry meaning no second row, so its positions
        // are one ahead: second's count-3 is the same path as first's count-4.
        assertEquals(first.getCount() + 1, second.getCount());

        select(first, first.getCount() - 2);
        assertEquals("/data", prefs.getString("storagepath", null));
        select(first, 0);
        // Choosing the label at position 0 stores "default" rather than the label text; position 1
        // of the second list does the same.
        assertEquals("default", prefs.getString("storagepath", null));
        select(second, second.getCount() - 3);
        assertEquals("/system", prefs.getString("storagepath2", null));
        select(second, 1);
        assertEquals("default", prefs.getString("storagepath2", null));
        select(second, 0);
        assertEquals("--", prefs.getString("storagepath2", null));

        prefs.edit().putString("storagepath", "/data").commit();
        // A stored path is selected again when the screen reopens.
        assertEquals("/data", open().pathSpinner.getSelectedItem());
    }

    @Test
    public void iconStyleShowsTheCommentAtZeroAndTheBoldSwitchForPercentIcons() {
        MyActivity activity = open();
        View comment = activity.findViewById(R.id.label_showiconcomment);
        View bold = activity.findViewById(R.id.switchBoldIcon);
        assertEquals(View.GONE, comment.getVisibility());
        // Style 0 shows the explanatory comment and hides the bold switch; style 10 does the
        // reverse; style 2 hides the bold switch again.
        select(activity.iconSpinner, 0);
        assertEquals(0, prefs.getInt("iconstyle", -1));
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals(View.GONE, bold.getVisibility());
        select(activity.iconSpinner, 10);
        assertEquals(10, prefs.getInt("iconstyle", -1));
        assertEquals(View.GONE, comment.getVisibility());
        assertEquals(View.VISIBLE, bold.getVisibility());
        select(activity.iconSpinner, 2);
        assertEquals(View.GONE, bold.getVisibility());

        // Drop-down item 1 is collapsed to zero height so it can't be chosen, while item 2 keeps a
        // real height.
        View hidden = activity.iconSpinner.getAdapter().getDropDownView(1, null, activity.iconSpinner);
        View shown = activity.iconSpinner.getAdapter().getDropDownView(2, null, activity.iconSpinner);
        hidden.measure(0, 0);
        shown.measure(0, 0);
        assertEquals(0, hidden.getMeasuredHeight());
        assertTrue(shown.getMeasuredHeight() > 0);
    }

    @Test
    public void colourButtonsStoreTheColourAndReopenChecked() {
        MyActivity activity = open();
        serviceRunning();
        // Rose stores 9 and yellow stores 3; the check mark follows the stored value, including
        // after reopening.
        activity.findViewById(R.id.rbRose).performClick();
        assertEquals(9, prefs.getInt("color", 0));
        assertTrue(restarted());
        activity.findViewById(R.id.rbYellow).performClick();
        assertEquals(3, prefs.getInt("color", 0));
        assertEquals(R.id.rbYellow, activity.colorGroup.getCheckedRadioButtonId());
        assertEquals(R.id.rbYellow, open().colorGroup.getCheckedRadioButtonId());
    }

    @Test
    public void backgroundChooserHandsBackTheTappedStyle() {
        MyActivity activity = open();
        serviceRunning();
        ShadowActivity shadow = shadowOf(activity);
        clickButton(activity, R.string.background);
        // The background chooser is started for a result with request code 1, and the text colour
        // chooser below uses request code 2.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(BgStyleChooser.class.getName(), started.intent.getComponent().getClassName());

        BgStyleChooser chooser = Robolectric.buildActivity(BgStyleChooser.class, started.intent).setup().get();
        GridView grid = chooser.findViewById(R.id.bgGrid);
        // The grid offers 41 backgrounds, and each caption begins with its 1-based number.
        assertEquals(41, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("1 " + app.getString(R.string.bgdefault), ((TextView) first.findViewById(R.id.text)).getText().toString());
        // Tapping position 17 finishes the chooser and, fed back to the screen, stores 17 and
        // restarts the running service.
        grid.performItemClick(null, 17, grid.getAdapter().getItemId(17));
        assertTrue(chooser.isFinishing());
        shadow.receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(17, prefs.getInt("bgstyle", 0));
        assertTrue(restarted());

        // A cancelled result leaves the stored style as it was.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(17, prefs.getInt("bgstyle", 0));
    }

    @Test
    public void textColourChooserOpensCheckedAndHandsBackTheTappedColour() {
        // Colour 12 makes the chooser open with the lime button checked.
        prefs.edit().putInt("textcolor", 12).commit();
        MyActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        clickButton(activity, R.string.txtcolor);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);

        txtColorChooser back = Robolectric.buildActivity(txtColorChooser.class, started.intent).setup().get();
        assertEquals(R.id.rbTxtLime, ((RadioGroup) back.findViewById(R.id.textColorGroup)).getCheckedRadioButtonId());
        // Backing out hands back nothing usable, so the stored 12 stays.
        back.onBackPressed();
        shadow.receiveResult(started.intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals(12, prefs.getInt("textcolor", 0));

        txtColorChooser chooser = Robolectric.buildActivity(txtColorChooser.class, started.intent).setup().get();
        chooser.findViewById(R.id.rbTxtRed).performClick();
        // The chooser answers with result code 2 rather than RESULT_OK; the screen accepts it and
        // stores red as 13.
        assertEquals(2, shadowOf(chooser).getResultCode());
        shadow.receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(13, prefs.getInt("textcolor", 0));
    }

    @Test
    public void optionsMenuShowsAboutAndThanksAndExits() {
        MyActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog shows the version label and version string joined by a space.
        assertEquals(app.getString(R.string.dlg_version) + " " + app.getString(R.string.dlg_versioncode),
                ((TextView) about.findViewById(R.id.appVersion)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_thanks);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks != about && thanks.isShowing());
        assertFalse(activity.isFinishing());
        // Exit finishes the activity, while the about and thanks dialogs leave it open.
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directoryFiltersAcceptOnlyDirectoriesAndSdNamesForTheSdFilter() throws Exception {
        File root = Files.createTempDirectory("storage").toFile();
        new File(root, "extSdCard").mkdir();
        new File(root, "usb").mkdir();
        new File(root, "sdfile").createNewFile();
        MyActivity activity = open();
        SdDirectoryFilter sd = new SdDirectoryFilter(activity);
        DirectoryFilter any = new DirectoryFilter(activity);
        // The SD filter accepts the extSdCard directory but rejects usb and a plain file whose
        // name contains "sd"; the plain filter accepts any directory and rejects files.
        assertTrue(sd.accept(root, "extSdCard"));
        assertFalse(sd.accept(root, "usb"));
        assertFalse(sd.accept(root, "sdfile"));
        assertTrue(any.accept(root, "usb"));
        assertFalse(any.accept(root, "sdfile"));
    }

    @Test
    public void backgroundPicturesAreSquare() {
        CustomImageView picture = new CustomImageView(app);
        // With 300 exact width and 40 exact height, the view still measures 300 tall, matching its
        // height to its width.
        picture.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertEquals(300, picture.getMeasuredHeight());
    }
}
