/*
 * Offers an available app update. parseData stores a name, version and URL from a JSON object, and
 * showDialog asks the user. Yes starts AutoUpdateActivity, while No reports back. Results go to
 * the callback as integer statuses: 0 when there is no activity, 1 when parsing fails, 2 when the
 * user declines, and 3 or 4 from the update activity's permission-denied and success events.
 */
package com.lanviza.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.activities.AutoUpdateActivity;
import com.lanviza.util.DialogUtils;
import com.lanviza.util.PermissionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoUpdater {

	public interface UpdateCallback {
		void onStatus(int status);
	}

	private String appName;
	private String newVersion;
	private String upgradeUrl;

	/**
	 * True until parseData succeeds, so showDialog does nothing before valid data arrives.
	 */
	private boolean dataInvalid = true;

	private AlertDialog dialog;
	private final UpdateCallback callback;

	public AutoUpdater(UpdateCallback callback) {
		this.callback = callback;
	}

	private void startUpdateActivity(final Activity activity) {
		if (activity == null || activity.isFinishing()) {
			Log.d(LogTags.TAG, "Fail to update, there is no Activity");

			callback.onStatus(0);
			return;
		}

		// listen to AutoUpdateActivity response
		AutoUpdateActivity.setListener(new AutoUpdateActivity.Listener() {

			@Override
			public void onPermissionDenied() {
				callback.onStatus(3);
			}

			@Override
			public void onSuccess() {
				callback.onStatus(4);
			}
		});

		// The listener is registered statically before the start, so it is in place when the
		// activity reports back.
		Intent i = new Intent(activity, AutoUpdateActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("appName", appName);
		i.putExtra("newVersion", newVersion);
		i.putExtra("upgradeUrl", upgradeUrl);
		i.putExtra("isUpgradeMandatory", false);
		activity.startActivity(i);
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void showDialog(Activity activity) {
		if (dataInvalid) {
			return;
		}

		if (activity == null) {
			Log.d(LogTags.TAG, "Fail to update, there is no Activity to show the 'New version is ready' Dialog");

			callback.onStatus(0);
			return;
		}

		String message = "Would you like to download and install the new version?";

		// Only the message changes here; a later denial comes back through the update activity as
		// status 3.
		if (!PermissionUtil.hasStoragePermission(activity)) {
			message += " (Storage permission will be required)";
		}

		dialog = DialogUtils.createAlertDialogBuilder(activity).setTitle("New version is available").setMessage(message).setCancelable(false).setIcon(android.R.drawable.ic_popup_sync)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUpdateActivity(activity);

						AutoUpdater.this.dialog = null;

						// clear data
						appName = null;
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AutoUpdater.this.dialog = null;

						// clear data
						appName = null;

						callback.onStatus(2);
					}
				}).create();

		dialog.show();
	}

	/**
	 * Any missing key fails the whole parse and reports status 1.
	 */
	public void parseData(JSONObject data) {
		try {
			appName = data.getString("appName");
			newVersion = data.getString("newVersion");
			upgradeUrl = data.getString("upgradeUrl");

			dataInvalid = false;
		} catch (JSONException ex) {
			dataInvalid = true;

			Log.d(LogTags.TAG, "Fail to update, can parse data", ex);
			callback.onStatus(1);
		}
	}

	/**
	 * Either dialog answer clears appName, so this turns false once the user has responded.
	 */
	public boolean hasUpdate() {
		return appName != null;
	}
}
