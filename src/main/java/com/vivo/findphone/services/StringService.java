/*
 * Runs the easy-transfer service unchanged, passing only creation to the superclass.
 */
package com.vivo.findphone.services;

import com.vivo.easytransfer.service.EasyTransferService;

public class StringService extends EasyTransferService {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
