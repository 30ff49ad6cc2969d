/*
 * Decodes H.264 payloads from DataFrames with an Android MediaCodec and turns each decoded picture
 * into ARGB ints. initCodec must run first: it creates, configures and starts the decoder and
 * caches its input and output buffer arrays. decodePacket then queues one payload and polls once
 * for output. On success it copies the YUV bytes into session-keyed arrays from MediaBufferCache,
 * and convertFrame with yuvToArgb fills that session's pixel array. Until one payload shows SPS,
 * PPS and IDR start codes in order, scanParameterSets logs NAL types and saves the parameter sets.
 * The width and height fields are shared: initCodec sets them from the stream config, and
 * decodePacket overwrites them from the codec's output format.
 */
package com.ralvovo.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.ralvovo.dragon.media.MediaBufferCache;
import com.ralvovo.dragon.ui.DebugFlags;
import com.ralvovo.media.VideoStreamConfig;
import com.ralvovo.protocol.frame.DataFrame;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;

public class AvcDecoder extends AbstractDecoder {
	/**
	 * Filled by dequeueOutputBuffer; its offset and size bound the bytes read from the chosen
	 * output buffer.
	 */
	private MediaCodec.BufferInfo bufferInfo;
	private MediaCodec codec;
	private int inputIndex;
	private int outputIndex;
	private ByteBuffer inputBuffer;
	private ByteBuffer outputBuffer;
	/**
	 * Index values from the dequeue calls select slots in these arrays, so they must match the
	 * running codec.
	 */
	private ByteBuffer[] inputBuffers;
	private ByteBuffer[] outputBuffers;
	private int width;
	private int height;
	private int pixelCount;
	/**
	 * Set once a payload yields all three markers; from then on scanParameterSets skips every
	 * later frame.
	 */
	private boolean configured;
	private String tag;
	
	// SPS and PPS params
	byte[] spsBytes;
	byte[] ppsBytes;
	
	/**
	 * Used in the MediaFormat given to configure, independent of the width and height fields.
	 */
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	private static final int MAX_INPUT_SIZE = 307200; // 640x480 = 307200
	/**
	 * Passed as both KEY_FRAME_RATE and KEY_I_FRAME_INTERVAL.
	 */
	private static final int FRAME_RATE = 10;
	
	protected AvcDecoder(){
		super(null, null);
	}
	
	public void initCodec(VideoStreamConfig streamConfig){
		try {
			// Keeps the last nine characters of toString(); a shorter string would make substring
			// throw into the catch below.
			tag = this.toString().substring(this.toString().length() - 9);
			// A null config leaves width and height at their previous values, zero on the first
			// call.
			if (streamConfig != null){
				width = streamConfig.getWidth();
				height = streamConfig.getHeight();
			}
			bufferInfo = new MediaCodec.BufferInfo();
			// Releases a decoder left by an earlier call before creating a new one.
			if (codec != null) {
				codec.release();
				codec = null;
			}
			
	        codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
	        logCodecInfo(codec);
	        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT);
			format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
			format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
			// Requests semi-planar YUV 4:2:0 output, the layout convertFrame reads: a Y plane
			// followed by interleaved chroma pairs.
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, FRAME_RATE);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
			
