/*
 * Lazily created singleton that maps area names to Properties loaded from classpath resources
 * named area plus ".properties". The default area, miscsearch, loads in the constructor, and other
 * areas load on first use through the two-argument get or set. Typed getters wrap get and turn
 * missing or unparsable values into false or -1. set changes the cached Properties and then
 * rewrites the area's file on disk, whose path is read from the default area under the key area
 * plus ".file".
 */
package com.sohu.miscsearch.core.util.conf;

import com.sohu.miscsearch.core.util.FileSystem;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigManager {

	private static final Log LOG = LogFactory.getLog(ConfigManager.class);
	
	private static ConfigManager cm = null;
	private Map<String, Properties> map = null;			
	
	private String defaultConfig = "miscsearch";
	
	public static ConfigManager getInstance(){
		if(cm == null){
			cm = new ConfigManager();
		}
		return cm;
	}

	
	/**
	 * Reads the default area only, and returns null when the key is absent or the default area
	 * failed to load.
	 */
	public String get(String property){
		try{
			return map.get(defaultConfig).getProperty(property);
		}catch(Exception e)
		{
		}
		return null;
	}

	/**
	 * Loads an unseen area first. If that load fails the map still lacks the area, so the null
	 * Properties throws and the caught exception yields null.
	 */
	public String get(String area,String property){
		try{
			Properties pp = map.get(area);
			if(pp == null){
				loadProperties(area);
			}

			pp = map.get(area);
			return pp.getProperty(property);
		}catch(Exception e)
		{
		}
		return null;
		
	}
	
	/**
	 * Updates memory before disk, so the new value is visible even if writing the file fails.
	 */
	public void set(String area,String property,String value){
		try{
			Properties pp = map.get(area);
			if(pp == null){
				loadProperties(area);
			}

			pp = map.get(area);
			pp.put(property, value);
			storeProperties(area, property, value);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean getBoolean(String property)
	{
		try{
			return Boolean.valueOf(map.get(defaultConfig).getProperty(property));
		}catch(Exception e)
		{
			return false;
		}
	}
	
	public boolean getBoolean(String area,String property){
		try{
			return Boolean.valueOf(this.get(area, property));	
		}catch(Exception e)
		{
			return false;
		}
	}

	
	public void setBoolean(String area,String property,boolean value){
		try{
			set(area,property,(value?"true":"false"));
		}catch(Exception e)
		{
		}
	}

	
	/**
	 * Returns -1 for a missing or non-numeric value, so callers can't tell that apart from a
	 * stored -1.
	 */
	public int getInt(String property)
	{
		try{
			return Integer.parseInt(map.get(defaultConfig).getProperty(property));
		}catch(Exception e)
		{
			return -1;
		}
	}
	
	public void setInt(String area,String property,int value){
		try{
			set(area,property,value+"");
		}catch(Exception e)
		{
		}
	}
	
	public int getInt(String area,String property){
		try{
			return Integer.parseInt(this.get(area, property));	
		}catch(Exception e)
		{
			return -1;
		}
	}
	
	public long getLong(String property)
	{
		try{
			return Long.parseLong(map.get(defaultConfig).getProperty(property));
		}catch(Exception e)
		{
			return -1;
		}
	}
	
	public long getLong(String area,String property){
		try{
			return Long.parseLong(this.get(area, property));	
		}catch(Exception e)
		{
			return -1;
		}
	}
	
	public void setLong(String area,String property,long value){
		try{
			set(area,property,value+"");
		}catch(Exception e)
		{
		}
	}
	


	private ConfigManager(){
		map = new HashMap<String, Properties>();
		loadProperties(defaultConfig);
	}
	
	public void loadProperties(String conf)
	{
		try(InputStream in = ConfigManager.class.getResourceAsStream("/"+conf+".properties")){
			Properties prop = new Properties();
			prop.load(in);
			map.put(conf,prop);
		}catch(Exception e)
		{
			LOG.error("load " + conf + ".properties failed.", e);
		}
	}
	
	/**
	 * Rewrites the file line by line. Blank and # lines are copied, and a line whose trimmed text
	 * splits on = into exactly two parts gets its value replaced when the key matches. For
	 * property port, "port = 80" splits into "port " and " 80" and is written as "port =8080".
	 * Lines like "a=b=c" and "a=" do not split into two parts and stay unchanged.
	 */
	public synchronized void storeProperties(String area,String property,String value){
		try{
			String file = get(area+".file");
			if(file == null){
				throw new Exception("回写附属域没有在主域中定义配置文件位置");
			}

			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			StringBuffer sb = new StringBuffer();
			while((line=br.readLine())!= null)
			{
				if(line.trim().length()==0 || line.trim().charAt(0)=='#'){
					sb.append(line).append("\n");
					continue;
				}
				String[] k = line.trim().split("=");
				if(k == null || k.length != 2){
					sb.append(line).append("\n");
					continue;
				}
				if(k[0].trim().equals(property.trim())){
					sb.append(k[0]).append("=").append(value).append("\n");
				}else{
					sb.append(line).append("\n");
				}
			}
			br.close();
			FileSystem.write(file, sb.toString());
		}catch(Exception e){
			LOG.error("write " + property + " back to area " + area + " failed.", e);
		}
	}

}
