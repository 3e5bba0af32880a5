/*
 * Holds an album's id, name and a status integer, all set once through the only constructor.
 */
package com.renvitro.download;

public class AlbumSearchInfo {

	public int albumId;
	public String albumName;
	public int status;

	public AlbumSearchInfo(int albumId,String albumName,int status){
		this.albumId = albumId;
		this.albumName = albumName;
		this.status = status;
	}
	
}
