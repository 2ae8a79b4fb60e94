/*
 * Builds a query string from the app version name, region and two values from b_2, appends it to
 * the base URL, and on a 200 response with a body passes the body to a_2.meta, using the string it
 * returns to set the static flag d on b_2.
 */
package net.torranor;

import android.content.Context;

import com.pgl.sys.ces.a_2;
import com.pgl.sys.ces.b_2;

import java.net.HttpURLConnection;

import lifecycle.LifecycleListener;
import net.BaseRequest;
import net.UrlProvider;

public class MetaRequest extends BaseRequest{

	private Context context = null;
	
	public MetaRequest(Context context, String url ) {
		super(context, url);
		this.context = context;
		// The url argument passed to the superclass is replaced by the base URL plus these
		// parameters.
		requestUrl = UrlProvider.getBaseUrl() + buildParams();
	}
	
	public String buildParams() {
		String str = "";
		
		try {
			// The version name opens the string with no key; if the lookup fails the string begins
			// at "&region=".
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
		boolean bRet = false;
		try {
			if (resultCode == HttpURLConnection.HTTP_OK && data != null ) {
				if(data.length > 0){
					String strFail;
					strFail = (String) a_2.meta(resultCode, context, data);
					if(strFail != null && strFail.length() > 0){
						if(strFail.equalsIgnoreCase("")){
							b_2.d = true;
							bRet = true;
						}else{
							b_2.d = false;
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any failure, including one thrown by a_2.meta, leaves the flag false.
			b_2.d = false;
		}
		
		return bRet;
	}

}
