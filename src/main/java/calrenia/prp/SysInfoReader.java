/*
 * Reads system figures for display. RAM comes from ActivityManager.MemoryInfo, storage from a
 * StatFs the caller supplies, and the core count and per-core frequencies from sysfs files. CPU
 * load comes from the first line of /proc/stat. getCpuUsage keeps state: it stores the busy and
 * idle totals of the previous successful call and reports the change since then, so every caller
 * shares one baseline. Sizes are given both as two-decimal GB strings and as whole MB ints, and
 * the storage methods return "0" or 0 if StatFs throws.
 */
package calrenia.prp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class SysInfoReader {

    /**
     * Totals from the latest /proc/stat sample, counted in clock ticks since boot.
     */
    private long busyTime;
    private long idleTime;
    /**
     * Baseline from the previous successful sample. They stay 0 until the first sample is
     * recorded.
     */
    private long previousBusy;
    private long previousIdle;
    private RandomAccessFile statFile;
    private String currentStat;
    /**
     * "-" means no sample has been recorded yet. getCpuUsage checks this to decide whether to only
     * record the sample.
     */
    private String previousStat;
    private long usedRam;
    private long totalRam;
    private long availRam;
    /**
     * Frequency strings, one per readable core. Each getCpuFrequencies call clears and refills the
     * list.
     */
    private List cpuFreqs;
    private int cpuCount;
    /**
     * One MemoryInfo object, refilled by each RAM getter, so each getter works from its own
     * snapshot.
     */
    private ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    private ActivityManager am;

    public SysInfoReader(Context context) {
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The core count is read once here and stays fixed. getCpuFrequencies loops over exactly
        // this many indices.
        cpuCount = readCpuCount();
        cpuFreqs = new ArrayList();
        previousStat = "-";
        currentStat = "-";
        previousBusy = 0;
        previousIdle = 0;
    }

    /**
     * The count is one more than the number after the last "-" of the first line. For example,
     * "0-7" gives 8 and "0-11" gives 12. Any read or parse failure yields 1.
     */
    private int readCpuCount() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/possible", "r");
            String cpuCountString = reader.readLine();
            reader.close();
            // If the line has no '-', as with "0", lastIndexOf gives -1, the whole line is parsed
            // and the result is 0 + 1 = 1. A missing line makes substring throw, which is caught
            // and also yields 1.
            return Integer.parseInt(cpuCountString.substring(cpuCountString.lastIndexOf('-') + 1)) + 1;
        } catch (Exception e) {
            return 1;
        }
    }

    public String getTotalRamMb() {
        totalRam = 0;
        am.getMemoryInfo(memInfo);
        // 1048576 is 2^20 bytes per MB, and integer division truncates. For example, 3,900,000,000
        // bytes gives 3719.
        totalRam = memInfo.totalMem / 1048576L;
        return String.valueOf(totalRam);
    }

    public String getAvailableStorageGb(StatFs stats) {
        String availableStorageGb = "0";
        try {
            // Both values are cast to long before multiplying, so block size times count cannot
            // overflow int. For example, 4096 * 10,000,000 = 40,960,000,000 bytes, which formats
            // as "38.15". String.format uses the default locale, so the decimal separator may be a
            // comma.
            long availableStorageBytes = (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
            availableStorageGb = String.format("%.2f", (float) availableStorageBytes / 1073741824.0f);
        } catch (Exception ex) {
        }
        return availableStorageGb;
    }

    public String getAvailRamMb() {
        availRam = 0;
        am.getMemoryInfo(memInfo);
        availRam = memInfo.availMem / 1048576L;
        return String.valueOf(availRam);
    }

    public String getTotalStorageGb(StatFs stats) {
        String totalStorageGb = "0";
        try {
            long totalStorageBytes = (long) stats.getBlockSize() * (long) stats.getBlockCount();
            totalStorageGb = String.format("%.2f", (float) totalStorageBytes / 1073741824.0f);
        } catch (Exception ex) {
        }
        return totalStorageGb;
    }

    public int getTotalStorageMb(StatFs stats) {
        int totalStorageMb = 0;
        try {
            long totalStorageBytes = (long) stats.getBlockSize() * (long) stats.getBlockCount();
            totalStorageMb = (int) (totalStorageBytes / 1048576L);
        } catch (Exception ex) {
        }
        return totalStorageMb;
    }

    public String getUsedRamMb() {
        usedRam = 0;
        am.getMemoryInfo(memInfo);
        // This takes its own snapshot, so figures from separate calls to getUsedRamMb and
        // getAvailRamMb may not add up exactly to the total.
        usedRam = (memInfo.totalMem - memInfo.availMem) / 1048576L;
        return String.valueOf(usedRam);
    }

    /**
     * Returns the percentage of CPU time spent busy since the previous sample. The first
     * successful call only records the sample and returns 0.
     */
    public float getCpuUsage() {
        float cpuTimeUsed = 0.0f;
        try {
            // Only the first line is read: the aggregate "cpu" line summed over all cores.
            statFile = new RandomAccessFile("/proc/stat", "r");
            statFile.seek(0L);
            currentStat = statFile.readLine();
            statFile.close();
        } catch (IOException ex) {
            // A read failure returns 0 and leaves the baseline untouched.
            return cpuTimeUsed;
        }
        // The aggregate line begins "cpu" followed by two spaces, so splitting on single spaces
        // leaves index 1 empty. User, nice, system, idle, iowait, irq and softirq then fall at
        // indices 2 to 8. Busy time counts every one of these except idle, and that includes
        // iowait.
        String[] statArray = currentStat.split(" ");
        try {
            idleTime = Long.parseLong(statArray[5]);
            busyTime = Long.parseLong(statArray[2]) + Long.parseLong(statArray[3]) + Long.parseLong(statArray[4]) + Long.parseLong(statArray[6]) + Long.parseLong(statArray[7]) + Long.parseLong(statArray[8]);
        } catch (Exception ex) {
            busyTime = previousBusy;
            idleTime = previousIdle;
            // On a parse failure the fields are restored from the baseline and 111 is returned.
            // That is outside the 0 to 100 range of normal results.
            return 111;
        }

        // The first successful sample only becomes the baseline, and 0 is returned.
        if (previousStat.equalsIgnoreCase("-")) {
            previousStat = currentStat;
            previousBusy = busyTime;
            previousIdle = idleTime;
            cpuTimeUsed = 0;
        } else {
            // Busy ticks gained divided by all ticks gained. For example, busy 1000 and idle 9000
            // followed by busy 1300 and idle 9700 gives 300 / 1000 * 100 = 30. The result is then
            // clamped to 0 to 100.
            cpuTimeUsed = ((float) (busyTime - previousBusy) / (busyTime + idleTime - (previousBusy + previousIdle))) * 100.0f;
            previousStat = currentStat;
            previousBusy = busyTime;
            previousIdle = idleTime;
            if (cpuTimeUsed < 0) {
                cpuTimeUsed = 0;
            } else if (cpuTimeUsed > 100) {
                cpuTimeUsed = 100;
            }
        }

        return cpuTimeUsed;
    }

    public String getUsedStorageGb(StatFs stats) {
        String usedStorageGb = "0";
        try {
            // Total minus available bytes, so blocks that are free but not available to apps count
            // as used.
            float usedStorageBytes = (float) ((long) stats.getBlockSize() * (long) stats.getBlockCount()) - (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
            usedStorageGb = String.format("%.2f", usedStorageBytes / 1073741824.0f);
        } catch (Exception ex) {
        }
        return usedStorageGb;
    }

    public int getCpuCount() {
        return cpuCount;
    }

    public int getUsedStorageMb(StatFs stats) {
        int usedStorageMb = 0;
        try {
            long usedStorageBytes = (long) stats.getBlockSize() * (long) stats.getBlockCount() - (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
            usedStorageMb = (int) (usedStorageBytes / 1048576L);
        } catch (Exception ex) {
        }
        return usedStorageMb;
    }

    public int getAvailableStorageMb(StatFs stats) {
        int availableStorageMb = 0;
        try {
            long availableStorageBytes = (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
            availableStorageMb = (int) (availableStorageBytes / 1048576L);
        } catch (Exception ex) {
        }
        return availableStorageMb;
    }

    public String getCpuFrequencies() {
        cpuFreqs.clear();
        // Each index from 0 to cpuCount - 1 is tried. A core whose file cannot be opened adds
        // nothing to the list. A core whose file opens but cannot be read adds "-".
        for (int i = 0; i < cpuCount; i++) {
            try {
                RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq", "r");
                try {
                    cpuFreqs.add(reader.readLine());
                    reader.close();
                } catch (Exception ex) {
                    cpuFreqs.add("-");
                    reader.close();
                }
            } catch (Exception ex) {
            }
        }
        String cpuFreqsString = "";
        Integer coreCount = 0;
        try {
            for (Object coreFreq : cpuFreqs) {
                coreCount++;
                if (!coreFreq.toString().equalsIgnoreCase("-")) {
                    // scaling_cur_freq is in kHz, so dividing by 1,000,000 gives GHz; for example,
                    // 1804800 becomes "1.805 GHz". Labels number the list entries from 1, so a
                    // skipped core shifts the numbers of the cores after it.
                    cpuFreqsString = cpuFreqsString + coreCount.toString() + ": " + String.format("%.3f", Float.parseFloat(coreFreq.toString()) / 1000000.0f) + " GHz  " + "\u2022" +"  ";
                } else {
                    cpuFreqsString = cpuFreqsString + coreCount.toString() + ": " + "--" + "  " + "\u2022" +"  ";
                }
            }
        } catch (ConcurrentModificationException ex) {
            // Never mind
        }
        // Each entry ends with the 5-character separator of two spaces, a bullet and two spaces,
        // and the last one is cut off here. For example, the result might be "1: 1.805 GHz  •  2:
        // --". An empty list returns "".
        return cpuFreqsString.length() > 5 ? cpuFreqsString.substring(0, cpuFreqsString.length() - 5) : "";
    }
}
