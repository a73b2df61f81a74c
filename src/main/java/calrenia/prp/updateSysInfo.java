/*
 * Keeps an ongoing notification filled with RAM, CPU, storage and battery readings, refreshed on a
 * timer only while the screen is on. onCreate sets up the system services, the notification
 * builder, the stats reader and the receivers. onStartCommand copies the user's preferences into
 * fields, picks the layout ids in applyStyle and starts the timer. updateNotification then
 * rebuilds both RemoteViews through buildRemoteViews, reads fresh stats into fields shared across
 * calls, fills the expanded and collapsed views and reposts the notification under one fixed id.
 * Tapping the notification, and clearing the app from recents, both lead back to onStartCommand,
 * which rereads every preference and restarts the timer.
 */
package calrenia.prp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.Timer;

/**
 * A started and bound service whose fields hold both the preference snapshot from the last
 * onStartCommand and the readings from the last update, so values not refreshed on a given pass
 * are reused as they were.
 */
public class updateSysInfo extends Service {

    //Vars
    private SysInfoReader sysStats;
    /**
     * Used only by startUpdates to check isScreenOn, so no timer is started while the screen is
     * off.
     */
    PowerManager powerManager;
    /**
     * StatFs handles for the first and second storage paths; each is replaced only when its
     * storage block runs and construction succeeds, otherwise the previous handle is read again.
     */
    private StatFs dataStat, storageStat2;
    /**
     * Created once in onCreate and reused for every update, so each setter call in
     * updateNotification overwrites the value from the previous pass.
     */
    private Notification.Builder notificationBuilder;
    private Notification notification;
    private NotificationManager notificationManager;
    private Timer timer;
    private RemoteViews normalRemoteViews,collapsedRemoteViews;
    /**
     * RAM values are kept as text in MB because they are printed directly and also passed to
     * Integer.parseInt for the progress bars, so they must hold whole-number strings.
     */
    private String ramTotal, ramFree, ramUsed, cpuFreq;
    /**
     * Storage sizes in MB, used as progress bar maximum and progress and for the percent icons;
     * the matching *Text fields hold the GB strings that are displayed.
     */
    private int storageTotal, storageUsed, storageFree, storage2Total, storage2Used, storage2Free;
    /**
     * Reset to 0 by startUpdates and compared in updateNotification against updateInterval and 120
     * to decide whether the storage stats are read on this pass.
     */
    int tickCount;
    /**
     * lastCpuPercent holds the last accepted CPU reading and replaces a reading of 111; cpuCores
     * is read once in onCreate and shown in the CPU label.
     */
    private int lastCpuPercent, cpuCores;
    private String storageLabel, storagePath,storageLabel2,storagePath2;
    boolean fahrenheit, plugged, showBattery;
    private boolean showRam, showCpu, showStorage, showStorage2,refreshOnTap, showCpuCores;
    /**
     * priority is passed to the notification builder; iconRes is the small icon, set to a base
     * icon in onStartCommand and replaced by a percent icon on updates when iconStyle asks for
     * one.
     */
    private int priority, iconRes, expandedStyle;
    private int bgStyle,normalLayoutRes,collapsedLayoutRes;
    /**
     * iconStyle selects which value drives the small icon (3 and 4 RAM, 5 CPU, 6 to 9 storage, 10
     * battery), and collapsedViewStyle selects which single row (0 to 4) appears in the collapsed
     * view.
     */
    int iconStyle,collapsedViewStyle,colorStyle,textColorStyle;
    int textColor;
    private boolean boldIcon,colorGrad,xhdpiDevice;
    private float textSize;
    /**
     * Offsets from textSize for label text (added) and for the frequency line (subtracted), both
     * derived in onStartCommand.
     */
    int labelSizeDelta, freqSizeDelta;

    /**
     * Storage values already formatted as GB text, filled by the storage block and then printed in
     * the expanded and collapsed rows.
     */
    private String storageTotalText, storageFreeText, storageUsedText, storage2TotalText, storage2FreeText, storage2UsedText;
    /**
     * Counts how many rows are shown in the expanded view on this update.
     */
    int rowCount;
    boolean iconStyled;
    /**
     * Boxed values that are unboxed when passed to setProgressBar, so they must be non-null by the
     * time their row is shown; batteryLevel is set to 0 in onCreate for that reason.
     */
    Integer cpuPercent, rawBatteryLevel, batteryScale, batteryLevel, batteryStatus;
    String cpuText;
    float batteryVoltage, batteryTemp;
    /**
     * Seconds between timer ticks; startUpdates multiplies it by 1000 because Timer takes
     * milliseconds.
     */
    int updateInterval;

    /// Final Consts
    final private int notificationId = 380128801;
    /**
     * Returned from every onBind call; it is built with a reference to this service.
     */
    private final IBinder binder = new LocalBinder(this);

    //Receiver for screen on/off
    private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    //Gets battery level
    final BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    /**
     * Looks up a percent icon by building a field name and reading it by reflection from
     * Drawables. The prefix depends on xhdpiDevice and boldIcon, giving one of four names, for
     * example suffix "42" with boldIcon true and xhdpiDevice false gives ic_percent_bold_42. Any
     * failure, such as a suffix with no matching field or a null suffix, is caught and
     * ic_percent_0 is returned. The local iconRes shadows the field, so the field is only changed
     * by the callers that assign the result.
     */
    private int percentIconId(String iconSuffix) {
        int iconRes = R.drawable.ic_percent_0;

        try {
            Field field;
            if(!xhdpiDevice) {
                if (!boldIcon) {
                    field = Drawables.class.getField("ic_percent_" + iconSuffix);
                } else field = Drawables.class.getField("ic_percent_bold_" + iconSuffix);
            } else {
                if (!boldIcon) {
                    field = Drawables.class.getField("ic_percent_xhdpi_" + iconSuffix);
                } else field = Drawables.class.getField("ic_percent_xhdpi_bold_" + iconSuffix);
            }
            // getInt(null) reads a static int field, so the named member must be static on
            // Drawables or an exception lands in the catch below.
            iconRes = field.getInt(null);
        } catch (Exception e) {
            // Failed
        }
        return iconRes;
    }

