/*
 * Gathers hardware and OS facts about the device and caches the costly ones in instance fields, so
 * each reader runs once per instance. getDeviceInfo builds a JSON object of string values from
 * Build fields, display metrics, locale and the other getters, and keeps it for later calls.
 * Memory comes from the MemTotal line of /proc/meminfo, and the core count from the cpuN entries
 * in the sysfs CPU directory. getDeviceId falls back to the telephony id when the secure-settings
 * id is missing or short. Failures return 0, 1, an empty string or a partly filled object.
 */
package com.lanviza.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanviza.LogTags;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {
	private static final String MEMINFO_PATH = "/proc/meminfo";
	private static final String CPU_DIR_PATH = "/sys/devices/system/cpu/";
	private static final String SU_BINARY_PATH = "/system/app/Superuser.apk";
	private static final String TEST_KEYS = "test-keys";
	private static final String OS_VERSION_PROPERTY = "os.version";

	/**
	 * -1 means not read yet; each counter is filled on its first call.
	 */
	private int cpuCount = -1;
	private int memorySize = -1;
	private JSONObject deviceInfo;

	public int getTotalMemoryKb() {
		try {

			if (memorySize < 0) {
				// Set to 0 before reading, so a file with no MemTotal line, or a read that throws
				// after this point, caches 0 and the file is not read again.
				memorySize = 0;

				// Matches a line such as "MemTotal: 3951232 kB" and captures 3951232; the value
				// stays in kilobytes.
				Pattern p = Pattern.compile("^MemTotal:\\s*(\\d+)\\s*kB");
				BufferedReader bufferedReader = new BufferedReader(new FileReader(MEMINFO_PATH));
				String s;
				while ((s = bufferedReader.readLine()) != null) {
					Matcher m = p.matcher(s);
					if (m.matches()) {
						memorySize = Integer.valueOf(m.group(1));
						break;
					}
				}
				bufferedReader.close();
				return memorySize;
			} else {
				return memorySize;
			}

		} catch (Exception e) {
			Log.e(LogTags.TAG, "failed to get memory size");
		}
		return 0;
	}

	public String getDeviceId(Context context) {
		String id = "";
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
			// An id shorter than eight characters is treated like a missing one and sent to the
			// telephony fallback by the thrown exception.
			if (id == null || id.length() < 8) {
				throw new RuntimeException();
			}
		} catch (Exception ex) {
			try {
				TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				id = tManager.getDeviceId();
			} catch (Exception ex2) {
				id = "";
			}
		}
		return id;
	}

	public int getCpuCoreCount() {
		try {
			if (cpuCount < 0) {
				File CPU_DIR = new File(CPU_DIR_PATH);
				File[] fileListResult = CPU_DIR.listFiles(new FilenameFilter() {

					public boolean accept(File dir, String filename) {
						// The single-digit pattern counts only cpu0 to cpu9 and skips entries such
						// as cpufreq or cpuidle.
						return Pattern.matches("cpu[0-9]", filename);
					}
				});
				cpuCount = fileListResult.length;
				return cpuCount;
			} else {
				return cpuCount;
			}

		} catch (Exception e) {
		}
		// Reached when listFiles returns null or anything throws; 1 is cached, so the directory is
		// not scanned again.
		cpuCount = 1;
		return 1;
	}

	public JSONObject getDeviceInfo(Context context) {

		// Built only once. If a put throws, the partly filled object is still cached and returned
		// on every later call.
		if (deviceInfo == null) {

			try {
				deviceInfo = new JSONObject();
				DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
				deviceInfo.put("product", Build.PRODUCT);
				deviceInfo.put("deviceModel", Build.MODEL);
				deviceInfo.put("brand", Build.BRAND);
				deviceInfo.put("bootloader", Build.BOOTLOADER);
				deviceInfo.put("board", Build.BOARD);
				deviceInfo.put("deviceId", Build.ID);
				deviceInfo.put("device", Build.DEVICE);
				deviceInfo.put("display", Build.DISPLAY);
				deviceInfo.put("manufacturer", Build.MANUFACTURER);
				deviceInfo.put("osRelease", Build.VERSION.RELEASE);
				deviceInfo.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));

				deviceInfo.put("screenWidth", String.valueOf(displayMetrics.widthPixels));
				deviceInfo.put("screenHeight", String.valueOf(displayMetrics.heightPixels));
				deviceInfo.put("screenDensity", String.valueOf(displayMetrics.densityDpi));

				deviceInfo.put("cpuCores", String.valueOf(getCpuCoreCount()));
				deviceInfo.put("abi", Build.CPU_ABI);
				deviceInfo.put("abi2", Build.CPU_ABI2);
				deviceInfo.put("memorySize", String.valueOf(getTotalMemoryKb()));

				deviceInfo.put("osVersion", getOsVersion());
				deviceInfo.put("isRoot", String.valueOf(isRooted()));


				deviceInfo.put("localeCountry", Locale.getDefault().getCountry());
				deviceInfo.put("localeLanguage", Locale.getDefault().getLanguage());
			} catch (Exception e) {

			}

			return deviceInfo;
		} else {
			return deviceInfo;
		}
	}

	public String getOsVersion() {
		return System.getProperty(OS_VERSION_PROPERTY);
	}

	public boolean isRooted() {
		String tags = Build.TAGS;
		// A build signed with test keys counts as rooted, and the file check is skipped.
		if (tags != null && tags.contains(TEST_KEYS)) {
			return true;
		}
		try {
			if (new File(SU_BINARY_PATH).exists()) {
				return true;
			}
		} catch (Throwable t) {

		}
		return false;
	}


}
