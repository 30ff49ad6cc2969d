/*
 * Repeatedly sends a keep-alive through the manager's native bridge while its running flag is set,
 * waiting up to 30 seconds between sends.
 */
package com.ralvovo.nettouch;

class KeepAliveRunnable implements Runnable
{

	final NettouchManager manager;
	KeepAliveRunnable(NettouchManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void run() {
		while(manager.running.get()) 
		{
			manager.nn.keepAlive();
			try {
			
				synchronized (manager.keepAliveObj) {
					manager.keepAliveObj.wait(30 * 1000);
				}
			} catch (InterruptedException e) {
			}
		} 
	}	
}
