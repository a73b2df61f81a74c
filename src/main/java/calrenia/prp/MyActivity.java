/*
 * Settings screen for the updateSysInfo service, backed by the default SharedPreferences. onCreate
 * writes a default for each missing key, restores the switches, spinners and color radio group
 * from the stored values, and only then attaches the switch listeners, each of which receives this
 * activity. The color buttons and the two chooser activities (background style with request code
 * 1, text color with code 2) write through the shared prefsEditor and then call restartService.
 * restartService stops and starts the service only if it is already running. The storage path
 * choices come from well-known directories and from /proc/mounts.
 */
package calrenia.prp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class MyActivity extends Activity
{
    /**
     * Explicit intent for the updateSysInfo service, built in onCreate; restartService and the
     * debuggable-build branch stop and start the service through it.
     */
    Intent serviceIntent;
    /**
     * Each spinner field is assigned in onCreate before its selection listener is set and before
     * its stored value is restored.
     */
    public Spinner secondsSpinner;
    public Spinner pathSpinner;
    public Spinner pathSpinner2;
    public Spinner textSizeSpinner;
    public Spinner iconSpinner;
    public Spinner expandedStyleSpinner;
    public Spinner collapsedViewSpinner;
    /**
     * Holds the ten color buttons; onColorClicked and onCreate both clear it before checking one,
     * so a single button ends up checked.
     */
    public RadioGroup colorGroup;

    /**
     * Opened in onCreate; onColorClicked, onActivityResult and onTxtColorChooserClicked read or
     * write through it or its editor, so they depend on onCreate having run.
     */
    private SharedPreferences prefs;
    /**
     * One editor shared by every writer in this class; each caller adds its puts and then calls
     * apply itself.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Reports false only when the package is found and its flags have the FLAG_DEBUGGABLE bit set;
     * a NameNotFoundException falls through to true, so an unknown package name counts as not
     * debuggable.
     */
    public static boolean isNotDebuggable(Context ctx, String packageName)
    {
        PackageManager pm = ctx.getPackageManager();
        try
        {
            ApplicationInfo appinfo = pm.getApplicationInfo(packageName, 2);
            if ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE)
            {
                return false;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return true;
    }


    /*
    * Get external storage points (SDCARD, USB, OTG, etc.)
    * */
    public static String[] getExternalMountPoints()
    {
        // mountPoints stays null when opening or reading /proc/mounts throws, so the caller gets
        // null in that case and an empty array when no line passes the filters.
        BufferedReader br = null;
        String[] mountPoints = null;
        try
        {
            br = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            ArrayList<String> mounts = new ArrayList<String>();
            while ((line = br.readLine()) != null)
            {
                // Each /proc/mounts line holds space-separated fields (device, mount point, type,
                // options and more); only lines mentioning vfat or /mnt go on to be split.
                if (line.contains("vfat") || line.contains("/mnt"))
                {
                    StringTokenizer tokens = new StringTokenizer(line, " ");
                    tokens.nextToken(); // first field: the device
                    String mount = tokens.nextToken(); // second field: the mount directory
                    // Lines whose mount directory equals the primary external storage path are
                    // dropped before the other filters run.
                    if (mount.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
                    {
                        continue;
                    }
                    // Prevent duplicates
                    // Add only android sdcard
                    if (line.contains("/dev/block/vold"))
                    {
                        // Among vold block devices, entries mentioning /mnt/secure, /mnt/asec,
                        // /mnt/obb, /dev/mapper or tmpfs are skipped; for example, a line
                        // '/dev/block/vold/x /mnt/extsd vfat rw 0 0' adds '/mnt/extsd'.
                        if (!line.contains("/mnt/secure")
                                && !line.contains("/mnt/asec")
                                && !line.contains("/mnt/obb")
                                && !line.contains("/dev/mapper")
                                && !line.contains("tmpfs"))
                        {
                            mounts.add(mount);
                        }
                    }
                }

            }

            // The array keeps the order in which the lines appeared in /proc/mounts.
            mountPoints = new String[mounts.size()];
            for (int i = 0; i < mounts.size(); i++)
            {
                mountPoints[i] = mounts.get(i);
            }
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }

        finally
        {
            // The reader is closed on every path, including after a read error; a failure while
            // closing is ignored.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return mountPoints;
    }

    /*
    * Restarts the main service if it is already running
    * */
    final void restartService()
    {
        // When the service is not running nothing happens, so changing a setting never starts a
        // stopped service; a running one is stopped and then started with the same intent.
        if (isServiceRunning())
        {
            stopService(serviceIntent);
            startService(serviceIntent);
        }
    }

    /*
    * Returns TRUE if the service is running
    * */
    private boolean isServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // MAX_VALUE lifts the limit on how many entries are returned; a service counts as running
        // when its component class name equals updateSysInfo's fully qualified name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (updateSysInfo.class.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    /*
    * Returns storage paths on the device. Used by the spinner to allow the user to choose the default
    * storage path.
    * If 'getExternalMountPoints' fails to detect all available storage points (SDCARD, USB, OTG, etc.),
    * this method should detect at least some of them.
    * */
    private List getStorageDirectories()
    {
        // Candidate roots scanned for subdirectories: '/', /mnt, /Removable and the primary
        // external storage directory use SdDirectoryFilter, while /storage uses DirectoryFilter.
        File rootStorage = new File("/");
        File mntDir = new File("/mnt");
        File storageDir = new File("/storage");
        File removableDir = new File("/Removable");
        File defaultStorage = new File(Environment.getExternalStorageDirectory().getPath());
        List results = new ArrayList();
        SdDirectoryFilter sdFilter = new SdDirectoryFilter(this);
        DirectoryFilter directoryFilter = new DirectoryFilter(this);

        // Each root has its own try: listFiles returns null for an unreadable directory, and
        // Arrays.asList then throws NullPointerException, so a failing root only drops its own
        // entries.
        try
        {
            if (rootStorage.isDirectory())
            {
                results.addAll(Arrays.asList(rootStorage.listFiles(sdFilter)));
            }
        }
        catch (Exception ignored)
        {
        }

        try
        {
            if (mntDir.isDirectory())
            {
                results.addAll(Arrays.asList(mntDir.listFiles(sdFilter)));
            }
        }
        catch (Exception ignored)
        {
        }

        try
        {
            if (storageDir.isDirectory())
            {
                results.addAll(Arrays.asList(storageDir.listFiles(directoryFilter)));
            }
        }
        catch (Exception ignored)
        {
        }

        try
        {
            if (removableDir.isDirectory())
            {
                results.addAll(Arrays.asList(removableDir.listFiles(sdFilter)));
            }
        }
        catch (Exception ignored)
        {
        }

        try
        {
            if (defaultStorage.isDirectory())
            {
                results.addAll(Arrays.asList(defaultStorage.listFiles(sdFilter)));
            }
        }
        catch (Exception ignored)
        {
        }

        // Try to add more storage devices
        String[] extraStoragePoints = getExternalMountPoints();
        // Mount points are appended only if they are directories not already listed; File.equals
        // compares path strings, so '/mnt/extsd' found both by the scan and in /proc/mounts
        // appears once.
        for (String curr : extraStoragePoints)
        {
            File f = new File(curr);
            if (f.isDirectory())
            {
                if (!results.contains(f))
                    results.add(f);
            }
        }

        // File compares by path name, so the sorted list runs alphabetically, with /mnt/extsd
        // before /storage/sdcard1; onCreate skips index 0 of this sorted list.
        Collections.sort(results);
        return results;
    }

    /*
    * Returns TRUE if the device is of high density (xhdpi, etc.)
    * */
    private Boolean isHighDensity()
    {
        // density is the dp-to-pixel factor, and 1.5 is hdpi, so hdpi returns false while xhdpi
        // (2.0) or denser returns true.
        final float scale = this.getResources().getDisplayMetrics().density;
        if (scale > 1.5)
        {
            return true;
        }
        return false;
    }

    /**
     * Receives the two chooser results: request code 1 from onBgChooserClicked carries 'bgstyle',
     * and code 2 from onTxtColorChooserClicked carries 'textcolor'. RESULT_CANCELED, as when the
     * chooser closes without setting a result, changes nothing. For request code 1 or 2, any other
     * result code stores the value, applies it and restarts a running service.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED)
        {

        }
        else
        {
            if (requestCode == 1)
            {
                // BgStyleClickListener returns the tapped list position, so tapping the third item
                // stores 2; 1 is used only when the extra is absent.
                prefsEditor.putInt("bgstyle", data.getIntExtra("bgstyle", 1));
                prefsEditor.apply();
                restartService();
            }

            if (requestCode == 2)
            {
                // 1 is stored only when the chooser's result lacks the 'textcolor' extra.
                prefsEditor.putInt("textcolor", data.getIntExtra("textcolor", 1));
                prefsEditor.apply();
                restartService();
            }
        }
    }

    /**
     * Opens BgStyleChooser for a result with request code 1, which onActivityResult matches to
     * store 'bgstyle'.
     */
    public void onBgChooserClicked(View v)
    {
        Intent intent = new Intent(this, BgStyleChooser.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Stores the tapped button's number under 'color', from 1 for rbBlue up to 10 for rbVanilla,
     * the same numbering onCreate uses to restore the check; tapping rbTeal, for example, stores 6
     * and restarts a running service.
     */
    public void onColorClicked(View view)
    {
        // Clearing and then checking the tapped id leaves exactly that button checked, so the
        // isChecked read below sees true for it.
        colorGroup.clearCheck();
        colorGroup.check(view.getId());
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId())
        {
            case R.id.rbBlue:
                if (checked)
                {
                    prefsEditor.putInt("color", 1);
                }
                prefsEditor.apply();
                restartService();
                break;

            case R.id.rbGreen:
                if (checked)
                {
                    prefsEditor.putInt("color", 2);
                }
                prefsEditor.apply();
                restartService();
                break;

            case R.id.rbYellow:
                if (checked)
                {
                    prefsEditor.putInt("color", 3);
                }
                prefsEditor.apply();
                restartService();
                break;

            case R.id.rbPurple:
                if (checked)
                {
                    prefsEditor.putInt("color", 4);
                }
                prefsEditor.apply();
                restartService();
                break;

            case R.id.rbWhite:
                if (checked)
                {
                    prefsEditor.putInt("color", 5);
                }
                prefsEditor.apply();
                restartService();
                break;

            case R.id.rbTeal:
                if (checked)
                {
                    prefsEditor.putInt("color", 6);
                }
                prefsEditor.apply();
                restartService();
                break;

            case R.id.rbLime:
                if (checked)
                {
                    prefsEditor.putInt("color", 7);
                }
                prefsEditor.apply();
                restartService();
                break;

            case R.id.rbRed:
                if (checked)
                {
                    prefsEditor.putInt("color", 8);
                }
                prefsEditor.apply();
                restartService();
                break;

            case R.id.rbRose:
                if (checked)
                {
                    prefsEditor.putInt("color", 9);
                }
                prefsEditor.apply();
                restartService();
                break;

            case R.id.rbVanilla:
                if (checked)
                {
                    prefsEditor.putInt("color", 10);
                }
                prefsEditor.apply();
                restartService();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Built first so that the debuggable branch further down can stop the service with it.
        serviceIntent = new Intent(this, updateSysInfo.class);

        // Force the overflow menu button to show, even on devices with a hardware menu key.
        try
        {
            ViewConfiguration config = ViewConfiguration.get(this);
            // getDeclaredField throws NoSuchFieldException rather than returning null, so on a
            // platform without this private static field control jumps to the catch and the menu
            // configuration is left unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null)
            {
                // setAccessible opens the private field; for a static field setBoolean ignores the
                // config argument, so the value changes for the whole process.
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ignore)
        {
        }

        // The switches get their listeners only at the end of onCreate; setChecked on a switch
        // with a listener fires it when the state changes, so restoring state first keeps the
        // restore from calling the listeners.
        final Switch serviceSwitch = (Switch) findViewById(R.id.switchService);
        final Switch bootSwitch = (Switch) findViewById(R.id.switchBoot);
        final Switch gradientSwitch = (Switch) findViewById(R.id.switchGradient);
        final Switch ramSwitch = (Switch) findViewById(R.id.switchRam);
        final Switch cpuSwitch = (Switch) findViewById(R.id.switchCpu);
        final Switch cpuCoreSwitch = (Switch) findViewById(R.id.switchCpuCores);
        final Switch storageSwitch = (Switch) findViewById(R.id.switchStorage);
        final Switch refreshSwitch = (Switch) findViewById(R.id.switchTapoption);
        final Switch batterySwitch = (Switch) findViewById(R.id.switchBattery);
        final Switch fahrenheitSwitch = (Switch) findViewById(R.id.switchFahrenheit);
        final Switch boldIconSwitch = (Switch) findViewById(R.id.switchBoldIcon);

        colorGroup = (RadioGroup) findViewById(R.id.colorGroup);

        // Setup the update interval selector (listener and values)
        Integer[] secvalues = new Integer[]{1, 2, 3, 4, 5, 10, 20, 30, 40, 50, 60};
        secondsSpinner = (Spinner) findViewById(R.id.secsspinner);
        ArrayAdapter<Integer> secondsAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, secvalues);
        secondsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secondsSpinner.setAdapter(secondsAdapter);
        secondsSpinner.setOnItemSelectedListener(new UpdateIntervalListener(this));

        pathSpinner = (Spinner) findViewById(R.id.pathspinner);
        pathSpinner2 = (Spinner) findViewById(R.id.pathspinner2);

        // Both path lists start with the localized default entry; the second puts '--' in front of
        // it, which is also the stored default for 'storagepath2'.
        List<String> sdpaths = new ArrayList<String>();
        List<String> sdpaths2 = new ArrayList<String>();

        sdpaths.add(getString(R.string.storagedefault));
        sdpaths2.add("--");
        sdpaths2.add(getString(R.string.storagedefault));

        // Get the default storage locations
        List defpaths = getStorageDirectories();
        // Entry 0 of the sorted directory list is left out of both spinners; with four directories
        // found, for example, entries 1 to 3 follow the default entry.
        Integer numpaths = defpaths.size(); // Total number of paths

        // Skips the first one
        for (int i = 1; i < numpaths; i++)
        {
            // The entries are File objects, so toString yields the path text.
            sdpaths.add(defpaths.get(i).toString());
        }

        // Add some more non-default paths to the list...
        sdpaths.add("/mnt/ext_card");
        sdpaths.add("/Removable/MicroSD");
        sdpaths.add("/system");
        sdpaths.add("/data");
        sdpaths.add("/cache");

        // Same paths for the second spinner...
        for (int i = 1; i < numpaths; i++)
        {
            sdpaths2.add(defpaths.get(i).toString());
        }

        sdpaths2.add("/mnt/ext_card");
        sdpaths2.add("/Removable/MicroSD");
        sdpaths2.add("/system");
        sdpaths2.add("/data");
        sdpaths2.add("/cache");

        // The adapters hold String arrays copied from the lists; restoring looks the stored path
        // up by string equality, so a saved path missing from the current lists, such as an
        // unmounted card, gives position -1.
        ArrayAdapter<String> pathAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sdpaths.toArray(new String[sdpaths.size()]));
        pathAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pathSpinner.setAdapter(pathAdapter);
        ArrayAdapter<String> pathAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sdpaths2.toArray(new String[sdpaths2.size()]));
        pathAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pathSpinner2.setAdapter(pathAdapter2);

        pathSpinner.setOnItemSelectedListener(new StoragePathListener(this));
        pathSpinner2.setOnItemSelectedListener(new StoragePath2Listener(this));

        // Set up the text size spinner (listener and values)
        Integer[] textsizevalues = new Integer[]{11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        textSizeSpinner = (Spinner) findViewById(R.id.textsizespinner);
        ArrayAdapter<Integer> textSizeAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, textsizevalues);
        textSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        textSizeSpinner.setAdapter(textSizeAdapter);
        textSizeSpinner.setOnItemSelectedListener(new TextSizeListener(this));

        iconSpinner = (Spinner) findViewById(R.id.iconspinner);
        // Icon style names come from a string array resource and are shown through
        // DropDownAdapter, which is passed this activity for its first two arguments; the icon
        // listener also receives the bold-icon switch.
        String[] iconStyles = getResources().getStringArray(R.array.iconstylearray);
        DropDownAdapter iconStyleAdapter = new DropDownAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, iconStyles);
        iconSpinner.setAdapter(iconStyleAdapter);
        iconSpinner.setOnItemSelectedListener(new IconStyleListener(this, boldIconSwitch));

        collapsedViewSpinner = (Spinner) findViewById(R.id.collapsedviewpinner);
        // Collapsed view and expanded style entries come from array resources; their stored values
        // are positions in those arrays.
        ArrayAdapter<CharSequence> collapsedViewAdapter = ArrayAdapter.createFromResource(this, R.array.collapsedviews, android.R.layout.simple_spinner_item);
        collapsedViewAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        collapsedViewSpinner.setAdapter(collapsedViewAdapter);
        collapsedViewSpinner.setOnItemSelectedListener(new CollapsedViewSelector(this));

        expandedStyleSpinner = (Spinner) findViewById(R.id.expandedstylepinner);
        ArrayAdapter<CharSequence> expandedStyleAdapter = ArrayAdapter.createFromResource(this, R.array.expandedstyles, android.R.layout.simple_spinner_item);
        expandedStyleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expandedStyleSpinner.setAdapter(expandedStyleAdapter);
        expandedStyleSpinner.setOnItemSelectedListener(new ExpandedStyleSelector(this));

        // Stays 0 if the package lookup fails, which keeps an existing stored 'appversion' from
        // being raised.
        int versionCode = 0;
        try
        {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pinfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // A debuggable build turns off start on boot, stops the service and closes the activity
        if (!isNotDebuggable(getApplicationContext(), getPackageName()))
        {
            prefsEditor.putBoolean("startonboot", false);
            prefsEditor.apply();
            if (isServiceRunning())
            {
                stopService(serviceIntent);
            }
            // finish only schedules the activity to close; onCreate keeps running, so the
            // defaults, widget states and listeners below are still set up for this instance.
            finish();
        }

        /* Insert default values for any
         * setting that is missing
         */
        if (!prefs.contains("firstrun"))
        {
            prefsEditor.putBoolean("firstrun", false);
        }

        // 'appversion' only moves upward: stored 3 with current 5 writes 5, while stored 5 with
        // current 3 keeps 5.
        if (!prefs.contains("appversion"))
        {
            prefsEditor.putInt("appversion", versionCode);
        }
        else
        {
            if (prefs.getInt("appversion", 0) < versionCode)
            {
                prefsEditor.putInt("appversion", versionCode);
            }
        }

        if (!prefs.contains("startonboot"))
        {
            prefsEditor.putBoolean("startonboot", false);
        }

        // The defaults of 10 for 'updateinterval' and 11 for 'textsize' both appear in their
        // spinner value arrays, so restoring finds them.
        if (!prefs.contains("updateinterval"))
        {
            prefsEditor.putInt("updateinterval", 10);
        }

        if (!prefs.contains("refreshontap"))
        {
            prefsEditor.putBoolean("refreshontap", false);
        }

        if (!prefs.contains("showstorage"))
        {
            prefsEditor.putBoolean("showstorage", false);
        }

        if (!prefs.contains("showcpu"))
        {
            prefsEditor.putBoolean("showcpu", false);
        }

        if (!prefs.contains("showcpucores"))
        {
            prefsEditor.putBoolean("showcpucores", false);
        }

        if (!prefs.contains("showram"))
        {
            prefsEditor.putBoolean("showram", true);
        }

        if (!prefs.contains("flattheme"))
        {
            prefsEditor.putBoolean("flattheme", true);
        }

        if (!prefs.contains("color"))
        {
            prefsEditor.putInt("color", 1);
        }

        // Before Lollipop (API 21) the default text color number is 10; from Lollipop on it is 1.
        if (!prefs.contains("textcolor"))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                prefsEditor.putInt("textcolor", 1);
            }
            else
            {
                prefsEditor.putInt("textcolor", 10);
            }
        }

        if (!prefs.contains("colorgrad"))
        {
            prefsEditor.putBoolean("colorgrad", false);
        }

        if (!prefs.contains("storagepath"))
        {
            prefsEditor.putString("storagepath", "default");
        }

        if (!prefs.contains("storagepath2"))
        {
            prefsEditor.putString("storagepath2", "--");
        }

        if (!prefs.contains("textsize"))
        {
            prefsEditor.putInt("textsize", 11);
        }

        // 'iconstyle', 'collapsedview', 'expandedstyle' and 'bgstyle' store list positions, so the
        // default of 2 for 'iconstyle' means the third icon style entry.
        if (!prefs.contains("iconstyle"))
        {
            prefsEditor.putInt("iconstyle", 2);
        }

        if (!prefs.contains("boldicon"))
        {
            prefsEditor.putBoolean("boldicon", false);
        }

        if (!prefs.contains("collapsedview"))
        {
            prefsEditor.putInt("collapsedview", 0);
        }

        if (!prefs.contains("expandedstyle"))
        {
            prefsEditor.putInt("expandedstyle", 0);
        }

        if (!prefs.contains("bgstyle"))
        {
            prefsEditor.putInt("bgstyle", 0);
        }

        if (!prefs.contains("showbattery"))
        {
            prefsEditor.putBoolean("showbattery", false);
        }

        if (!prefs.contains("fahrenheit"))
        {
            prefsEditor.putBoolean("fahrenheit", false);
        }

        // Computed once, on the first run that lacks the key; later launches keep the stored
        // value.
        if (!prefs.contains("xhdpidevice"))
        {
            prefsEditor.putBoolean("xhdpidevice", isHighDensity());
        }

        // A single apply commits every default put above; existing keys are not overwritten,
        // because each put runs only when contains returns false, apart from the 'appversion'
        // raise.
        prefsEditor.apply();

        /* Update the switches' state depending
         * on the app's settings
         */
        if (prefs.getBoolean("startonboot", false))
        {
            bootSwitch.setChecked(true);
        }
        else
        {
            bootSwitch.setChecked(false);
        }

        // The storage and battery switches also set the visibility of dependent controls: the
        // storage path layout and the Fahrenheit switch.
        if (prefs.getBoolean("showstorage", false))
        {
            storageSwitch.setChecked(true);
            findViewById(R.id.storagepathlayout).setVisibility(View.VISIBLE);
        }
        else
        {
            storageSwitch.setChecked(false);
            findViewById(R.id.storagepathlayout).setVisibility(View.GONE);
        }

        if (prefs.getBoolean("colorgrad", false))
        {
            gradientSwitch.setChecked(true);
        }
        else
        {
            gradientSwitch.setChecked(false);
        }

        if (prefs.getBoolean("showram", true))
        {
            ramSwitch.setChecked(true);
        }
        else
        {
            ramSwitch.setChecked(false);
        }

        // With CPU off, the core switch is unchecked and hidden; the next block still sets its
        // check from 'showcpucores'.
        if (prefs.getBoolean("showcpu", false))
        {
            cpuSwitch.setChecked(true);
        }
        else
        {
            cpuSwitch.setChecked(false);
            cpuCoreSwitch.setChecked(false);
            cpuCoreSwitch.setVisibility(View.GONE);
        }

        if (prefs.getBoolean("showcpucores", false))
        {
            cpuCoreSwitch.setChecked(true);
        }
        else
        {
            cpuCoreSwitch.setChecked(false);
        }

        if (prefs.getBoolean("refreshontap", false))
        {
            refreshSwitch.setChecked(true);
        }
        else
        {
            refreshSwitch.setChecked(false);
        }

        if (prefs.getBoolean("showbattery", false))
        {
            batterySwitch.setChecked(true);
            fahrenheitSwitch.setVisibility(View.VISIBLE);
        }
        else
        {
            batterySwitch.setChecked(false);
            fahrenheitSwitch.setVisibility(View.GONE);
        }

        if (prefs.getBoolean("fahrenheit", false))
        {
            fahrenheitSwitch.setChecked(true);
        }
        else
        {
            fahrenheitSwitch.setChecked(false);
        }

        if (prefs.getBoolean("boldicon", true))
        {
            boldIconSwitch.setChecked(true);
        }
        else
        {
            boldIconSwitch.setChecked(false);
        }

        // Restore all the settings (values) for each spinner
        secondsSpinner.setSelection(secondsAdapter.getPosition(prefs.getInt("updateinterval", 10)));
        pathSpinner.setSelection(pathAdapter.getPosition(prefs.getString("storagepath", "default")));
        pathSpinner2.setSelection(pathAdapter2.getPosition(prefs.getString("storagepath2", "--")));
        // getPosition searches by value, so a text size of 11 is at position 0 and 14 at position
        // 3, the same lookup the interval spinner uses, where 10 is position 5.
        textSizeSpinner.setSelection(textSizeAdapter.getPosition(prefs.getInt("textsize", 11)));
        // These three preferences hold positions and go straight to setSelection.
        iconSpinner.setSelection(prefs.getInt("iconstyle", 1));
        collapsedViewSpinner.setSelection(prefs.getInt("collapsedview", 0));
        expandedStyleSpinner.setSelection(prefs.getInt("expandedstyle", 0));

        // Update the radioButtons state based on the color selected by the user
        switch (prefs.getInt("color", 1))
        {
            case 1:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbBlue);
                break;
            case 2:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbGreen);
                break;
            case 3:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbYellow);
                break;
            case 4:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbPurple);
                break;
            case 5:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbWhite);
                break;
            case 6:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbTeal);
                break;
            case 7:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbLime);
                break;
            case 8:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbRed);
                break;
            case 9:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbRose);
                break;
            case 10:
                colorGroup.clearCheck();
                colorGroup.check(R.id.rbVanilla);
                break;
        }

        // Set the main service switch state
        if (isServiceRunning())
        {
            serviceSwitch.setChecked(true);
        }

        // Initialize all switch listeners
        serviceSwitch.setOnCheckedChangeListener(new ServiceToggleListener(this));
        // Each listener is given this activity; the battery listener also gets the Fahrenheit
        // switch, whose visibility was set from 'showbattery' above.
        bootSwitch.setOnCheckedChangeListener(new StartOnBootListener(this));
        ramSwitch.setOnCheckedChangeListener(new ShowRamListener(this));
        cpuSwitch.setOnCheckedChangeListener(new ShowCpuListener(this));
        cpuCoreSwitch.setOnCheckedChangeListener(new ShowCpuCoresListener(this));
        gradientSwitch.setOnCheckedChangeListener(new ColorGradListener(this));
        storageSwitch.setOnCheckedChangeListener(new ShowStorageListener(this));
        refreshSwitch.setOnCheckedChangeListener(new RefreshOnTapListener(this));
        batterySwitch.setOnCheckedChangeListener(new ShowBatteryListener(this, fahrenheitSwitch));
        fahrenheitSwitch.setOnCheckedChangeListener(new FahrenheitListener(this));
        boldIconSwitch.setOnCheckedChangeListener(new BoldIconListener(this));
    }

    /**
     * Inflates R.menu.actions; its exit, about and thanks items are handled in
     * onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, so items other than the three handled here are also reported as
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_exit)
        {
            finish();
        }
        else if (item.getItemId() == R.id.action_about)
        {
            final Dialog mdlgAbout = new Dialog(this);
            mdlgAbout.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgAbout.setContentView(R.layout.aboutdialog);
            TextView txtAppVersion = (TextView) mdlgAbout.findViewById(R.id.appVersion);
            // The version text joins two string resources with a space; it does not use the
            // versionCode read in onCreate.
            txtAppVersion.setText(getString(R.string.dlg_version) + " " + getString(R.string.dlg_versioncode));
            mdlgAbout.show();
        }
        else if (item.getItemId() == R.id.action_thanks)
        {
            final Dialog mdlgThanks = new Dialog(this);
            mdlgThanks.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgThanks.setContentView(R.layout.thanksdialog);
            mdlgThanks.show();
        }
        return true;
    }

    /**
     * Passes the current 'textcolor' to txtColorChooser and uses request code 2, which
     * onActivityResult matches to save the returned color number.
     */
    public void onTxtColorChooserClicked(View v)
    {
        Intent intent = new Intent(this, txtColorChooser.class);
        intent.putExtra("textcolor", prefs.getInt("textcolor", 1));
        startActivityForResult(intent, 2);
    }
}
