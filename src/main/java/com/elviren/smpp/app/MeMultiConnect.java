package com.elviren.smpp.app;

/**
 * Has no state, and main does nothing.
 */
public class MeMultiConnect {
    
    /** Creates a new instance of MeMultiConnect */
    public MeMultiConnect() {
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        
    }
    
}
