/*
 * Single-method contract that each executor here implements to open its item.
 */
package com.dradador.media.excutor;

/****
 * 播放控制接口
 *
 */
public interface PlayExcutor {

	void play();
	
}