	        // No output surface is given, so decoded pictures come back in ByteBuffers that
	        // decodePacket copies out.
	        codec.configure(format, null, null, 0);
	        codec.start();
	        inputBuffers = codec.getInputBuffers();
	        outputBuffers = codec.getOutputBuffers();
	        computePixelCount();
		} catch (Throwable t) {
			// Failures are only printed; if creating the decoder failed, codec stays null and
			// decodePacket's calls throw inside its own catch and return false.
			t.printStackTrace();
		}
	}
	
	private void computePixelCount(){
		pixelCount = width * height;
	}
	
	@Override
	public boolean acceptPacket(DataFrame frame) {
		return true;
	}
	
	@Override
	protected boolean decodePacket(DataFrame frame) {
		boolean result = false;
		try{
			scanParameterSets(frame);
			
			// Fill input buffer with raw frame bytes
			inputIndex = codec.dequeueInputBuffer(100000);
	        // The timeout above is 100 ms, given in microseconds; a negative index means no input
	        // buffer freed in time, and the frame is dropped unqueued.
	        if (inputIndex >= 0) {
	            inputBuffer = inputBuffers[inputIndex];
	            inputBuffer.clear();
	            byte[] payload = frame.getPayload();
	            // The whole payload array is copied, but only getPayloadLength bytes from offset 0
	            // go to the codec, with presentation time 0 and no flags.
	            inputBuffer.put(payload);
	            codec.queueInputBuffer(inputIndex, 0, frame.getPayloadLength(), 0, 0);
	        }
			
			// Extract pixel data into bitmap
			outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);

			// The body runs once per call: a decoded buffer sets result and breaks, and any
			// negative index fails the loop condition.
			do {
				if (outputIndex >= 0) {
	                outputBuffer = outputBuffers[outputIndex];
	    			// get(data) below fills all of data and throws if fewer bytes remain in this
	    			// window, which ends the call with false.
	    			outputBuffer.position(bufferInfo.offset);
	    			outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
	    			MediaFormat outputFormat = codec.getOutputFormat();
	    			// Re-read for each decoded frame, so a resolution change reaches
	    			// frame.setRange and the cache lookups.
	    			width = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
	    			height = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
	    			frame.setRange(width, height);
	    			byte[] data = MediaBufferCache.getInstance().getByteBuffer(String.valueOf(frame.getSessionId()), width, height);
	    			outputBuffer.get(data);
	    			int [] pixels = MediaBufferCache.getInstance().getIntBuffer(String.valueOf(frame.getSessionId()), width, height);
					convertFrame(data, width , height, pixels);
	    			// false releases without rendering; each buffer must go back to the codec or
	    			// it runs out of output slots.
	    			codec.releaseOutputBuffer(outputIndex, false);
				} else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
	                // Earlier array references are stale after this status, so the cached array is
	                // replaced.
	                outputBuffers = codec.getOutputBuffers();
	            }  else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
	                MediaFormat format = codec.getOutputFormat();
	                // Shows which color format the codec chose, which convertFrame assumes is
	                // semi-planar.
	                logColorFormat(format);
	            } else if (inputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
	            	// no input buffer was free; nothing to do
	            }
				// true only when a decoded frame was converted in this call; status codes leave it
				// false.
				result = (outputIndex >= 0);
				if (result){
					break;
				}
			} while (outputIndex >= 0);
		} catch (Throwable t){
			t.printStackTrace();
		}
		return result;
	}
	
    @Override
	public boolean onPacketReceived(DataFrame frame) {
    	return true;
    }
	
    @Override
	protected void onBeforeExecute(Thread thread, BlockingQueue queue, Runnable runnable) {
	}

	@Override
	protected void onAfterExecute(BlockingQueue queue, Runnable runnable, Throwable t) {
	}
	
    @Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Stops and releases the codec when the object is collected; initCodec also releases a
		// previous codec before creating a new one.
		if(codec != null) {
			codec.stop();
			codec.release();
		}
		codec = null;
	}
	
	/**
	 * Maps the integer color format to a constant name through equality checks, for logging only.
	 */
	private void logColorFormat(MediaFormat format){
		int format_int = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
		// Stays empty when no constant matches; the log line still carries the full format text.
		String format_str = "";
		if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format12bitRGB444){
			format_str = "COLOR_Format12bitRGB444";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format16bitARGB1555){
			format_str = "COLOR_Format16bitARGB1555";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format16bitARGB4444){
			format_str = "COLOR_Format16bitARGB4444";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format16bitBGR565){
			format_str = "COLOR_Format16bitBGR565";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format16bitRGB565){
			format_str = "COLOR_Format16bitRGB565";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format18bitARGB1665){
			format_str = "COLOR_Format18bitARGB1665";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format18BitBGR666){
			format_str = "COLOR_Format18BitBGR666";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format18bitRGB666){
			format_str = "COLOR_Format18bitRGB666";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format19bitARGB1666){
			format_str = "COLOR_Format19bitARGB1666";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format24BitABGR6666){
			format_str = "COLOR_Format24BitABGR6666";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format24bitARGB1887){
			format_str = "COLOR_Format24bitARGB1887";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format24BitARGB6666){
			format_str = "COLOR_Format24BitARGB6666";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format24bitBGR888){
			format_str = "COLOR_Format24bitBGR888";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format24bitRGB888){
			format_str = "COLOR_Format24bitRGB888";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format25bitARGB1888){
			format_str = "COLOR_Format25bitARGB1888";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888){
			format_str = "COLOR_Format32bitARGB8888";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format32bitBGRA8888){
			format_str = "COLOR_Format32bitBGRA8888";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_Format8bitRGB332){
			format_str = "COLOR_Format8bitRGB332";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY){
			format_str = "COLOR_FormatCbYCrY";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatCrYCbY){
			format_str = "COLOR_FormatCrYCbY";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatL16){
			format_str = "COLOR_FormatL16";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatL2){
			format_str = "COLOR_FormatL2";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatL24){
			format_str = "COLOR_FormatL24";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatL32){
			format_str = "COLOR_FormatL32";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatL4){
			format_str = "COLOR_FormatL4";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatL8){
			format_str = "COLOR_FormatL8";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatMonochrome){
			format_str = "COLOR_FormatMonochrome";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer10bit){
			format_str = "COLOR_FormatRawBayer10bit";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer8bit){
			format_str = "COLOR_FormatRawBayer8bit";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatRawBayer8bitcompressed){
			format_str = "COLOR_FormatRawBayer8bitcompressed";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYCbYCr){
			format_str = "COLOR_FormatYCbYCr";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYCrYCb){
			format_str = "COLOR_FormatYCrYCb";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411PackedPlanar){
			format_str = "COLOR_FormatYUV411PackedPlanar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar){
			format_str = "COLOR_FormatYUV411Planar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar){
			format_str = "COLOR_FormatYUV420PackedPlanar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar){
			format_str = "COLOR_FormatYUV420PackedSemiPlanar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedPlanar){
			format_str = "COLOR_FormatYUV422PackedPlanar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar){
			format_str = "COLOR_FormatYUV422PackedSemiPlanar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar){
			format_str = "COLOR_FormatYUV422Planar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar){
			format_str = "COLOR_FormatYUV422PackedSemiPlanar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar){
			format_str = "COLOR_FormatYUV422Planar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar){
			format_str = "COLOR_FormatYUV422SemiPlanar";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Interleaved){
			format_str = "COLOR_FormatYUV444Interleaved";
			// Qualcomm
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar){
			format_str = "COLOR_QCOM_FormatYUV420SemiPlanar";
			// Texas Instruments
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar){
			format_str = "COLOR_TI_FormatYUV420PackedSemiPlanar";
		} else if (format_int == 2141391875){
			format_str = "QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka";
		} else if (format_int == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar){
			format_str = "COLOR_FormatYUV420Planar";
		}
		Log.i("JUNK", "[[[[[[[ ------ colorFormat=" + format_str + "]]]] ---- [" + format.toString());
	}
	
    /**
     * Expects each NAL unit to follow the four bytes 00 00 00 01, so the first unit's type byte
     * sits at index 4.
     */
    private void scanParameterSets(DataFrame frame) {
    	int spsStart = -1;
    	int spsEnd = -1;
    	int ppsStart = -1;
    	int ppsEnd = -1;

    	if (!configured){
        	// The low five bits give the H.264 NAL type: 5 is an IDR slice, 7 an SPS, 8 a PPS. A
        	// payload under five bytes throws here, which decodePacket catches.
        	int iNaluType = frame.getPayload()[4] & 0x1F;
        	if(iNaluType == 0x5) {
        		Log.d("JUNK", "IDR " + frame.getPayloadLength());
        	}
        	
    		// Only a payload that begins with an SPS is searched for the SPS, PPS and IDR
    		// sequence.
    		if (iNaluType == 7) {
    			Log.d("JUNK", "SPS " + frame.getPayloadLength());
    			byte [] payload = frame.getPayload();
    			// Find SPS, PPS and next IDR markers
    			for (int i = 0; i < payload.length - 4; i++) {
    				// Detect start of SPS
    			    if ((payload[i] == 0x0 && payload[i + 1] == 0x0 && payload[i + 2] == 0x0 && payload[i + 3] == 0x1 && ((payload[i + 4] & 0x1F) == 7))){
    			    	Log.d("JUNK","&&&&&&&&&&&&&&&&&&&&&&&&&&&& got SPS_START");
    			    	// The loop stops at length minus 4 so payload[i + 4] stays in range; a
    			    	// later SPS start code moves spsStart forward.
    			    	spsStart = i;
    			    }
    			    // Detect end of SPS / start of PPS
    				if (spsStart != -1 && (payload[i] == 0x0 && payload[i + 1] == 0x0 && payload[i + 2] == 0x0 && payload[i + 3] == 0x1 && ((payload[i + 4] & 0x1F) == 8))){
    					// One index ends the SPS and starts the PPS; PPS codes seen before any SPS
    					// are ignored.
    					spsEnd = i;
    					ppsStart = i;
    					Log.d("JUNK","&&&&&&&&&&&&&&&&&&&&&&&&&&&& got PPS_START");
    				}
    				// Detect end of PPS / start of IDR data
    				if (ppsStart != -1 && (payload[i] == 0x0 && payload[i + 1] == 0x0 && payload[i + 2] == 0x0 && payload[i + 3] == 0x1 && ((payload[i + 4] & 0x1F) == 5))){
    					// Stopping at the first IDR code after the PPS keeps slice data out of the
    					// copies.
    					ppsEnd = i;
    					Log.d("JUNK","&&&&&&&&&&&&&&&&&&&&&&&&&&&& got IDR_START");
    					break;
    				}
    			}
    			// Without all three markers nothing is saved and configured stays false, so the
    			// next SPS payload is scanned again.
    			if (ppsEnd != -1) {
	    			configured = true;
	    			// Copies run from start through end inclusive: with the SPS at 0 and the PPS
	    			// at 14, spsBytes gets 15 bytes, the last being the first zero of the PPS
	    			// start code.
	    			spsBytes = new byte[spsEnd - spsStart + 1];
	    			System.arraycopy(payload, spsStart, spsBytes, 0, spsEnd - spsStart + 1);
	    			ppsBytes = new byte[ppsEnd - ppsStart + 1];
	    			System.arraycopy(payload, ppsStart, ppsBytes, 0, ppsEnd - ppsStart + 1);
	    			StringBuilder sb = new StringBuilder();
	    			for (int i = 0; i < spsBytes.length; i++){
	    				sb.append(spsBytes[i]);
	    				sb.append(", ");
	    			}
	    			Log.d("JUNK", "-------------------- sps ---------------");
	    			Log.d("JUNK", sb.toString());
	    			sb = new StringBuilder();
	    			for (int i = 0; i < ppsBytes.length; i++){
	    				sb.append(ppsBytes[i]);
	    				sb.append(", ");
	    			}
	    			Log.d("JUNK", "-------------------- pps ---------------");
	    			Log.d("JUNK", sb.toString());
    			}
    		}
    		if (iNaluType == 8) {
    			Log.d("JUNK", "PPS " + frame.getPayloadLength());
    		}
    	}
    }
    
	private void logCodecInfo(MediaCodec codec){

		// Runs only in debug mode and only writes to the log.
		if (DebugFlags.isDebugMode()) {
		    MediaCodecInfo codecInfo = codec.getCodecInfo();
		    Log.i("JUNK","--- codecInfo.getName()=" + codecInfo.getName() + " --- isEncoder()=" + codecInfo.isEncoder());
		    for (String type : codecInfo.getSupportedTypes()) {
		    	Log.i("JUNK","-- getSupportedTypes()=" + type);
		    	try{
		    		// Asks for AVC capabilities once per listed type; getCapabilitiesForType
		    		// throws for an unsupported type, and the empty catch keeps logging going.
		    		MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
		    		for (int i = 0; i < caps.colorFormats.length; i++) {
		    			Log.i("JUNK","-- getColorFormat()=" + caps.colorFormats[i]);
		    		}
		    	} catch (Exception e){}
		    	
		    }
		}
	}
	
	/**
	 * Takes u and v already centred on zero. Example y=100, u=0, v=100: red 100+140=240, green
	 * 100-71=29, blue 100, giving 0xFFF01D64.
	 */
	private int yuvToArgb(int y, int u, int v) {
		int nR = (int) (1.402f * v);
		int nG = (int) (0.344f * u + 0.714f * v);
		int nB = (int) (1.772f * u);
		int _r = y + nR;
		int _g = y - nG;
		int _b = y + nB;
		// Each channel is clamped to 0..255 so the shifts below cannot spill into a neighbouring
		// channel.
		if(_r > 255) _r = 255;
		if(_g > 255) _g = 255;
		if(_b > 255) _b = 255;
		if(_r < 0) _r = 0;
		if(_g < 0) _g = 0;
		if(_b < 0) _b = 0;
		return 0xff000000 | (_r << 16) | (_g << 8) | _b;
	}
	
	/**
	 * pixels must hold width*height entries; frame must hold the Y plane plus the chroma block at
	 * uv_offset.
	 */
	private void convertFrame(byte[] frame, int width, int height, int [] pixels){
		// Addition binds tighter than &, so this rounds width*height up to a multiple of 2048:
		// 640x480 = 307200 is already 150*2048, while 176x144 = 25344 becomes 26624.
		int uv_offset = width * height + 2047 & ~2047;
	    int ii = 0;
	    int yy1;
	    int yy2;
	    int yy3;
	    int yy4;
	    int vv;
	    int uu;
	    // Each step fills a 2x2 block, two pixels on an even row and the two below, all sharing
	    // one chroma pair; width and height must be even.
	    for (int i = 0; i < width * height; i = i + 2) {
	    	yy1 = frame[i] & 0xff;
	    	yy2 = frame[i + 1] & 0xff;
	    	yy3 = frame[i + width] & 0xff;
	    	yy4 = frame[i + 1 + width] & 0xff;

	    	// Chroma is interleaved U then V, each shifted from 0..255 to -128..127.
	    	uu = (frame[uv_offset + ii] & 0xff) - 128;
	    	vv = (frame[uv_offset + ii + 1] & 0xff) - 128;
	    	
	    	pixels[i] = yuvToArgb(yy1, uu, vv);
	    	pixels[i + 1] = yuvToArgb(yy2, uu, vv);
	    	pixels[i + width] = yuvToArgb(yy3, uu, vv);
	    	pixels[i + width + 1] = yuvToArgb(yy4, uu, vv);

	    	// After an even row's last pair, i skips the odd row already written: with width 4, i
	    	// goes 0, 2, jumps to 6, and the step brings it to 8.
	    	if (((i + 2) % width) == 0 && i != 0) {
	    		i += width;
	    	}
	    	
	    	// One U,V pair per block, so the chroma index moves two bytes per step.
	    	ii += 2;
	    }
	}
}
