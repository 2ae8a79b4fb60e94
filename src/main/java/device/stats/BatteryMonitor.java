/*
 * Reads battery charge and plug state from the sticky ACTION_BATTERY_CHANGED intent, encodes them
 * as one number per snapshot, and keeps a short rolling history of those snapshots as strings. A
 * single process-wide instance holds the context given on its first creation, and getRecentHistory
 * joins up to the last ten entries with commas.
 */
package device.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

public class BatteryMonitor  {

	private static BatteryMonitor sInstance;
	
	/* hold on to a context to query for the battery level when requested */
	private Context appContext = null;
	private List<String> history = new ArrayList<String>();

	private BatteryMonitor(Context context) {
		appContext = context;
	}
	
	/**
	 * Double-checked creation; the context passed in later calls is ignored once the instance
	 * exists.
	 */
	public static BatteryMonitor getInstance(Context context) {
		if(sInstance == null) {
			synchronized(BatteryMonitor.class) {
				if(sInstance == null) {
					sInstance = new BatteryMonitor(context);
				}
			}
		}
		return sInstance;
	}
	
	
	public int getBatteryLevel() {
		
		// With a null receiver, registerReceiver only returns the current sticky battery intent
		// and registers nothing.
		Intent intent = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if(intent == null) return -1;
		int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int range = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Multiplies by 1000, rounds, then integer-divides by 10, for example raw 1 and scale 3
		// give 333.33, which rounds to 333 and becomes 33.
		return Math.round(raw/(float)range * 100.0f * 10.0f) / 10;
		
	}

	
	public int getPluggedState() {
		
		Intent intent = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if(intent == null) return -1;
		return intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

	}
	
	@SuppressLint("DefaultLocale")
	public String getSnapshot() {

		int state = -1;
		int level = -1;
		
		try {
			synchronized(this) {
				state = getPluggedState();
				level = getBatteryLevel();
			}
		} catch(Exception sink) {
			return "" + (-10001);
		}
		// Packs the plug state above the level, for example state 2 and level 57 give "20057", and
		// unplugged (0) with level 57 gives "57".
		return "" + (state * 10000 + level);

	}
	
	
	public void recordSnapshot() {
		
		String snapshot = getSnapshot();
		if(snapshot == null) return;
		
		history.add(snapshot);
		try {
			int count = history.size();
			// After the 21st entry the list is cut to its last 10, so it never holds more than 21
			// items.
			if(count > 20) {
				List<String> newHistory = new ArrayList<String>(history.subList(count-10, count));
				history.clear();
				history = newHistory;
			}
		} catch(Throwable sink) {}
		
	}
	
	
	public String getRecentHistory() {
		
		synchronized(this) {
			
			String result = "";
			int count = history.size();
			if(count > 0) {
				if(count == 1) {
					result = history.get(0);
				} else {
					try {
						// Takes at most the last ten entries; the trailing comma from the loop is
						// trimmed below.
						int start = count-10;
						if(start <= 0) start = 0;
						List<String> data = history.subList(start, count);
						for(int i=0; i< data.size(); i++) {
							String item = data.get(i);
							result += item + ",";
						}
						result = result.substring(0, result.length()-1);
					} catch(Throwable sink) {}
					
				}
				
			}
			return result;
		}

	}


}
