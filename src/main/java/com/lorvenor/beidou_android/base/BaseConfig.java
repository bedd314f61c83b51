package com.lorvenor.beidou_android.base;

import com.lorvenor.beidou_android.utils.StringUtils;

public class BaseConfig
{
	public static boolean LOG     = true;
	public static boolean DEV     = true;
	public static String  LOG_TAG = "ap.lib.base";
	public static int     ROUTER_ANIM_ENTER;
	public static int     ROUTER_ANIM_EXIT;
	public static String  CACHE_SP_NAME = "sp_config";

	static
	{
		// -1 marks that no router animation has been configured.
		ROUTER_ANIM_ENTER = -1;
		ROUTER_ANIM_EXIT = -1;
	}

	/**
	 * 配置日志开关
	 * @param log 日志开关
	 * @param tag 日志TAG
     */
	public static void configLog(boolean log, String tag)
	{
		LOG = log;
		// A null or empty tag keeps the previous LOG_TAG, while the log switch is still applied.
		if (!StringUtils.isNotEmpty(tag))
			return;
		LOG_TAG = tag;
	}

	/**
	 * 配置缓存文件名
	 * @param fileName 缓存文件名称
     */
	public static void configCache(String fileName)
	{
		// A null or empty name keeps the current cache file name.
		if (!StringUtils.isNotEmpty(fileName))
			return;
		CACHE_SP_NAME = fileName;
	}

	/**
	 * 标示开发模式
	 * @param is 模式值
     */
	public static void devMode(boolean is)
	{
		DEV = is;
	}

	/**
	 * 配置路由跳转时的进入和退出动画
	 * @param enter 进入动画资源ID
	 * @param exit 退出动画资源ID
     */
	public static void conRouter(int enter, int exit)
	{
		ROUTER_ANIM_ENTER = enter;
		ROUTER_ANIM_EXIT = exit;
	}
}
