/*
 * Enumerates up to two cameras through android.hardware.Camera and keeps, in a static list, each
 * camera's display name, id and orientation, plus capture capabilities built on first request.
 * numberOfDevices must run first, because it rebuilds mDeviceList, which every other lookup reads
 * by name or list position. getCapabilityArray opens the camera on a CameraThread to read its
 * parameters and polls until they arrive. It spaces camera opens at least one second apart and
 * stores the resulting format-by-size table on the device entry for reuse.
 */
package com.huawei.videoengine;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Video camera info on android
 * 
 */
public class VideoCaptureDeviceInfoAndroid {
	private static final String TAG = "HmeCameraCapability";
	/**
	 * Replaced by each numberOfDevices call, which also drops cached capabilities; it is null
	 * until that first call.
	 */
	private static List<AndroidVideoCaptureDevice> mDeviceList;
	/**
	 * Wall-clock time of the last successful parameter read, used to space camera opens at least
	 * 1000 ms apart.
	 */
	private static long mLastOpenCameraTime = 0;

	public static class AndroidVideoCaptureDevice {
		public int index;
		public String deviceUniqueName;
		public CaptureCapabilityAndroid captureCapabilies[];
		public int orientation;// camera orientation
	}

	/**
	 * Query the number of video cameras
	 *
	 * @return Number of video cameras
	 */
	static public int numberOfDevices() {
		Log.i(TAG, "Enter numberOfDevices. Update camera count");
		mDeviceList = new ArrayList<AndroidVideoCaptureDevice>();
		int totalCameraCount = Camera.getNumberOfCameras();
		// Only the first two camera ids are considered.
		if (totalCameraCount > 2)
			totalCameraCount = 2;

		// A camera whose info cannot be read is skipped, so list positions can differ from camera
		// ids.
		for (int i = 0; i < totalCameraCount; i++) {
			try {
				AndroidVideoCaptureDevice newDevice = new AndroidVideoCaptureDevice();
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				newDevice.index = i;
				newDevice.orientation = info.orientation;
				
				String cameraFacing;
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraFacing = "back";
				}
				else {
					cameraFacing = "front";
				}
				// Any facing other than back is labelled front. Example: camera 1 facing front
				// with orientation 270 gives "Camera 1, Facing front, Orientation 270", and this
				// string is the key for all later lookups.
				newDevice.deviceUniqueName =
						"Camera " + i + ", Facing " + cameraFacing + ", Orientation " + info.orientation;
				mDeviceList.add(newDevice);
			} catch (Exception e) {
				if (LogFile.isOpenLogcat()) {
					Log.e(TAG, "Failed to init VideoCaptureDeviceInfo ex::" + e.getLocalizedMessage());
				}
			}
		}

