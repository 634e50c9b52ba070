/*
 * Turns accelerometer and gyroscope events into public fields that callers poll, with the X/Y axes
 * remapped to the rotation set through setDisplayRotation. Each accelerometer event updates
 * exponentially smoothed raw values and, while filterEnabled is set, per-plane tilt angles at two
 * blend rates plus each plane's normalized share of the vector. Each gyroscope event integrates
 * the rates into angleAccum. It also adds a dT-scaled average of a ring buffer of recent samples
 * into smoothedGyro and, above a small rate, rebuilds orientationMatrix. startGyroscope allocates
 * that ring buffer and must run before gyroscope events can be processed; stopListening
 * unregisters this listener from every sensor.
 */
package com.telrezo.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;

import com.dalmeren.math.Matrix4;
import com.dalmeren.math.Quaternion;
import com.dalmeren.math.Vector3;

public final class OrientationSensor implements SensorEventListener
{

	public float accelX; public float accelY; public float accelZ; public long accelTimestamp;
	public float smoothedX; public float smoothedY; public float smoothedZ;

	public float angleXZ; public float angleYZ; public float angleXY;
	public float slowAngleXZ; public float slowAngleYZ; public float slowAngleXY;
	public float lenXZ; public float lenYZ; public float lenXY;


	public float gyroX; public float gyroY; public float gyroZ;
	
	public boolean debugLog = false;

	/**
	 * Share of each new accelerometer sample blended into smoothedX/Y/Z; 0.05 moves the smoothed
	 * value 5% of the way to the raw value per event.
	 */
	public float smoothing = 0.05f;

