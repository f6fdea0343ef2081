/*
 * Stand-in for the phone's SMS network, for MicroEmulator only. It is not part of the MIDlet:
 * MicroEmulator loads it with "--impl SMSNetwork" and it serves the "sms" scheme of
 * Connector.open. A sent message is accepted and reported by one line with its address and the
 * length of its payload; the payload itself is never printed. Nothing answers a registration
 * request.
 */
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SMSNetwork extends ConnectorAdapter implements ImplementationInitialization
{
  public void registerImplementation(Map parameters)
  {
    ImplFactory.registerGCF("sms", this);
  }

  public void notifyMIDletStart() {}

  public void notifyMIDletDestroyed() {}

  public Connection open(String name, int mode, boolean timeouts) throws IOException
  {
    return new org.microemu.cldc.sms.Connection()
    {
      public Message newMessage(String type)
      {
        return new Text();
      }

      public void send(Message message) throws IOException
      {
        String payload = ((TextMessage) message).getPayloadText();
        System.out.println("SMS network: sent to " + message.getAddress() + ", "
            + (payload == null ? 0 : payload.length()) + " characters");
      }
    };
  }

  static class Text implements TextMessage
  {
    private String address;
    private String payload;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public Date getTimestamp() { return null; }
    public String getPayloadText() { return payload; }
    public void setPayloadText(String payload) { this.payload = payload; }
  }
}