    /**
     * Restarts the timer only when the screen is on; when it is off, nothing is scheduled and the
     * screen receiver's screen-on handling is the place expected to start it again.
     */
    final void startUpdates() {

        if (powerManager.isScreenOn()) {
            // Any earlier timer is cancelled first so repeated calls, such as a notification tap
            // that re-enters onStartCommand, never leave two timers updating at once.
            stopUpdates();
            // Resetting the tick count here means the storage condition in updateNotification is
            // measured from this restart.
            tickCount = 0;
            Integer delay=50;
            // The period is in milliseconds, for example updateInterval 10 gives 10000 ms;
            // Timer.schedule rejects a period of zero or less, so updateInterval must be positive.
            Integer interval=updateInterval * 1000;
            timer = new Timer();
            // The first run comes 50 ms after scheduling, so the notification appears almost at
            // once and then repeats every interval.
            timer.schedule(new UpdateTask(this), delay,interval);
        }
    }

    /**
     * Cancels the timer and drops its cancelled tasks; if no timer exists yet, such as on the
     * first startUpdates call, the NullPointerException is caught and ignored.
     */
    final void stopUpdates() {
        try {
            timer.cancel();
            timer.purge();
        } catch (Exception e) {
            //Failed
        }
    }

    /**
     * Chooses the expanded layout from expandedStyle (0 normal, 1 compact, 2 compact2) and the
     * collapsed layout from colorStyle (1 to 10), with separate gradient and solid sets picked by
     * colorGrad. Values outside these ranges leave normalLayoutRes or collapsedLayoutRes
     * unchanged. It must run before buildRemoteViews, which inflates whatever ids these fields
     * hold.
     */
    private void applyStyle() {

        // colorGrad only switches between the two layout families; the colorStyle numbering is the
        // same in both branches.
        if(colorGrad) {

            switch (colorStyle) {

                case 1: //Blue grad

                    // Each colour case follows the same pattern: expandedStyle picks one of three
                    // expanded layouts and the collapsed layout depends only on the colour.
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_blue_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_blue_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_blue_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_blue_grad;


                    break;

                case 2: //Green grad
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_green_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_green_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_green_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_green_grad;
                    break;

                case 3: //Yellow grad
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_yellow_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_yellow_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_yellow_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_yellow_grad;
                    break;

                case 4: //Purple grad
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_purple_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_purple_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_purple_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_purple_grad;
                    break;

                case 5: //White grad
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_white_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_white_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_white_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_white_grad;
                    break;

                case 6: //Teal grad
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_teal_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_teal_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_teal_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_teal_grad;
                    break;

                case 7: //Lime grad
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_lime_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_lime_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_lime_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_lime_grad;
                    break;

                case 8: //Red grad
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_red_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_red_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_red_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_red_grad;
                    break;

                case 9: //Rose grad
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_rose_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_rose_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_rose_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_rose_grad;
                    break;

                case 10: //Vanilla grad
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_vanilla_grad;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_vanilla_grad;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_vanilla_grad;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_vanilla_grad;
                    break;
            }


        } else {
            // Solid-colour branch, mirroring the gradient cases one for one with the plain layout
            // ids.
            switch (colorStyle) {

                case 1: //Blue solid

                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_blue;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_blue;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_blue;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_blue;


                    break;

                case 2: //Green solid
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_green;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_green;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_green;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_green;
                    break;

                case 3: //Yellow solid
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_yellow;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_yellow;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_yellow;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_yellow;
                    break;

                case 4:  //Purple solid
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_purple;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_purple;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_purple;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_purple;
                    break;

                case 5:  //White solid

                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_white;
                    }
                    else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_white;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_white;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_white;
                    break;

                case 6:  //Teal solid
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_teal;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_teal;

                    } else if(expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_teal;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_teal;
                    break;

                case 7:  //Lime solid

                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_lime;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_lime;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_lime;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_lime;
                    break;

                case 8: //Red solid
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_red;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_red;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_red;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_red;
                    break;

                case 9: //Rose solid
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_rose;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_rose;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_rose;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_rose;
                    break;

                case 10: //Vanilla solid
                    if(expandedStyle == 0) {
                        normalLayoutRes = R.layout.pro_layout_normal_vanilla;
                    } else if (expandedStyle == 1){
                        normalLayoutRes =  R.layout.pro_layout_compact_vanilla;

                    } else if (expandedStyle == 2) {
                        normalLayoutRes = R.layout.pro_layout_compact2_vanilla;
                    }

                    collapsedLayoutRes = R.layout.pro_collapsedview_vanilla;
                    break;
            }


        }

    }

    /**
     * Builds fresh RemoteViews from the ids chosen in applyStyle, so visibility changes and texts
     * from the previous update do not carry over. It then applies the background from bgStyle to
     * the root layout of both views and sets text size and colour for each expanded row that is
     * enabled. Texts and progress bars are filled afterwards by updateNotification.
     */
    private void buildRemoteViews() {
        normalRemoteViews = new RemoteViews(getPackageName(), normalLayoutRes);
        collapsedRemoteViews = new RemoteViews(getPackageName(), collapsedLayoutRes);

        // bgStyle 0 keeps the layout's own background, 1 to 13 set a solid colour on both root
        // layouts, and 14 to 40 set a drawable background; other values keep the layout
        // background.
        switch (bgStyle) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }
                break;

            case 1: //Black bg
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", Color.BLACK);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", Color.BLACK);
                break;

            case 2:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -15592942);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -15592942);
                break;

            case 3:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -13090232);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -13090232);
                break;

            case 4:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -10066330);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -10066330);
                break;

            case 5:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", Color.GRAY);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", Color.GRAY);
                break;

            case 6:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -11508888);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -11508888);
                break;

            case 7:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -15983570);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -15983570);
                break;

            case 8:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -15061481);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -15061481);
                break;

            case 9:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -9938352);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -9938352);
                break;

            case 10:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -9940893);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -9940893);
                break;

            case 11:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -9940908);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -9940908);
                break;

            case 12:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -6013391);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -6013391);
                break;

            case 13:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundColor", -8054517);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundColor", -8054517);
                break;

            //Pic bgs
            case 14:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_14_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_14_pic);
                break;

            case 15:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_15_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_15_pic);
                break;

            case 16:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_16_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_16_pic);
                break;

            case 17:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_17_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_17_pic);
                break;

            case 18:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_18_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_18_pic);
                break;

            case 19:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_19_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_19_pic);
                break;

            case 20:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_20_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_20_pic);
                break;

            case 21:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_21_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_21_pic);
                break;

            case 22:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_22_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_22_pic);
                break;

            case 23:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_23_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_23_pic);
                break;

            case 24:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_24_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_24_pic);
                break;

            case 25:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_25_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_25_pic);
                break;

            case 26:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_26_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_26_pic);
                break;

            case 27:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_27_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_27_pic);
                break;

            case 28:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_28_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_28_pic);
                break;

            case 29:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_29_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_29_pic);
                break;

            case 30:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_30_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_30_pic);
                break;

            case 31:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_31_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_31_pic);
                break;

            case 32:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_32_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_32_pic);
                break;

            case 33:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_33_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_33_pic);
                break;

            case 34:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_34_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_34_pic);
                break;

            case 35:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_35_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_35_pic);
                break;

            case 36:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_36_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_36_pic);
                break;

            case 37:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_37_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_37_pic);
                break;

            case 38:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_38_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_38_pic);
                break;

            case 39:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_39_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_39_pic);
                break;

            case 40:
                normalRemoteViews.setInt(R.id.normalLayout, "setBackgroundResource", R.drawable.bg_40_pic);
                collapsedRemoteViews.setInt(R.id.collapsedLayout, "setBackgroundResource", R.drawable.bg_40_pic);
                break;
        }

        // Labels get textSize plus labelSizeDelta, for example 11 + 1 = 12 dip, while the value
        // text stays at textSize.
        if (showRam) {
            //Set col 1 to ram if showram true
            normalRemoteViews.setTextViewTextSize(R.id.labelRam, TypedValue.COMPLEX_UNIT_DIP, textSize + labelSizeDelta);
            normalRemoteViews.setTextViewTextSize(R.id.textRam, TypedValue.COMPLEX_UNIT_DIP, textSize);

            normalRemoteViews.setTextColor(R.id.labelRam, textColor);
            normalRemoteViews.setTextColor(R.id.textRam, textColor);
        }

        if (showCpu) {
            //Set next col to cpu if showcpu true
            normalRemoteViews.setTextViewTextSize(R.id.labelCpu, TypedValue.COMPLEX_UNIT_DIP, textSize + labelSizeDelta);
            normalRemoteViews.setTextViewTextSize(R.id.textCpu, TypedValue.COMPLEX_UNIT_DIP, textSize);
            normalRemoteViews.setTextColor(R.id.labelCpu, textColor);
            normalRemoteViews.setTextColor(R.id.textCpu, textColor);

            // The frequency line is styled only when CPU is shown, matching updateNotification,
            // which sets its text only inside the CPU row.
            if (showCpuCores) {
                //Set next col to freqs
                normalRemoteViews.setTextViewTextSize(R.id.labelFreq, TypedValue.COMPLEX_UNIT_DIP, textSize - freqSizeDelta);
                normalRemoteViews.setTextColor(R.id.labelFreq, textColor);
            }
        }

        if (showStorage) {
            //Set next col to showstorage1 if showstorage true
            normalRemoteViews.setTextViewTextSize(R.id.labelData, TypedValue.COMPLEX_UNIT_DIP, textSize + labelSizeDelta);
            normalRemoteViews.setTextViewTextSize(R.id.textStorage, TypedValue.COMPLEX_UNIT_DIP, textSize);
            normalRemoteViews.setTextColor(R.id.labelData, textColor);
            normalRemoteViews.setTextColor(R.id.textStorage, textColor);

            // The second storage row is styled only together with the first, since
            // updateNotification hides both when showStorage is false.
            if (showStorage2) {
                normalRemoteViews.setTextViewTextSize(R.id.labelData2, TypedValue.COMPLEX_UNIT_DIP, textSize + labelSizeDelta);
                normalRemoteViews.setTextViewTextSize(R.id.textStorage2, TypedValue.COMPLEX_UNIT_DIP, textSize);
                normalRemoteViews.setTextColor(R.id.labelData2, textColor);
                normalRemoteViews.setTextColor(R.id.textStorage2, textColor);
            }
        }

        if (showBattery) {
            //Set next col to showbattery if showbattery
            normalRemoteViews.setTextViewTextSize(R.id.labelBattery, TypedValue.COMPLEX_UNIT_DIP, textSize + labelSizeDelta);
            normalRemoteViews.setTextViewTextSize(R.id.textBattery, TypedValue.COMPLEX_UNIT_DIP, textSize);
            normalRemoteViews.setTextColor(R.id.labelBattery, textColor);
            normalRemoteViews.setTextColor(R.id.textBattery, textColor);

        }
    }

    /**
     * Fills and posts the notification for one update. Stats are read only when a shown row, the
     * selected collapsed row or the icon style needs them, and the storage stats are read only on
     * certain ticks. The expanded view is filled row by row while rowCount is counted, the
     * collapsed view shows the single row picked by collapsedViewStyle, and the result is posted
     * under notificationId, replacing the previous notification.
     */
    final void updateNotification() {

        //Create Intents
        Intent tickClickIntent = new Intent(this, updateSysInfo.class);
        Intent tapIntent = new Intent(this, MyActivity.class);

        // Targets this service, so firing it calls onStartCommand again, which rereads the
        // preferences, reapplies the style and restarts the timer.
        PendingIntent tickPendingIntent = PendingIntent.getService(getApplicationContext(), 0, tickClickIntent, 0);
        // FLAG_UPDATE_CURRENT keeps a single pending intent for the activity and refreshes its
        // extras each time it is created.
        PendingIntent tapPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Fresh views are built before any row is filled, and rowCount is reset, because both are
        // rebuilt from scratch on every call.
        buildRemoteViews();
        rowCount = 0;
        //Get stats

        //RAM
        if (showRam || (collapsedViewStyle == 0) || (iconStyle == 3) || (iconStyle == 4)) {
            // Read whenever the RAM row, the RAM collapsed row or a RAM icon style needs them,
            // since all of those parse these strings later in this method.
            ramTotal =  sysStats.getTotalRamMb();
            ramFree = sysStats.getAvailRamMb();
            ramUsed = sysStats.getUsedRamMb();
        }

        //CPU
        if (showCpu || (iconStyle == 5) || (collapsedViewStyle == 1)) {
            // The rounded reading becomes cpuPercent and cpuText, which feed the CPU row, the CPU
            // collapsed row and the CPU icon style 5.
            cpuPercent = Math.round(sysStats.getCpuUsage());

            // A reading of 111 is replaced by the last accepted value; any other reading is kept
            // and remembered, for example 40 then 111 shows 40 twice.
            if(cpuPercent == 111)
                cpuPercent = lastCpuPercent;
            else lastCpuPercent = cpuPercent;

            cpuText = String.valueOf(cpuPercent);

            // Frequencies are fetched only when the cores line is enabled, since the text is used
            // nowhere else.
            if(showCpuCores)
                cpuFreq = sysStats.getCpuFrequencies();
        }

        //Storage
        if (showStorage || (iconStyle == 6) || (iconStyle == 7) || (iconStyle == 8) || (iconStyle == 9)|| (collapsedViewStyle == 2) ||(collapsedViewStyle == 3))
            if ((tickCount == updateInterval) || (tickCount >= 120)) {

            // The outer condition decides whether storage is needed at all; the nested one limits
            // the reads to the tick where tickCount equals updateInterval or any tick once it
            // reaches 120. "default" maps to the external storage directory, and any other text is
            // used as a path. If StatFs construction throws, dataStat keeps its previous value.
            if (storagePath.equalsIgnoreCase("default")) {
                try {
                    dataStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                } catch (Exception e) {
                    //Failed
                }
            } else {
                try {
                    dataStat = new StatFs(storagePath);
                } catch (Exception e) {
                    //Failed
                }
            }

                // Both GB text and MB integers are taken from the same StatFs, so the displayed
                // text and the progress bar describe one reading.
                storageTotalText =   sysStats.getTotalStorageGb(dataStat);
                storageFreeText =    sysStats.getAvailableStorageGb(dataStat);
                storageUsedText =    sysStats.getUsedStorageGb(dataStat);

                storageTotal =  sysStats.getTotalStorageMb(dataStat);
                storageUsed =    sysStats.getUsedStorageMb(dataStat);
                storageFree =    sysStats.getAvailableStorageMb(dataStat);

            //icon
            if (iconStyle == 6) {
                // The guard prevents division by zero. The division is integer division before
                // Math.round, for example 12000 free of 32000 MB gives 1200000 / 32000 = 37, so
                // the icon suffix is "37".
                if(storageTotal > 0)
                    iconRes = percentIconId(String.valueOf(Math.round((storageFree * 100)/storageTotal)));
            }
            //icon
            if (iconStyle == 7) {
                // Same calculation with used space, for example 20000 used of 32000 MB gives 62.
                if(storageTotal > 0)
                    iconRes = percentIconId(String.valueOf(Math.round((storageUsed * 100)/storageTotal)));
            }
                // The second storage is read only when its row, its collapsed row or its icon
                // style needs it, and only on the same ticks as the first storage.
                if ((showStorage2) || (iconStyle == 8)|| (iconStyle == 9)|| (collapsedViewStyle == 3)) {

                    // Path handling matches the first storage, including keeping the previous
                    // storageStat2 when StatFs construction throws.
                    if (storagePath2.equalsIgnoreCase("default")) {
                        try {
                            storageStat2 = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        } catch (Exception e) {
                            //Failed
                        }
                    } else {
                        try {
                            storageStat2 = new StatFs(storagePath2);
                        } catch (Exception e) {
                            // Failed
                        }
                    }

                    storage2TotalText =   sysStats.getTotalStorageGb(storageStat2);
                    storage2FreeText =    sysStats.getAvailableStorageGb(storageStat2);
                    storage2UsedText =    sysStats.getUsedStorageGb(storageStat2);

                    storage2Total =  sysStats.getTotalStorageMb(storageStat2);
                    storage2Used =    sysStats.getUsedStorageMb(storageStat2);
                    storage2Free =   sysStats.getAvailableStorageMb(storageStat2);

                    //icon
                    if (iconStyle == 8) {
                        // Second-storage percent icons use the same integer arithmetic and zero
                        // guard as the first storage.
                        if(storage2Total > 0)
                            iconRes = percentIconId(String.valueOf(Math.round((storage2Free * 100)/storage2Total)));
                    }
                    //icon
                    if (iconStyle == 9) {
                        if(storage2Total > 0)
                            iconRes = percentIconId(String.valueOf(Math.round((storage2Used * 100)/storage2Total)));
                    }

                }
            }

        // With refreshOnTap, tapping either layout re-runs this service; otherwise it opens
        // MyActivity. The builder's own content intent below is always the service intent.
        if (refreshOnTap) {
            normalRemoteViews.setOnClickPendingIntent(R.id.normalLayout, tickPendingIntent);
            collapsedRemoteViews.setOnClickPendingIntent(R.id.collapsedLayout,tickPendingIntent);
        } else {
            normalRemoteViews.setOnClickPendingIntent(R.id.normalLayout, tapPendingIntent);
            collapsedRemoteViews.setOnClickPendingIntent(R.id.collapsedLayout,tapPendingIntent);
        }

        //Icon
        if (iconStyled) {
            if (iconStyle == 3) {
                // Free RAM as a rounded percent of total, for example 1500 free of 3000 MB gives
                // 0.5 * 100 = 50 and the icon suffix "50". ramFree and ramTotal were read above
                // because iconStyle 3 is in the RAM condition.
                iconRes = percentIconId(String.valueOf(Math.round((Float.parseFloat(ramFree) / Float.parseFloat(ramTotal)) * 100)));
            }
        }
        //Icon
        if (iconStyled) {
            if (iconStyle == 4) {
                // Same as style 3 but with used RAM, for example 2250 used of 3000 MB gives 75.
                iconRes = percentIconId(String.valueOf(Math.round((Float.parseFloat(ramUsed) / Float.parseFloat(ramTotal)) * 100)));
            }
        }

        //Set text fields
        if (showRam) {
            // rowCount counts this update's rows and is only checked for being above 0, which
            // decides whether the expanded view is attached.
            rowCount++;
            // Hidden rows are set GONE on fresh views each time, so turning a row back on in the
            // preferences needs no explicit VISIBLE call in the expanded view.
            normalRemoteViews.setTextViewText(R.id.textRam, (getString(R.string.notif_total)) + " " + ramTotal + " MB  •  " + (getString(R.string.notif_used)) + " " + ramUsed + " MB  •  " + getString(R.string.notif_free) + " " + ramFree + " MB");
            // The bar's maximum is total MB and its progress is used MB, both parsed from the text
            // fields, so a non-integer string would throw NumberFormatException here.
            normalRemoteViews.setProgressBar(R.id.ramBar, Integer.parseInt(ramTotal), Integer.parseInt(ramUsed), false);
        } else {
            normalRemoteViews.setViewVisibility(R.id.ramLayout, View.GONE);
        }

        if (showStorage) {
            rowCount++;
            // storageLabel was built in onStartCommand and includes the path unless it is
            // "default".
            normalRemoteViews.setTextViewText(R.id.labelData, storageLabel);
            normalRemoteViews.setTextViewText(R.id.textStorage, (getString(R.string.notif_total)) + " " + storageTotalText + " GB  •  " + (getString(R.string.notif_used)) + " " + storageUsedText + " GB  •  " + getString(R.string.notif_free) + " " + storageFreeText + " GB");
            // Progress is used MB out of total MB; storage values only change on the ticks that
            // read storage, so between those ticks the previous numbers are shown again.
            normalRemoteViews.setProgressBar(R.id.storageBar, storageTotal, storageUsed, false);

            // When showStorage2 is false its layout is hidden; when showStorage is false both
            // storage layouts are hidden in the else below.
            if (showStorage2) {
                rowCount++;
                normalRemoteViews.setTextViewText(R.id.labelData2, storageLabel2);
                normalRemoteViews.setTextViewText(R.id.textStorage2, (getString(R.string.notif_total)) + " " + storage2TotalText + " GB  •  " + (getString(R.string.notif_used)) + " " + storage2UsedText + " GB  •  " + getString(R.string.notif_free) + " " + storage2FreeText + " GB");
                normalRemoteViews.setProgressBar(R.id.storageBar2, storage2Total, storage2Used, false);
            }  else {
                normalRemoteViews.setViewVisibility(R.id.storage2Layout, View.GONE);
            }
        }  else {
            normalRemoteViews.setViewVisibility(R.id.storage1Layout, View.GONE);
            normalRemoteViews.setViewVisibility(R.id.storage2Layout, View.GONE);
        }

        //Icon
        if (iconStyled) {
            if (iconStyle == 10) {
                // batteryLevel is used directly as the icon suffix, for example 85 looks up the 85
                // percent icon.
                iconRes = percentIconId(String.valueOf(batteryLevel));
            }
        }

        if (showBattery) {
            rowCount++;

            //Visible if plugged
            if (plugged) {
                // The plug image switches between a plugged drawable and a transparent one rather
                // than being hidden, which keeps the row layout the same.
                normalRemoteViews.setImageViewResource(R.id.imgPlugged, R.drawable.plugged);
            } else {
                normalRemoteViews.setImageViewResource(R.id.imgPlugged, R.drawable.transparent);
            }

            //Uses fahrenheit
            if (fahrenheit) {
                // Only the unit text differs between the two branches; batteryTemp is printed as
                // stored, so any conversion to Fahrenheit has to happen where it is set.
                normalRemoteViews.setTextViewText(R.id.textBattery, (getString(R.string.notif_batterylevel)) + " " + batteryLevel + " %  •  " + (getString(R.string.notif_battery_temp)) + " " + batteryTemp + " °F  •  " + batteryVoltage + " V");
            } else {
                normalRemoteViews.setTextViewText(R.id.textBattery, (getString(R.string.notif_batterylevel)) + " " + batteryLevel + " %  •  " + (getString(R.string.notif_battery_temp)) + " " + batteryTemp + " °C  •  " + batteryVoltage + " V");
            }
            // Battery progress is on a fixed 0 to 100 scale, matching batteryLevel as a percent.
            normalRemoteViews.setProgressBar(R.id.batteryBar, 100, batteryLevel, false);
        } else {
            normalRemoteViews.setViewVisibility(R.id.batteryLayout, View.GONE);

        }

        //Icon
        if (iconStyled) {
            if (iconStyle == 5) {
                // cpuText is set above when iconStyle is 5, so the suffix is the rounded CPU
                // percent, for example "40".
                iconRes = percentIconId(cpuText);
            }
        }

        if (showCpu) {
            rowCount++;
            // The label combines the CPU string, the core count read in onCreate and the cores
            // text, for example CPU (8 cores):.
            normalRemoteViews.setTextViewText(R.id.labelCpu, (getString(R.string.notif_cpu)) + " (" + cpuCores + " " + getString(R.string.notif_cpucorestxt) + "):");
            normalRemoteViews.setTextViewText(R.id.textCpu, (getString(R.string.notif_cpuusage)) + " " + cpuText + "%");
            normalRemoteViews.setProgressBar(R.id.cpuBar, 100, cpuPercent, false);

            if(showCpuCores) {
                // The frequency line is filled only when cores are enabled; otherwise it is hidden
                // so it takes no space.
                normalRemoteViews.setTextViewText(R.id.labelFreq, cpuFreq);
            } else normalRemoteViews.setViewVisibility(R.id.labelFreq, View.GONE);
          } else {
            normalRemoteViews.setViewVisibility(R.id.cpuLayout, View.GONE);
        }




        // The order of this array matches the collapsedViewStyle values: 0 RAM, 1 CPU, 2 first
        // storage, 3 second storage, 4 battery.
        Integer[] rowName = {R.id.smallramLayout,R.id.smallcpuLayout,R.id.smallstorage1Layout,R.id.smallstorage2Layout, R.id.smallbatteryLayout};
        //Display only the selected row in the collapsed view
        for (int row = 0; row < 5; row++) {
            // Exactly one row stays visible for values 0 to 4; any other collapsedViewStyle hides
            // all five rows.
            if (row != collapsedViewStyle) {
                collapsedRemoteViews.setViewVisibility(rowName[row], View.GONE);
            } else {
                collapsedRemoteViews.setViewVisibility(rowName[row], View.VISIBLE);
            }
        }

        // Each case styles and fills only the row left visible by the loop above. Labels use
        // textSize plus a fixed 1 rather than labelSizeDelta. Each case relies on the matching
        // stats having been read above, which is why every stats condition includes its
        // collapsedViewStyle value.
        switch (collapsedViewStyle) {
            case 0:
                collapsedRemoteViews.setTextViewTextSize(R.id.clabelRam, TypedValue.COMPLEX_UNIT_DIP, textSize + 1);
                collapsedRemoteViews.setTextViewTextSize(R.id.ctextRam, TypedValue.COMPLEX_UNIT_DIP, textSize);
                collapsedRemoteViews.setTextViewText(R.id.ctextRam,(getString(R.string.notif_total)) + " " + ramTotal + " MB  •  " + (getString(R.string.notif_used)) + " " + ramUsed + " MB  •  " + getString(R.string.notif_free) + " " + ramFree + " MB");
                collapsedRemoteViews.setProgressBar(R.id.cramBar, Integer.parseInt(ramTotal), Integer.parseInt(ramUsed), false);
                collapsedRemoteViews.setTextColor(R.id.clabelRam, textColor);
                collapsedRemoteViews.setTextColor(R.id.ctextRam, textColor);
            break;

            case 1:
                // The collapsed CPU row reuses the same view ids as the expanded layout, but
                // inside collapsedRemoteViews, so these calls do not touch the expanded view.
                collapsedRemoteViews.setTextViewTextSize(R.id.labelCpu, TypedValue.COMPLEX_UNIT_DIP, textSize + 1);
                collapsedRemoteViews.setTextViewTextSize(R.id.textCpu, TypedValue.COMPLEX_UNIT_DIP, textSize);

                //CPU Row
                collapsedRemoteViews.setTextViewText(R.id.labelCpu, (getString(R.string.notif_cpu)) + " (" + cpuCores + " " + getString(R.string.notif_cpucorestxt) + "):");
                collapsedRemoteViews.setTextViewText(R.id.textCpu, (getString(R.string.notif_cpuusage)) + " " + cpuText + "%");
                collapsedRemoteViews.setProgressBar(R.id.cpuBar, 100, cpuPercent, false);
                if(showCpuCores) {
                    // The frequency text comes from the CPU block, which reads it only when
                    // showCpuCores is true.
                    collapsedRemoteViews.setTextViewText(R.id.labelFreq, cpuFreq);
                } else collapsedRemoteViews.setViewVisibility(R.id.labelFreq, View.GONE);
                collapsedRemoteViews.setTextColor(R.id.labelCpu, textColor);
                collapsedRemoteViews.setTextColor(R.id.textCpu, textColor);
                collapsedRemoteViews.setTextColor(R.id.labelFreq, textColor);

                break;

            case 2:
                collapsedRemoteViews.setTextViewTextSize(R.id.labelData, TypedValue.COMPLEX_UNIT_DIP, textSize + 1);
                collapsedRemoteViews.setTextViewTextSize(R.id.textStorage, TypedValue.COMPLEX_UNIT_DIP, textSize);
                // Shows the same storage text and bar values as the expanded first-storage row,
                // including the last reading between storage ticks.
                collapsedRemoteViews.setTextViewText(R.id.labelData, storageLabel);
                collapsedRemoteViews.setTextViewText(R.id.textStorage, (getString(R.string.notif_total)) + " " + storageTotalText + " GB  •  " + (getString(R.string.notif_used)) + " " + storageUsedText + " GB  •  " + getString(R.string.notif_free) + " " + storageFreeText + " GB");
                collapsedRemoteViews.setProgressBar(R.id.storageBar, storageTotal, storageUsed, false);
                collapsedRemoteViews.setTextColor(R.id.labelData, textColor);
                collapsedRemoteViews.setTextColor(R.id.textStorage, textColor);
           break;

            case 3:
                collapsedRemoteViews.setTextViewTextSize(R.id.labelData2, TypedValue.COMPLEX_UNIT_DIP, textSize + 1);
                collapsedRemoteViews.setTextViewTextSize(R.id.textStorage2, TypedValue.COMPLEX_UNIT_DIP, textSize);
                // storageLabel2 is set in onStartCommand whenever collapsedViewStyle is 3, so this
                // row has a label even when the second storage is not shown in the expanded view.
                collapsedRemoteViews.setTextViewText(R.id.labelData2, storageLabel2);
                collapsedRemoteViews.setTextViewText(R.id.textStorage2, (getString(R.string.notif_total)) + " " + storage2TotalText + " GB  •  " + (getString(R.string.notif_used)) + " " + storage2UsedText + " GB  •  " + getString(R.string.notif_free) + " " + storage2FreeText + " GB");
                collapsedRemoteViews.setProgressBar(R.id.storageBar2, storage2Total, storage2Used, false);
                collapsedRemoteViews.setTextColor(R.id.labelData2, textColor);
                collapsedRemoteViews.setTextColor(R.id.textStorage2, textColor);
                break;

            case 4:
                collapsedRemoteViews.setTextViewTextSize(R.id.labelBattery, TypedValue.COMPLEX_UNIT_DIP, textSize + 1);
                collapsedRemoteViews.setTextViewTextSize(R.id.textBattery, TypedValue.COMPLEX_UNIT_DIP, textSize);
                //Visible if plugged
                if (plugged) {
                    // Mirrors the expanded battery row, with the plug image and the unit choice
                    // driven by the same fields.
                    collapsedRemoteViews.setImageViewResource(R.id.imgPlugged, R.drawable.plugged);
                } else {
                    collapsedRemoteViews.setImageViewResource(R.id.imgPlugged, R.drawable.transparent);
                }

                //Uses fahrenheit
                if (fahrenheit) {
                    collapsedRemoteViews.setTextViewText(R.id.textBattery, (getString(R.string.notif_batterylevel)) + " " + batteryLevel + " %  •  " + (getString(R.string.notif_battery_temp)) + " " + batteryTemp + " °F  •  " + batteryVoltage + " V");
                } else {
                    collapsedRemoteViews.setTextViewText(R.id.textBattery, (getString(R.string.notif_batterylevel)) + " " + batteryLevel + " %  •  " + (getString(R.string.notif_battery_temp)) + " " + batteryTemp + " °C  •  " + batteryVoltage + " V");
                }
                collapsedRemoteViews.setProgressBar(R.id.batteryBar, 100, batteryLevel, false);
                collapsedRemoteViews.setTextColor(R.id.labelBattery, textColor);
                collapsedRemoteViews.setTextColor(R.id.textBattery, textColor);
            break;

        }

        // setOngoing keeps the notification from being swiped away, and setOnlyAlertOnce stops
        // reposts under the same id from alerting again. The collapsed view is the main content,
        // and the small icon is whatever iconRes holds after this pass.
        notificationBuilder.setSmallIcon(iconRes) //Set small icon
                .setPriority(priority)  // Set priority, -2 = Minimal
                .setContentIntent(tickPendingIntent)// Sets the pending intent when Notification is clicked
                .setOngoing(true) //Lock Notification
                .setOnlyAlertOnce(true)  //Only once
                .setContent(collapsedRemoteViews); //Collapsed view

        // notify below posts under the fixed notificationId, so each update replaces the previous
        // notification instead of adding a new one.
        notification = notificationBuilder.build();

        //Expanded view if more than 0 rows
        if(rowCount>0) {
            // The expanded view is attached only when at least one row is enabled; with no rows,
            // only the collapsed view is shown.
            notification.bigContentView = normalRemoteViews;
        }

        //Pass notification to manager
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance.
        return binder;
    }

    //INITIALIZE STUFF
    @Override
    public void onCreate() {
        // Everything here must exist before onStartCommand runs: the managers, the reused builder,
        // the stats reader and the core count are all used by later calls.
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Battery values start at 0 so the battery row and the battery icon have numbers before
        // any battery data has arrived.
        rawBatteryLevel=0;
        batteryLevel=0;
        notificationBuilder  = new Notification.Builder(getApplicationContext());
        sysStats = new SysInfoReader(getApplicationContext());
        cpuCores = sysStats.getCpuCount();


        //Broadcast receivers
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // Two registrations of the same receiver with separate filters; a single
        // unregisterReceiver call in onDestroy removes both.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


    }

    //CLEANUP
    @Override
    public void onDestroy() {
        // The timer is stopped first so no further scheduled update starts after the notification
        // is cancelled at the end. Each step swallows its own exception, so a failure in one does
        // not skip the rest.
        try {
            stopUpdates();
        }
        catch (Exception e) { }

        //Unregister Broadcast receivers
        try {
            unregisterReceiver(screenReceiver);
        }
        catch (Exception e) { }

        try {
            unregisterReceiver(batteryReceiver);
        }
        catch (Exception e) { }

        // Removes the notification posted under the same fixed id by updateNotification.
        notificationManager.cancel(notificationId);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {

        // Every call rereads all preferences, so a notification tap or a restart picks up settings
        // changed since the last call. The defaults apply on first run, for example the RAM row
        // on, a 10 second interval and colour style 1.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        colorGrad = prefs.getBoolean("colorgrad", false);
        showRam = prefs.getBoolean("showram", true);
        showCpu = prefs.getBoolean("showcpu", false);
        showCpuCores = prefs.getBoolean("showcpucores", false);
        showStorage = prefs.getBoolean("showstorage", false);
        showBattery = prefs.getBoolean("showbattery", false);
        fahrenheit = prefs.getBoolean("fahrenheit", false);
        refreshOnTap = prefs.getBoolean("refreshontap", false);
        storagePath = prefs.getString("storagepath", "default");
        storagePath2 = prefs.getString("storagepath2","--");
        textSize = prefs.getInt("textsize", 11);
        bgStyle = prefs.getInt("bgstyle",0);
        iconStyle = prefs.getInt("iconstyle",0);
        boldIcon = prefs.getBoolean("boldicon",false);
        // Any non-zero iconStyle counts as styled, which turns on the percent-icon branches in
        // updateNotification and raises the priority below.
        iconStyled = prefs.getInt("iconstyle",0) != 0;
        collapsedViewStyle = prefs.getInt("collapsedview",0);
        expandedStyle = prefs.getInt("expandedstyle",0);
        colorStyle = prefs.getInt("color",1);
        textColorStyle=prefs.getInt("textcolor",1);
        updateInterval = prefs.getInt("updateinterval",10);
        xhdpiDevice  = prefs.getBoolean("xhdpidevice",false);

        // For textSize below 13 labels are 1 larger and the frequency text 2 smaller, for example
        // 11 gives 12 and 9; from 13 upward labels match textSize and frequencies are 3 smaller,
        // for example 14 gives 14 and 11.
        labelSizeDelta = textSize < 13 ? 1 : 0;
        freqSizeDelta = textSize < 13 ? 2 : 3;
        // The CPU fallback is reset to 0 on each start, so a reading of 111 on the first update
        // shows 0.
        lastCpuPercent = 0;

        //Storage config
        if (storagePath.equalsIgnoreCase("default")) {
         storageLabel = getString(R.string.notif_storage) + ":";
        }  else storageLabel = getString(R.string.notif_storage) + " (" + storagePath + "):";

        //Checks if we need to display second storage
        showStorage2 = !storagePath2.equalsIgnoreCase("--");
        // "--" turns the second storage row off. Its label is still built when the collapsed view
        // shows that storage, since case 3 prints storageLabel2.
        if ((showStorage2) || (collapsedViewStyle == 3)) {
            if (storagePath2.equalsIgnoreCase("default")) {
             storageLabel2 = getString(R.string.notif_storage) + ":";
            }  else storageLabel2 = getString(R.string.notif_storage) + " (" + storagePath2 + "):";
        }

        // Styled icons get maximum priority and unstyled ones minimum priority, which the builder
        // receives on every update.
        priority = iconStyled ? Notification.PRIORITY_MAX : Notification.PRIORITY_MIN;

        //Normal or white icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Base icon for the API level, white from Lollipop on; percent icon styles replace it
            // on later updates.
            iconRes = R.drawable.ic_notif_white;

        } else {
            iconRes = R.drawable.ic_notif;


        }

        // Styles 1 and 2 only choose a base icon. Higher styles keep the base icon here and swap
        // in a percent icon in updateNotification once their data has been read.
        if (iconStyled) {
            switch (iconStyle) {
                case 1:  //Black icons style

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        iconRes = R.drawable.ic_notif_white;
                    } else {
                        iconRes = R.drawable.ic_notif;
                    }

                    break;

                case 2: //White icons style
                    iconRes = R.drawable.ic_notif_white;
                    break;
            }
        }

        // Maps textColorStyle 1 to 15 to a fixed colour used for all row labels and values; any
        // other value keeps the colour from the previous call.
        switch (textColorStyle) {
            case 1: textColor = Color.parseColor("#000000"); break;

            case 2: textColor = Color.parseColor("#323232"); break;

            case 3: textColor = Color.parseColor("#646464"); break;

            case 4: textColor = Color.parseColor("#969696"); break;

            case 5: textColor = Color.parseColor("#c8c8c8"); break;

            case 6: textColor = Color.parseColor("#00bcd4"); break;

            case 7: textColor = Color.parseColor("#99cb01"); break;

            case 8: textColor = Color.parseColor("#ffb018"); break;

            case 9: textColor = Color.parseColor("#aa66cc"); break;

            case 10: textColor = Color.parseColor("#ffffff"); break;

            case 11: textColor = Color.parseColor("#00ffa8"); break;

            case 12: textColor = Color.parseColor("#ccff30"); break;

            case 13: textColor = Color.parseColor("#ff5331"); break;

            case 14: textColor =  Color.parseColor("#ff8bdd"); break;

            case 15: textColor =  Color.parseColor("#fbff83"); break;
        }

        // The layout ids must be chosen before the timer starts, because the first update 50 ms
        // later builds its RemoteViews from them.
        applyStyle();
        startUpdates();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, which reloads the preferences here.
        return START_STICKY;
    }

    //Called when we clear app from recent
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app is cleared from recents, an intent for this same service class is prepared
        // so it can be started again.
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        // Request code 1 keeps this pending intent separate from the request code 0 service intent
        // used by updateNotification, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // ELAPSED_REALTIME schedules the restart one second from now without waking the device, so
        // a sleeping device restarts the service only after it wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);

    }
}
