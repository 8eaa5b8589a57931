package Valtazo.Network.TCP.Server.Listener.Exceptions;

import Valtazo.Network.TCP.Server.Listener.TCPClientConnection;

/**
 * This exception class is thrown when the client that performed an action is not connected anymore.
 */
public class ClientIsDisconnectedException extends Exception
{
    //<editor-fold defaultstate="collapsed" desc="Class Fields">
    private final TCPClientConnection fClient;
    //</editor-fold>

    public ClientIsDisconnectedException(TCPClientConnection TCPClientConnection)
    {
        super("Client is disconnected.");
        // Keeps the connection that was found disconnected, so a handler can tell which client the
        // failed action belonged to.
        this.fClient = TCPClientConnection;
    }
    
    //<editor-fold defaultstate="collapsed" desc="Class Properties">
    public final TCPClientConnection getClient()
    {
        return this.fClient;
    }
    //</editor-fold>
}
