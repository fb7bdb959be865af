/*
 * Process-wide store of parsed floating ads. It keeps a concurrent map from ad ID to DataFloat, a
 * list of every key put in order, and a second list of keys whose entry was noInstall when it was
 * put. JSParseHandler clears the store and then puts each ad. removeKey marks an entry installed
 * and drops it from the uninstalled list only, while remove drops it from the map and both lists.
 */
package com.ixvarex.android.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 悬浮广告的数据缓存
 */
public class DataFloatCache{
	/**
	 * The single instance, created lazily by getInstance.
	 */
	public static DataFloatCache Cache=null;
	/**记录所有的请求下来的广告信息*/
	private ConcurrentHashMap memoryCache;
	/**记录广告的ID,不仅发送次序,而且辅助找memoryCache中的值*/
	private ArrayList KeyArrayList;
	/**记录广告的ID,记录未安装的广告ID*/
	private ArrayList noInstallKeyArrayList;
	/**记录从服务器上获得广告的个数*/
	int mSize;
	private DataFloatCache(){
		KeyArrayList = new ArrayList();
		noInstallKeyArrayList = new ArrayList();
		mSize=0;
		memoryCache = new ConcurrentHashMap();
	}
	
	/**
	 * A duplicate key replaces the map value but is appended to each list again, so a list can
	 * name one key twice.
	 */
	private void DataToMemory(String key,DataFloat data){
		memoryCache.put(key, data);
		KeyArrayList.add(key);
		//未安装的数据同时加入未安装列表
		if(((DataFloat)memoryCache.get(key)).getIsInstallState()==DataFloat.InstallState.noInstall)
			noInstallKeyArrayList.add(key);
	}
	private DataFloat getDataFromMemory(String key){
		return (DataFloat)memoryCache.get(key);
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls build only one instance.
	 */
	public synchronized static DataFloatCache getInstance() {
        if (Cache == null) {
        	Cache = new DataFloatCache();
        }
        return Cache;
    }
	
	/**获得一个数据*/
	public DataFloat get(String key) {
		return getDataFromMemory(key);
    }
	/**获得所有的未安装的数据key列表*/
	public ArrayList getKeyList() {
		// Returns the live list, so later removeKey, remove or clear calls change what the caller
		// holds.
		return noInstallKeyArrayList;
    }
	/**获得所有的未安装的数据的个数*/
	public int getCount() {
		return noInstallKeyArrayList!=null?noInstallKeyArrayList.size():0;
    }
	/**加入一个数据*/
	public void put(String key,DataFloat df) {
		DataToMemory(key, df);
    }
	/**删除一个数据*/
	public void remove(String key) {
		// The key leaves the map and both key lists, so no list names a missing entry.
		if(key!=null){
			this.memoryCache.remove(key);
			KeyArrayList.removeAll(Collections.singleton(key));
			noInstallKeyArrayList.removeAll(Collections.singleton(key));
		}
    }
	/**将所有数据设为未显示*/
	public void clearListDisplayed() {
		// Walks KeyArrayList rather than the uninstalled list, so installed entries are reset too.
		for(int i=0;i<KeyArrayList.size();i++)
		{
			DataFloat df=(DataFloat) memoryCache.get(KeyArrayList.get(i));
			df.setIsDisplayed(DataFloat.Displayed.noDisplay);
		}
    }
	/**删除一个数据的key*/
	public void removeKey(String key) {
		// Only the first match is changed; the entry stays in the map and in KeyArrayList, so get
		// still returns it.
		if(key!=null)
		for(int i=0;i<noInstallKeyArrayList.size();i++)
		{
			if(noInstallKeyArrayList.get(i)!=null && noInstallKeyArrayList.get(i).equals(key))
			{
				DataFloat df=(DataFloat) memoryCache.get(noInstallKeyArrayList.get(i));
				//标记为已安装并从未安装的列表中移除
				df.setIsInstallState(DataFloat.InstallState.Install);
				noInstallKeyArrayList.remove(i);
				break;
			}	
		}
    }
	/**
	 * 获得未安装列表中第 page*9 项的显示状态
	 */
	public DataFloat.Displayed isListDisplayed(int page) {
		// Page 2 reads uninstalled entry 18. Fewer entries throws IndexOutOfBoundsException.
		return ((DataFloat)memoryCache.get(noInstallKeyArrayList.get(page*9))).getIsDisplayed();
    }
	/**清除所有的数据*/
	public void clear(){
		memoryCache.clear();
		noInstallKeyArrayList.clear();
		KeyArrayList.clear();
	}
	/**设置从服务器获取的数据个数，包括安装数据*/
	public void setSize(int size){
		// The value is only stored; no method of this class reads mSize.
		this.mSize=size;
	}
}
