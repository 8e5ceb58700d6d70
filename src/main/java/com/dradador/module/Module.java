/*
 * Contract for units that Framework registers, initializes and destroys.
 */
package com.dradador.module;

/**
 * 模块：由Framework创建、注册，然后初始化
 */
public interface Module {

	void init();

	void destroy();
}
