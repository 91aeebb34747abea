/*
 * Static helpers for device facts: storage sizes, OS name and version, connectivity and Google
 * Play services presence, plus recursive directory deletion. The three public storage methods
 * share one pattern: measure the internal data partition, add external storage only when it is
 * mounted, and leave the per-volume arithmetic to version-dependent private helpers.
 * getFilledSpace reuses the total and available helpers, so its result is total minus free per
 * volume. Play services presence is computed once and cached in a static field.
 */
package touchin.trava.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;

import touchin.trava.application.App;

public class Device {
	
	/**
	 * Indexed by API level minus one, so entry 0 is API 1 and the last entry is API 19; repeated
	 * names cover levels that share a name.
	 */
	private static final String[] AndroidVersionsNames = 
		{ "Base", 
		  "Base", 
	      "Cupcake", 
		  "Donut",
		  "Eclair",
		  "Eclair",
		  "Eclair MR1",
		  "Froyo",
		  "Gingerbread",
		  "Gingerbread MR1",
		  "Honeycomb",
		  "Honeycomb MR1",
		  "Honeycomb MR2",
		  "Ice Cream Sandwitch",
		  "Ice Cream Sandwitch MR1",
		  "Jelly Bean",
		  "Jelly Bean",
		  "Jelly Bean",
		  "KitKat" };
	
	/**
	 * Null until the first check, then holds the cached result for the life of the process.
	 */
	private static Boolean IsGooglePlayServicesAvailable;
	
	/**
	 * Deletes children depth-first before the directory itself, since a non-empty directory cannot
	 * be deleted; it stops at the first failed delete and returns false, and whatever was already
	 * removed stays removed.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		
	    // Plain files skip the loop and are deleted directly.
	    return dir.delete();
	}
	
	/**
	 * Получить свободное место
	 * 
	 * @return <code>long</code> свободное место в байтах
	 */
	public static long getAvailableSpace() {		
		long availableSpace = 0;
		
        StatFs internalMemoryStat =  new StatFs(Environment.getDataDirectory().getPath());  
        internalMemoryStat.restat(Environment.getDataDirectory().getPath());
       
        availableSpace += getAvailableSpace(internalMemoryStat);
        
        // External storage counts only when mounted; otherwise the result covers the internal
        // partition alone.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StatFs externalStorageStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            externalStorageStat.restat(Environment.getExternalStorageDirectory().getPath());
            
            availableSpace += getAvailableSpace(externalStorageStat);
        }		
                
        return availableSpace;
	}
	
	/**
	 * Получить свободное место с учетом версии андроид
	 */
	private static long getAvailableSpace(StatFs memoryStat) {
		// The long getters exist from API 18; older releases offer only int getters, so both
		// operands are widened before multiplying, because 4096-byte blocks times 1,000,000 blocks
		// is 4,096,000,000, beyond the int range.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return memoryStat.getBlockSizeLong() * memoryStat.getAvailableBlocksLong();
		} else {
			return (long)memoryStat.getBlockSize() * (long)memoryStat.getAvailableBlocks();
		}
	}  
	
	
	/**
	 * Получить использованное место на устройстве
	 * 
	 * @return <code>long</code> заполненное место в байтах
	 */
	public static long getFilledSpace() {
		long filledSpace = 0;
		
        StatFs internalMemoryStat =  new StatFs(Environment.getDataDirectory().getPath());  
        internalMemoryStat.restat(Environment.getDataDirectory().getPath());
       
        filledSpace += getFilledSpace(internalMemoryStat);
        
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StatFs externalStorageStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            externalStorageStat.restat(Environment.getExternalStorageDirectory().getPath());
            
            filledSpace += getFilledSpace(externalStorageStat);
        }		
                
        return filledSpace;
	}
	
	/**
	 * Получить использованное место с учетом версии андроид
	 */
	private static long getFilledSpace(StatFs memoryStat) {
		// Used space per volume: 1,000 total blocks with 300 available at 4096 bytes gives 700 ×
		// 4096 = 2,867,200 bytes.
		return getTotalSpace(memoryStat) - getAvailableSpace(memoryStat);
	}
	
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	public static String getOSName() {
		// SDK 19 gives index 18, "KitKat"; SDK 21 gives index 20, past the 19 names, so the text
		// falls back to " API:21".
		int versionIndex = android.os.Build.VERSION.SDK_INT - 1;
		final StringBuilder sb = new StringBuilder();
		sb.append("Android ");
		sb.append(AndroidVersionsNames.length > versionIndex ? 
				" " + AndroidVersionsNames[versionIndex] : 
				" API:" + Integer.toString(android.os.Build.VERSION.SDK_INT));	
		return sb.toString();
	}
	
	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Combines model, OS name and release; on SDK 19 with release 4.4.2 the OS part reads "Android
	 * KitKat 4.4.2".
	 */
	public static String getStringInfo(){
		final StringBuilder sb = new StringBuilder();
		sb.append("Model: ");
		sb.append(getModel());
		sb.append(", OS: ");
		sb.append(getOSName());
		sb.append(" ");
		sb.append(getOSVersion());
		return sb.toString();
	}
	
	/**
	 * Получить полный размер памяти на устройстве
	 * 
	 * @return <code>long</code> полный размер памяти в байтах
	 */
	public static long getTotalSpace() {
		long totalSpace = 0;
		
        StatFs internalMemoryStat =  new StatFs(Environment.getDataDirectory().getPath());  
        internalMemoryStat.restat(Environment.getDataDirectory().getPath());
       
        totalSpace += getTotalSpace(internalMemoryStat);
        
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StatFs externalStorageStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            externalStorageStat.restat(Environment.getExternalStorageDirectory().getPath());
            
            totalSpace += getTotalSpace(externalStorageStat);
        }		
                
        return totalSpace;
	}
	
	/**
	 * Получить полный размер памяти с учетом версии андроид
	 */
	private static long getTotalSpace(StatFs memoryStat) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return memoryStat.getBlockSizeLong() * memoryStat.getBlockCountLong();
		} else {
			return (long)memoryStat.getBlockSize() * (long)memoryStat.getBlockCount();
		}
	}
	
	public static boolean isConnectedToInternet() {
		ConnectivityManager connectivityManager = (ConnectivityManager)App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
	}
	
	public static boolean isGooglePlayServicesAvailable() {		
		if (IsGooglePlayServicesAvailable == null) {
			// 0 is the success result code of Google Play services
			IsGooglePlayServicesAvailable = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.getInstance()) == 0);
		}
		
		return IsGooglePlayServicesAvailable;
	}

}
