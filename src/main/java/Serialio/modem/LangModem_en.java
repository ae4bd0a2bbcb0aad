/*
 * Holds the English status and error texts for Modem. Modem falls back to this bundle with
 * Locale("en", "") when loading the bundle for the default locale throws.
 */
package Serialio.modem;

import java.util.ListResourceBundle;

/*
 *
 * English Language Resources
 */
public class LangModem_en extends ListResourceBundle {
   /**
    * Returns the static table itself; ListResourceBundle reads it to answer getString.
    */
   public Object[][] getContents() 
   {
   return contents; 
   }
      /**
       * Each row is {key, text}. A key missing here makes getString throw MissingResourceException
       * unless a parent bundle has it. Modem joins some fragments, so connectedTo + device name +
       * notResponding gives "Modem connected to COM1 not responding".
       */
      static final Object[][] contents =
      {
         {"initialize", "Initialize modem"},
         {"configure", "Configure modem"},
         {"taskExit", "ModemTask exit"},
         {"initDone", "Initialize complete"},
         {"connectedTo", "Modem connected to"},
         {"notResponding", "not responding"},
         {"noAckConfig", "Modem not responding to configure command"},
         {"sndAttnCmd", "Send Attention command"},
         {"dialNumber", "Dial number"},
         {"dialBlindDone", "Dial blind complete"},
         {"tmoResponse", "Timeout waiting for modem response"},
         {"tmoConnect", "Timeout waiting for CONNECT"},
         {"noDialTone", "No dialtone, check modem/phone connection"},
         {"numberBusy", "Number is busy"},
         {"noCarrier", "No carrier detected, check phone number"},
         {"connected", "Connected"},
         {"connectDone", "Connect complete"},
         {"disconnected", "Modem disconnected"},
         {"notConnected", "Modem not Connected"},
         {"configBad", "Modem object not properly configured"},
         {"notInit", "Modem not initialized"},
         {"responseAfter", "Modem response after"},
         {"sendingCmd", "Sending command to modem"},
         {"waiting", "Waiting"},
         {"forReplyOf", "for modem reply of"},
         {"setWordModeFailed", "Set response mode=word failed"},
         {"gotRing", "Got RING"},
         {"ringWaitDone", "Wait for RING complete"}
      };
}
