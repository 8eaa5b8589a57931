/*
 * An exception that signals that an operation needed a connected TCP connector that is no longer
 * connected, and keeps a reference to that connector so the catching code can inspect it.
 */
package Valtazo.Network.TCP.Client.Exceptions;

import Valtazo.Network.TCP.Client.Connectors.TCPConnector;

public class ConnectorDisconnectedException extends Exception
{
    //<editor-fold defaultstate="collapsed" desc="Class Fields">
    private final TCPConnector fConnector;
    //</editor-fold>

    public ConnectorDisconnectedException(TCPConnector TCPConnector)
    {
        super("Connector is disconnected");
        this.fConnector = TCPConnector;
    }
    
    //<editor-fold defaultstate="collapsed" desc="Class Properties">
    public TCPConnector getConnectorInstance()
    {
        return this.fConnector;
    }
    //</editor-fold>
}
