/*
 * Lists network and server failure kinds, each with a numeric id and a user-facing message.
 */
package com.brivivik.weimao.net;

public enum Errors {
	
	NETWORK_NOT_CONNECT_ERROR(3,"网络未连接"),
	URL_ERROR(4,"发现网址错误"),
	SERVER_RESPONSE_ERROR(6,"服务器返回代码出错"),
	SERVER_UNKNOW_ERROR(7,"服务器未知故障"),
	SERVER_REPLY_NORMAL_ERROR(8,"服务器返回错误信息"),
	SERVER_REPLY_FORMAT_ERROR(9,"服务器返回信息格式错误"),
	USER_AUTHOR_ERROR(401,"需要重新登录"),
	SERVER_REPLY_NULLERROR(11,"用户无数据错误"),
	SERVER_REPLY_PASSWORDERROR(12,"密码错误"),
	SERVER_REPLY_USERNAMEERROR(13,"用户名错误"),
	/**
	 * Id 3 is shared with NETWORK_NOT_CONNECT_ERROR, so getId alone cannot tell these two apart.
	 */
	OPERATION_FAILURE(3,""),; 
	
	
	private int id;
	private String message = "未知错误，请稍后再试";
	
	
	Errors(int id, String message)
	{
		this.id = id;
		this.message = message;
	}
	
	
	public int getId()
	{
		return id;	
	}
	
	public String getMessage()
	{
		return message;
	}
	/**
	 * 设置错误提示信息
	 *  
	 * @param m
	 */
	public void setMessage(String m)
	{
		// The change lands on the single enum constant, so every later getMessage on it in the
		// process sees the new text.
		message = m;
	}

}
