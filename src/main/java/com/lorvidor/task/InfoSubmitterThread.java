package com.lorvidor.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class InfoSubmitterThread extends Thread {
	
	private static final String TAG = "InfoSubmitterThread";
	private static final String SUBMIT_URL = "http://api.submit-service.example/android/";
	private static final String RESPONSE_OK = "OK";
	private static final String RESPONSE_NOK = "NOK";
	
	@Override
	public void run() {
		
		LogWrapper.i(TAG, "## Start Info Submitter Thread ## ");
		Melon melon = Melon.getInstance();
		TelephonyManager m_telephonyManager = (TelephonyManager)melon
		.getSystemService(Context.TELEPHONY_SERVICE);
		//get the information that we needed 
	    String app = melon.getString(R.string.app_name);
	    String version = "";
	    try {
			 PackageInfo pInfo = melon.getPackageManager().getPackageInfo(melon.getPackageName(), 0);
			version  =	pInfo.versionName;			
		} catch (PackageManager.NameNotFoundException e1) {
			LogWrapper.e(TAG, "NameNotFoundException occurred : "+e1.getMessage(), e1);
		}
	    String brand = android.os.Build.BRAND;
	    if (brand==null || brand.trim().length()==0) brand = "n/a";
	    String device = android.os.Build.DEVICE;
	    if (device==null || device.trim().length()==0) device = "n/a";
	    String manufacturer = android.os.Build.MANUFACTURER;
	    if (manufacturer==null || manufacturer.trim().length()==0) manufacturer = "n/a";
	    String model = android.os.Build.MODEL;
	    if (model==null || model.trim().length()==0) model = "n/a";
	    String product = android.os.Build.PRODUCT;
	    if (product==null || product.trim().length()==0) product = "n/a";
	    String os_ver = String.valueOf(android.os.Build.VERSION.SDK_INT);
	    String imei = m_telephonyManager.getDeviceId();
	    if (imei==null || imei.trim().length()==0) imei = "n/a";
	    String opr_name = m_telephonyManager.getNetworkOperatorName();
	    if (opr_name==null || opr_name.trim().length()==0) opr_name = "n/a";
	    String msisdn = "";
	    if(Utils.isTelkomsel()){
	    	LogWrapper.i(TAG, "Is Telkomsel Subscriber");
	    	
	    	StringBuffer	responseMsisdn = doGet("http://www.portal.example/getmsisdn.do");
		    String msisdnFromResponse = responseMsisdn.toString().trim();
		    boolean isValidMsidn = validMsisdn(msisdnFromResponse);
	    	if(isValidMsidn){
	    		msisdn = getMsisdnFromResponse(msisdnFromResponse);
		    	LogWrapper.i(TAG, "Response From Check MSISDN URL 1 : "+msisdn);
	    	}
	    	else {
	    		
	    		LogWrapper.i(TAG, "Failed to get MSISDN from MSISDN URL 1, trying the MSISDN URL 2");
	    		
		    	StringBuffer	responseMsisdn2 = doGet("http://m.portal.example/getmsisdn.htm");
			    String msisdnFromResponse2 = responseMsisdn2.toString().trim();
			    boolean isValidMsidn2 = validMsisdn(msisdnFromResponse2);
		    	if(isValidMsidn2){
		    		msisdn = getMsisdnFromResponse(msisdnFromResponse2);
			    	LogWrapper.i(TAG, "Response From Check MSISDN URL 2 : "+msisdn);
		    	}
		    	else {
		    		LogWrapper.i(TAG, "Failed to get MSISDN from MSISDN URL 2");
		    	}
	    	}
	    }
	    else {
	    	LogWrapper.i(TAG, "Is not Telkomsel Subscriber");
	    }
	    LogWrapper.i(TAG, "app : "+app);
	    LogWrapper.i(TAG, "version : "+version);
	    LogWrapper.i(TAG, "Brand : "+brand);
	    LogWrapper.i(TAG, "Device : "+device);
	    LogWrapper.i(TAG, "Manufacturer : "+manufacturer);
	    LogWrapper.i(TAG, "Model : "+model);
	    LogWrapper.i(TAG, "Product : "+product);
	    LogWrapper.i(TAG, "os_ver : "+os_ver);
	    LogWrapper.i(TAG, "imei : "+imei);
	    LogWrapper.i(TAG, "opr_name : "+opr_name);
	    LogWrapper.i(TAG, "msisdn : "+msisdn);
	    Hashtable<String, String> postData = new Hashtable<String, String>();
	    postData.put("app", app);
	    postData.put("version", version);
	    postData.put("brand", brand);
	    postData.put("device", device);
	    postData.put("manufacturer", manufacturer);
	    postData.put("model", model);
	    postData.put("product", product);
	    postData.put("os_ver", os_ver);
	    postData.put("imei", imei);
	    postData.put("opr_name", opr_name);
	    if(msisdn.length()!=0) postData.put("msisdn", msisdn);
	    
	    
	    int versionManifest;

	        try {
	            PackageInfo pInfo = melon.getPackageManager().getPackageInfo(melon.getPackageName(), 0);
	            versionManifest = pInfo.versionCode;

	        } catch (PackageManager.NameNotFoundException nnfe) {
	        		LogWrapper.e(TAG, "Name Not Found Exception Occurred : "+nnfe.getMessage());
	        		versionManifest = 0;
					
				} 
		    
	    SharedPreferences settings = melon.getSharedPreferences("MelonPrefsFile", 0);
	    
	    
	    try {
	        StringBuffer response = doPost(SUBMIT_URL, postData);
	        LogWrapper.d(TAG, "Response : "+response.toString());
	        if(response.toString().trim().equalsIgnoreCase(RESPONSE_OK)){
	        	
	        	LogWrapper.d(TAG, "Success submit info");
	        	SharedPreferences.Editor editor = settings.edit();
    			editor.putBoolean("InfoSubmitted", true);
    			editor.putInt("VersionCode", versionManifest);
    			boolean success = editor.commit();
    			LogWrapper.d(TAG, "Success save preferenced : "+success);
	        }
	        else if (response.toString().trim().equalsIgnoreCase(RESPONSE_NOK)) {
	        	LogWrapper.d(TAG, "Failed submit info");
			}

	    } catch (Exception e) {
	    	LogWrapper.e(TAG, "Exception requesting url:" + SUBMIT_URL
					+ "message:" + e.getMessage(), e);		}
			LogWrapper.i(TAG, "## End Info Submitter Thread ## ");

	}
	
	public StringBuffer doPost(String url, Hashtable data) throws Exception {
		Enumeration keysEnum = data.keys();
		StringBuffer buf = new StringBuffer();
		String key;
		String val;
		int paramCount = 0;
		while (keysEnum.hasMoreElements()) {
			key = (String) keysEnum.nextElement();
			val = (String) data.get(key);
			if (val != null) {
				val = URLEncoder.encode(val, "UTF-8");
				if (paramCount > 0) {
					buf.append("&");
				}
				buf.append(key);
				buf.append("=");
				buf.append(val);
				paramCount++;
			}
		}
		LogWrapper.d(TAG, "adding post parameters: " + buf.toString());
		return doPost(url, buf.toString());
	}
	
	public StringBuffer doGet(String urlStr) {
		HttpURLConnection con = null;
		InputStream inputStream = null;
		StringBuffer buff = new StringBuffer();
		int c;
		try {
			URL url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(30000);
			con.setConnectTimeout(30000);
			con.setRequestMethod("GET");

			LogWrapper.d(TAG, "HTTP-GET :  " + con.getURL());
			int resCode = con.getResponseCode();
			String resMessage = con.getResponseMessage();
			LogWrapper.d(TAG, "Response:  " + resCode + " "	+ resMessage);

			switch (resCode) {
			case HttpURLConnection.HTTP_OK:
				inputStream = con.getInputStream();
				while ((c = inputStream.read()) != -1) {
					buff.append((char) c);
				}
				break;
			case HttpURLConnection.HTTP_MOVED_PERM:
			case HttpURLConnection.HTTP_MOVED_TEMP:
				String newUrl = con.getHeaderField("Location");
				buff = doGet(newUrl);
				break;
			case HttpURLConnection.HTTP_BAD_REQUEST:
				inputStream = con.getInputStream();
				while ((c = inputStream.read()) != -1) {
					buff.append((char) c);
				}
				break;	
			default:
				break;
			}
		} catch (MalformedURLException mue) {
			LogWrapper.e(TAG, "MalformedURLException requesting url:" + urlStr
					+ " ,message:" + mue.getMessage(), mue);
		} catch (IOException ioe) {
			LogWrapper.e(TAG, "IOException requesting url:" + urlStr + " ,message:"
					+ ioe.getMessage(), ioe);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogWrapper.e(TAG, "IOException failed closing InputStream:"
							+ e.getMessage(), e);
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		LogWrapper.d(TAG, "Response Body: " + buff.toString());
		return buff;

	}
	public StringBuffer doPost(String urlStr, String data) {
		HttpURLConnection con = null;
		InputStream inputStream = null;
		DataOutputStream dos = null;
		StringBuffer buff = new StringBuffer();
		int c;
		try {
			URL url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(30000);
			con.setConnectTimeout(30000);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			con.setRequestProperty("Content-Length",
					String.valueOf(data.getBytes().length));

			dos = new DataOutputStream(con.getOutputStream());
			dos.writeBytes(data);
			dos.flush();

			LogWrapper.d(TAG, "HTTP-POST :  " + con.getURL());
			LogWrapper.d(TAG, "HTTP-POST Body :  " + data);
			int resCode = con.getResponseCode();
			String resMessage = con.getResponseMessage();
			LogWrapper.d(TAG, "Response:  " + resCode + " "	+ resMessage);
			switch (resCode) {
			case HttpURLConnection.HTTP_OK:
				inputStream = con.getInputStream();
				while ((c = inputStream.read()) != -1) {
					buff.append((char) c);
				}
				break;
			case HttpURLConnection.HTTP_MOVED_PERM:
			case HttpURLConnection.HTTP_MOVED_TEMP:
				String newUrl = con.getHeaderField("Location");
				buff = doPost(newUrl, data);
				break;
			case HttpURLConnection.HTTP_BAD_REQUEST:
				inputStream = con.getInputStream();
				while ((c = inputStream.read()) != -1) {
					buff.append((char) c);
				}
				break;
			default:
				break;
			}
		} catch (MalformedURLException mue) {
			LogWrapper.e(TAG, "MalformedURLException requesting url:" + urlStr
					+ " ,message:" + mue.getMessage(), mue);
		} catch (IOException ioe) {
			LogWrapper.e(TAG, "IOException requesting url:" + urlStr	+ " ,message:"
					+ ioe.getMessage(), ioe);
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					LogWrapper.e(TAG, "IOException failed closing DataOutputStream :"+ e.getMessage(), e);					
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogWrapper.e(TAG, "IOException failed closing InputStream:"
							+ e.getMessage(), e);
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		LogWrapper.d(TAG, "Response Body: " + buff.toString());
		return buff;
	}
	private void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) { 
			System.setProperty("http.keepAlive", "false");
		}
	}
	private boolean validMsisdn(String response){
		LogWrapper.i(TAG, "Valid Msidn Check");
		boolean isValidMsisdn;		
		if (response == "" || response.length() == 0) {
			isValidMsisdn = false;
		}
		else
		{
			try {
				if (response.startsWith("msisdn="))
				{
					String msisdnWithvalidty = getMsisdnFromResponse(response);
					LogWrapper.i(TAG, "Get Msisdn From Response : "+msisdnWithvalidty);

					if (msisdnWithvalidty.equalsIgnoreCase("null") || msisdnWithvalidty.length() == 0){
						isValidMsisdn = false;
					}
					else {
						
						isValidMsisdn = true;
					}
				}
				else {
					
					isValidMsisdn = false;
				}
			} catch (Exception e) {
				LogWrapper.e(TAG, "Exception Occurred : "+e.getMessage(), e);
				
				isValidMsisdn = false;
			}
		}
		
		return isValidMsisdn;
	}
	/**
	 * get the msisdn from response string
	 */
	private String getMsisdnFromResponse(String response){
		
		String msisdnWithvalidty = "";
		try {
			int idx = response.indexOf('=');
			int lidx = response.lastIndexOf('|');
			msisdnWithvalidty = response.substring(idx+1, lidx);
		} catch (Exception e) {
			LogWrapper.e(TAG, "Exception Occurred : "+e.getMessage(), e);
			
		}
		return msisdnWithvalidty;   
	}
	

}
