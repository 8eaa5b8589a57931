package Valtazo.Network.TCP.Client.Connectors;

/**
 * A client's connection to a server, as ConnectorDisconnectedException carries it.
 */
public class TCPConnector
{
}
