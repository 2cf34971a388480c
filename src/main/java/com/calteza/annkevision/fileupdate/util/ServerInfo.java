/*
 * Mutable holder for a device ID, FTP and CAS addresses and ports, a protocol and a description.
 * Empty strings and port -1 mark a value as unset.
 */
package com.calteza.annkevision.fileupdate.util;

public class ServerInfo {
	
	public ServerInfo(){
		deviceID = "";
		ftpIp = "";
		ftpPort = -1;
		PROTOCOL = "";
		DESCRIPTION = "";	
		casIp = "";
		casPort = -1;
	}
	
	/**
	 * Copies every field from another instance; a null argument leaves this one unchanged.
	 */
	public void setServerInfo(ServerInfo sinfo){
		if(sinfo != null){
			deviceID = sinfo.deviceID;
			ftpIp = sinfo.ftpIp;
			ftpPort = sinfo.ftpPort;
			PROTOCOL = sinfo.PROTOCOL;
			DESCRIPTION = sinfo.DESCRIPTION;		
			casIp = sinfo.casIp;
			casPort = sinfo.casPort;
		}
	}
	
	
	/**
	 * Restores the same unset values the constructor sets.
	 */
	public void reset(){
		deviceID = "";
		ftpIp = "";
		ftpPort = -1;
		PROTOCOL = "";
		DESCRIPTION = "";	
		casIp = "";
		casPort = -1;
	}
	
	public void debugInfo(){}
	
	public boolean checkServerInfo(){
		return false;
	}
	
	public String deviceID;
	public String ftpIp;
	public int ftpPort;
	public String casIp;
	public int casPort;	
	public String PROTOCOL;
	public String DESCRIPTION;


}
