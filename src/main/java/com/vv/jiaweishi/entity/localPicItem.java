/*
 * Serializable holder for a file name, its time and a selection flag that starts at 0.
 */
package com.vv.jiaweishi.entity;

import java.io.Serializable;

public class localPicItem  implements Serializable{
	public String fileName;
	public String fileTime;
	public int isSelected=0;
	
}
