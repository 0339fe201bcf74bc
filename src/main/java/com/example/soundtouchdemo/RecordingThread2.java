/*
 * Reads the file named in the constructor in 1024-byte chunks, turns each chunk into shorts with
 * BytesTransUtil and adds it to the queue. It is a plain class, so run() executes on the caller's
 * thread. If the file cannot be opened, nothing is queued.
 */
package com.example.soundtouchdemo;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.BlockingQueue;

public class RecordingThread2{
	private String oldFileName;
	private BlockingQueue<short[]> recordQueue;
	private BytesTransUtil bytesTransUtil = BytesTransUtil.getInstance();

	public RecordingThread2(BlockingQueue<short[]> recordQueue,String strTmpFile) {
		this.recordQueue = recordQueue;
		this.oldFileName = strTmpFile;
	}

	public void run() {
		FileInputStream inputStream = null;
		try {
			try {
				inputStream = new FileInputStream(new File(oldFileName));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				byte[] buf = new byte[1024];
				do {
					inputStream.read(buf, 0, buf.length);
					short[] shorts = bytesTransUtil.Bytes2Shorts(buf);
					// On a full bounded queue add throws, and the catch below stops reading.
					recordQueue.add(shorts);
				} while (inputStream.available()>0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		
	}
	
}
