/*
 * Process-wide registry mapping class names to Module instances. Modules are found by name or by
 * class and are destroyed together, and every access to the map is synchronized on the map itself.
 */
package com.dradador.module;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块注册表，以类名为键
 */
public class Framework {

	private static final String TAG = Framework.class.getName();

	private static final Map<String, Module> modules = new LinkedHashMap<String, Module>();

	/**
	 * 以无参构造创建模块，先注册再初始化（模块的init中会通过Framework查找自己）
	 */
	public static Module loadModule(String className) {
		try {
			// The class needs a public no-argument constructor. Any failure, including a class
			// that is not a Module, is logged and rethrown unchecked.
			Module module = (Module) Class.forName(className).newInstance();
			synchronized (modules) {
				modules.put(className, module);
			}
			module.init();
			return module;
		} catch (Exception e) {
			Log.e(TAG, "加载模块失败：" + className, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 注册已创建的模块（如MainActivity），再次注册时替换旧的
	 */
	public static void loadModule(Module module) {
		synchronized (modules) {
			modules.put(module.getClass().getName(), module);
		}
	}

	public static Module getModule(String className) {
		synchronized (modules) {
			return modules.get(className);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T getModule(Class<T> cls) {
		return (T) getModule(cls.getName());
	}

	public static void destroyAllModules() {
		List<Module> all;
		synchronized (modules) {
			// The map is copied and cleared under the lock, so destroy runs outside it, in
			// insertion order.
			all = new ArrayList<Module>(modules.values());
			modules.clear();
		}
		for (Module module : all) {
			module.destroy();
		}
	}
}
