/*
 * Turns a JSON configuration string into a new AdConfig and stores it in the static config field.
 * parseConfig takes a JSON array: it reads the first object, and also the second when the array
 * has exactly two. Each object may carry the sections request, filter, cache, banner and syncsdk
 * plus a top-level config_expires. parseSingleConfig reads the same sections from a single JSON
 * object. Both methods collect values into locals that start as false or null, and build the
 * AdConfig only after the whole input has been read, so a JSONException leaves the earlier config
 * in place.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
	/**
	 * Holds the result of the most recent successful parse; each success assigns a new AdConfig
	 * rather than editing the old one.
	 */
	public static AdConfig config;
	/**
	 * A null or empty string skips everything and leaves config unchanged, because
	 * TextUtils.isEmpty is true for both.
	 */
	public static void parseConfig(String configStr  ) {
		// These defaults apply to any key the input omits: switches stay false and text values
		// stay null.
		boolean  	filterEnabled = false;
		String  	tryMaxRequests = null;
		String  	unknownPausePeriod = null;
		String  	cachePeriod = null;
		boolean  	autorefreshEnabled = false;
		String  	autorefreshPeriod = null;
		boolean  	syncEnabled = false;
		String  	integrationId = null;
		String  	configExpires = null;
		String  	endpoint = null; 
	try {	
		 if(!TextUtils.isEmpty(configStr)) { 
       JSONArray configJson = new JSONArray(configStr);
       // With exactly two elements, element 0 is read and then element 1, whose keys overwrite it.
       // For example, if element 0 sets filter.enabled to true and element 1 has no filter
       // section, filterEnabled stays true.
       if(configJson.length() == 2) {       
            JSONObject jsonObject = configJson.getJSONObject(0);
            if (jsonObject.has("request")) {
            	// Each section is fetched with getString and parsed again, so it may be a nested
            	// object or a string holding JSON.
            	String requestStr = jsonObject.getString("request");
            	JSONObject requestObj = new JSONObject(requestStr);
				
				if(requestObj!=null){		        	
					if (requestObj.has("endpoint")) {
						endpoint= requestObj.getString("endpoint");
					}
				}
			}
			 // try_max_requests and unknown_pause_period are passed to AdConfig as strings, not
			 // numbers.
			 if (jsonObject.has("filter")) {
            	 String filterStr = jsonObject.getString("filter");
            	 JSONObject filterObj = new JSONObject(filterStr);
				if(filterObj!=null){
					// 默认不启动		        	
					if (filterObj.has("enabled")) {
						filterEnabled = filterObj.getBoolean("enabled");
					}
					if (filterObj.has("try_max_requests")) {
						tryMaxRequests= filterObj.getString("try_max_requests");
					}
					if (filterObj.has("unknown_pause_period")) {
						unknownPausePeriod= filterObj.getString("unknown_pause_period");
					}
				}		
			}			
			if (jsonObject.has("cache")) {
            	 String cacheStr = jsonObject.getString("cache");
				 JSONObject   cacheObj=  new JSONObject(cacheStr);
					// getJSONObject throws JSONException when raw_creative_cache is absent, which
					// abandons the whole parse and keeps the previous config.
					JSONObject  raw_creative_cache_Obj = cacheObj.getJSONObject("raw_creative_cache");	
					  if(raw_creative_cache_Obj!=null){
					  // optString gives an empty string, not null, when cache_period is missing.
					  cachePeriod = raw_creative_cache_Obj.optString("cache_period");
					  }  
			}
		
			if (jsonObject.has("banner")) {
				 String bannerStr = jsonObject.getString("banner");
				 JSONObject   bannerObj= new JSONObject(bannerStr);
				  if(bannerObj!=null){
					// 默认不启动
					if (bannerObj.has("autorefresh")) {
						autorefreshEnabled = bannerObj.getBoolean("autorefresh");
					}
					 
					if (bannerObj.has("autorefresh_period")) {
						autorefreshPeriod = bannerObj.getString("autorefresh_period");
					}
				  }  
			  }
            if (jsonObject.has("syncsdk")){
            	 String syncStr = jsonObject.getString("syncsdk");
            	 JSONObject syncObj = new JSONObject(syncStr);
				if(syncObj!=null){
					// 默认不启动		        	
					if (syncObj.has("enabled")) {
						syncEnabled = syncObj.getBoolean("enabled");
					}
					if (syncObj.has("integrationid")) {
						integrationId= syncObj.getString("integrationid");
					}
				}		
			}		
            // config_expires sits at the top level of the element, not inside a section.
            if (jsonObject.has("config_expires")) {
            	configExpires = jsonObject.getString("config_expires");
			}
			// Element 1 is read with the same keys, and its values win.
			jsonObject = configJson.getJSONObject(1);
			if (jsonObject.has("request")) {
            	String requestStr = jsonObject.getString("request");
            	JSONObject requestObj = new JSONObject(requestStr);
				
				if(requestObj!=null){		        	
					if (requestObj.has("endpoint")) {
						endpoint= requestObj.getString("endpoint");
					}
				}
			}
            if (jsonObject.has("filter")) {
            	 String filterStr = jsonObject.getString("filter");
            	 JSONObject filterObj = new JSONObject(filterStr);
				if(filterObj!=null){
					// 默认不启动		        	
					if (filterObj.has("enabled")) {
						filterEnabled = filterObj.getBoolean("enabled");
					}
					if (filterObj.has("try_max_requests")) {
						tryMaxRequests= filterObj.getString("try_max_requests");
					}
					if (filterObj.has("unknown_pause_period")) {
						unknownPausePeriod= filterObj.getString("unknown_pause_period");
					}
				}		
			}			
			if (jsonObject.has("cache")) {
            	 String cacheStr = jsonObject.getString("cache");
				 JSONObject   cacheObj=  new JSONObject(cacheStr);
					JSONObject  raw_creative_cache_Obj = cacheObj.getJSONObject("raw_creative_cache");	
					  if(raw_creative_cache_Obj!=null){
					  cachePeriod = raw_creative_cache_Obj.optString("cache_period");
					  }  
			}
		
			// A key missing from element 1 keeps the value read from element 0, not the default.
			if (jsonObject.has("banner")) {
				 String bannerStr = jsonObject.getString("banner");
				 JSONObject   bannerObj= new JSONObject(bannerStr);
				  if(bannerObj!=null){
					// 默认不启动
					if (bannerObj.has("autorefresh")) {
						autorefreshEnabled = bannerObj.getBoolean("autorefresh");
					}
					 
					if (bannerObj.has("autorefresh_period")) {
						autorefreshPeriod = bannerObj.getString("autorefresh_period");
					}
				  }  
			  }
            if (jsonObject.has("syncsdk")){
            	 String syncStr = jsonObject.getString("syncsdk");
            	 JSONObject syncObj = new JSONObject(syncStr);
				
					// 默认不启动		        	
					if (syncObj.has("enabled")) {
						syncEnabled = syncObj.getBoolean("enabled");
					}
					if (syncObj.has("integrationid")) {
						integrationId= syncObj.getString("integrationid");
					}		
			}	
			if (jsonObject.has("config_expires")) {
            	configExpires = jsonObject.getString("config_expires");
			}	
			
       }else{
			// Any other length uses only element 0. An empty array makes getJSONObject(0) throw,
			// so config is left unchanged.
			JSONObject jsonObject = configJson.getJSONObject(0);
            if (jsonObject.has("request")) {
            	String requestStr = jsonObject.getString("request");
            	JSONObject requestObj = new JSONObject(requestStr);
				
				if(requestObj!=null){		        	
					if (requestObj.has("endpoint")) {
						endpoint= requestObj.getString("endpoint");
					}
				}
			}
			 if (jsonObject.has("filter")) {
            	 String filterStr = jsonObject.getString("filter");
            	 JSONObject filterObj = new JSONObject(filterStr);
				if(filterObj!=null){
					// 默认不启动		        	
					if (filterObj.has("enabled")) {
						filterEnabled = filterObj.getBoolean("enabled");
					}
					if (filterObj.has("try_max_requests")) {
						tryMaxRequests= filterObj.getString("try_max_requests");
					}
					if (filterObj.has("unknown_pause_period")) {
						unknownPausePeriod= filterObj.getString("unknown_pause_period");
					}
				}		
			}			
			if (jsonObject.has("cache")) {
            	 String cacheStr = jsonObject.getString("cache");
				 JSONObject   cacheObj=  new JSONObject(cacheStr);
					JSONObject  raw_creative_cache_Obj = cacheObj.getJSONObject("raw_creative_cache");	
					  if(raw_creative_cache_Obj!=null){
					  cachePeriod = raw_creative_cache_Obj.optString("cache_period");
					  }  
			}
		
			if (jsonObject.has("banner")) {
				 String bannerStr = jsonObject.getString("banner");
				 JSONObject   bannerObj= new JSONObject(bannerStr);
				  if(bannerObj!=null){
					// 默认不启动
					if (bannerObj.has("autorefresh")) {
						autorefreshEnabled = bannerObj.getBoolean("autorefresh");
					}
					 
					if (bannerObj.has("autorefresh_period")) {
						autorefreshPeriod = bannerObj.getString("autorefresh_period");
					}
				  }  
			  }
            if (jsonObject.has("syncsdk")){
            	 String syncStr = jsonObject.getString("syncsdk");
            	 JSONObject syncObj = new JSONObject(syncStr);
				if(syncObj!=null){
					// 默认不启动		        	
					if (syncObj.has("enabled")) {
						syncEnabled = syncObj.getBoolean("enabled");
					}
					if (syncObj.has("integrationid")) {
						integrationId= syncObj.getString("integrationid");
					}
				}		
			}		
            if (jsonObject.has("config_expires")) {
            	configExpires = jsonObject.getString("config_expires");
			}
       }

		// This is reached only after every section has been read, so a JSONException anywhere
		// above never replaces the previous config.
		config = new AdConfig(); 
		config.setEndpoint(endpoint);
		config.setFilterEnabled(filterEnabled);
		// If setTryMaxRequests throws NumberFormatException, it is printed and the remaining
		// setters still run.
		try{
			config.setTryMaxRequests(tryMaxRequests);
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		config.setUnknownPausePeriod(unknownPausePeriod);
		config.setCachePeriod(cachePeriod);
		config.setAutorefresh(autorefreshEnabled);
		config.setAutorefreshPeriod(autorefreshPeriod);
		config.setSyncEnabled(syncEnabled);
		config.setIntegrationId(integrationId);
		config.setConfigExpires(configExpires);
	 }
	}catch (JSONException e) {
		// Errors are only printed; the caller gets no signal, and config keeps its earlier value.
		e.printStackTrace();
	}
	}
	
	/**
	 * Uses the same section rules as parseConfig but for one JSON object. There is no empty check
	 * here, so an empty string throws JSONException, which is printed while config stays
	 * unchanged.
	 */
	public static void parseSingleConfig(String configStr ) {
		boolean 	  filterEnabled = false;
		String 	 	tryMaxRequests = null;
		String 	 	unknownPausePeriod = null;
		String 	 	cachePeriod = null;
		boolean  	autorefreshEnabled = false;
		String 	 	autorefreshPeriod = null;
		boolean  	syncEnabled = false;
		String 	 	integrationId = null;
		String  	configExpires = null;
		String  	endpoint = null;
	try {
			JSONObject jsonObject = new JSONObject(configStr);
            if (jsonObject.has("request")) {
            	String requestStr = jsonObject.getString("request");
            	JSONObject requestObj = new JSONObject(requestStr);
				if(requestObj!=null){
					if (requestObj.has("endpoint")) {
						endpoint= requestObj.getString("endpoint");
					}
				}
			}
			 if (jsonObject.has("filter")) {
            	 String filterStr = jsonObject.getString("filter");
            	 JSONObject filterObj = new JSONObject(filterStr);
				if(filterObj!=null){
					// 默认不启动
					if (filterObj.has("enabled")) {
						filterEnabled = filterObj.getBoolean("enabled");
					}
					if (filterObj.has("try_max_requests")) {
						tryMaxRequests= filterObj.getString("try_max_requests");
					}
					if (filterObj.has("unknown_pause_period")) {
						unknownPausePeriod= filterObj.getString("unknown_pause_period");
					}
				}		
			}			
			if (jsonObject.has("cache")) {
            	 String cacheStr = jsonObject.getString("cache");
				 JSONObject   cacheObj=  new JSONObject(cacheStr);
					// A cache section without raw_creative_cache throws here and ends the parse.
					JSONObject  raw_creative_cache_Obj = cacheObj.getJSONObject("raw_creative_cache");	
					  if(raw_creative_cache_Obj!=null){
					  cachePeriod = raw_creative_cache_Obj.optString("cache_period");
					  }  
			}		
			if (jsonObject.has("banner")) {
				 String bannerStr = jsonObject.getString("banner");
				 JSONObject   bannerObj= new JSONObject(bannerStr);
				  if(bannerObj!=null){
					// 默认不启动
					if (bannerObj.has("autorefresh")) {
						autorefreshEnabled = bannerObj.getBoolean("autorefresh");
					}
					 
					if (bannerObj.has("autorefresh_period")) {
						autorefreshPeriod = bannerObj.getString("autorefresh_period");
					}
				  }  
			  }
            if (jsonObject.has("syncsdk")){
            	 String syncStr = jsonObject.getString("syncsdk");
            	 // The syncsdk object is read the same way as in parseConfig: enabled stays false
            	 // unless the key is present.
            	 JSONObject syncObj = new JSONObject(syncStr);
					// 默认不启动		        	
					if (syncObj.has("enabled")) {
						syncEnabled = syncObj.getBoolean("enabled");
					}
					if (syncObj.has("integrationid")) {
						integrationId= syncObj.getString("integrationid");
					}	
			}		
            if (jsonObject.has("config_expires")) {
            	configExpires = jsonObject.getString("config_expires");
			}

		// The new object is assigned to config before its setters run.
		config = new AdConfig(); 
		config.setEndpoint(endpoint);
		config.setFilterEnabled(filterEnabled);
		// This call has no NumberFormatException handler, so such an exception would leave the
		// method after config has already been replaced.
		config.setTryMaxRequests(tryMaxRequests);
		config.setUnknownPausePeriod(unknownPausePeriod);
		config.setCachePeriod(cachePeriod);
		config.setAutorefresh(autorefreshEnabled);
		config.setAutorefreshPeriod(autorefreshPeriod);
		config.setSyncEnabled(syncEnabled);
		config.setIntegrationId(integrationId);
		config.setConfigExpires(configExpires);
			
	}catch (JSONException e) {
		// A parse error is only printed, and config keeps its earlier value.
		e.printStackTrace();
	}
	 }
}
