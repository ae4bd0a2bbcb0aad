/*
 * Supplies the German texts for the modem's status and error messages as a fixed key-value table.
 * Modem loads it through ResourceBundle.getBundle with base name Serialio.modem.LangModem when the
 * locale's language is German, then looks up each message by key with getString.
 */
package Serialio.modem;

import java.util.ListResourceBundle;

/*
 *
 * German Language Resources
 */
public class LangModem_de extends ListResourceBundle {
   /**
    * Hands ListResourceBundle the shared static table, from which it builds its key lookup.
    */
   public Object[][] getContents() 
   {
   return contents; 
   }
      /**
       * Keys must match those Modem passes to getString. Some values are fragments that Modem
       * joins with spaces and numbers: responseAfter + " " + 250 + " ms" gives "Modem Antwort nach
       * 250 ms".
       */
      static final Object[][] contents =
      {
         {"initialize", "Modem Initialisierung"},
         {"configure", "Modem Konfiguration"},
         {"taskExit", "ModemTask beendet"},
         {"initDone", "Initialisierung fertig"},
         {"connectedTo", "Modem verbunden mit"},
         {"notResponding", "keine Antwort"},
         {"noAckConfig", "Modem antwortet nicht auf Befehl zur Konfiguration"},
         {"sndAttnCmd", "Sende 'Attention' Befehl"},
         {"dialNumber", "Wähle Nummer"},
         {"dialBlindDone", "Dial blind fertig"},
         {"tmoResponse", "Timeout beim Warten auf Antwort von Modem"},
         {"tmoConnect", "Timeout beim Warten auf CONNECT"},
         {"noDialTone", "Kein Wählton, Verbindung von Modem/Telefon prüfen"},
         {"numberBusy", "Nummer ist besetzt"},
         {"noCarrier", "Kein Trägersignal, Telefonnummer prüfen"},
         {"connected", "Verbunden"},
         {"connectDone", "Verbindung bereit"},
         {"disconnected", "Modem Verbindung beendet"},
         {"notConnected", "Modem nicht verbunden"},
         {"configBad", "Modem Objekt nicht richtig konfiguriert"},
         {"notInit", "Modem nicht initialisiert"},
         {"responseAfter", "Modem Antwort nach"},
         {"sendingCmd", "Schicke Befehl zu Modem"},
         {"waiting", "Am Warten"},
         {"forReplyOf", "für Modem Antwort von"},
         {"setWordModeFailed", "Fehler beim Versuch Antwortmodus auf Text zu setzen"},
         {"gotRing", "RING erhalten"},
         {"ringWaitDone", "Warten auf RING fertig"}
      };
}
