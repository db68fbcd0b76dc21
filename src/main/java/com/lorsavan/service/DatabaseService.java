/*
 * Instantiates the driver class at most once per process. The flag is set under the class lock
 * before instantiation, so a failing first attempt is not retried.
 */
package com.lorsavan.service;

import com.lorsavan.database.DatabaseConfig;

public class DatabaseService {
	private static boolean initialized = false;
	
	public static void initialize() throws InstantiationException, IllegalAccessException{
		initialize(DatabaseConfig.DATABASE_DRIVER); 
	}
	
	
	public static void initialize(Class<?> drive) throws InstantiationException, IllegalAccessException{
		synchronized (DatabaseService.class) {
			if(initialized)
				return;
			
			initialized = true;
		}
		
		drive.newInstance();
	}
}
