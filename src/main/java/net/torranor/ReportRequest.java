/*
 * Builds the same version, region, appkey and did query string as the meta request and sets the
 * static flag c on b_2 from the response, based only on the body's length.
 */
package net.torranor;

import android.content.Context;

import com.pgl.sys.ces.b_2;

import java.net.HttpURLConnection;

import lifecycle.LifecycleListener;
import net.BaseRequest;
import net.UrlProvider;

public class ReportRequest extends BaseRequest{

	private Context context = null;
	
	public ReportRequest(Context context, String url ) {
		super(context, url);
		this.context = context;
		requestUrl = UrlProvider.getBaseUrl() + buildParams();
	}
	
	public String buildParams() {
		String str = "";
		
		try {
			str += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;	
		} catch (Exception e) {
			e.printStackTrace();
		}

		str += "&region="+ LifecycleListener.getRegion(context);
		str += "&appkey="+b_2.b();
		str += "&did="+b_2.c();
		return str;
	}
	
	@Override
	public boolean handleResponse(int resultCode, byte[] data) {
		try {
			if (resultCode == HttpURLConnection.HTTP_OK && data != null && data.length > 0 ) {
				if(data != null && data.length > 0){
					// A 200 response whose body is exactly 37 bytes sets the flag true; any other
					// non-empty body sets it false, and a non-200 response or an empty body leaves
					// it as it was.
					if(data.length == 37){
						b_2.c = true;
					}else{
						b_2.c = false;
					}
				}
			}
		} catch (Throwable e) {
			b_2.c = false;
		}
		// Returns true for every response, including one whose handling threw.
		return true;
	}

}
