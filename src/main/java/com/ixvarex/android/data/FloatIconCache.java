/*
 * Process-wide store of floating icons keyed by name, plus a list that keeps the order in which
 * keys were added. FloatUrlParseHandler clears it and then adds every icon from one response, and
 * getIDArrayList hands out the live list.
 */
package com.ixvarex.android.data;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 悬浮 图标的资源存放
 */
public class FloatIconCache{
	public static FloatIconCache Cache=null;
	/**记录悬浮图标的数据*/
	private ConcurrentHashMap memoryCache;
	/**记录索引*/
	private ArrayList KeyArrayList;
	private FloatIconCache(){
		KeyArrayList = new ArrayList();
		memoryCache = new ConcurrentHashMap();
	}
	synchronized public static FloatIconCache getInstance() {
        if (Cache == null) {
        	Cache = new FloatIconCache();
        }
        return Cache;
    }
	
	/**加入一个数据*/
	public void setUrl(String key,FloatIcon fi) {
		memoryCache.put(key, fi);
		// Adding the same key twice replaces the map value but lists the key twice, so getNum
		// counts both.
		KeyArrayList.add(key);
    }
	/**获得单个数据*/
	public FloatIcon getDataFromMemory(String key) {
		return (FloatIcon)memoryCache.get(key);
    }
	/**获得索引*/
	public ArrayList getIDArrayList() {
		return KeyArrayList;
    }
	/**获得图标的个数*/
	public int getNum() {
		return KeyArrayList.size();
	}
	/**清除所有的数据*/
	public void clear(){
		memoryCache.clear();
		KeyArrayList.clear();
	}
}
