package Valtazo.Network.TCP.Server.Listener.Packets;

/**
 * A packet going out to a client connection, as OutgoingPacketFailedException carries it.
 */
public class OutgoingTCPClientConnectionPacket
{
}
