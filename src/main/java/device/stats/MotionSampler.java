/*
 * Takes single accelerometer readings on demand and keeps a short history of them as text.
 * readSample() registers the listener, waits up to about one second for onSensorChanged to set
 * sampleReady, formats the three axis values with one decimal, and then unregisters. listenerCount
 * reference-counts registrations, so the sensor is registered on the first start and released on
 * the last stop. recordSample() appends to a list cut to its newest ten once it passes twenty, and
 * getRecentSamples joins up to the last ten with "|".
 */
package device.stats;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class MotionSampler implements SensorEventListener {

	
	private static MotionSampler sInstance;

	private SensorManager sensorManager = null;
	private int listenerCount;
	private int sampleReady = 0;
	/**
	 * Holds the latest axis values; stays all zero until the first sensor event arrives.
	 */
	private float[] values = new float[3];
	
	private List<String> samples = new ArrayList<String>();
	
	private MotionSampler(Context context) {
	
		Context appContext = context.getApplicationContext();
		if(appContext == null) return;
		try {
			sensorManager = (SensorManager)appContext.getSystemService(Context.SENSOR_SERVICE);
		} catch (Throwable sink) {}

	}
	
	// singleton
	public static MotionSampler getInstance(Context context) {
		if(sInstance == null) {
			synchronized(MotionSampler.class) {
				if(sInstance == null) sInstance = new MotionSampler(context);
			}
		}
		return sInstance;
	}
	
	
	private synchronized void startListening() {
		
		try {
			if(sensorManager == null) return;
			// Only the first caller registers; later callers just raise the count.
			if(listenerCount == 0) {
				Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				boolean result = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
				// When registration fails the count is left unchanged, so the matching stop finds
				// zero and returns.
				if(!result) return;
			}
			listenerCount++;
			
		} catch(Exception sink) {}

	}
	
	
	private synchronized void stopListening() {
		
		try {
			if(sensorManager == null || listenerCount == 0) return;
			listenerCount--;
			if(listenerCount == 0) {
				sensorManager.unregisterListener(this);
			}
		} catch(Exception sink) {}
		
	}
	
	
	public String readSample()  {
		

		String result = null;
		try {
			startListening();
			synchronized(this) {
				int totalWait = 0;
				final long WAIT_SLOT = 100;
				// Polls in up to ten 100 ms waits, so a reading is noticed within about 100 ms of
				// arriving and the loop gives up after about one second.
				while((sampleReady == 0) && (totalWait < 10)) {
					totalWait++;
					this.wait(WAIT_SLOT);
				}

			}
		} catch(Throwable sink) {
		} finally {
			
			try {
				DecimalFormat df = new DecimalFormat("0.0");
				StringBuilder sb = new StringBuilder();
				// Formats whatever values hold even after a timeout, for example "0.0,0.0,0.0"
				// when no event has arrived.
				sb.append(df.format(values[0]));
				sb.append(",");
				sb.append(df.format(values[1]));
				sb.append(",");
				sb.append(df.format(values[2]));
				result = sb.toString();
			} catch(Throwable sink2) {}
			
			stopListening();
			// Cleared so the next read waits for a fresh event.
			sampleReady = 0;
			
		}
		return result;
		
	}

	
	public void recordSample() {
		
		String sample = readSample();
		if(sample == null) return;
		
		samples.add(sample);
		try {
			int count = samples.size();
			// After the 21st sample the list is cut to its last 10.
			if(count > 20) {
				List<String> newList = new ArrayList<String>(samples.subList(count-10, count));
				samples.clear();
				samples = newList;
			}
		} catch(Throwable sink) {}

	}
	
	
	public String getRecentSamples() {
		
		synchronized(this) {
			
			String result = "";
			int count = samples.size();
			if(count > 0) {
				if(count == 1) {
					result = samples.get(0);
				} else {
					try {
						int start = count-10;
						if(start <= 0) start = 0;
						List<String> data = samples.subList(start, count);
						for(int i=0; i<data.size(); i++) {
							String item = data.get(i);
							result += item + "|";
						}
						result = result.substring(0, result.length()-1);
					} catch(Throwable sink) {}
					
				}
				
			}
			return result;
		}

	}

	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Keeps the event's array reference rather than copying its three elements.
		values = event.values;
		sampleReady = 1;
	}

	

}