	public boolean filterEnabled = true;
	/**
	 * fastBlend drives angleXZ/YZ/XY and the lenXZ/YZ/XY fields, and slowBlend drives the
	 * slowAngle fields, so both sets track the same target at different rates.
	 */
	public float fastBlend = 0.09f;
	public float slowBlend = 0.08f;
	
	
	@SuppressLint("NewApi")
	@Override
	public final void onSensorChanged(SensorEvent ev)
	{		
		switch (ev.sensor.getType())
		{		
			case Sensor.TYPE_GYROSCOPE:
				
				try
				{
					// Remaps device X/Y into screen-relative axes; for ROTATION_90, screen X is
					// minus device Y. A rotation value outside the four cases leaves gyroX/gyroY
					// at their previous values.
					switch (displayRotation)
					{ 
						case Surface.ROTATION_0:
							gyroX = ev.values[0];
							gyroY = ev.values[1];
							break;				
						case Surface.ROTATION_90:
							gyroX = -ev.values[1];
							gyroY = ev.values[0];
							break;				
						case Surface.ROTATION_180:
							gyroX = -ev.values[0];
							gyroY = -ev.values[1];
							break;					
						case Surface.ROTATION_270:
							gyroX = ev.values[1];
							gyroY = -ev.values[0];
							break;
					}
					gyroZ = ev.values[2];
					
					
					
					// The first event after startGyroscope only stores its timestamp, because dT
					// needs a previous one.
					if (lastGyroTimestamp != 0)
					{
						
						// Event timestamps are in nanoseconds; 20,000,000 ns between events gives
						// dT = 0.02 s.
						final float dT = (ev.timestamp - lastGyroTimestamp) * (1.0f / 1000000000.0f);
						
						
												
						// Circular buffer of the last gyroSampleCount readings. Slots not yet
						// written stay zero, so the first averages are pulled toward zero.
						gyroSamples[gyroSampleIndex].set(gyroX,gyroY,gyroZ);
						gyroSampleIndex++;
						if (gyroSampleIndex >= gyroSamples.length)
							gyroSampleIndex = 0;
						
						// Rate times elapsed time, summed with no drift correction until
						// resetState.
						angleAccum.x += dT * gyroX;
						angleAccum.y += dT * gyroY;
						angleAccum.z += dT * gyroZ;


						gyroAverage.setZero();
						for (int i = 0; i < gyroSamples.length; i++)
							gyroAverage.add(gyroSamples[i]);				
						// The sum is divided by the sample count and multiplied by dT in one step;
						// eight samples averaging 1.0 with dT 0.02 add 0.02 to smoothedGyro.
						gyroAverage.scale(dT / gyroSamples.length);

						smoothedGyro.add(gyroAverage);
					}
					
					lastGyroTimestamp = ev.timestamp;			
					
					// Below a rate magnitude of 0.1, the matrix is not rebuilt and
					// orientationMatrix keeps its last value.
					if ((float) Math.sqrt(gyroX*gyroX + gyroY*gyroY + gyroZ*gyroZ) > 0.1f)
					{
						// rates taken as Euler angles in degrees, turned into a quaternion
						final Quaternion quat = quatOrientation;
						// 0.017453292 is π/180, the degree-to-radian factor.
						final float radX = gyroX * 0.017453292f;
						final float radY = gyroY * 0.017453292f;
						final float radZ = gyroZ * 0.017453292f;
						final float cosX = (float) Math.cos(radX / 2f);
						final float sinX = (float) Math.sin(radX / 2f);
						final float cosY = (float) Math.cos(radY / 2f);
						final float sinY = (float) Math.sin(radY / 2f);
						final float cosZ = (float) Math.cos(radZ / 2f);
						final float sinZ = (float) Math.sin(radZ / 2f);
						final float cosYcosZ = cosY * cosZ;
						final float sinYsinZ = sinY * sinZ;
						quat.w = cosYcosZ * cosX - sinYsinZ * sinX;
						quat.x = cosYcosZ * sinX + sinYsinZ * cosX;
						quat.y = sinY * cosZ * cosX + cosY * sinZ * sinX;
						quat.z = sinZ * cosY * cosX - sinX * (sinY * cosZ);

						// quaternion to rotation matrix
						final float[] m = quatMatrix.values;
						final float xx = quat.x * quat.x;
						final float yy = quat.y * quat.y;
						final float zz = quat.z * quat.z;
						final float xy = quat.x * quat.y;
						final float xz = quat.x * quat.z;
						final float yz = quat.y * quat.z;
						final float wx = quat.w * quat.x;
						final float wy = quat.w * quat.y;
						final float wz = quat.z * quat.w;
						// The last row and column are set to identity, so the matrix holds a
						// rotation with no translation.
						m[0] = 1 - (yy + zz) * 2;  m[1] = (xy + wz) * 2;      m[2] = (xz - wy) * 2;       m[3] = 0;
						m[4] = (xy - wz) * 2;      m[5] = 1 - (zz + xx) * 2;  m[6] = (yz + wx) * 2;       m[7] = 0;
						m[8] = (xz + wy) * 2;      m[9] = (yz - wx) * 2;      m[10] = 1 - (xx + yy) * 2;  m[11] = 0;
						m[12] = 0;                 m[13] = 0;                 m[14] = 0;                  m[15] = 1;

						orientationMatrix.setValues(quatMatrix.values);
					}
				}
				catch (Exception e)
				{
					// Any exception here is logged, and the rest of this gyroscope event's
					// processing is skipped.
					Log.e("Sensors","onSensorChanged EXCEPTION: "+e);
				}

				break;
			
			
			case Sensor.TYPE_ACCELEROMETER:
				
				switch (displayRotation)
	        	{ 					
					case Surface.ROTATION_0:
						accelX = ev.values[0]; 
						accelY = ev.values[1];
						break;				
					case Surface.ROTATION_90:
						accelX = -ev.values[1]; 
						accelY = ev.values[0];					
						break;				
					case Surface.ROTATION_180:
						accelX = -ev.values[0]; 
						accelY = -ev.values[1];					
						break;					
					case Surface.ROTATION_270:
						accelX = ev.values[1]; 
						accelY = -ev.values[0];					
						break;
	        	}
				
				accelZ = ev.values[2];
				
				accelTimestamp = ev.timestamp;			

				// Exponential moving average: with smoothing 0.05, smoothedX at 0 and accelX at 10
				// give 0.5.
				smoothedX = smoothedX * (1 - smoothing) + smoothing * accelX;
				smoothedY = smoothedY * (1 - smoothing) + smoothing * accelY;
				smoothedZ = smoothedZ * (1 - smoothing) + smoothing * accelZ;
					
				if (filterEnabled)
				{
					// Squared magnitude; ool becomes 1/|a|, or stays 0 for a zero vector so every
					// plane length blends toward 0.
					final float length = (accelX*accelX+accelY*accelY+accelZ*accelZ); 
					float ool = 0;
					if (length > 0)
						ool = 1/(float) Math.sqrt(length);
					
					
					final float l1 = accelX*accelX + accelZ*accelZ;				
					final float lengthZX = (l1 > 0) ? (float) Math.sqrt(l1) : 0;

					// lenXZ is the blended fraction of the vector lying in the X-Z plane; lying
					// flat with gravity on Z drives lenXZ and lenYZ toward 1 and lenXY toward 0.
					lenXZ = (1-fastBlend) * lenXZ + fastBlend * lengthZX * ool;
					
					final float l2 = accelY*accelY + accelZ*accelZ;					
					final float lengthZY = (l2 > 0) ? (float) Math.sqrt(l2) : 0;

					lenYZ = (1-fastBlend) * lenYZ + fastBlend * lengthZY * ool;
					
					final float l3 = accelX*accelX + accelY*accelY;	
					final float lengthXY = (l3 > 0) ? (float) Math.sqrt(l3) : 0; 
					
					lenXY = (1-fastBlend) * lenXY + fastBlend * lengthXY * ool;
									
					
					// updateTiltAngle writes the shared tiltAngle field, which the next lines read
					// immediately, so each call must stay paired with its block. When the
					// projection is too short, both blended angles for that plane keep their old
					// values.
					if (updateTiltAngle(accelX, accelZ))
					{
						angleXZ += fastBlend * MathUtils.angleDifference(tiltAngle, angleXZ);
						angleXZ = MathUtils.wrapAngle(angleXZ);
						slowAngleXZ += slowBlend * MathUtils.angleDifference(tiltAngle, slowAngleXZ);
						slowAngleXZ = MathUtils.wrapAngle(slowAngleXZ);	
					}
					
					if (updateTiltAngle(accelY, accelZ))
					{
						angleYZ += fastBlend * MathUtils.angleDifference(tiltAngle, angleYZ);
						angleYZ = MathUtils.wrapAngle(angleYZ);

						slowAngleYZ += slowBlend * MathUtils.angleDifference(tiltAngle, slowAngleYZ);
						slowAngleYZ = MathUtils.wrapAngle(slowAngleYZ);	
					}
					
					if (updateTiltAngle(accelX, accelY))
					{
						angleXY += fastBlend * MathUtils.angleDifference(tiltAngle, angleXY);
						angleXY = MathUtils.wrapAngle(angleXY);
						slowAngleXY += slowBlend * MathUtils.angleDifference(tiltAngle, slowAngleXY);
						slowAngleXY = MathUtils.wrapAngle(slowAngleXY);	
					}
					

				}
				
				if (debugLog)
				{
					String message = "ACCELEROMETER: "+accelX+", "+accelY+", "+accelZ + "; XZ: "+angleXZ+", YZ: "+angleYZ+", XY: "+angleXY;
					Log.d("Sensors", message);
				}
				break;

			
		}
	}

	
	
