/*
 * Holds a FIFO queue of string commands for a CommandWorker thread, plus the external process and
 * log directory those commands act on. Producers add under lock and notify, and takeCommand blocks
 * until an entry exists. startProcess runs the command list through Runtime.exec only when no
 * process is held, stopProcess destroys and forgets it, and cleanOldFiles prunes the log
 * directory.
 */
package com.ralvovo.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class CommandRunner {

	private Object lock = new Object();
	private LinkedList queue = new LinkedList();
	private ArrayList commands = null;
	private Process process = null;

	private CommandWorker worker;
	boolean stopped;

	private File logDir;
	private String command;

	public void requestStop() {
		synchronized (lock) {
			queue.add("STOP");
			lock.notifyAll();
		}
	}

	/**
	 * A new process starts only when command is non-null and none is held; otherwise only the
	 * logging runs. The result is true even if exec throws.
	 */
	final boolean startProcess() {
		if (process != null) {
			logMessage(process + " is running already");
		}
		try {
			if (command != null && process == null) {
				process = Runtime.getRuntime().exec(
						(String[]) commands.toArray(new String[commands.size()]));
				logMessage(process + " started");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		logCommandList();
		return true;
	}

	final boolean stopProcess() {
		String processToString = null;
		if (process != null) {
			processToString = process.toString();
			destroyProcess(process);
			process = null;
		}
		logMessage(processToString + " shutdown");
		return true;
	}

	/**
	 * exitValue throws IllegalThreadStateException while the process runs, so destroy is called
	 * only on a live process.
	 */
	private static void destroyProcess(Process process) {
		if (process == null) {
			return;
		}
		try {
			// throws while the process is still running
			process.exitValue();
		} catch (IllegalThreadStateException e) {
			process.destroy();
		}
	}

	final boolean cleanOldFiles() {
		deleteOldFiles();
		return true;
	}

	/**
	 * An exception in any step is printed and ends the sequence, leaving stopped and worker as
	 * they were.
	 */
	public void shutdown() {
		try {
			requestStop();
			worker.interrupt();
			worker.join();
			stopped = true;
			worker = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void logCommandList() {
		if (commands != null) {
			Iterator it = commands.iterator();
			while (it.hasNext()) {
				String value = (String) it.next();
				logMessage(value);
			}
		}
	}

	// deletes files older than seven days, oldest first
	private void deleteOldFiles() {

		try {

			if (logDir == null) {
				return;
			}

			File[] dirs = logDir.listFiles();

			if (dirs == null) {
				return;
			}

			ArrayList<File> files = new ArrayList<File>(Arrays.asList(dirs));
			// Sorting is by path, which within one directory means by name, and the loop stops at
			// the first file not older than the limit, so files after it in name order are not
			// checked.
			Collections.sort(files);

			// 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which fits in an int.
			long timeLimit = System.currentTimeMillis()
					- (7 * 24 * 60 * 60 * 1000);

			while (files.size() > 0) {
				File file = files.get(0);
				if (file.lastModified() < timeLimit) {
					logMessage("del " + file.getName());
					file.delete();
					files.remove(file);
				} else {
					break;
				}

			}

		} catch (Exception e) {
		}
	}

	public String takeCommand() {

		synchronized (lock) {
			while (true) {
				// The wait sits in a loop, so waking with the queue still empty just waits again.
				if (queue.size() == 0) {
					try {
						lock.wait();
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
						return "NONE";
					}
				}
				String command = (String) queue.removeFirst();
				return command;
			}

		}
	}

	/**
	 * Returns the head without removing it, or null when the queue is empty.
	 */
	public String peekCommand() {
		synchronized (lock) {
			String str = (String) queue.peekFirst();
			return str;
		}
	}

	void logMessage(String message) {
		Log.d("OplkLog", message);
	}
}
