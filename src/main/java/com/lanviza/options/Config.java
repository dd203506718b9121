package com.lanviza.options;

/**
 * Session settings from the server's option list, as OptionsParser reads them into Options.
 * Boolean flags are off unless their option was given.
 */
public interface Config {

    boolean getInvalidateNativeScript();

    int getMaxShakes();

    boolean getLogcatEnabled();

    boolean getCpuEnabled();

    boolean getGpsEnabled();

    boolean getWifiEnabled();

    boolean getBatteryEnabled();

    boolean getNetworkEnabled();

    boolean getMemoryEnabled();

    boolean getMicrophoneEnabled();

    boolean getRecordAudioEnabled();

    boolean getPhoneSignalEnabled();

    boolean getVideoEnabled();

    boolean getVideoOnlyWifiEnabled();

    boolean getDataOnlyWifiEnabled();

    boolean getShakeForFeedback();

    boolean getVideoFrontCameraEnabled();

    boolean getHideUserInputEnabled();

    boolean getRecordOnBackgroundEnabled();

    boolean getAnonymousEnabled();

    boolean getUserInteractionEnabled();

    boolean getTesterEmailVerifyNeeded();

    int getJpegQuality();

    float getVideoQualityScale();

    /**
     * Milliseconds between screenshots.
     */
    long getScreenshotInterval();

    /**
     * Milliseconds, or -1 for no limit.
     */
    long getSessionLengthCap();

    boolean getAnrEnabled();

    boolean getInvalidateViewOnScreenshot();
}
