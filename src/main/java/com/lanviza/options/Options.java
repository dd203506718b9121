/*
 * Holds the settings that OptionsParser fills in from option strings and exposes them through the
 * Config getters. Each setter stores its argument as given, with no range check, so any bounds
 * come from the caller; OptionsParser, for example, keeps screenshotInterval between 500 and 5000
 * ms. Every boolean starts false and becomes true only through its setter. The feature flags are
 * declared at the end of the class, and the accessors above can still use them because Java
 * resolves fields anywhere in the class.
 */
package com.lanviza.options;

import com.lanviza.util.BitmapUtils;

public class Options implements Config {

	/**
	 * Maximum session length in milliseconds: 15 * 60 * 1000 = 900000, which is 15 minutes.
	 * OptionsParser stores -1 here for "unlimited".
	 */
	private long sessionLengthCap = 15 * 60 * 1000;
	/**
	 * Milliseconds between screenshots; 1000 means one per second.
	 */
	private long screenshotInterval = 1000;

	/**
	 * These flags, like those at the end of the class, start false and are switched on only by
	 * their setters.
	 */
	private boolean shakeForFeedback = false;
	private boolean recordOnBackgroundEnabled = false;
	private boolean anonymousEnabled = false;
	private boolean testerEmailVerifyNeeded = false;
	private boolean anrEnabled = false;
	
	private boolean videoFrontCameraEnabled = false;
	private boolean hideUserInputEnabled = false;
	private boolean invalidateViewOnScreenshot = false;
	private boolean invalidateNativeScript = false;
	private boolean userInteractionEnabled = false;

	@Override
	public boolean getInvalidateNativeScript() {
		return invalidateNativeScript;
	}

	/**
	 * Starts at BitmapUtils' default; OptionsParser replaces it with 72, 48 or 32 when a
	 * video-quality option is given.
	 */
	private int jpegQuality = BitmapUtils.DEFAULT_JPEG_QUALITY;

	/**
	 * Default of 3, replaced when a max-shakes-allowed option is parsed.
	 */
	private int maxShakes = 3;
	
	/**
	 * Scale factor that OptionsParser sets to 1.0 for "high" video quality and to 0.5 otherwise,
	 * provided it has a Context.
	 */
	private float videoQualityScale = 1.0f;

	@Override
	public int getMaxShakes() {
		return maxShakes;
	}

	public void setVideoQualityScale(float videoQualityScale) {
		this.videoQualityScale = videoQualityScale;
	}

	/**
	 * Stored as given; the parser supplies only 72, 48 or 32.
	 */
	public void setJpegQuality(int jpegQuality) {
		this.jpegQuality = jpegQuality;
	}

	/**
	 * Takes -1 as well as positive millisecond counts; nothing in this class interprets the value.
	 */
	public void setSessionLengthCap(long sessionLengthCap) {
		this.sessionLengthCap = sessionLengthCap;
	}

	public void setLogcatEnabled(boolean logcatEnabled) {
		this.logcatEnabled = logcatEnabled;
	}

	@Override
	public boolean getLogcatEnabled() {
		return logcatEnabled;
	}

	public void setMaxShakes(int maxShakes) {
		this.maxShakes = maxShakes;
	}

	/**
	 * Expects milliseconds, not the seconds used in the option string.
	 */
	public void setScreenshotInterval(long screenshotInterval) {
		this.screenshotInterval = screenshotInterval;
	}

	public void setMemoryEnabled(boolean memoryEnabled) {
		this.memoryEnabled = memoryEnabled;
	}

	@Override
	public boolean getCpuEnabled() {
		return cpuEnabled;
	}

	public void setVideoEnabled(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}

	@Override
	public boolean getGpsEnabled() {
		return gpsEnabled;
	}

	public void setVideoOnlyWifiEnabled(boolean videoOnlyWifiEnabled) {
		this.videoOnlyWifiEnabled = videoOnlyWifiEnabled;
	}

	@Override
	public boolean getWifiEnabled() {
		return wifiEnabled;
	}

	public void setDataOnlyWifiEnabled(boolean dataOnlyWifiEnabled) {
		this.dataOnlyWifiEnabled = dataOnlyWifiEnabled;
	}

	@Override
	public boolean getBatteryEnabled() {
		return batteryEnabled;
	}

	public void setCpuEnabled(boolean cpuEnabled) {
		this.cpuEnabled = cpuEnabled;
	}

	@Override
	public boolean getNetworkEnabled() {
		return networkEnabled;
	}

	public void setPhoneSignalEnabled(boolean phoneSignalEnabled) {
		this.phoneSignalEnabled = phoneSignalEnabled;
	}

	@Override
	public boolean getMemoryEnabled() {
		return memoryEnabled;
	}

	public void setGpsEnabled(boolean gpsEnabled) {
		this.gpsEnabled = gpsEnabled;
	}

	@Override
	public boolean getMicrophoneEnabled() {
		return microphoneEnabled;
	}

	public void setWifiEnabled(boolean wifiEnabled) {
		this.wifiEnabled = wifiEnabled;
	}

	@Override
	public boolean getRecordAudioEnabled() {
		return recordAudioEnabled;
	}

	public void setMicrophoneEnabled(boolean microphoneEnabled) {
		this.microphoneEnabled = microphoneEnabled;
	}

	@Override
	public boolean getPhoneSignalEnabled() {
		return phoneSignalEnabled;
	}

	public void setRecordAudioEnabled(boolean recordAudioEnabled) {
		this.recordAudioEnabled = recordAudioEnabled;
	}

	@Override
	public boolean getVideoEnabled() {
		return videoEnabled;
	}

