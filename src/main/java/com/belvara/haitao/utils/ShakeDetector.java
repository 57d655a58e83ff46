/*
 * Detects shakes from the accelerometer and reports them through a single static callback. A
 * sample with any axis above the threshold vibrates the device and posts a message to the handler,
 * which then calls the listener on the handler's thread. All state is static. initSensors sets the
 * sensor manager, vibrator and context once, on first use, and ignores later contexts.
 * registerWithListener stores the callback that the handler calls.
 */
package com.belvara.haitao.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

public class ShakeDetector {

	/**
	 * 定义震动监听器接口
	 */
	public interface OnShakeListener {
		/**
		 * 摇晃事件回调
		 * @param isStart true检测到摇晃,false其他消息
		 */
		void onStartShake(boolean isStart);
	}

	/** 定义震动监听器 */
	private static OnShakeListener listener;

	/** 定义传感器管理器 */
	private static SensorManager sensorManager;
	
	/** 定义震动器 */
	private static Vibrator vibrator;

	/** 定义传感器监听器 */
	private static SensorEventListener sensorListener = new SensorEventListener() {

		/**
		 * 传感器数据发生变化时的回调方法
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			
			//x轴方向的重力加速度
			float x = values[0];
			
			//y轴方向的重力加速度
			float y = values[1];
			
			//z轴方向的重力加速度
			float z = values[2];

			Log.i("ShakeDetector", "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
			
			//任一方向的重力加速度超过17即视为摇晃
			int threshold = 17;

			// Values are in m/s², so gravity alone (about 9.8) stays below 17 while the device is
			// still.
			if (Math.abs(x) > threshold || Math.abs(y) > threshold
					|| Math.abs(z) > threshold) {
				
				//达到指定值时震动
				vibrator.vibrate(200);
				
				// Only what 10 makes the handler report true; any other value reports false.
				Message msg = new Message();
				msg.what = 10;
				ShakeDetector.handler.sendMessage(msg);
			}
		}

		/**
		 * 传感器的精度发生变化时的回调函数
		 */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	};

	static Context context;

	/** 处理摇晃消息并回调监听器 */
	static Handler handler = new Handler() {
		// This runs on the Looper of the thread that first initialized the class, because the
		// handler is built with the no-argument constructor, so that thread must have a Looper.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 10) {
				ShakeDetector.listener.onStartShake(false);
			} else {
				Log.i("ShakeDetector", "检测到摇晃，执行操作！");
				ShakeDetector.listener.onStartShake(true);
			}
		};
	};

	/**
	 * 注册震动监听
	 * @param context Context实例对象
	 */
	public static void register(Context context) {
		initSensors(context);
		sensorManager.registerListener(sensorListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 注册震动监听
	 * @param context Context实例对象
	 * @param listener 震动回调接口
	 */
	public static void registerWithListener(Context context, OnShakeListener listener) {
		// The sensor listener is registered on every call, so it works again after unregister;
		// the callback is replaced each time.
		initSensors(context);
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		ShakeDetector.listener = listener;
	}

	/**
	 * 取消注册震动监听
	 * @param context Context实例对象
	 */
	public static void unregister(Context context){
		initSensors(context);
		// This removes only the sensor listener; the stored callback stays set.
		sensorManager.unregisterListener(sensorListener);
	}


	private static boolean initSensors(Context context) {
		// Only the first caller's context is kept; later calls reuse the same managers.
		if(sensorManager == null) {
			ShakeDetector.context = context;
			sensorManager =(SensorManager) ShakeDetector.context.getSystemService(Context.SENSOR_SERVICE);
			vibrator =(Vibrator) ShakeDetector.context.getSystemService(Context.VIBRATOR_SERVICE);
			return true;
		} else {
			return false;
		}
	}

}