		return mDeviceList.size();
	}

	/**
	 * According to device unique name, get capabilities array.
	 * 
	 * @param deviceUniqueId
	 * @return a list of capabilities
	 */
	static public CaptureCapabilityAndroid[] getCapabilityArray(String deviceUniqueId) {
		Log.i(TAG, "Enter getCapabilityArray " + deviceUniqueId);

		// This empty array is returned when the name is unknown or the parameters do not arrive in
		// time.
		CaptureCapabilityAndroid[] result = new CaptureCapabilityAndroid[0];

		AndroidVideoCaptureDevice cameraDevice = null;
		for (AndroidVideoCaptureDevice device : mDeviceList) {
			if (device.deviceUniqueName.equals(deviceUniqueId)) {
				cameraDevice = device;
				// A table cached by an earlier call is returned without reopening the camera.
				if (cameraDevice.captureCapabilies != null) {
					return cameraDevice.captureCapabilies;
				}
				break;
			}
		}

		if (cameraDevice == null) {
			return result;
		}
		
		Log.i(TAG, "getCapabilityArray get null, create it");
		CameraThread cThread = new CameraThread(cameraDevice.index);
		long nowTime = System.currentTimeMillis();
		// Example: if the last read was 300 ms ago, the call sleeps 700 ms before starting the
		// thread.
		if (nowTime - mLastOpenCameraTime < 1000) {
			Log.w(TAG, "open camera too freq");
			try {
				Thread.sleep(1000 - (nowTime - mLastOpenCameraTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "Create thread to get Camera attr");
		cThread.start();
		int waitCount = 0;
		// Polls every 10 ms and gives up after more than 200 polls (about 2 s), returning the
		// empty array without caching, so a later call retries. If the thread cannot open the
		// camera, the field stays null and the wait runs to the timeout.
		while (cThread.mCameraParameters == null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			waitCount ++;
			if (waitCount > 200) {
				if (LogFile.isOpenLogcat()) {
					Log.d(TAG, "Open Camera for attr failed");
				}
				return result;
			}
		}
		mLastOpenCameraTime = System.currentTimeMillis();
		Camera.Parameters parameters = cThread.mCameraParameters;
		
		if (null == parameters.getSupportedPreviewFrameRates()) {
			Log.e(TAG, "fps list is null");
		}

		List<Integer> prevFormatsList = parameters.getSupportedPreviewFormats();
		List<Camera.Size> prevSizeList = parameters.getSupportedPreviewSizes();

		// One entry per format and size pair, with formats in the outer loop: 2 formats and 3
		// sizes give 6 entries, the first three for the first format. maxFPS is fixed at 30
		// whatever the camera reports.
		cameraDevice.captureCapabilies =
				new CaptureCapabilityAndroid[prevFormatsList.size() * prevSizeList.size()];

		int capabilityIdx = 0;
		for (int vRawType : prevFormatsList) {
			for (Camera.Size prevSize : prevSizeList) {
				cameraDevice.captureCapabilies[capabilityIdx] = new CaptureCapabilityAndroid();
				cameraDevice.captureCapabilies[capabilityIdx].height = prevSize.height;
				cameraDevice.captureCapabilies[capabilityIdx].width = prevSize.width;
				cameraDevice.captureCapabilies[capabilityIdx].maxFPS = 30;
				cameraDevice.captureCapabilies[capabilityIdx].VRawType = vRawType;

				capabilityIdx++;
			}
		}
		return cameraDevice.captureCapabilies;
	}

	/**
	 * According to camera index, get device unique name.
	 * 
	 * @param index
	 * @return Device unique name
	 */
	public static String getDeviceUniqueName(int index) {
		// Index is a position in mDeviceList, which can differ from the camera id when a camera
		// was skipped.
		if (index >= 0 && index < mDeviceList.size()) {
			return mDeviceList.get(index).deviceUniqueName;
		} else {
			return null;
		}
	}

	/**
	 * According to device unique name, get camera index.
	 * 
	 * @param uniqueDeviceName
	 * @return camera index, or 0 if not found
	 */
	public static int getIndex(String uniqueDeviceName) {
		// An unknown name yields 0, which cannot be told apart from camera id 0.
		int index = 0;
		for (AndroidVideoCaptureDevice device : mDeviceList) {
			if (device.deviceUniqueName.equals(uniqueDeviceName)) {
				index = device.index;
				break;
			}
		}
		return index;
	}
	
	/**
	 * According to device unique name, get camera orientation.
	 * 
	 * @param uniqueDeviceName
	 * @return camera orientation
	 */
	public static int getOrientation(String uniqueDeviceName) {
		for (AndroidVideoCaptureDevice device : mDeviceList) {
			if (device.deviceUniqueName.equals(uniqueDeviceName)) {
				if (LogFile.isOpenLogcat()) {
					Log.d("rotation", "java_GetOrientation device.orientation: " + device.orientation);
				}
				return device.orientation;
			}
		}
		
		// -1 signals that no device has this name.
		return -1;
	}
	
	public static class CameraThread extends Thread {
		/**
		 * Volatile so that the polling caller thread sees the value written by run.
		 */
		public volatile Camera.Parameters mCameraParameters;
		public int mIndex;

		public CameraThread(int index) {
			mIndex = index;
			mCameraParameters = null;
		}
		
		@Override
		public void run() {
			try {
				// The camera is released right after its parameters are read, so only the
				// Parameters object is kept.
				Camera camera = Camera.open(mIndex);
				mCameraParameters = camera.getParameters();
				camera.release();
			} catch (Exception e) {
				if (LogFile.isOpenLogcat()) {
					Log.e(TAG, "Failed to open camera" + e.getLocalizedMessage());
				}
			}
		}
	}
}
