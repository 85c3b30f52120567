/*
 * Records microphone audio at 8000 Hz mono 16-bit, encodes each read with g711uEncode and appends
 * the result to a MessageBuffer, while tracking a loudness level. AudioRecStart sets up the
 * recorder and a fresh buffer, then launches a reading thread; AudioRecStop clears bRecording,
 * waits for that thread, releases the recorder and returns the buffer. bRecording is the only
 * state the two threads coordinate on.
 */
package com.vv.jiaweishi.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class MessageRecord {
	private static MessageRecord instance = null;
    private final int kSampleRate = 8000;
	/**
	 * Samples asked for per read: 320 samples at 8000 Hz is 40 ms of audio.
	 */
	private final int kSampleSize = 320;
	private final int kChannelMode = AudioFormat.CHANNEL_IN_MONO;
	private final int kEncodeFormat = AudioFormat.ENCODING_PCM_16BIT;
	
	private onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	private BytesTransUtil bytesTransUtil = BytesTransUtil.getInstance();
    protected int m_in_buf_size = 0;	
    protected short[] m_in_bytes = null;
    protected AudioRecord m_in_rec = null;
    Thread AudioRecordThread;
    volatile boolean bRecording = false;//read by the recording thread
    
    private MessageBuffer messageBuffer = null;

    
    private double volume=0.0;
    
	public MessageRecord(){
	    	    
	}
	
	public synchronized static MessageRecord getInstance() {
        if(instance == null){              
        	
        	instance = new MessageRecord();        		
        	   
        }  
        return instance;  
	}

    /**
     * Each piece is created only when missing, so the AudioRecord is rebuilt only after
     * AudioRecStop nulled it, while the buffer size and sample array persist across recordings.
     */
    private boolean AudioRecInit(){
    	
		if (m_in_buf_size <= 0) {
			m_in_buf_size = AudioRecord.getMinBufferSize(kSampleRate, kChannelMode, kEncodeFormat);
		}
		
		if (m_in_bytes == null) {
			m_in_bytes = new short[m_in_buf_size];
		}
		
		if (m_in_rec == null) {
			m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, kSampleRate,
					kChannelMode, kEncodeFormat, m_in_buf_size);
		}
		
		if (m_in_rec == null) 
			return false;
		if(messageBuffer==null){
		    // 1000*1024 = 1,024,000 bytes; at one encoded byte per sample and 8000 samples a
		    // second this holds 128 seconds.
		    messageBuffer = new MessageBuffer(1000*1024);
		}
		System.out.println("AudioRecInit  ok......");

		return true;
	}
    public boolean AudioRecStart() {	
    	if(bRecording)
    		return false;
    	messageBuffer = null;//each message starts in a new buffer (AudioRecInit makes it); the last one stays its caller's
    	AudioRecInit();
    	{	    		
			if (m_in_rec == null || m_in_rec.getState() != AudioRecord.STATE_INITIALIZED) 
				return false;
			
			m_in_rec.startRecording();
			bRecording = true;
			AudioRecordThread=new Thread(new Runnable(){
				public void run() {
					while(bRecording)
					{
						try
						{

                            // Example: a full read of 320 samples is passed on as 640 PCM bytes
                            // (bufferReadResult*2) and yields 320 encoded bytes in out.
                            int bufferReadResult = m_in_rec.read(m_in_bytes, 0, kSampleSize);
                            byte [] out = new byte[bufferReadResult];//编码后的数据放在此处，大小为实际数据的1/2
                            byte[] pcm_buffer =  bytesTransUtil.Shorts2Bytes(m_in_bytes);
                            onvif_c2s.g711uEncode(out, pcm_buffer,bufferReadResult*2);
                            messageBuffer.writeBuffer(out,out.length);
                            Log.e("DEBUG", out.length+"    "+messageBuffer.getBufferSize());
                            
                           
                            /*******计算声音强度*********/
                            long v = 0;  
                        
                            // The sum of squared samples over the whole array is divided by the
                            // count just read and turned into decibels; an all-zero sum gives
                            // negative infinity.
                            for (int i = 0; i < m_in_bytes.length; i++) {  
                               v+=m_in_bytes[i]*m_in_bytes[i];
                            }      
                            
                            double mean = v /(double) bufferReadResult;
                            volume = 10*Math.log10(mean);  
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					// Called on the reading thread after the loop exits, so no read is in progress
					// when the recorder stops.
					m_in_rec.stop();
				}
			});
			AudioRecordThread.start();
    	}
			
		return true;
    }
    
    public Double getVolume(){
    	return volume;
    }
	

	
	
	public MessageBuffer AudioRecStop(){
		if(bRecording)
		{
			bRecording = false;

				try {
					// Joining before the release below keeps the recorder alive until the thread
					// has finished its last read and its stop call.
					AudioRecordThread.join();
				} catch (InterruptedException e) {					
				}

		}
		if (m_in_rec != null) {
			m_in_rec.release();
			m_in_rec = null;
			System.out.println("AudioRecStop  ok......");
		}
		

		
		return messageBuffer;
	}
	
	
		public class MessageBuffer{
	    	//缓存大小
	    	private int MaxSize = 1000*1024;
	    	//缓存
	    	private byte [] buffer;
	    	//存放大小
	    	private int bufferSize=0;
			public MessageBuffer(int MaxSize){
	    		this.MaxSize = MaxSize;
	    		buffer = new byte [MaxSize];
	    		bufferSize = 0;
	    	}
	    	//将字节流写入缓冲区
	    	public void writeBuffer(byte[] arrayBuffer ,int size){
	    		// No room check is made: a write past MaxSize makes System.arraycopy throw, which
	    		// the recording loop catches and prints.
	    		System.arraycopy(arrayBuffer, 0, buffer, bufferSize, size);
	    		bufferSize = bufferSize + size;
		    
	    	}
	    	//取得缓冲区
	    	public byte [] getBuffer(){
	    		// The whole backing array is returned; only its first getBufferSize bytes hold
	    		// data.
	    		return buffer;

	    	}
	    	public int getBufferSize(){
	    		return bufferSize;
	    	}

	    }
	
	
}
