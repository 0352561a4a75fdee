/*
 * Gathers the phone's radio surroundings (serving and neighbouring cells, Wi-Fi scan results,
 * signal strength, connectivity, GPS, SIM and external storage state) and turns them into change
 * checks, text summaries and fixed-size byte records. One shared instance comes from getInstance
 * and needs init before use. init fetches the telephony, Wi-Fi and connectivity services and
 * registers a listener that keeps the latest GSM and CDMA signal readings in fields.
 * updatePreNetInfo stores a baseline snapshot. The has...Changed methods compare fresh readings
 * against that baseline and append a short explanation to the caller's StringBuffer, without
 * moving the baseline. kill drops the shared instance, and releaseListeners stops the signal
 * callbacks.
 */
package com.aliyun.ams.ic;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

class PhoneInfoManager {

	public int testNeighType = 0;
	/**
	 * Baseline fields are written only by updatePreNetInfo and read by the change checks; null
	 * here means no reading was available when the snapshot was taken.
	 */
	private  CellLocation preMainCell = null;
	private  String preMainWifi = null;
	List<NeighboringCellInfo> mPreListNeighCell = null;
	List<ScanResult>  mPreListNeighWifi = null;
	
	/**
	 * Set by init and cleared by kill; isNetworkAvailable is the only method that checks it before
	 * touching the services.
	 */
	private  Boolean mHasInited = false;
	private ConnectivityManager connectionMgr = null;
    private Context mContext=null;
    private TelephonyManager phoneService;
    private WifiManager wifiService;
    /**
     * Marker for "no reading yet"; both signal fields start with it and keep it until the
     * listener's first callback.
     */
    static final int InvalidRSSI = -1111;
    // updated by MyPhoneStateListener
    static int servRSSI = InvalidRSSI;  
    /**
     * Unlike the static servRSSI, this field belongs to the instance, so an instance built after
     * kill reports InvalidRSSI until its own listener fires.
     */
    private int mCDMARssi = InvalidRSSI;
	static PhoneInfoManager mInstance;
	private MyPhoneStateListener mListener;
	private List<NeighboringCellInfo> testListNeigh = null;
	

    private PhoneInfoManager(){ }
    /**
     * Creates the shared instance on first use. The constructor sets no services, so a new
     * instance cannot serve telephony, Wi-Fi or connectivity calls until init runs. After kill
     * clears mInstance, the next call builds a fresh object that needs init again.
     */
    static PhoneInfoManager getInstance(){ 
    	if( null != mInstance){
    		return mInstance;
    	}else{
    		mInstance = new PhoneInfoManager();
    		return mInstance ;
    	}
    	
    }
	
    /**
     * Must run before any method that reads phoneService, wifiService, connectionMgr or mContext,
     * because those fields stay null until then. It always returns true, and the listener it
     * registers is what fills servRSSI and mCDMARssi.
     */
    Boolean init(Context context){

    	mContext = context; 
        phoneService =    (TelephonyManager)      mContext.getSystemService(Context.TELEPHONY_SERVICE);
        wifiService =     (WifiManager)           mContext.getSystemService(Context.WIFI_SERVICE); 
        connectionMgr =   (ConnectivityManager)   mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
        mListener = new MyPhoneStateListener();
        phoneService.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        mHasInited = true;
        return true ;
        
    }
    
