/*
 * Velocity context that always answers the key Utils with one shared org.our.cycle.common.Utils
 * instance and reports that key as present. This shadows any value stored under that name.
 */
package com.zenvolor.cycle.core;

import org.apache.velocity.VelocityContext;

/** 派生一个定制子类,用于添加
 * 自定义数据在向量上下文中,它不需要计数在视图和定义的<com.zenvolor.cycle.core.end-node>代表,并省略让定义模板尽可能干净.
 */
public class CycleVelocityContext extends VelocityContext{

	private static final String	MY_UTIL	= "Utils";

	private static final org.our.cycle.common.Utils UTIL	= org.our.cycle.common.Utils.instance();

	public Object internalGet(String key){
		if(MY_UTIL.equals(key)){
			return UTIL;
		}
		return super.internalGet(key);
	}

	public boolean containsKey(Object key){
		if (MY_UTIL.equals(key)||super.containsKey(key)){
			return true;
		}else{
			return false;
		}
	}
}
