/*
 * Forwards debug messages to one replaceable listener, which starts out as a listener that ignores
 * every message.
 */
package com.peldaro.lua;

public class Debug
{
    OnDebugListener Listener = new OnDebugListener() { @Override public void OnDebugMessage(int Level, String Subject, String Message) { } };
    public void Output(int Level, String Subject, String Message)
    {
        Listener.OnDebugMessage(Level, Subject, Message);
    }
    /**
     * Replaces the current listener rather than adding another one.
     */
    public void AddOnDebugListener(OnDebugListener Listener)
    {
        this.Listener = Listener;
    }

    public static interface OnDebugListener
    {
        public void OnDebugMessage(int Level, String Subject, String Message);
    }
}
