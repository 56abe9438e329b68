/*
 * Provides an AWT label that keeps a panel reference and claims every event reaching the old
 * handleEvent path by returning true.
 */
package com.elviren.ui;

import java.awt.Event;
import java.awt.Label;

import javax.swing.JPanel;

public class StatusLabel extends Label
{
    JPanel contentPane;
    
    public StatusLabel(String initMessage, JPanel contentPane)
    {
        super(initMessage);
        this.contentPane = contentPane;   
    }
    // consumes every event, mouse presses included
    public boolean handleEvent(Event evt)
    {
        switch(evt.id)
        {
            // MOUSE_DOWN falls through to default, so it is handled like every other event.
            case Event.MOUSE_DOWN :
            default : return true;            
        }
    } 
}