	/**
	 * Computes atan2(m, n) in radians into tiltAngle, but only when the squared projection exceeds
	 * 1.0. This skips angles from near-zero components, where atan2 is unstable. Returns whether
	 * tiltAngle was updated.
	 */
	private boolean updateTiltAngle(float m, float n)
	{
		boolean result = false;

		if (m*m + n*n > 1.0f) 
		{
			tiltAngle = (float) Math.atan2(m, n);

			result = true;
		}

		return result;
	}


	/**
	 * Fetches the system SensorManager only once, when none is held yet.
	 */
	private void ensureSensorManager(Context context)
	{
		if (sensorManager == null)
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	@Override
	 public final void onAccuracyChanged(Sensor sensor, int accuracy)
	 {
	 }
	
	/**
	 * unregisterListener(this) detaches this object from every sensor it was registered for, both
	 * accelerometer and gyroscope.
	 */
	public final void stopListening()
	{
		if (sensorManager != null)
		{
			try
			{
				sensorManager.unregisterListener(this);
			}
			catch (Exception e)
			{
				Log.e("Sensors","unregisterListener EXCEPTION: "+e.getMessage());
			}
		}
	}

	/**
	 * Expects one of the Surface.ROTATION_* constants. It is read on every event, so a change
	 * applies from the next sample on.
	 */
	public final void setDisplayRotation(int rotation)
	{
		displayRotation = rotation;
	}
	
	
	/**
	 * Registers at SENSOR_DELAY_GAME rate and returns the result of registerListener.
	 */
	public final boolean startAccelerometer(Context context)
	{
		ensureSensorManager(context);
		
		boolean result = false;		
		
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);		
		
		result = sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_GAME);
		
		return result;
	}
	
	/**
	 * Clears only the gyroscope-derived state; accelerometer fields and angles keep their values.
	 */
	public final void resetState()
	{
		angleAccum.setZero();
		smoothedGyro.setZero();
		orientationMatrix.setIdentity();		
	}
	
	public final boolean startGyroscope(Context context)
	{
		ensureSensorManager(context);
		
		boolean result = false;		
				
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (gyroSensor != null)
		{			
			Log.e("Sensors", "startGyroscopeListener()");
				
				
			// Zeroing the timestamp stops the first new event from integrating across the gap
			// since the last run.
			lastGyroTimestamp = 0;
				
			resetState();
			
				
			// The ring buffer is rebuilt on each start with gyroSampleCount slots; onSensorChanged
			// indexes it, so it must exist before events arrive.
			gyroSamples = new Vector3[gyroSampleCount];
			for (int i=0; i<gyroSamples.length; i++)
				gyroSamples[i] = new Vector3();
			gyroSampleIndex = 0;
			

			result = sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
			
			if (!result)
				Log.e("Sensors", "!!! NO GYRO !!!");
		}
		else
			Log.e("Sensors", "!!! gyroscope == null !!!");
		

		return result;
	}
	
	public OrientationSensor(){}

	
	
	float tiltAngle;
	
	
	
	SensorManager sensorManager = null; 
	Sensor accelSensor = null;

	
	int displayRotation = Surface.ROTATION_0;
	

	float[] scratchRotation = new float[4];
	float[] rotationBuffer = new float[9];

	Sensor gyroSensor = null; 

	long lastGyroTimestamp; 
	
	
	public Vector3 angleAccum = new Vector3();
	public Vector3 smoothedGyro = new Vector3();
	public Vector3 gyroAverage = new Vector3();
	Vector3[] gyroSamples;
	/**
	 * Read only when startGyroscope allocates the buffer; a change takes effect on the next start.
	 */
	int gyroSampleCount = 8;
	int gyroSampleIndex;
	
	Matrix4 orientationMatrix = new Matrix4();
	Matrix4 quatMatrix = new Matrix4();
	Quaternion quatOrientation = new Quaternion();

}