    /**
     * Overwrites both readings on every signal update: the GSM value as given by
     * getGsmSignalStrength (an ASU value from 0 to 31, or 99 when unknown) and the CDMA value in
     * dBm.
     */
    private class MyPhoneStateListener extends PhoneStateListener{
    	@Override
    	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    		super.onSignalStrengthsChanged(signalStrength); 
    		int gsmSignal = signalStrength.getGsmSignalStrength();
            servRSSI = gsmSignal;
            mCDMARssi = signalStrength.getCdmaDbm();
        } 
    }
    /**
     * Sets the baseline that the has...Changed methods compare with; those methods never move it,
     * so call this after acting on a detected change. Wi-Fi baselines are kept only while a Wi-Fi
     * network is connected. Otherwise both become null, and hasMainWifiChanged then reports a
     * change as soon as any scan result exists.
     */
    void updatePreNetInfo(){
    	preMainCell =       getMainCell(); 
        mPreListNeighCell = phoneService.getNeighboringCellInfo();

        if( hasWifiOpened()){
        	   preMainWifi =       getMainWifi();
               mPreListNeighWifi = wifiService.getScanResults();
        }else {
        	preMainWifi = null;
            mPreListNeighWifi = null;
        }
    }
    /**
     * Clears only the shared reference, the context and the init flag. The signal listener stays
     * registered until releaseListeners is called. hasGpsOpened, isNetPermitted and
     * isWifiConnectted dereference mContext, so they cannot run on this object afterwards.
     */
    void kill(){

    	mInstance = null ;
    	mContext = null ;
    	mHasInited = false ;
    	
    }
    
    /**
     * True only for MEDIA_MOUNTED, so a read-only mount gives false; unlike isSdcardAvailable,
     * nothing is caught here.
     */
    boolean hasSDcard(){
    	String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){  
        	return true ;
        }  
        		
    	return false ;
    }
	 
    /**
     * Reads the location service through mContext, so it requires init and fails once kill has
     * cleared the context.
     */
    boolean hasGpsOpened(){
  	    
    	 LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		 return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ); 
    	
    }
    
    /**
     * Looks at the mobile data connection rather than the radio: it is true only when a mobile
     * NetworkInfo exists and is CONNECTED, and a device without one gives false.
     */
    boolean hasGprsOpened(){
    	NetworkInfo mobNetInfo = connectionMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);   
    	if( null != mobNetInfo && NetworkInfo.State.CONNECTED == mobNetInfo.getState()){
    		return true ;
    	}else{
    		return false ;
    	}
    }
    
    /**
     * Same test for the Wi-Fi network type; updatePreNetInfo uses it to decide whether to keep
     * Wi-Fi baselines.
     */
    boolean hasWifiOpened(){
    	NetworkInfo mobNetInfo = connectionMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   
    	if( null != mobNetInfo && NetworkInfo.State.CONNECTED == mobNetInfo.getState()){
    		return true ;
    	}else{
    		return false ;
    	}
    }
    
    
    /**
     * Compares the current serving cell with preMainCell. A missing current cell counts as no
     * change, and a missing baseline counts as a change. GSM cells match on LAC and CID; CDMA
     * cells match on system, network and base-station IDs.
     */
    Boolean hasMainCellChanged( StringBuffer reason  ){
    	 reason.append("MainCell:");
    	 Boolean ret = false; 
    	 CellLocation currCellInfo = phoneService.getCellLocation(); 
		 if( null == currCellInfo ){
			 ret = false;
			 reason.append("null == currCellInfo;");
		 }else{
			 if( null == preMainCell ){
				 ret = true;
				 reason.append("null == preMainCell;");
			 }else{
				 // When the current cell and the baseline use different technologies, neither
				 // inner type check passes and ret stays false.
				 if( currCellInfo instanceof GsmCellLocation ){
					 if( preMainCell instanceof GsmCellLocation ){
						 GsmCellLocation preMainGsmCell = (GsmCellLocation) preMainCell;
						 GsmCellLocation gsmLocation = (GsmCellLocation) currCellInfo;
						 if( (gsmLocation.getLac() == preMainGsmCell.getLac()) &&(gsmLocation.getCid() == preMainGsmCell.getCid())){
							 reason.append("Same Cell Id;");
				       		 ret = false;
				       	 }
				       	 else {
				       			reason.append("Different Cell Id;");
				       			 ret = true;
				       	 }
				    }
				 }else if (currCellInfo instanceof CdmaCellLocation ){
					 if( preMainCell instanceof CdmaCellLocation ){
						 CdmaCellLocation preMainCdmaCell = (CdmaCellLocation) preMainCell;
						   
				       	 CdmaCellLocation cdmaLocation = (CdmaCellLocation) currCellInfo;
				        
				       	 if( (cdmaLocation.getSystemId() == preMainCdmaCell.getSystemId()) 
				       			&&(cdmaLocation.getNetworkId() == preMainCdmaCell.getNetworkId())
				       			&&(cdmaLocation.getBaseStationId() == preMainCdmaCell.getBaseStationId()) ){
					   
				       			 ret = false;
				       	 }
				       	 else {
				       			 ret = true;
				       	 }
				       
					 }
					}
			 }
		 }
		     	   
		    return ret;
    }
    
    /**
     * Compares a caller-supplied cell with the device's current one using the same ID rules as
     * hasMainCellChanged. Both null gives true, exactly one null gives false, and mixed GSM/CDMA
     * gives false.
     */
    Boolean isEqualCurMainCell(  CellLocation usrCellInfo  ){
    	 Boolean ret = false; 
    	 CellLocation currCellInfo = phoneService.getCellLocation(); 
		 if( null == currCellInfo && null == usrCellInfo ){
			 ret = true;
		 }
		 
		 if( null != currCellInfo && null != usrCellInfo ){
		 
			 if( currCellInfo instanceof GsmCellLocation && usrCellInfo instanceof GsmCellLocation ){
				 GsmCellLocation curCell = (GsmCellLocation) currCellInfo;
				 GsmCellLocation usrCell = (GsmCellLocation) usrCellInfo;
				 if( (usrCell.getLac() == curCell.getLac()) &&(usrCell.getCid() == curCell.getCid())){
					 ret = true ;
					 }
			    }else if (currCellInfo instanceof CdmaCellLocation  && usrCellInfo instanceof CdmaCellLocation  ){
			    	CdmaCellLocation usrCdma = (CdmaCellLocation) usrCellInfo;
				    CdmaCellLocation curCdma = (CdmaCellLocation) currCellInfo;
				        
				    if( (usrCdma.getSystemId() == curCdma.getSystemId()) 
				       &&(usrCdma.getNetworkId() == curCdma.getNetworkId())
				       &&(usrCdma.getBaseStationId() == curCdma.getBaseStationId()) ){
				    	ret = true ;
				       	 }
				    }
			 } 
		     	   
		    return ret;
    }
    
    /**
     * Applies the same equality rules as isEqualCurMainCell to two given cells without reading the
     * device.
     */
    Boolean isSameCell(  CellLocation cellA , CellLocation cellB ){
    	 Boolean ret = false; 
		 if( null == cellB && null == cellA ){
			 ret = true;
		 }
		 
		 if( null != cellB && null != cellA ){
		 
			 if( cellB instanceof GsmCellLocation && cellA instanceof GsmCellLocation ){
				 GsmCellLocation curCell = (GsmCellLocation) cellB;
				 GsmCellLocation usrCell = (GsmCellLocation) cellA;
				 if( (usrCell.getLac() == curCell.getLac()) &&(usrCell.getCid() == curCell.getCid())){
					 ret = true ;
					 }
			    }else if (cellB instanceof CdmaCellLocation  && cellA instanceof CdmaCellLocation  ){
			    	CdmaCellLocation usrCdma = (CdmaCellLocation) cellA;
				    CdmaCellLocation curCdma = (CdmaCellLocation) cellB;
				        
				    if( (usrCdma.getSystemId() == curCdma.getSystemId()) 
				       &&(usrCdma.getNetworkId() == curCdma.getNetworkId())
				       &&(usrCdma.getBaseStationId() == curCdma.getBaseStationId()) ){
				    	ret = true ;
				       	 }
				    }
			 } 
		     	   
		    return ret;
    }
       
    /**
     * Decides whether the neighbour list moved away from the baseline in two steps. A size gap of
     * two or more is a change. Otherwise the method counts current cells whose LAC and CID appear
     * in the baseline; the inner break counts each current cell at most once.
     */
    Boolean hasNeighCellChanged(  StringBuffer reason ){
    	reason.append("NeighCell:");
    	Boolean ret = false ;
    	List<NeighboringCellInfo> curListNeighCell = phoneService.getNeighboringCellInfo();  
    	int curSize = 0;
    	if( null == curListNeighCell && null == mPreListNeighCell )
        {
    		ret = false;
    		reason.append("null == curListNeighCell && null == mPreListNeighCell;");
		}
    	else {
    		
    		if( null != curListNeighCell ){
    			curSize = curListNeighCell.size();
    			}
    		int preSize = 0;
    		if( null != mPreListNeighCell ){
    			preSize = mPreListNeighCell.size();
    		}
    		if( 2 <= Math.abs( curSize - preSize )){
    			ret = true ;	
    			reason.append("Math.abs( curSize - preSize ) >= 2;");
    		}else {
    			if(( null != curListNeighCell ) &&(  null != mPreListNeighCell )){
    				int countSame = 0;
    				for (int i = 0;i < curListNeighCell.size() ; i++) {
    					NeighboringCellInfo curNeighCell = curListNeighCell.get(i);//new
    					for(int j = 0;j < mPreListNeighCell.size(); j++){
    						NeighboringCellInfo preNeighCell = mPreListNeighCell.get(j);//old
    						if( curNeighCell.getLac() == preNeighCell.getLac()  &&  curNeighCell.getCid() == preNeighCell.getCid() )
    						{
    							countSame ++ ;
    							break;
    						}
    					}
    				}
    				
    				// The ratio divides by the baseline size. Example: baseline 4 cells, current
    				// 5, 2 matches, so 2/4 = 0.5, which counts as changed; 3 matches gives 0.75,
    				// which does not. With two empty lists, 0.0/0.0 is NaN, the comparison is
    				// false, and the result is no change.
    				double sameRate = (double)countSame/(double)preSize;
    				if( sameRate <= 0.5 ){
    					ret = true;
    					reason.append("sameRate <= 0.5;");
    					}else{
    						ret = false;
    						reason.append("diffRate < 0.5;");
    					}
    			}else{
    				// Reached only when exactly one list is null and the sizes differ by at most
    				// one, e.g. no current list against a one-cell baseline.
    				ret = true ;
    				reason.append("one neighCell is null,other does not;");
    			}
    		}
    	}
    	
		return  ret ;
    }
    
    
    /**
     * Stricter version of hasNeighCellChanged: any size difference counts as a change, and the
     * match ratio must exceed 0.9.
     */
    Boolean hasNeighCellChangedR(  StringBuffer reason ){
    	reason.append("NeighCell:");
    	Boolean ret = false ;
    	List<NeighboringCellInfo> curListNeighCell = phoneService.getNeighboringCellInfo();  
    	int curSize = 0;
    	if( null == curListNeighCell && null == mPreListNeighCell )
        {
    		ret = false;
    		reason.append("null == curListNeighCell && null == mPreListNeighCell;");
		}
    	else {
    		
    		if( null != curListNeighCell ){
    			curSize = curListNeighCell.size();
    			}
    		int preSize = 0;
    		if( null != mPreListNeighCell ){
    			preSize = mPreListNeighCell.size();
    		}
    		if( 1 <= Math.abs( curSize - preSize )){
    			ret = true ;	
    			reason.append("Math.abs( curSize - preSize ) >= 1;");
    		}else {
    			if(( null != curListNeighCell ) &&(  null != mPreListNeighCell )){
    				int countSame = 0;
    				for (int i = 0;i < curListNeighCell.size() ; i++) {
    					NeighboringCellInfo curNeighCell = curListNeighCell.get(i);//new
    					for(int j = 0;j < mPreListNeighCell.size(); j++){
    						NeighboringCellInfo preNeighCell = mPreListNeighCell.get(j);//old
    						if( curNeighCell.getLac() == preNeighCell.getLac()  &&  curNeighCell.getCid() == preNeighCell.getCid() )
    						{
    							countSame ++ ;
    							break;
    						}
    					}
    				}
    				
    				// With n cells in both lists and n-1 matches, (n-1)/n exceeds 0.9 only when n
    				// is 11 or more. Example: 10 cells with 9 matches gives exactly 0.9 and counts
    				// as changed.
    				double sameRate = (double)countSame/(double)preSize;
    				if( sameRate <= 0.9 ){
    					ret = true;
    					reason.append("sameRate <= 0.9;");
    					}else{
    						ret = false;
    						reason.append("diffRate > 0.1;");
    					}
    			}else{
    				ret = true ;
    				reason.append("one neighCell is null,other does not;");
    			}
    		}
    	}
    	
		return  ret ;
    }
       
    /**
     * The main Wi-Fi is the BSSID of the first scan result, compared ignoring case. No current
     * scan result counts as no change, and a null baseline with a current result counts as a
     * change.
     */
    Boolean hasMainWifiChanged(  StringBuffer reason ){
    	reason.append("MainWifi");
    	Boolean ret = false ;
    	String curWifiAddr = getMainWifi();    	
    	if( null == curWifiAddr ){
    		
    		ret = false;
    		reason.append("null == curWifiAddr;");
    	}else{
    		if( null == preMainWifi){    			
    			ret =    true;
    			reason.append("null == preMainWifi;");
    	     }else{
    	    	 if(preMainWifi.equalsIgnoreCase(curWifiAddr) == true){
    	    		 ret = false;
    	    		 reason.append("preMainWifi.equalsIgnoreCase(curWifiAddr)== true;");
    	     		}else{
    	     			ret = true;
    	     			reason.append("preMainWifi.equalsIgnoreCase(curWifiAddr)!= true;");
    	     		}
    	    	 }
    	     }
		return ret; 
    }

    
    /**
     * Compares a given BSSID with the current first scan result, ignoring case. Both null gives
     * true, and exactly one null gives false.
     */
    Boolean isEqualCurMainWifi(  String usrWifiAddr  ){
    	 Boolean ret = false; 
     	String curWifiAddr = getMainWifi(); 
		 if( null == curWifiAddr && null == usrWifiAddr ){
			 ret = true;
		 }else if( null != curWifiAddr && null != usrWifiAddr ){
			  if(usrWifiAddr.equalsIgnoreCase( curWifiAddr ) == true){
				  ret = true;
			   }
		 } 
		     	   
		    return ret;
    }
    
    /**
     * Null-aware, case-insensitive comparison of two BSSIDs with the same rules as
     * isEqualCurMainWifi, without reading the device.
     */
    Boolean isSameWifi(  String wifiA , String wifiB  ){
   	 Boolean ret = false; 
		 if( null == wifiB && null == wifiA ){
			 ret = true;
		 }else if( null != wifiB && null != wifiA ){
			  if(wifiB.equalsIgnoreCase( wifiA ) == true){
				  ret = true;
			   }
		 } 
		     	   
		    return ret;
   }
    
    
    
    
    /**
     * Same two-step test as hasNeighCellChanged but on scan-result BSSIDs. There is no break in
     * the inner loop, so a BSSID listed twice in the baseline adds two matches, and null BSSIDs
     * never match.
     */
    Boolean hasNeighWifiChanged(  StringBuffer reason ){
    	reason.append("NeighWifi");
    	Boolean ret = false ;
       	int curSize = 0;
    	List<ScanResult>  curListNeighWifi = wifiService.getScanResults();
    	if( null == curListNeighWifi && null == mPreListNeighWifi )
        {
    		ret = false;
    		reason.append("null == curListNeighWifi && null == mPreListNeighWifi;");
		}
    	else {
    		if( null != curListNeighWifi ){
    			curSize = curListNeighWifi.size();
    			}
    		int preSize = 0;
    		if( null != mPreListNeighWifi ){
    			preSize = mPreListNeighWifi.size();
    		}
    		if( 2 <=    Math.abs( curSize - preSize ))
    		{
    			ret = true ;
    			reason.append("Math.abs( curSize - preSize ) >= 2");
    		}else {
    			if(( null != curListNeighWifi ) &&(  null != mPreListNeighWifi )){
    				int countSame = 0;
    				for (int i = 0;i < curListNeighWifi.size() ; i++) {
    					String curWifiAddr= curListNeighWifi.get(i).BSSID;
    					for(int j = 0;j < mPreListNeighWifi.size(); j++){
    						String preWifiAddr = mPreListNeighWifi.get(j).BSSID;
    						if(( curWifiAddr != null ) &&(preWifiAddr != null) )
    						{
    							if( preWifiAddr.equalsIgnoreCase( curWifiAddr ) ){
    							  countSame ++ ;
    							}

    						}
    					}
    				}
    				// Example: baseline 6 results, current 7, 4 BSSIDs found gives 4/6 ≈ 0.67, so
    				// no change; 3 found gives 0.5, so changed.
    				double sameRate = (double)countSame/(double)preSize;
    				if( sameRate <= 0.5 ){
    					ret = true;
    					reason.append("sameRate <= 0.5;");
    					}else{
    						ret = false;
    						reason.append("diffRate < 0.5;");
    					}
    			}else{
    				ret = true ;
    				reason.append("null == curListNeighWifi || null == mPreListNeighWifi;");
    			}
    		}
    	}
    	
		return  ret ;  	
    	
    }
    
    /**
     * Stricter Wi-Fi test: any size difference counts as a change, and the match ratio must exceed
     * 0.9, so equal-sized lists need 11 or more entries to tolerate one mismatch.
     */
    Boolean hasNeighWifiChangedR(  StringBuffer reason ){
    	reason.append("NeighWifi");
    	Boolean ret = false ;
       	int curSize = 0;
    	List<ScanResult>  curListNeighWifi = wifiService.getScanResults();
    	if( null == curListNeighWifi && null == mPreListNeighWifi )
        {
    		ret = false;
    		reason.append("null == curListNeighWifi && null == mPreListNeighWifi;");
		}
    	else {
    		if( null != curListNeighWifi ){
    			curSize = curListNeighWifi.size();
    			}
    		int preSize = 0;
    		if( null != mPreListNeighWifi ){
    			preSize = mPreListNeighWifi.size();
    		}
    		if( 1 <=    Math.abs( curSize - preSize ))
    		{
    			ret = true ;
    			reason.append("Math.abs( curSize - preSize ) >= 1;");
    		}else {
    			if(( null != curListNeighWifi ) &&(  null != mPreListNeighWifi )){
    				int countSame = 0;
    				for (int i = 0;i < curListNeighWifi.size() ; i++) {
    					String curWifiAddr= curListNeighWifi.get(i).BSSID;
    					for(int j = 0;j < mPreListNeighWifi.size(); j++){
    						String preWifiAddr = mPreListNeighWifi.get(j).BSSID;
    						if(( curWifiAddr != null ) &&(preWifiAddr != null) )
    						{
    							if( preWifiAddr.equalsIgnoreCase( curWifiAddr ) ){
    							  countSame ++ ;
    							}

    						}
    					}
    				}
    				double sameRate = (double)countSame/(double)preSize;
    				if( sameRate <= 0.9 ){
    					ret = true;
    					reason.append("sameRate <= 0.9;");
    					}else{
    						ret = false;
    						reason.append("diffRate < 0.1;");
    					}
    			}else{
    				ret = true ;
    				reason.append("null == curListNeighWifi || null == mPreListNeighWifi ;");
    			}
    		}
    	}
    	
		return  ret ;  	
    	
    }
    
    
    
    TelephonyManager getTelephonyManager(){
    	return phoneService;
    }

    WifiManager getWifiManager(){
    	return wifiService;
    }
 
    
    /**
     * Returns one fewer than the number of scan results and 0 for a null or empty list; e.g. 5
     * results give 4.
     */
    int getNeighWifiNum(){
    	int ret = 0;
    	List<ScanResult>  curListNeighWifi = wifiService.getScanResults();
    	if(null == curListNeighWifi || curListNeighWifi.isEmpty() ){
    		ret = 0;
    	}
    	else{
    		ret = curListNeighWifi.size() - 1 ;
    	}

       return ret ;
    }
    
    /**
     * Counts every reported neighbour cell with no LAC/CID filtering, and gives 0 when the list is
     * null.
     */
    int getNeighCellNum (){
    	int ret = 0;

    	List<NeighboringCellInfo> curListNeighCell = phoneService.getNeighboringCellInfo();  
    	if(null == curListNeighCell ){
    		ret = 0;
    	}
    	else{
    		ret = curListNeighCell.size();
    	}
      
        return ret ;
    }
    
    /**
     * Unregisters the listener stored in mListener; after this, servRSSI and mCDMARssi keep their
     * last values.
     */
    void releaseListeners( ){
    	phoneService.listen(mListener, PhoneStateListener.LISTEN_NONE);
    }

    CellLocation  getMainCell(){
    	return phoneService.getCellLocation(); 
    }
    
    List<NeighboringCellInfo> getNeighCell(){
    	return phoneService.getNeighboringCellInfo();
    }
    
    List<ScanResult> getWifiItems(){
    	return wifiService.getScanResults();
    }

    
    /**
     * Does not consult the connected network: it takes index 0 of whatever order the scan list
     * has, or null when there are no results.
     */
    String getMainWifi(){
    	String ret = null;
    	List<ScanResult>  srs = wifiService.getScanResults(); 
    	if( null != srs ){
    		if( srs.size() > 0 ){
    			ScanResult firstSR = srs.get(0) ;
    			ret = firstSR.BSSID;
    		}
    	}
    	
    	return ret ;
    }
    
    int getCellStrength( ){
      return servRSSI;
    }

    int getCDMAStrength( ){
    	return mCDMARssi;
    }
    
    String getIMEI( ){
    	return phoneService.getDeviceId();
    }
    
    /**
     * Builds a GSM record only for a GsmCellLocation and returns null otherwise, including when no
     * location is available. The record holds MCC/MNC, serving LAC/CID with the static RSSI, and
     * the neighbours with positive LAC and CID.
     */
    GTWData getGTWData(){
    	GTWData ret = null;
    	CellLocation  currCellInfo = phoneService.getCellLocation(); 
    	if( null == currCellInfo ){
    		ret = null ;
    	}else{
    		ret = new GTWData();
    		if(  currCellInfo instanceof GsmCellLocation ){
    			GsmCellLocation curCell = (GsmCellLocation) currCellInfo;
    			phoneService.getNetworkType();

    			String networkOperator = phoneService.getNetworkOperator();
    			
    			ret.rssi = (byte)servRSSI ;
    			
                // operator string is MCC (3 digits) followed by MNC
                if (networkOperator != null && networkOperator.length() > 3) {
      			    // The operator string is split after the third character; e.g. "31026" gives
      			    // mcc 310 and mnc 26. A string of three characters or fewer leaves both fields
      			    // unset, and non-digit text makes Short.valueOf throw.
      			    ret.mcc = Short.valueOf(networkOperator.substring(0, 3));
      			    ret.mnc = Short.valueOf(networkOperator.substring(3, networkOperator.length()));
                }
                // 255 narrowed to a byte holds -1.
                ret.ta = Integer.valueOf(255).byteValue();
                
                ret.cell = new CellInfo();
    			ret.cell.lac  = new Integer(curCell.getLac());
    			ret.cell.cid =  new Integer(curCell.getCid());
    			List<NeighboringCellInfo> ncis = phoneService.getNeighboringCellInfo();
    			// Counts only neighbours that pass the filter, so neighbourNum can be smaller than
    			// the reported list. It is a byte, matching the type of the field it fills.
    			byte count = 0;
    			for (int i=0; ncis!=null && i < ncis.size(); i++){
    				NeighboringCellInfo nci = ncis.get(i);
    				if (nci.getLac() > 0 && nci.getCid() > 0)
    				{
    					CellInfo cell = new CellInfo();
    					cell.lac = new Integer(nci.getLac());
    					cell.cid = new Integer(nci.getCid());
    					cell.rssi = new Integer(nci.getRssi()).byteValue();
    					ret.vNeighbours.add(cell);
    					count ++ ;
    				}
    	        }
    			
    			ret.neighbourNum = count;
    		}else{
    			ret = null;
    		}    		    		
    	}

		return ret ;
    }
    
    /**
     * Returns a record only for a CdmaCellLocation, with SID and NID narrowed to short and the
     * listener's dBm value narrowed to a byte; any other case gives null.
     */
    CDMAData getCDMAData(){
    	CDMAData ret = null;
    	CellLocation  currCellInfo = phoneService.getCellLocation(); 
    	if( null == currCellInfo ){
    		ret = null ;
    	}else{
    		ret = new CDMAData();
    		if(  currCellInfo instanceof CdmaCellLocation ){
    			CdmaCellLocation curCDMA = (CdmaCellLocation) currCellInfo;
    			ret.BSID = curCDMA.getBaseStationId(); 
    			ret.NID = new Integer(curCDMA.getNetworkId()).shortValue(); 
    			ret.SID = new Integer(curCDMA.getSystemId()).shortValue();
    			ret.RSSI = new Integer(mCDMARssi).byteValue();
    		}else{
    			ret = null;
    		}    		    		
    	}
    	return ret;
    }
    
    /**
     * Returns null when the scan list is null; otherwise it adds one entry per scan result, and
     * wifiNum holds the count narrowed to a byte.
     */
    WifiData getWifiData(){
    	WifiData ret = new WifiData(); 
    	
    	List<ScanResult> srs = wifiService.getScanResults();
    	if (srs == null)
        {
            ret = null;
        }else
        {
            ret.wifiNum = new Integer(srs.size()).byteValue();
            for (int i = 0; i < srs.size(); i++)
            {
                WifiInfo wifi = new WifiInfo();
                ScanResult sr = srs.get(i);

                // BSSID without separators: 12 hex characters
                String addr = new String(sr.BSSID).replaceAll(":", ""); 
                // The deprecated String.getBytes copies the low byte of each of the first 12
                // characters of the colon-free BSSID. It throws if fewer than 12 characters
                // remain, and index 13 is then set to zero.
                addr.getBytes(0, 12,  wifi.addr, 0); 
                wifi.addr[13]=0 ;
                wifi.signalStrength = new Integer(sr.level).shortValue();
	  			ret.vWifi.add(wifi);
            }
        }
    	return ret ;
    }
    
    /**
     * Formats the serving GSM cell and its neighbours as LAC*CID*RSSI. Example: LAC 100, CID 200,
     * servRSSI 15 and one neighbour 100/201 with RSSI 10 give
     * "ServCell=[100*200*15],Neighbour1=[100*201*10]". With no neighbours, the trailing comma
     * after ServCell stays, and non-GSM or missing locations return a fixed message.
     */
    String getCellInfo( ){
    	
    	String cellInfo = "";
    	CellLocation location = phoneService.getCellLocation();
    	if ((null != location) && (location instanceof GsmCellLocation)) {
    		 GsmCellLocation gsmLocation = (GsmCellLocation) location;
    		 cellInfo += String.format( "ServCell=[%d*%d*%d]," , gsmLocation.getLac(), gsmLocation.getCid(), servRSSI);
    		 
    		
    		 List<NeighboringCellInfo> ncis = phoneService.getNeighboringCellInfo(); 
    		 for (int i=0; ncis!=null && i < ncis.size(); i++){
    			 NeighboringCellInfo nci = ncis.get(i);
    			 String format ;
    			 if( i == ncis.size() - 1)
    			     format = "Neighbour%d=[%d*%d*%d]";
    			 else
    				 format = "Neighbour%d=[%d*%d*%d],";
    			 cellInfo += String.format(format , i + 1, nci.getLac(), nci.getCid(), nci.getRssi());
    	     }
    	}else if( null == location ){
    		cellInfo = "Get CellLocation Failed";
    	}else if((location instanceof GsmCellLocation) == false ){
    		cellInfo = "CellInfo is not belonged to GSM";
    	}
        return cellInfo ;
    }

    /**
     * Formats a given cell and neighbour list the same way, but the serving RSSI is always the
     * latest listener value, not one tied to the passed location.
     */
    String getCellInfo( CellLocation location, List<NeighboringCellInfo> ncis ){
    	
    	String cellInfo = "";
    	if ((null != location) && (location instanceof GsmCellLocation)) {
    		 GsmCellLocation gsmLocation = (GsmCellLocation) location;
    		 cellInfo += String.format( "ServCell=[%d*%d*%d]," , gsmLocation.getLac(), gsmLocation.getCid(), servRSSI);
    		 
    		 for (int i=0; ncis!=null && i < ncis.size(); i++){
    			 NeighboringCellInfo nci = ncis.get(i);
    			 String format ;
    			 if( i == ncis.size() - 1)
    			     format = "Neighbour%d=[%d*%d*%d]";
    			 else
    				 format = "Neighbour%d=[%d*%d*%d],";
    			 cellInfo += String.format(format , i + 1, nci.getLac(), nci.getCid(), nci.getRssi());
    	     }
    	}else if( null == location ){
    		cellInfo = "Get CellLocation Failed";
    	}else if((location instanceof GsmCellLocation) == false ){
    		cellInfo = "CellInfo is not belonged to GSM";
    	}
        return cellInfo ;
    }
    
    
    /**
     * Lists scan results as BSSID*level joined by commas, numbered from 1; e.g. one result with
     * level -45 gives "Wifi1=[<bssid>*-45]", and a null list gives an empty string.
     */
    String getWifiInfo( ){
    	String wifiInfo = "";
		List<ScanResult> srs = wifiService.getScanResults();
		for (int i = 0; srs != null && i < srs.size(); i++) {
		  	 ScanResult sr = srs.get(i);
		  	 String format ; 
		     if( i == srs.size() - 1)
         			 format = "Wifi%d=[%s*%d]";
          	 else
         		     format =    "Wifi%d=[%s*%d],";
		  	 wifiInfo += String.format(format , i + 1, sr.BSSID, sr.level );


		}
        return wifiInfo ;
    }

    /**
     * Same formatting as getWifiInfo, applied to a caller-supplied list such as a stored baseline.
     */
    String getWifiInfo( List<ScanResult> srs){
    	String wifiInfo = "";
		for (int i = 0; srs != null && i < srs.size(); i++) {
		  	 ScanResult sr = srs.get(i);
		  	 String format ; 
		     if( i == srs.size() - 1)
         			 format = "Wifi%d=[%s*%d]";
          	 else
         		     format =    "Wifi%d=[%s*%d],";
		  	 wifiInfo += String.format(format , i + 1, sr.BSSID, sr.level );


		}
        return wifiInfo ;
     }

    /**
     * Reports whether the network location provider is enabled, which needs mContext.
     */
    boolean isNetPermitted(){
    	LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	 	return locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER); 
   }

    /**
     * Returns false before init or after kill without touching mContext, and true as soon as any
     * network of any type is CONNECTED.
     */
    boolean isNetworkAvailable(){
	  
    	boolean bRet = false;
	  if( mHasInited ){
       ConnectivityManager connectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
   	   if (connectivity != null) {  
	       NetworkInfo[] info = connectivity.getAllNetworkInfo();  
	       if (info != null) {  
		        for (int i = 0; i < info.length; i++) {  
		            if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
		              return true ;
		            }  
		        }  
	    	}else{  
	    			bRet = false ;
	    		}
    		}else{  
    				bRet = false ;	
    		}  
	  }
	

    	return bRet ;
   }

    /**
     * Looks for a CONNECTED network of Wi-Fi type; unlike isNetworkAvailable it skips the init
     * check and relies on mContext being set.
     */
    boolean isWifiConnectted(){
	  
    	boolean bRet = false;
	  
       ConnectivityManager connectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
   	   if (connectivity != null) {  
	       NetworkInfo[] info = connectivity.getAllNetworkInfo();  
	       if (info != null) {  
		        for (int i = 0; i < info.length; i++) {  
		            if (info[i].getType() == ConnectivityManager.TYPE_WIFI && info[i].getState() == NetworkInfo.State.CONNECTED) {  
		            	return true ;
		            }  
		        }  
	    	}else{  
	    			bRet = false ;
	    		}
    		}else{  
    				bRet = false ;	
    		}  
	  
    	return bRet ;
   }
     
    /**
     * Always returns 16 bytes: up to 15 low bytes of the device ID, then a zero, with unused bytes
     * left at zero. A null ID gives all zeros; e.g. a 15-digit ID fills bytes 0 to 14 and leaves
     * byte 15 at zero.
     */
    byte[] getByte16IMEI(){
    	byte[] ret = new byte[16];
    	String imeiStr = phoneService.getDeviceId();
    	if( null == imeiStr)
    		imeiStr = "";
    	int count = 15 ;
    	if( imeiStr.length() < 15  )
    		count = imeiStr.length();
  
    	imeiStr.getBytes(0,count,ret, 0);
    	ret[count] = 0 ;
        return ret ;
    }

    /**
     * Array length is the model name length, capped at 15, plus one zero byte; e.g. a 20-character
     * model gives 16 bytes and a 5-character one gives 6.
     */
    byte[] getDeviceTypeMax16B(){
    	String typeStr = Build.MODEL;
    	if( null == typeStr)
    		typeStr = "unkown";
    	
    	byte[] ret = null;
    	int count = 15 ;
    	if( typeStr.length() < 15  )
    		count = typeStr.length();
    	ret = new byte[ count+1 ];
    	typeStr.getBytes(0,count,ret, 0);
    	ret[count] = 0 ;
        return ret ;
    }
    
   /**
    * True only in SIM_STATE_READY; any exception is printed and reported as false.
    */
   public boolean isCanUseSim() { 
        try {
        	return TelephonyManager.SIM_STATE_READY == phoneService.getSimState();    	          	    	
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same mount test as hasSDcard, but an exception from the storage query gives false instead of
     * propagating.
     */
    Boolean isSdcardAvailable(){
    	Boolean ret = false ;

    	try{	
    		ret = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
    	}catch(Exception e){
    		return false ;
    	}
    	return ret ;
    }
     
    /**
     * Returns the external storage root with a trailing slash. When storage is not mounted or the
     * lookup throws, it returns the four-letter text "null" rather than a null reference, so
     * callers must compare the text.
     */
    String getSdcardPath(){
    	String strPath = "null";
	 	if ( isSdcardAvailable()) {
    		try{
    			String sdDir = Environment.getExternalStorageDirectory().toString();
        		if( null != sdDir ){
        			strPath = sdDir + "/" ;
        	    	 }
    			} catch(Exception e){
    		
    					}	
    		
	 	}
	 	    return   strPath;
    	}
	
}
