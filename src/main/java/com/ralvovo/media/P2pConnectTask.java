package com.ralvovo.media;

/**
 * Asynchronous task for creating P2P connections 
 */
class P2pConnectTask implements Runnable
{
    final P2pConnection connection;
    final P2pConnectionManager owner;
    final String agentId;
    final int port;
    final String host;
    final String peerId;
    final String bridgeId;
    
    /**
     * Runs connect2 off the caller's thread.
     */
    P2pConnectTask(P2pConnectionManager owner, P2pConnection connection, String agentId, int port, String host, String peerId, String bridgeId)
    {
        this.owner = owner;
        this.connection = connection;
        this.agentId = agentId;
        this.port = port;
        this.host = host;
        this.peerId = peerId;
        this.bridgeId = bridgeId;
    }
    
    @Override
    public void run()
    {
        try{
            connection.connect2(agentId, port, host, peerId, bridgeId, owner.listener);
        }catch(Exception e){
            // The entries are removed only if connect2 throws. connect2 catches its own failures,
            // so normally the entries stay and the failure arrives through onFailure.
            owner.connectionsByPeerId.remove(peerId);
            owner.peerIdByBridgeId.remove(bridgeId);
        }
    }
}
