/*
 * Keeps one RecordWriter at a time: setPath must come before start, which opens a writer on that
 * path and sets the recording flag only if opening succeeds; stop closes it.
 */
package com.samsung.samm.effects;

import java.io.IOException;

public class RecordingSession {

    private RecordWriter writer = null;
    private String path = null;
    private boolean recording = false;

    public void setPath(String path){
    	this.path = path;
    }
    
    public void start() {
    	
        // Calling start again closes the previous writer first, so a restart replaces it rather
        // than leaving two open.
        if ( writer != null ) {
        	try{
        		writer.close();
        	}catch(IOException ex){
        		ex.printStackTrace();        		
        	}
        	writer = null;
        	this.recording = false;
        }
        if(this.path != null){
            writer = new RecordWriter(this.path);
            try {
				writer.open();
				this.recording = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
    
    public void stop() {
    	// If open had failed, recording stays false and this skips the close; the next start
    	// closes that writer instead.
    	if(recording && writer!=null){
    		try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		this.recording = false;
    	}
    	
    }
    
    public boolean isRecording() {
        return recording;
    }
    

}
