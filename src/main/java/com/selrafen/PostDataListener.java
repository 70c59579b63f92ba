package com.selrafen;

/**
 * 计费请求完成后的回调接口
 */
public interface PostDataListener {

	/**
	 * 重置监听者的状态
	 */
	void reset();
	
	/**
	 * 删除已安装软件的记录
	 * @param packageName
	 */
	void deleteInstallsoft(String packageName, String adid, String downloadUri);
	
}
