/*
 * Plain public-field row: id, topic, key, value and an int flag.
 */
package com.elrevia.wenchang.model;

public class SysConfig {
	public int id;
	public String topic;
	public String itemkey;
	public String itemvalue;
	public int flag;
}
