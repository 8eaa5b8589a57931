package Valtazo.Network.TCP.Server.Listener.Exceptions;

import Valtazo.Network.TCP.Server.Listener.Packets.OutgoingTCPClientConnectionPacket;

/**
 * This exception class is thrown when an outgoing packet failed to send.
 */
public class OutgoingPacketFailedException extends Exception
{
    //<editor-fold defaultstate="collapsed" desc="Class Fields">
    private final OutgoingTCPClientConnectionPacket fPacket;
    //</editor-fold>

    public OutgoingPacketFailedException(OutgoingTCPClientConnectionPacket Packet)
    {
        super("Outgoing packet failed.");
        // Keeps the packet that failed, so a handler can read it back with getPacket and tell
        // which send went wrong.
        this.fPacket = Packet;
    }
    
    //<editor-fold defaultstate="collapsed" desc="Class Properties">
    public OutgoingTCPClientConnectionPacket getPacket()
    {
        return this.fPacket;
    }
    //</editor-fold>
}
