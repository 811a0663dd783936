package com.ralvirel.av4;

import com.ralvirel.av4.resource.StringProperty;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Broadcast a UDP signal, and attempt to fetch a response
 * 
 * Broadcast message format:
 * 
 * AV4 PORT UID
 */
public class AV4UDP {
  // The address announcements and probes are broadcast to (av4.properties)
  public static final StringProperty BROADCAST_ADDRESS = new StringProperty("network.broadcast.address", "255.255.255.255");

  private DatagramSocket _theSocket;
  // The port number to send out
  private int _port = 7890;
  // The port number for the listener
  private int _msgPort = 0;
  // A UID for the initial broadcast (only store once)
  private static String _uid = UUID.randomUUID().toString();

  public AV4UDP(int port) {
    try {
      _theSocket = new DatagramSocket(port);
      _theSocket.setBroadcast(true);
    }
    catch (SocketException e) {
      e.printStackTrace();
    }
    _port = port;
  }
  
  /**
   * Announces the presence of an AV4 instance and listens for a response back which 
   * should be a port to use for remote commands
   */
  public void AnnouncePresence() {
    // the port could not be bound: no announcement, no message port
    if (_theSocket == null)
      return;
    try {
      byte[] buf = ("AV4 " + _port + " " + _uid).getBytes();
      DatagramPacket packet = null;
      try {
        packet = new DatagramPacket(buf, buf.length, InetAddress.getByName(BROADCAST_ADDRESS.getValue()), _port);
      }
      catch (UnknownHostException e) {
        e.printStackTrace();
      }
      if (packet != null) {
        try {
          _theSocket.send(packet);
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
      // Now listen for a response (if timed out, just return)    
      // Create a buffer for the UDP packet
      buf = new byte[32768];
      packet = new DatagramPacket(buf, buf.length);
    
      // Receive packets until one comes in from a non-local address
      try {
        boolean isLocal = true;
        while (isLocal) {
          isLocal = false;
          _theSocket.setSoTimeout(1000);
          try {
            _theSocket.receive(packet);
          } catch ( SocketTimeoutException se ) {
            _msgPort = 0;
            return;
          }
          // Loop thru the local addresses; a packet from a local address is skipped
          Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
          while (en.hasMoreElements()) {  // Loop thru network interfaces
            NetworkInterface ni = en.nextElement();
            Enumeration<InetAddress> ia = ni.getInetAddresses();
            while (ia.hasMoreElements()) { // Loop thru the IP addresses for this interface
              InetAddress addr = ia.nextElement();

              isLocal = isLocal || Arrays.equals(packet.getAddress().getAddress(), addr.getAddress());
            }
          }
        }
      
        // Convert buffer to a string holding the port
        try {
          packet.getAddress().getHostAddress();
          String sPort = new String(packet.getData(), 0, packet.getLength());
          _msgPort = Integer.parseInt(sPort);
        } catch (NumberFormatException ne) {
          _msgPort = 0;
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    } finally {
      _theSocket.close();
    }
  }
  
  /**
   * Get the local port to use for messaging with AV
   * @return The port number
   */
  public int getMsgPort() {
    return _msgPort;
  }
  
  /**
   * Return the UID used for UDP.
   * 
   * @return UID sent with UDP
   */
  public String getUID() {
    return _uid;
  }
  
}
