package com.selrotia.joyupappstore.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Hardware and storage facts of this device. The GPU, density and resolution fields are filled by
 * SplashScreen; everything else is read from /proc, /sys and StatFs on each call.
 */
public class DeviceUtil {

	private static final String TAG = "DeviceUtil";
	public static String GPU = "";
	public static String GPU_VENDOR = "";
	public static String GPU_VERSION = "";
	public static String DENSITY = "";
	public static String RESOLUTION = "";

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su",
			"/data/local/su", "/su/bin/su" };

	/**
	 * Counts the /sys/devices/system/cpu/cpuN directories, or asks the runtime if there are none.
	 */
	public static int getNumCores() {
		File[] cpus = new File("/sys/devices/system/cpu").listFiles();
		int count = 0;
		if (cpus != null) {
			for (File cpu : cpus) {
				if (cpu.isDirectory() && cpu.getName().matches("cpu[0-9]+"))
					count++;
			}
		}
		return count > 0 ? count : Runtime.getRuntime().availableProcessors();
	}

	public static String getCpuArchitecture() {
		String arch = getCpuInfo("CPU architecture");
		if (arch == null)
			arch = getCpuInfo("Processor");
		if (arch == null)
			arch = getCpuInfo("model name");
		return arch != null ? arch : System.getProperty("os.arch", "");
	}

	public static String getCpuHardware() {
		String hardware = getCpuInfo("Hardware");
		return hardware != null ? hardware : "";
	}

	/**
	 * In kHz, as the kernel reports it; "N/A" if unreadable.
	 */
	public static String getMinCpuFreq() {
		return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
	}

	public static String getMaxCpuFreq() {
		return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	/**
	 * MemTotal of /proc/meminfo formatted by Transform.formatSize; "N/A" if unreadable.
	 */
	public static String getTotalRamMemory() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					String kb = line.substring("MemTotal:".length()).replace("kB", "").trim();
					return Transform.formatSize(Long.parseLong(kb) * 1024);
				}
			}
		} catch (IOException | NumberFormatException e) {
			MyLog.log(TAG, "meminfo: " + e);
		}
		return "N/A";
	}

	public static long getRomSizeTotal() {
		return statFs(Environment.getDataDirectory(), true);
	}

	public static long getRomSizeAvailable() {
		return statFs(Environment.getDataDirectory(), false);
	}

	public static long getSDCardMemoryTotal() {
		return statFs(Environment.getExternalStorageDirectory(), true);
	}

	public static String getRoot(Context context) {
		for (String path : SU_PATHS) {
			if (new File(path).exists())
				return "rooted";
		}
		return "unroot";
	}

	/**
	 * Bytes in total or available on the file system holding dir; 0 if it cannot be read.
	 */
	private static long statFs(File dir, boolean total) {
		try {
			StatFs sf = new StatFs(dir.getPath());
			return total ? sf.getTotalBytes() : sf.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			MyLog.log(TAG, "statfs " + dir + ": " + e);
			return 0;
		}
	}

	/**
	 * Value of the first "key : value" line of /proc/cpuinfo with this exact key, or null.
	 */
	private static String getCpuInfo(String key) {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int i = line.indexOf(':');
				if (i > 0 && line.substring(0, i).trim().equals(key))
					return line.substring(i + 1).trim();
			}
		} catch (IOException e) {
			MyLog.log(TAG, "cpuinfo: " + e);
		}
		return null;
	}

	private static String readFirstLine(String path) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line = reader.readLine();
			if (line != null && !line.trim().equals(""))
				return line.trim();
		} catch (IOException e) {
			MyLog.log(TAG, path + ": " + e);
		}
		return "N/A";
	}
}
