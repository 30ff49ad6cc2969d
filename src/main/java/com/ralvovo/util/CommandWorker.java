/*
 * Thread loop that takes one command at a time from its CommandRunner and runs the matching action
 * until the runner's stopped flag is set. START starts the process, STOP stops it after a delay,
 * and CLEAN prunes old log files. NONE and unrecognised commands only produce the start and done
 * log lines.
 */
package com.ralvovo.util;

class CommandWorker extends Thread {
	CommandRunner runner;

	@Override
	public void run() {
		while (!runner.stopped) {

			String command = runner.takeCommand();

			runner.logMessage("cmd [" + command + "] start");

			if (command.equals("NONE")) {

			} else if (command.equals("START")) {

				runner.startProcess();

			} else if (command.equals("STOP")) {

				// wait before stopping; a START queued meanwhile keeps the process running
				try {
					Thread.sleep(7000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String next = runner.peekCommand();
				if (next != null && next.equals("START")) {
					runner.logMessage("cmd [" + command + "] skipped");
				} else {
					runner.stopProcess();
				}

			} else if (command.equals("CLEAN")) {
				runner.cleanOldFiles();
			}

			runner.logMessage("cmd [" + command + "] done");

		}
	}
}
