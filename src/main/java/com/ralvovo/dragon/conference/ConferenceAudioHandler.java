/*
 * Plays mixed conference audio from several senders and encodes local PCM for sending. getInstance
 * builds the single handler and registers it as the Nettouch manager's audio notifier. init
 * creates the player and Speex codec and starts the fifo thread, plus the play thread if jitter
 * mode is on. The manager calls updateAudio with packets of encoded frames, and with the default
 * settings each frame is decoded and queued by sender serial number. fifoLoop mixes six frames
 * from each full queue roughly every 120 ms into one block for the player. Those threads share the
 * sender list under lock, and stop ends both loops and empties it.
 */
package com.ralvovo.dragon.conference;

import android.content.Context;
import android.util.Log;

import com.ralvovo.avcodecwrapper.SpeexWrapper;
import com.ralvovo.dragon.media.AudioRecorder;
import com.ralvovo.nettouch.NettouchCommand;
import com.ralvovo.nettouch.NettouchManager;
import com.ralvovo.nettouch.NettouchNotifier;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class ConferenceAudioHandler implements NettouchNotifier {
	/**
	 * The single shared handler; it is null until getInstance runs and becomes null again after
	 * release.
	 */
	private static ConferenceAudioHandler instance;
	private SpeexWrapper encoder = null;
	/**
	 * Holds one encoded frame copied out of an incoming packet; any frame longer than its 2048
	 * bytes is rejected.
	 */
	private byte[] decodeBuffer = new byte[2048];
	/**
	 * Reused output of each decode or jitter-buffer read; only its first 640 bytes are copied into
	 * a queued frame.
	 */
	private byte[] pcmBuffer = new byte[1024];
	AudioRecorder player = null;
	private Thread playThread = null;
	private Thread fifoThread = null;
	/**
	 * The run condition of both loops; once it is false, each loop exits after its current sleep.
	 */
	boolean playing = true;
	/**
	 * Loops skip all work until the first incoming frame sets this.
	 */
	private boolean ready = false;
	/**
	 * With these defaults, frames go to the per-sender queues and the jitter play loop is never
	 * started.
	 */
	private boolean useJitter = false;
	private boolean useFifo = true;
	/**
	 * Bytes of 16-bit PCM per frame, which is 320 samples.
	 */
	private final int frameSize = 640;
	private final int mixFrameCount = 6;
	private final int frameDurationMs = 20;
	/**
	 * 6 frames × 640 bytes = 3840 bytes per mixed block, which is also the size given to the
	 * player.
	 */
	private final int mixBufferSize = frameSize*mixFrameCount;
	private byte[] mixBuffer = new byte[mixBufferSize];
	/**
	 * Each sender queue holds at most 50 frames.
	 */
	private final int queueCapacity = 50;
	/**
	 * Slot of the next frame in mixBuffer; it is used only on the path that has neither fifo nor
	 * jitter.
	 */
	private int frameIndex = 0;
	/**
	 * One QueueHolder per sender: getCount() gives the serial number and getQueue() gives that
	 * sender's frame queue.
	 */
	private List sources = new ArrayList();
	
	/**
	 * Outgoing stream timestamp; sendAudio advances it per encoded frame.
	 */
	private int timestamp = 0;
	/**
	 * True while the local recorder runs; stop then keeps the player and codec and only switches
	 * echo cancellation off.
	 */
	boolean conferenceMode = false;
	/**
	 * Guards sources across updateAudio, fifoLoop, stop and clearSources.
	 */
	private Object lock = new Object();
	
	private ConferenceAudioHandler() {
		
	}
	
	/**
	 * Creates the handler and registers it with the manager on first use; later calls return the
	 * same object until release.
	 */
	public static ConferenceAudioHandler getInstance() {
		if (instance == null) {
			instance = new ConferenceAudioHandler();
			NettouchManager.getInstance().setAudioNotifier(instance);
			Log.d("ConfAudioHandler", "setting audio notifier done!!");
		}
		
		return instance;
	}
	
	/**
	 * Unregisters the notifier and drops the instance so that the next getInstance builds a new
	 * one; it does not call stop itself.
	 */
	public static void release() {
		NettouchManager.getInstance().setAudioNotifier(null);
		instance = null;
	}
	
	/**
	 * Jitter-mode loop that runs every 20 ms and plays getframesize()*2 bytes when Jget returns 0,
	 * or logs and skips the frame otherwise.
	 */
	final void playLoop() {
		while (playing) {
			if (ready) {
				if (encoder.Jget(pcmBuffer) == 0)
					player.sendAudio(pcmBuffer, 0, encoder.getframesize()*2);
				else
					Log.d("ConfAudioHandler", " get failed ");
			}
			try { Thread.sleep(20); } catch (InterruptedException ex) { ex.printStackTrace(); }
		}
		Log.d("ConfAudioHandler", " Play Thread done");
	}
	
    final void fifoLoop() {

        while (playing) {
            if (ready) {
            	// Holding lock for the whole round keeps updateAudio from adding queues or frames
            	// while they are being drained.
            	synchronized (lock) {
	            	try {
		                // Mixing starts when any sender has more than 6 frames.
		                if (hasFullSource()) {
		                	// Each round starts from a silent block, so senders that do not
		                	// contribute leave zeros in it.
		                	byte[] mix = new byte[mixBufferSize];
		                	for (int j = 0; j < mix.length; j++) mix[j] = 0;
		                	for (int i = 0; i < sources.size(); i++) {
		                		// Senders with six or fewer frames keep them for a later round.
		                		if (((QueueHolder) sources.get(i)).getQueue().size() > mixFrameCount) {
		                			for (int k = 0; k < mixFrameCount; k++) {
		                				byte[] frame = (byte[]) ((QueueHolder) sources.get(i)).getQueue().remove();
		                    			for (int l = 0; l < frameSize; l += 2) {
		                    				// Each 16-bit little-endian sample is divided by the
		                    				// number of senders before it is added, so the sum
		                    				// stays within sample range. For example, with 3
		                    				// senders a sample of 900 adds 300.
		                    				int off = (k*frameSize) + l;
		                    				// Both sides are read as signed shorts, and only the
		                    				// low 16 bits of the sum are written back.
		                    				int sum = (short) ((mix[off] & 0xff) | (mix[off + 1] << 8))
		                    						+ (short) ((frame[l] & 0xff) | (frame[l + 1] << 8)) / sources.size();
		                    				mix[off] = (byte) sum;
		                    				mix[off + 1] = (byte) (sum >> 8);
		                    			}
		                			}
		                		}
		                	}
		                		
		                	if (mix != null && player != null)
		                		player.sendAudio(mix, 0, mix.length);
		                }
	            		
		            } catch (Exception ex) {
		            	ex.printStackTrace();
		            }
	            }
            } 
	           
           // 120 ms is mixFrameCount × frameDurationMs, which matches the six frames drained per
           // round.
           try { Thread.sleep(120); } catch (InterruptedException ex) { ex.printStackTrace(); }
        }

        Log.d("ConfAudioHandler", " Play fifo done");
    }

    /**
     * Returns true if any queue has more than six frames; for example, queue sizes 3 and 7 give
     * true.
     */
    private boolean hasFullSource() {
        for (int i = 0; i < sources.size(); i++)
            if (((QueueHolder) sources.get(i)).getQueue().size() > mixFrameCount)
                return true;
        return false;
    }
	
	/**
	 * The player and codec are created only if they are missing, so those already made by
	 * setConferenceMode are reused. Every call starts new loop threads.
	 */
	public void init(Context context) {
		if (player == null)
			player = new AudioRecorder(false, mixBufferSize, context.getApplicationContext());
		
		// init encoder here
		if (encoder == null) {
			encoder = new SpeexWrapper();
			encoder.initEncoder(16000, 8, 5, 0);
		}
		
		if (useJitter == true) {
			playThread = new Thread(new PlayLoopTask( this ), "Play Thread");
        	playThread.start();
		}
        if (useFifo) {
        	fifoThread = new Thread(new FifoLoopTask( this ), "Fifo Thread");
        	fifoThread.start();
        }
	}
	
	/**
	 * Clears ready and playing so that both loops exit after their current sleep; the threads are
	 * dropped, not joined.
	 */
	public void stop() {
		this.ready = false;
		this.playing = false;
		
		playThread  = null;
		fifoThread  = null;
		
		// Emptying under lock means a fifo round cannot run on a list that is half cleared.
		synchronized (lock) {
		if (sources != null) {
			 if(sources.size()>0) { 
				 for (int i=0; i < sources.size(); i++) 
					 ((QueueHolder) sources.get(i)).getQueue().clear();
			 }
			 sources.clear();
		}
		}
		
		if (player != null) {
			player.stopPlayback();
			// Outside conference mode the player and codec are torn down. While recording
			// continues they are kept and only echo cancellation is turned off.
			if (conferenceMode == false) {
				player.reset();
				player = null;
				
			// destroy encoder here
				if (encoder != null)
					encoder.destroyEncoder();
				encoder = null;
			} else
				player.player.EnableAEC(false, 10);
			
		}
	}
	

	/**
	 * Called with a packet of one or more encoded frames from sender serNo. It finds or creates
	 * that sender's queue, then decodes each frame into it.
	 */
	@Override
	public void updateAudio(byte[] data, int len, int serNo) {
		Log.i("ConfAudioHandler", "----- audio len=" + len + " isplaying : " + playing + " SNo.: " + serNo + " users : " + sources.size());

		synchronized (lock) {
			int i = 0;
			boolean newQueue = true; 
			// On a match, i is left at that sender's index; otherwise i is replaced below by the
			// index of the new queue.
			for (i = 0; i < sources.size(); i++) {
				if (((QueueHolder) sources.get(i)).getCount() == serNo) {
					newQueue = false;
					break;
				} else {
					newQueue = true;
				}
			}
			
			if (sources.isEmpty() || newQueue) {
				// sequence number not found thus a new source is added
				QueueHolder queue = new QueueHolder();
				queue.setQueue(new ArrayBlockingQueue(queueCapacity, true));
				queue.setCount(serNo);
				sources.add(queue);
				i = sources.size()-1;
				Log.d("ConfAudioHandler", "\n source added:" + serNo + "\n");
			}
			if (player == null)
					Log.d("ConfAudioHandler", "Audio player null");
			else {
				if (this.useJitter) {
					encoder.Jput(data, len);
					if (!playing)
	                	playing = true;
	                
					ready = true;
				} else {
					int k = 0;
					
					// Each frame has a 5-byte header whose first byte is the frame length plus 5,
					// as built by sendAudio; for example, a header byte of 43 means a 38-byte
					// frame follows. A first byte above 127 reads as negative and is rejected.
					while (k < len - 5) {
						int frameLength = (int)data[k] - 5;
						k += 5;
						// A length that would overrun decodeBuffer or the packet stops processing
						// of the rest of the packet.
						if (frameLength < 0 || frameLength > decodeBuffer.length
								|| k + frameLength > len || k + frameLength > data.length) {
							Log.d("ConfAudioHandler", "invalid frame length: " + frameLength);
							break;
						}
						System.arraycopy(data, k, decodeBuffer, 0, frameLength);
						k += frameLength;
	                
	                    encoder.Decode(decodeBuffer, frameLength, pcmBuffer);
	                                   
	                if (useFifo) {
                        // Each frame gets its own array because the next decode overwrites
                        // pcmBuffer.
                        byte[] pcmFrame = new byte[encoder.getframesize() * 2]; // 16 bit 

                        System.arraycopy(pcmBuffer, 0, pcmFrame, 0, frameSize);
                        
                        // When the queue is full, the oldest frame is removed and the new frame is
                        // not added.
                        if (((QueueHolder) sources.get(i)).getQueue().remainingCapacity() == 0)
                        	((QueueHolder) sources.get(i)).getQueue().remove();
                        else if (((QueueHolder) sources.get(i)).getCount() == serNo)
                        	((QueueHolder) sources.get(i)).getQueue().add(pcmFrame);
                        
                        if (!ready)
		                	ready = true;

	                } else if (!useJitter){
	                	// Packs frames into mixBuffer; after the sixth one, 3840 bytes are played
	                	// and frameIndex returns to 0.
	                	System.arraycopy(pcmBuffer, 0, mixBuffer, (frameIndex * frameSize), frameSize);
		                frameIndex++;
	
		                if (frameIndex >= mixFrameCount) {
		                	 player.sendAudio(mixBuffer, 0, mixBufferSize);
		                	 frameIndex = 0;
		                }
	                }
            }
        }
        }
		}
        
	}

	/**
	 * Image and video updates are ignored by this audio handler.
	 */
	@Override
	public void updateImage(int index, byte[] data, int len, int t_len, int left,
			int top, int picNo) {
		
	}

	@Override
	public void updateVideo(byte[] data, int len) {
		
	}

	/**
	 * Commands are only logged.
	 */
	@Override
	public void updateCmd(NettouchCommand cmd) {
		Log.d("ConfAudioHandler", "updateCmd is : " + cmd.getCmdType());
		
	}

	/**
	 * Drops every sender queue, but only when there are at least two; a single source is kept.
	 */
	public void clearSources() {
		synchronized (lock) {
			if (sources.size() > 1) {
				sources.clear();
			}
		}
	}
	
	/**
	 * Turning this on creates the player and codec if needed and starts recording. Echo
	 * cancellation is enabled now if playback runs; otherwise FifoLoopTask enables it. Turning it
	 * off tears everything down only if playback has stopped too.
	 */
	public void setConferenceMode(Context context, boolean enabled) {
		// enabled echo cancellation on talking,
		// start recorder if not initialized
		if (enabled) {
			if (player == null)
				player = new AudioRecorder(false, mixBufferSize, context.getApplicationContext());
			
			// init encoder here
			if (encoder == null) {
				encoder = new SpeexWrapper();
				encoder.initEncoder(16000, 8, 5, 0);
			}
			player.setConferenceMode(true);
			player.startRecording("conference");
			conferenceMode = true;
			if (playing)
				player.player.EnableAEC(true, 10);
		} else {
			conferenceMode = false;
			if (player != null) {
				player.stopRecording();
				
				if (playing == false) {
					player.reset();
					player = null;
				
					// destroy encoder here
					if (encoder != null)
						encoder.destroyEncoder();
					encoder = null;
				} else
					player.player.EnableAEC(false, 10);
			}
		}
	}

	/**
	 * Encodes PCM in 640-byte chunks and concatenates packets made of a length byte, a 4-byte
	 * timestamp and the encoded bytes, then sends them in one call.
	 */
	public void sendAudio(byte[] data, int dataLen) {
		// This is integer division, so 1500 bytes give 2 frames and the last 220 bytes are not
		// sent.
		int frames = (int) Math.ceil(dataLen / frameSize);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] encodedData = new byte[frameSize];
		
		for (int i = 0; i < frames; i++) {
			  byte[] chunk = Arrays.copyOfRange(data, i * frameSize, Math.min((i+1)*frameSize, dataLen));
              int len = encoder.Encode(chunk, chunk.length, encodedData);
              
              if (len > 0) {
                  ByteArrayOutputStream packet = new ByteArrayOutputStream();
                  DataOutputStream dos = new DataOutputStream(packet);
                  int length = len + 5;
                  
                  try {
                      // write(int) emits only the low byte, so the encoded length plus 5 must fit
                      // in one byte.
                      dos.write(length);
                      // The timestamp advances by 320, the number of samples in one frame.
                      timestamp = timestamp + (frameSize/2);
                      ByteBuffer b = ByteBuffer.allocate(4);
                      b.putInt(timestamp);
                      byte[] result = b.array();
                      // Reversing the big-endian ByteBuffer bytes makes the timestamp
                      // little-endian.
                      org.apache.commons.lang.ArrayUtils.reverse(result);
                      dos.write(result);                             
                      dos.write(encodedData, 0, len);
                      dos.close();
                  
                  } catch (IOException ex) {
                      ex.printStackTrace();
                  }
                  try {
                      bos.write(packet.toByteArray());
                  } catch (IOException ex) {
                      ex.printStackTrace();
                  }
              }
		}
		byte[] audioBuffer = bos.toByteArray();

        int ret = NettouchManager.getInstance().sendAudioData(audioBuffer, audioBuffer.length);
        Log.d("ConfAudioHandler","encoded data len : " + audioBuffer.length + " Send ret :" + ret + " TS : " + timestamp);
		
	}
}
