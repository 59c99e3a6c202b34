/*
 * Numeric result codes, each paired with a readable message; getErrorCode(int) maps a code
 * received as a plain int back to its constant.
 */
package com.vivo.health.ixreTroSdk;

public enum ErrorCode{
	/**
	 * 成功
	 */
	SUCCESS(0, "SUCCESS"),
	/**
	 * 没有相关操作
	 */
	NO_ACTION_OP(1, "没有相关操作"),
	/**
	 * 数据解析错误
	 */
	DATA_ERROR(2, "数据解析错误"),
	/**
	 * 设备数据异常
	 */
	DEVICE_MSG_ERROR(3, "请求设备数据异常"),
	/**
	 * 设备断开
	 */
	DEVICE_DISCONNECT(4, "设备断开"),
	/**
	 * 设备数据超时
	 */
	DEVICE_DATA_TIMEOUT(5, "请求设备数据超时"),
	/**
	 * 设备不存在
	 */
	DEVICE_NOT_EXIST(6, "设备不存在"),
	/**
	 * 请求超时
	 */
	REQUEST_TIMEOUT(7, "请求超时"),
	/**
	 * 功能不存在
	 */
	NO_BUSINESS(8, "功能不存在"),
	/**
	 * 权限拒绝
	 */
	NO_PERMISSTION(9, "权限拒绝"),

	/**
	 * 未知错误
	 */
	UNKNOWN(-1,"未知错误");


	private int errorCode;

	public int getErrorCode(){
		return errorCode;
	}


	/**
	 * Scans values() in order; a code with no match, for example 42, returns UNKNOWN (-1), never
	 * null.
	 */
	public static ErrorCode getErrorCode(int code){
		for(ErrorCode errorCode : ErrorCode.values()){
			if(errorCode.errorCode == code){
				return errorCode;
			}
		}
		return UNKNOWN;
	}

	/**
	 * 错误码信息
	 */
	private String name;

	ErrorCode(int errorCode , String name) {
		this.errorCode = errorCode;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Uses the message, not the constant name: 0 gives "ErrorCode:SUCCESS".
		return "ErrorCode:"+name;
	}
}
