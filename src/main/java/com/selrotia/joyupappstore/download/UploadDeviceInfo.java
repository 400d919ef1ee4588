/*
 * Reports the device's hardware and system details to the server. upload starts a thread that
 * copies every DeviceInfo field into a parameter map under the server's key names. It builds the
 * "collect/device" URL with urlSplicing and calls httpConnect. The response is discarded and
 * exceptions are only printed, so the caller gets no result.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;

import com.selrotia.joyupappstore.bean.DeviceInfo;
import com.selrotia.joyupappstore.util.MyLog;

import java.util.HashMap;

public class UploadDeviceInfo extends DownloadBase {

	private final String TAG = "UploadDeviceInfo";

	/**
	 * The handler only goes to the base class; this class posts no messages of its own.
	 */
	public UploadDeviceInfo(Handler handler) {
		super(handler);
	}

	/**
	 * 上传设备参数信息
	 * 
	 * @param info
	 *            设备参数
	 */
	public void upload(final DeviceInfo info) {
		Thread upload_th = new Thread() {
			@Override
			public void run() {
				HashMap<String, String> param_map = new HashMap<String, String>();
				param_map.put("cpu_frame", info.getCpu_frame());
				param_map.put("cpu_core", info.getCpu_core());
				param_map.put("cpu_hz", info.getCpu_hz());
				param_map.put("device_name", info.getDevice_name());
				param_map.put("brand", info.getBrand());
				param_map.put("model_no", info.getModel_no());
				param_map.put("system_version", info.getSystem_version());
				param_map.put("is_root", info.getIs_root());
				param_map.put("cpu_model", info.getCpu_model());
				param_map.put("cpu_type", info.getCpu_type());
				param_map.put("gpu", info.getGpu());
				param_map.put("gpu_developer", info.getGpu_developer());
				param_map.put("gpu_version", info.getGpu_version());
				param_map.put("resolution", info.getResolution());
				param_map.put("screen_density", info.getScreen_density());
				param_map.put("ram", info.getRam());
				param_map.put("memory", info.getMemory());
				param_map.put("device_momory", info.getDevice_momory());
				param_map.put("other_info", info.getOther_info());
				// The map is handed to urlSplicing, so the values travel in the request URL that
				// it builds.
				String add_device_url = urlSplicing("collect/device", param_map);
				MyLog.log(TAG, "device url: " + add_device_url);
				try {
					// The returned entity is ignored; the request is made only for its side effect
					// on the server.
					httpConnect(add_device_url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		upload_th.start();
	}
}
