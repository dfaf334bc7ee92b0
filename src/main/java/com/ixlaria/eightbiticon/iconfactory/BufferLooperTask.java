package com.ixlaria.eightbiticon.iconfactory;

import android.os.Handler;
import android.os.Looper;

/**
 * Запускает в своём потоке Лупер и создаёт связанный с ним обработчик для вьюхи
 */
class BufferLooperTask implements Runnable {
	
	BufferLooperTask(BufferedIconView icView){
		view = icView;
	}

	final BufferedIconView view;
	
	@Override
	public void run() {
		Looper.prepare();
		
		// The Handler binds to this thread's Looper. It must be created between prepare() and
		// loop(), which blocks. regenerate() waits on the view until it is set.
		synchronized (view) {
			view.generateHandler = new Handler();
			view.notifyAll();
		}
		
		Looper.loop();
	}

}
