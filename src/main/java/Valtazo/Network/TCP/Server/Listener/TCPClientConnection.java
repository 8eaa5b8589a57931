package Valtazo.Network.TCP.Server.Listener;

/**
 * A client connected to the listener, as ClientIsDisconnectedException carries it.
 */
public class TCPClientConnection
{
}
