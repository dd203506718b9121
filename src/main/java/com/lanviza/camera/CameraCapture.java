package com.lanviza.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanviza.LogTags;
import com.lanviza.util.BitmapUtils;
import com.lanviza.util.YuvConverter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Captures low resolution frames from the front camera and passes them to a listener.
 */
public class CameraCapture
{
	/**
	 * Longest side of the preview view, in dp, before density scaling.
	 */
	private static final int DOWNSCALE_LIMIT = 75;

	private WindowManager windowManager;

	private ViewGroup container;
	private SurfaceView surfaceView;
    private Timer timer;

	private int cameraId;
	private Camera camera;
	private byte[] frameBuffer;
	private boolean frameReady;
	private int displayOrientation;

	private FrameListener listener;
	private PreviewTimerTask previewTask;
	private SurfaceCallback surfaceCallback;

	private int previewWidth;
	private int previewHeight;

	/**
	 * Only gathers state. The camera is opened by start, and the view is attached by attachTo.
	 */
	public CameraCapture(Context context, FrameListener listener)
	{
		this.cameraId = -1;
		this.camera = null;
		this.frameBuffer = null;
		this.frameReady = false;
		this.displayOrientation = 0;
		this.previewTask = new PreviewTimerTask();
		this.surfaceCallback = new SurfaceCallback();
		this.previewWidth = 0;
		this.previewHeight = 0;

		this.listener = listener;
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

	}