	public void setBatteryEnabled(boolean batteryEnabled) {
		this.batteryEnabled = batteryEnabled;
	}

	@Override
	public boolean getVideoOnlyWifiEnabled() {
		return videoOnlyWifiEnabled;
	}

	public void setNetworkEnabled(boolean networkEnabled) {
		this.networkEnabled = networkEnabled;
	}

	@Override
	public boolean getDataOnlyWifiEnabled() {
		return dataOnlyWifiEnabled;
	}

	public void setShakeForFeedback(boolean shakeForFeedback) {
		this.shakeForFeedback = shakeForFeedback;
	}

	@Override
	public boolean getShakeForFeedback() {
		return shakeForFeedback;
	}

	public void setVideoFrontCameraEnabled(boolean videoFrontCameraEnabled) {
		this.videoFrontCameraEnabled = videoFrontCameraEnabled;
	}

	@Override
	public boolean getVideoFrontCameraEnabled() {
		return videoFrontCameraEnabled;
	}

	public void setHideUserInputEnabled(boolean hideUserInputEnabled) {
		this.hideUserInputEnabled = hideUserInputEnabled;
	}

	@Override
	public boolean getHideUserInputEnabled() {
		return hideUserInputEnabled;
	}

	public void setRecordOnBackgroundEnabled(boolean recordOnBackgroundEnabled) {
		this.recordOnBackgroundEnabled = recordOnBackgroundEnabled;
	}

	@Override
	public boolean getRecordOnBackgroundEnabled() {
		return recordOnBackgroundEnabled;
	}

	public void setAnonymousEnabled(boolean anonymousEnabled) {
		this.anonymousEnabled = anonymousEnabled;
	}

	@Override
	public boolean getAnonymousEnabled() {
		return anonymousEnabled;
	}

	public void setTesterEmailVerifyNeeded(boolean testerEmailVerifyNeeded) {
		this.testerEmailVerifyNeeded = testerEmailVerifyNeeded;
	}

	@Override
	public boolean getUserInteractionEnabled() {
		return this.userInteractionEnabled;
	}

	public void setAnrEnabled(boolean enabled) {
		this.anrEnabled  = enabled;
	}	

	@Override
	public boolean getTesterEmailVerifyNeeded() {
		return testerEmailVerifyNeeded;
	}

	/**
	 * Formats 23 of the settings into one line of text; maxShakes, videoQualityScale,
	 * videoFrontCameraEnabled and the two invalidate flags are not in it.
	 */
	@Override
	public String toString() {
		return String.format(
						"Options{" +
						"jpegQuality=%d, " +
						"logcatEnabled=%b, " +
						"memoryEnabled=%b, " +
						"videoEnabled=%b, " +
						"videoOnlyWifiEnabled=%b, " +
						"dataOnlyWifiEnabled=%b, " +
						"cpuEnabled=%b, " +
						"phoneSignalEnabled=%b, " +
						"gpsEnabled=%b, " +
						"wifiEnabled=%b, " +
						"microphoneEnabled=%b, " +
						"batteryEnabled=%b, " +
						"networkEnabled=%b, " +
						"sessionLengthCap=%d," +
						"screenshotInterval=%d, " +
						"shakeForFeedback=%b, " +
						"hideUserInput=%b, " +
						"recordOnBackground=%b, " +
						"anonymousEnabled=%b, " +
						"testerEmailVerifyNeeded=%b, " +
						"anrEnabled=%b, " +
						"recordAudioEnabled=%b, " +
						"userInteractionEnabled=%b" +
						"}",
						jpegQuality,
						logcatEnabled,
						memoryEnabled,
						videoEnabled,
						videoOnlyWifiEnabled,
						dataOnlyWifiEnabled,
						cpuEnabled,
						phoneSignalEnabled,
						gpsEnabled,
						wifiEnabled,
						microphoneEnabled,
						batteryEnabled,
						networkEnabled,
						sessionLengthCap,
						screenshotInterval,
						shakeForFeedback,
						hideUserInputEnabled,
						recordOnBackgroundEnabled,
						anonymousEnabled,
						testerEmailVerifyNeeded,
						anrEnabled,
						recordAudioEnabled,
						userInteractionEnabled);
	}

	@Override
	public int getJpegQuality() {
		return jpegQuality;
	}

	public void setUserInteractionEnabled(boolean enabled) {
		this.userInteractionEnabled = enabled;
	}

	@Override
	public float getVideoQualityScale() {
		return videoQualityScale;
	}

	public void setInvalidateNativeScript(boolean value) {
		this.invalidateNativeScript = value;
	}

	@Override
	public long getScreenshotInterval() {
		return screenshotInterval;
	}

	public void setInvalidateViewOnScreenshot(boolean value) {
		this.invalidateViewOnScreenshot = value;
	}

	@Override
	public long getSessionLengthCap() {
		return sessionLengthCap;
	}

	@Override
	public boolean getAnrEnabled() {
		return anrEnabled;
	}

	@Override
	public boolean getInvalidateViewOnScreenshot() {
		return invalidateViewOnScreenshot;
	}

	/**
	 * Declared after the methods that read them; each starts false until its setter is called.
	 */
	private boolean logcatEnabled = false;
	private boolean memoryEnabled = false;
	private boolean videoEnabled = false;
	private boolean videoOnlyWifiEnabled = false;
	private boolean dataOnlyWifiEnabled = false;
	private boolean cpuEnabled = false;
	private boolean phoneSignalEnabled = false;
	private boolean gpsEnabled = false;
	private boolean wifiEnabled = false;
	private boolean microphoneEnabled = false;
	private boolean recordAudioEnabled = false;
	private boolean batteryEnabled = false;
	private boolean networkEnabled = false;

}
