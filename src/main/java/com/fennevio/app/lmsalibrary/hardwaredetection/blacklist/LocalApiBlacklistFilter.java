/*
 * Drops the gravity sensor, distance sensor and vibration items from a list of detection item
 * configs when Android reports the matching hardware absent: no default accelerometer, no default
 * proximity sensor, or no vibrator hardware. Each checker pairs one item id from HwContract with a
 * check made through a system service on the context given at construction. Items with any other
 * id are never removed, and the same list object is returned.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.blacklist;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.fennevio.app.lmsalibrary.ICompare;
import com.fennevio.app.lmsalibrary.hardwaredetection.HwContract;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;
import com.fennevio.app.lmsalibrary.hardwaredetection.filter.IFilter;
import com.fennevio.app.lmsalibrary.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取当前设备是否支持的检测项的黑名单过滤器
 *
 */

public class LocalApiBlacklistFilter implements IFilter {

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 检测器集合
	 */
	private List<IApiSupportChecker> mCheckers;

	public LocalApiBlacklistFilter(Context context) {
		mContext = context;
		// The set of checkers is fixed here; covering another item means adding a checker that
		// returns its id.
		mCheckers = new ArrayList<IApiSupportChecker>() {
			{
				add(new GravitySensorChecker());
				add(new DistanceSensorChecker());
				add(new VibrationSensorChecker());
			}
		};
	}

	@Override
	public List<DetectItemConfig> filter(List<DetectItemConfig> detectItemConfigs) {
		ListUtil.removeAll(detectItemConfigs, mCheckers, new ICompare<DetectItemConfig, IApiSupportChecker>() {
			@Override
			public boolean compare(DetectItemConfig detectItemConfig, IApiSupportChecker checker) {
				// The id test comes first, so a system service is queried only for configs whose
				// id a checker owns, and it is queried again on every filter call because nothing
				// is cached.
				return detectItemConfig.getId().equals(checker.getDetectId()) && !checker.isSupport(mContext);
			}
		});
		return detectItemConfigs;
	}

	private interface IApiSupportChecker {
		/**
		 * 判断当前设在是否支持某个检测项。
		 *
		 * @param context
		 *            上下文
		 * @return boolean
		 */
		boolean isSupport(Context context);

		/**
		 * 检测项Id。
		 *
		 * @return
		 */
		String getDetectId();
	}

	private static class GravitySensorChecker implements IApiSupportChecker {

		@Override
		public boolean isSupport(Context context) {
			SensorManager sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			// getDefaultSensor returns null when no sensor of that type exists; the gravity item
			// is backed by the accelerometer type.
			return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
		}

		@Override
		public String getDetectId() {
			return HwContract.DetectItemIdContract.GRAVITY_SENSOR;
		}

	}

	private static class DistanceSensorChecker implements IApiSupportChecker {

		@Override
		public boolean isSupport(Context context) {
			SensorManager sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			return sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null;
		}

		@Override
		public String getDetectId() {
			return HwContract.DetectItemIdContract.DISTANCE_SENSOR;
		}

	}

	private static class VibrationSensorChecker implements IApiSupportChecker {

		@Override
		public boolean isSupport(Context context) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			boolean fal = false;
			// hasVibrator reports whether the device has vibrator hardware at all.
			if (vibrator.hasVibrator()) {
				fal = true;
			}
			return fal;
		}

		@Override
		public String getDetectId() {
			return HwContract.DetectItemIdContract.VIBRATION;
		}

	}
}
