package com.ixlaria.eightbiticon.iconfactory;

import android.os.Handler;
import android.os.Looper;

/**
 * Запускает в своём потоке Лупер и создаёт связанный с ним обработчик фабричных сообщений
 */
class FactoryLooperTask implements Runnable {
	
	FactoryLooperTask(IconFactory factoryInstance){
		factory = factoryInstance;
	}
	
	final IconFactory factory;
	
	@Override
	public void run() {
		Looper.prepare();
		
		// factory.createHandler stays unset until this line runs on the new thread; loop() then
		// blocks.
		factory.createHandler = new Handler();
		
		Looper.loop();
	}
}
