/*
 * Watches the accelerometer for a shake, vibrates, and reports it to one callback through a
 * Handler. All state is static and shared by every caller. The sensor and vibrator services are
 * fetched by the constructor, or on first use by checkIsNull. register, unRegister and startShake
 * attach or detach the single sensorEventListener. Each reading over the threshold posts a
 * SENSOR_SHAKE message, and handling it calls the stored onStartShakeListener, which only
 * startShake sets.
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

public class ShakeUtil {

    static Context mContext;
    private static SensorManager sensorManager;
    private static Vibrator vibrator;
    /**
     * Message code posted by the sensor listener; the handler passes true to the callback only for
     * this value.
     */
    private static final int SENSOR_SHAKE = 10;
    //开始摇一摇的监听
    private static onStartShakeListener mOnStartShakeListener;

    public ShakeUtil(Context mContext) {
        this.mContext = mContext;
        sensorManager = (SensorManager) mContext.getSystemService(mContext.SENSOR_SERVICE);
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void unRegister(Context context) {
        checkIsNull(context);
        // The listener is one static object, so this detaches it from every sensor it was
        // registered for, whichever method registered it.
        sensorManager.unregisterListener(sensorEventListener);
    }

    public static void register(Context context) {
        checkIsNull(context);
        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * checkIsNull creates the managers when they are unset; the sensor is registered on every call
     * and the listener is replaced.
     */
    public static void startShake(Context context, onStartShakeListener startShakeListener) {
        checkIsNull(context);
        //注册传感器，第一个参数为监听器，第二个是传感器类型，第三个是延迟的类型
        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mOnStartShakeListener = startShakeListener;
    }


    private static SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            //从加速度传感器中取三个参数
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            Log.i("ShakeLog", "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
            // Readings are in m/s²; a phone lying still reads about 9.8 on one axis, so an axis
            // must pass 17 (e.g. x = 18.2, not 9.8) to count as a shake.
            int threshold = 17;

            //当三个参数中其中一个超过了阈值
            if (Math.abs(x) > threshold || Math.abs(y) > threshold || Math.abs(z) > threshold) {
                // 摇动手机后，再伴随震动提示~~
                vibrator.vibrate(200);
                // The callback is not called here but after the message goes through the handler,
                // so it runs on the handler's thread.
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Created during class initialization with the no-argument constructor, so it is tied to the
     * looper of the thread that first touches ShakeUtil.
     */
    static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what != SENSOR_SHAKE) {
                mOnStartShakeListener.onStartShake(false);
            } else {
                Log.i("ShakeLog", "检测到摇晃，执行操作！");
                mOnStartShakeListener.onStartShake(true);
            }
        }
    };

    private static boolean checkIsNull(Context context) {
        if (sensorManager == null) {
            mContext = context;
            sensorManager = (SensorManager) mContext.getSystemService(mContext.SENSOR_SERVICE);
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            return true;
        }
        return false;
    }

    public interface onStartShakeListener {
        void onStartShake(boolean isShake);
    }
}