	/**
	 * Degrees the preview must rotate to look upright at the current display rotation. A front
	 * camera with sensor orientation 270 at display rotation 90 gives (270+90)%360 = 0, mirrored
	 * to 0. A back camera at 90 with rotation 0 gives 90.
	 */
	private int computeDisplayOrientation(final int cam)
	{
		int rotation = windowManager.getDefaultDisplay().getRotation();
		Log.d(LogTags.TAG, "Camera surface changed, new rotation = " + rotation);

		int degrees = 0;
		switch (rotation)
		{
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cam, info);

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		}
		else
		{ // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}

	private void openCamera(Context context)
	{
		// Any failure below is only logged. Fields assigned before the failure keep their new
		// values.
		try
		{
            cameraId = findFrontCamera();
            Log.v(LogTags.TAG, "Found front camera at " + cameraId);
            camera = Camera.open(cameraId);

			Camera.Parameters params = camera.getParameters();

            Log.v(LogTags.TAG, "Params: " + params.getPictureSize().width + " x " + params.getPictureSize().height);

            int lowestWidth = 0;
            int lowestHeight = 0;
            // The first size seeds the minimum because lowestWidth starts at 0. After that, the
            // smallest area wins.
            for (Camera.Size s : params.getSupportedPictureSizes()) {
                if (lowestWidth == 0 || (s.width * s.height < lowestWidth * lowestHeight)) {
                    lowestWidth = s.width;
                    lowestHeight = s.height;
                }
                Log.v(LogTags.TAG, "+ Supported " + s.width + "x" + s.height);
            }

			previewWidth = lowestWidth;
			previewHeight = lowestHeight;

			for (int[] range : params.getSupportedPreviewFpsRange())
			{
				Log.v(LogTags.TAG, "Preview rates: " + range[0] / 1000 + " to " + range[1] / 1000);
			}

			Log.v(LogTags.TAG, "Picked up lowest resolution of " + lowestWidth + "x" + lowestHeight);    

			//
			// Lower resolution
			//
			params.setPreviewSize(lowestWidth, lowestHeight);
			// The smallest picture size is applied as the preview size.
			camera.setParameters(params);

			//
			// Create a dummy surface view
			//
			surfaceView = new SurfaceView(context);
			final SurfaceHolder surfaceHolder = surfaceView.getHolder();

			surfaceHolder.addCallback(surfaceCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			// Set orientation
			displayOrientation = computeDisplayOrientation(cameraId);
			Log.d(LogTags.TAG, "Using displayOrientation=" + displayOrientation);
			camera.setDisplayOrientation(displayOrientation);
			
			
			// At 90 or 270 degrees, width and height are swapped so the view matches the rotated
			// image.
			int w;
			int h;
			//
			// Take into account rotation
			if ((displayOrientation == 90) || (displayOrientation == 270))
			{
				w = previewHeight;
				h = previewWidth;
			}
			else
			{
				w = previewWidth;
				h = previewHeight;
			}
			
			// Fits the longest side to DOWNSCALE_LIMIT, keeping the aspect ratio. A 176x144
			// preview at 90 degrees becomes 144x176 (ratio 0.818), then 61x75.
			if (w>DOWNSCALE_LIMIT || h>DOWNSCALE_LIMIT)
			{
				float ratio = (float)w/h;
				if (ratio >= 1)
				{
					w = DOWNSCALE_LIMIT;
					h = (int)(w/ratio);
				}
				else
				{
					h = DOWNSCALE_LIMIT;
					w = (int)(h*ratio);
				}
			}
			
			final float scale = context.getResources().getDisplayMetrics().density;
			Log.d(LogTags.TAG, "Using " + scale + " dpi => " + (int) (w * scale) + "x" + (int) (h * scale));
			// Sizes are dp times density, so at density 2.0 a 61x75 view becomes 122x150 pixels.
			surfaceHolder.setFixedSize((int) (w * scale), (int) (h * scale));

			// Allocate preview buffer for the full preview size
			frameBuffer = new byte[previewHeight * previewWidth * 3];
			// A single callback buffer of three bytes per preview pixel. Once a frame fills it, no
			// further frame arrives until the timer hands it back.
			camera.addCallbackBuffer(frameBuffer);

			PreviewFrameCallback previewFrameCallback = new PreviewFrameCallback(listener);
			camera.setPreviewCallbackWithBuffer(previewFrameCallback);
		}
		catch (final Exception e)
		{
			Log.e(LogTags.TAG, "Exception", e);
		}
	}

	private void releaseCamera()
	{
		if (camera != null)
		{
			camera.release();
			camera = null;
		}
		// Reset so the timer re-queues only after a frame from a newly opened camera has been
		// handled.
		frameReady = false;
	}

	/**
	 * Index of the first front-facing camera, or -1 when there is none.
	 */
	private int findFrontCamera()
	{
		Camera.CameraInfo cam_info = new Camera.CameraInfo();
		int camera_id;
		for (camera_id = 0; camera_id < Camera.getNumberOfCameras(); camera_id++)
		{
			Camera.getCameraInfo(camera_id, cam_info);
			if (cam_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				return camera_id;
			}
		}
		return -1;
	}

	/**
	 * Detaches the view and stops the timer but leaves the camera open. destroy also releases the
	 * camera.
	 */
	public void stop()
	{
		if ((container != null) && (surfaceView != null))
		{
			container.removeView(surfaceView);
		}

		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		container = null;
	}

	public void start(Context context)
	{
		openCamera(context);
	}

	/**
	 * Only the first container is kept until stop clears it. The timer re-queues the frame buffer
	 * every second, so frames arrive at most about once per second.
	 */
	public void attachTo(ViewGroup container)
	{
		//
		// Attach the surface view (needed to keep the camera on) to container
		//
		if (this.container == null)
		{
			this.container = container;
			this.container.addView(surfaceView);
		}

        if(timer == null) {
            timer = new Timer();
            // A TimerTask can only be scheduled once
            previewTask = new PreviewTimerTask();
            timer.schedule(previewTask, 0, 1000);
		}
	}

	public void destroy()
	{
		stop();
		releaseCamera();
	}

	private class PreviewFrameCallback implements Camera.PreviewCallback
	{
		private final FrameListener listener;
		private int[] pixels = null;

		public PreviewFrameCallback(FrameListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera1)
		{
			// Checks the field rather than camera1, so frames arriving after releaseCamera are
			// ignored and the buffer is not returned.
			if (camera != null)
			{
				try
				{
					final long timestamp = System.currentTimeMillis();

					final int w = camera1.getParameters().getPreviewSize().width;
					final int h = camera1.getParameters().getPreviewSize().height;

					// Allocate memory
					int desiredSize = w * h;
					// Reused across frames and reallocated only when the preview size changes.
					if ((pixels == null) || (pixels.length != desiredSize))
					{
						pixels = new int[desiredSize];
					}

					// Convert YUV to RGB
					YuvConverter.convert(pixels, data, w, h);

					final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

					Bitmap rotatedBitmap = bitmap;
					if (displayOrientation != 0)
					{
						// Rotates by 360 minus the display orientation, so 90 becomes 270.
						float degrees = 360 - displayOrientation;
						rotatedBitmap = BitmapUtils.rotate(bitmap, degrees);
					}

					listener.onFrame(timestamp, rotatedBitmap);

				}
				catch (final Exception e)
				{
					Log.e(LogTags.TAG, "Exception", e);
				}
				// Set even when conversion fails, so one bad frame does not stop the timer from
				// re-queueing the buffer.
				frameReady = true;
			}
		}
	}

	private class PreviewTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on the timer thread and re-queues the buffer only after a frame has been
			// handled, limiting delivery to one frame per period.
			if (frameReady)
			{
				if (camera != null)
				{
					frameReady = false;
					camera.addCallbackBuffer(frameBuffer);
				}
			}
		}
	}

	private class SurfaceCallback implements SurfaceHolder.Callback
	{
		@Override
		public void surfaceChanged(final SurfaceHolder surfaceHolder, int format, int w, int h)
		{
			try
			{
				Log.v(LogTags.TAG, "surfaceChanged camera=" + camera + " width=" + w + " height=" + h);
				// Preview can start only once a surface exists. camera is null if start was never
				// called or if Camera.open did not complete.
				if (camera == null)
				{
					Log.e(LogTags.TAG, "Camera not initialized, returning");
					return;
				}
				Log.d(LogTags.TAG, "Starting preview");
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();

			}
			catch (final Exception e)
			{
				Log.e(LogTags.TAG, "Exception", e);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder)
		{
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder)
		{
		}
	}
}
