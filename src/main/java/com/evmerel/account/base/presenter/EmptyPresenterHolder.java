package com.evmerel.account.base.presenter;

/**
 * 构造 OpenidSavingListener 时传入的空类.
 */
public class EmptyPresenterHolder {
}
