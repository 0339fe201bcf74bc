/*
 * Callback that receives the names of places found near the current position.
 */
package com.melvevan.record.tag;

import java.util.List;

/**
 * 定位结果回调：附近地点的名称列表
 */
public interface SendLocation {
	void setLocation(List<String> location);
}
