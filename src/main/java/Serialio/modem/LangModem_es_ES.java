/*
 * Provides the Spanish status and error texts for Modem. The class name carries both language and
 * country, so ResourceBundle.getBundle picks it for a locale of es with country ES, while a bare
 * es locale does not match this name.
 */
package Serialio.modem;

import java.util.ListResourceBundle;

/*
 *
 * Spanish Language Resources
 */
public class LangModem_es_ES extends ListResourceBundle {
   /**
    * Gives ListResourceBundle the shared table that backs every getString lookup in this bundle.
    */
   public Object[][] getContents() 
   {
   return contents; 
   }
      /**
       * Rows keep the same keys, in the same order, as the German and English tables. The escaped
       * quotes in tmoConnect put CONNECT in quotation marks. Modem joins waiting, the timeout,
       * forReplyOf and the expected reply into one trace line.
       */
      static final Object[][] contents =
      {
         {"initialize", "Inicialice módem"},
         {"configure", "Ajuste configuración del módem"},
         {"taskExit", "ModemTask salida"},
         {"initDone", "Inicialice completo"},
         {"connectedTo", "El módem conectó a"},
         {"notResponding", "no respondiendo"},
         {"noAckConfig", "Módem que no responde para configurar orden"},
         {"sndAttnCmd", "Envíe orden de Atención"},
         {"dialNumber", "Marque el número"},
         {"dialBlindDone", "Persiana del dial completo"},
         {"tmoResponse", "Interrupción que espera por la contestación del módem"},
         {"tmoConnect", "Interrupción que espera por Conectó (\"CONNECT\")"},
         {"noDialTone", "Ningún tono del dial, verifique módem y conexión del teléfono"},
         {"numberBusy", "El número está ocupado"},
         {"noCarrier", "Ningún signo del portador descubrió, verifique número de teléfono"},
         {"connected", "Conectado"},
         {"connectDone", "Conecte completo"},
         {"disconnected", "El módem desconectó"},
         {"notConnected", "El módem no Conectó"},
         {"configBad", "El objeto del módem configuró no propiamente"},
         {"notInit", "El módem no inicializó"},
         {"responseAfter", "Contestación del módem después de"},
         {"sendingCmd", "Orden enviando al módem"},
         {"waiting", "Esperando"},
         {"forReplyOf", "por la contestación del módem de"},
         {"setWordModeFailed", "El modo fijo de la respuesta=palabra falló"},
         {"gotRing", "El anillo obtenido"},
         {"ringWaitDone", "Espera de RING completo"}
      };
}
