package Serialio.modem;

import Serialio.SnoopInputStream;
import Serialio.SnoopListener;
import Serialio.SnoopLoop;
import Serialio.SnoopLoopListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class performs all modem initialization, configuration, and
 * dialing functions required to setup modem communications.  The
 * Modem object spawns a separate thread (a '<b>Modem task</b>') to
 * handle communications with the modem and to insure that the
 * application's primary thread is not blocked while waiting for
 * modem responses.<br><p>
 *
 * Requests are passed to the Modem task with request(); the result of
 * each request is delivered as a ModemEvent to the
 * ModemInterfaceProvider's modemEvent() method.
 *
 * <p>An 'abort' interrupts the Modem task and any SnoopLoop wait in
 * progress.  An 'abort' will <b>not</b> post a DISCONNECTED event.
 */
public class Modem implements SnoopLoopListener,SnoopListener
{
    /**
    The Modem constructor takes three arguments:
     *
     * <br><p><pre><code>
     * Modem data = new Modem(modemInterfaceProvider, someSerialPort.getOutputStream(),
     *     someSerialPort.getInputStream());
     * </code></pre>
     *
     * The Modem task is started here and basically waits until the next
     * request is made to it by the calling application.
     *
     * @param mip the ModemInterfaceProvider used to control the modem's
     *        signals and to receive modem events.
     *
     * @param out OutputStream for the Modem.  This OutputStream will
     *        be used by the Modem object to write out AT commands to
     *        the modem.
     *
     * @param in InputStream for the Modem.  The InputStream will be
     *        used to catch responses from the modem, including
     *        'OK', 'CONNECT' or other 'action messages' from the modem.
     */
   public Modem(ModemInterfaceProvider mip, OutputStream out, InputStream in)
        {
	// The default constructor prints the banner, loads the bundle and nulls mip, mos and mis, so
	// those fields must be assigned after it.
	this();
        this.mip = mip;
        mos = out;
        mis = in;
        // The task starts here, so start() creates no second task while mTask is set.
        mTask = new ModemTask();
        mTask.start();
        }

   /**
    * Reloads the bundle for curLocale. A new task is started only after stop() has cleared mTask.
    */
   public void start()
        {
        /*
         * Load selected language resources and start the Modem task
         * if it is not running.
         */
        sMsgs = ResourceBundle.getBundle("Serialio.modem.LangModem", curLocale);
        if (mTask == null) {
            mTask = new ModemTask();
            // stop() left stopRequest true; without this reset the new task's loop would exit at
            // once.
            stopRequest = false;
            mTask.start();
            }
        }

    /**
     *  Default constructor -- prints the banner, gets the default
     *  locale and loads the resource bundle.  Call start() to start
     *  the Modem task.
     */
   public Modem()
   {
        System.out.println(banner1 + "\n" + banner2);
        curLocale = Locale.getDefault();

        // getBundle throws MissingResourceException when neither this locale nor the default
        // locale has a bundle; English is then used instead.
        try {
             setLocale(curLocale);
        }
        catch (Exception e) {
            setLocale(new Locale("en", "")); // unspecified country
        }

        mip = null;
        mos = null;
        mis = null;
        stopRequest = false;
        isInitialized = false;
    }

        /**
            * Called by an external thread to notify the modem task
            * thread to perform a particular operation.  If the Modem
            * task is currently processing a request, the
            * calling thread will be put in 'wait' mode by this method.
            *
            * <p>A request code of 0 clears the current request.
            * STOP_WAIT_RING only ends a running WAIT_RING. Requests:
            * 
            * <pre>
            *       case INITIALIZE:
            *       case DIAL_BLIND:
            *       case CONNECT:
            *       case ABORT:
            *       case DISCONNECT:
            *       case WAIT_DONE: </pre>
            *
            * @param rCode -- one of the request codes defined above.
            */
    public void request(int rCode)
    {
    // While WAIT_RING runs and no RING has arrived, requestCode stays set and a locked request
    // would wait forever. This flag is the only way to end that loop.
    if (rCode == STOP_WAIT_RING) { // never seize lock if trying to stop WAIT_RING
        stopWaitRing = true;
        return;
    }
    synchronized (lock)
        {
        // Code 0 clears the slot without waiting; the task thread uses it to release queued
        // callers.
        if (rCode == 0)  {
            requestCode = 0;
            lock.notifyAll();
            return;
            }
		// Wait until request code has been cleared.
        while (requestCode != 0)
            {
            // Only one request is held at a time. Later callers wait here until it is cleared, and
            // interrupts are ignored.
            try
                {
                lock.wait();
                }
            catch (InterruptedException e) {}
            }
            
		// Stuff the new request code in so the task thread can see it.
        requestCode = rCode;

		// Get the task thread going.
        lock.notifyAll();
        }
    }

    /**
     * Specifies the language for all error and status messages.
     *
     * @param locale a Java locale.
     */
   public void setLocale(Locale locale)
        {
        curLocale = locale;
        // Throws MissingResourceException if no bundle matches the locale or the default locale.
        sMsgs = ResourceBundle.getBundle("Serialio.modem.LangModem", curLocale);
        }

    public void setInterfaceProvider(ModemInterfaceProvider mip) {
        this.mip = mip;
        }

    /**
     * Specifies the low-level streams for
     * serial data transfer between the modem object and the target
     * device.  A null argument leaves the current stream unchanged.
     *
     * @param out OutputStream for the Modem.  This OutputStream will
     *        be used by the Modem object to write out AT commands to
     *        the modem.
     *
     * @param in InputStream for the Modem.  The InputStream will be
     *        used to catch responses from the modem, including
     *        'OK', 'CONNECT' or other 'action messages' from the modem.
     */
    public void setStreams(OutputStream out, InputStream in) {
        if (in != null) mis = in;
        if (out != null) mos = out;
        }

        /**
    * Take an AT string (do <b>NOT</b> forget the <tt>\r</tt>)
     * and use that string to set up the modem during initialization.
     * The default is an empty string.  The command is only sent if it
     * is longer than one character.
     *
     * @param cmd a String containing modem initialization commands.
     */
    public void setInitCommand(String cmd) { cmdInit = cmd.getBytes(); }

    /**
     * Set AT string that will be prepended to the phone number
     * when dialing.  Defaults to the normal &quot;ATDT&quot;.
     *
     * @param cmd a String containing the dial command.
     *
     */
    public void setDialCommand(String cmd) {
        // Uses the platform default charset. A null argument throws NullPointerException.
        dialCmd = cmd.getBytes();
    }

    /**
     * Set the timeout used when waiting for the modem's replies to the
     * reset and word mode commands during initialization.
     * Default value is 3000 milliseconds.
     *
     * @param tmo timeout value in millliseconds
     */
    public void setInitTime(int tmo) { tmoInit = tmo; }

        /* Return the first rdCnt bytes of the read buffer.
	*/

    public byte[] getConnectMsg() {
        // rdCnt and rdBuf hold only the last chunk read while polling in connect(). For example,
        // if 12 bytes were read, this returns those 12.
        byte[] m = new byte[rdCnt];
        System.arraycopy(rdBuf, 0, m, 0, rdCnt);
        return(m);
        }

    /**
     * Returns boolean showing the state of the modem object.
     *
     * @return boolean true if the modem has been initialized.
     *      only set to true in initialize() method.  Reset by
     *      abort().
     */
    public boolean isInitialized() { return isInitialized; }

    /**
     * The Modem object will use this interface to
     * provide viewers of the modem's activity, which is very
     * useful in trouble-shooting modem problems.
     *
     * @param viewer the acceptor of modem status information
     */
    public void setModemStatusAcceptor(ModemStatusAcceptor viewer) {
        statusMsgNotify = viewer;
    }

    /**
     * @return the current ModemStatusAcceptor associated with the modem
     * object.  Returns 'null' if none has been set.
     */
    public ModemStatusAcceptor getModemStatusAcceptor() {
        return statusMsgNotify;
    }

    /**
     * The number of seconds the Modem object will continue to
     * monitor the modem's response for a connection.
     *
     * @param timeInSecs time-out value in seconds
     */
    public void setConnectWaitTime(int timeInSecs) {
        connectWaitTime = timeInSecs;
    }

    /**
     * @return the connect wait time set for the modem.
     */
    public int getConnectWaitTime() {
        return connectWaitTime;
    }

    /**
     * Turn on or off the status messages produced by the modem object.
     * The default setting is true (on).
     *
     * @param onOff set to true to display modem status messages.
     */
    public void setShowModemStatus(boolean onOff) { showModemStatus = onOff; }

    /**
     * @return true if the modem object is showing status messages about
     * its state.
     */
    public boolean getShowModemStatus() { return showModemStatus; }

    /**
     * Another switch covering all of the tracing messages
     * for the Modem.  In normal use, viewing all of the modem's
     * messages (the 'expert' mode) isn't needed.
     *
     * @param onOff true to display modem 'expert' status messages
     */
    public void setShowModemStatusExpert(boolean onOff) { showModemStatusExpert = onOff; }

    /**
     * Returns status of the 'expert' display of modem operations.
     *
     * @return true (on) or false (off)
     */
    public boolean getShowModemStatusExpert() { return showModemStatusExpert; }

    /**
     * Turn on or off display of the data received from the modem.
     * The default setting for this value is false (off).  This method
     * is of a diagnostic use.
     *
     * @param onOff switch to enable the display of data received
     * from the modem.
     */
    public void setShowModemData(boolean onOff) {
        showModemData = onOff;
    }

    /**
     * @return the status of the show flag
     */
    public boolean getShowModemData() {
        return showModemData;
    }

	/**
     * Set the phone number which the modem will call when connect() is
     * called.
     *
     * @param number a String containing the telephone number.
     */
    public void setPhoneNumber(String number) {
        phoneNumber = number.getBytes();
        }

	/**
     * Get the phone number which the modem will call when connect() is
     * called.
     *
     * @return a String containing the telephone number.
     */
    public String getPhoneNumber() {
        // Decoded with the platform default charset, matching setPhoneNumber.
        return new String(phoneNumber);
        }

	/** Set the notification order.  When this flag is true (the
	 * default) the current request is cleared before the interface
	 * provider's modemEvent() is called, so that new requests can be
	 * accepted while the event is handled.  When false, the request
	 * is cleared after modemEvent() returns.
	 * @param s either true or false depending on desired setting.
    */
	public void setNotifyBeforeModemEvent(boolean s) { notifyBeforeModemEvent = s; }

	/** Get the notification order.
	@return either true or false depending on set mode.
	*/
	public boolean getNotifyBeforeModemEvent() { return notifyBeforeModemEvent; }

	/** Process data from SnoopLoop, the event case.
	 * @param streamData A byte array with the bytes found since last notify
	 * @param cnt how many bytes in byte array, not same as length since buffer maybe larger
	 */
    public void snoopLoopEvent(byte[] streamData, int cnt) {
        // Only the first cnt bytes are valid; streamData may be longer.
        if (showModemData == true) {
            statusMsg(new String(streamData, 0, cnt));
           }
        }

	/** SnoopListener interface -- called by SnoopInputStream when
	  * data has been received that matches a snoop
	  * request.  Stores the data and removes the snoop.
	  */
    public void snoopEvent(byte[] snoopData) {
        // A non-null reply is what ends the polling loops in connect() and ringDetect(). The snoop
        // is removed, so each addSnoop yields one match; ringDetect re-adds it after every RING.
        reply = snoopData;
        sis.removeSnoop(this);
        }

	/**
     * The internal task thread calls this and waits until the
     * request code variable is set (done by an external
     * call to request() method) to a non-zero value,
     * which forces the modem task to do useful work.
	 *
	 * Modem actions are:
     *
     *  <pre>
            case INITIALIZE:
            case DIAL_BLIND:
            case CONNECT:
            case ABORT:
            case DISCONNECT:
            case STOP:
	 * </pre>
	 *
	 * @return an integer code value which specifies which
	 *      action is to be performed.
	 */
    private int getRequest() {
        int code;

        synchronized (lock) {
            /*
			 * Wait until there is a valid request for the task
			 * thread to perform.
			 */
            while (requestCode == 0) {
                try {
                    /*
					 * Wait to be notified
					 */
                    lock.wait();
                    }
                catch (InterruptedException e) {
                    // An interrupt ends the wait only when stop() has already set STOP; any other
                    // interrupt is ignored and the wait resumes.
                    if (requestCode == STOP) {
                        return(requestCode); // tell ModemTask thread it is time to die
                        }
                    }
                }

			// Save the request code.
            code = requestCode;
            }
        // The code is not cleared here. It stays set until the handler calls request(0), directly
        // or through doModemEvent, so callers of request() block until then.
        return code;
    }

        /**
     ModemTask thread -- all work performed by the Modem object is performed
     in the context of this thread.  Be sure to call 'start' method in
     order to call this method, which is part of the Thread class.
     */
    class ModemTask extends Thread {
            /**
            * Method receives request codes from external class requesting service.
            *
            */
        public void run() {
            int rCode;

            // Each pass runs one request to completion on this thread.
            while (!stopRequest) {
                /*
				 * Get a request code
				 */
                rCode = getRequest();

				/*
				 * Stick the request code in the event to describe
				 * the event taking place.
				 */
                evRequest = rCode;

				/*
				 * Decode request and branch to the appropriate
				 * action.
				 */
                switch (rCode) {
                    case INITIALIZE:
                        initialize();
                        break;

                    case DIAL_BLIND:
                        // Tells dialBlind to post its own event; connect() sets it false so only
                        // connect's event is delivered.
                        dialBlindRequest = true;
                        dialBlind(phoneNumber);
                        break;

                    case CONNECT:
                        dialBlindRequest = false;
                        connect(phoneNumber);
                        break;

                    case ABORT:
                        abort();
                        // abort() interrupts this same thread. Without clearing the flag, the next
                        // lock.wait() in getRequest would throw immediately.
                        Thread.interrupted(); // clear abort()'s interrupt of this thread
                        // abort posts no event, so the request must be cleared here.
                        request(0);
                        break;

                    case DISCONNECT:
                        disconnect();
                        break;

                    // request(WAIT_DONE) itself waits until the previous request is cleared, so
                    // callers can use it to block until that work is done.
                    case WAIT_DONE:
                        /*
						 * Nothing to do, clear the request.
						 */
                        request(0);
                        break;

                    case STOP:
						/*
						 * Clear the request and end the task loop.
						 */
                        request(0);
                        stopRequest = true;
                        // Lets start() create a fresh task later.
                        mTask = null;
                        break;
                    // Returns only after STOP_WAIT_RING or a stop.
                    case WAIT_RING:
                        ringDetect();
                        break;
                    // Works without initialize(); it builds its own snoop streams.
                    case GET_CONNECT:
                        connectedDetect();
                        break;
                    default:
                        break;		
                    }

                }
            }
        }

	/**
     * Kill the Modem task thread: sets the stop flag and the STOP
     * request code, aborts the Modem task and drops the reference to it.
     */
    public void stop() {
        stopRequest = true;
        // Set before abort() so the interrupted getRequest sees STOP and returns it.
        requestCode = STOP;
        // abort() interrupts through mTask, so it must run before mTask is nulled.
        abort();
        mTask = null;
        }

    /**
     * Throws before any I/O unless the provider and both streams are set.
     */
    protected void checkOpen() throws ModemException {
        if ((mip == null) ||
            (mos == null) ||
            (mis == null)) {
            throw new ModemException(sMsgs.getString("configBad"));
            }
        }

    protected void checkInitialized() throws ModemException {
        if (!isInitialized) {
            throw new ModemException(sMsgs.getString("notInit"));
        }
    }

    /*
    * Called when something important happens.  Delivers the event
	* to the interface provider and clears the current request,
	* before or after the delivery depending on notifyBeforeModemEvent.
	*/
    private void doModemEvent(ModemEvent me) {
        // modemEvent runs on the task thread. If the handler calls request() while the code is
        // still set, only this thread could clear it, so with this flag false such a call never
        // returns.
        if (notifyBeforeModemEvent) { request(0); }
        mip.modemEvent(me);
        if (!notifyBeforeModemEvent) { request(0); }
    }

        /**
        * Initialize the modem, run the modem startup command, return the results.
        * Catch all exceptions, return an error as part of the event.
        *
        */
    private void initialize()
    {
        try {
            checkOpen(); // check for ready serial port

            statusMsg(sMsgs.getString("initialize") + "...");
            statusMsgExpert("Set DTR...");
            // DTR is raised before the reset. The 1000 ms sleep below lets the modem settle.
            mip.setDTR(true);
            statusMsgExpert("DSR: " + mip.sigDSR());

            /*
            * Give the modem time to init after being poked with
            * DTR...
            */
            Thread.sleep(1000);

            // Assemble SnoopStream and SnoopLoop dynamic modem status monitor
            sis = new SnoopInputStream(mis);
            // sis and spy are rebuilt on every initialize. cmdReply, connect and ringDetect depend
            // on them, which is why those paths require initialize (checkInitialized) or build
            // their own.
            spy = new SnoopLoop(this, sis, 100); // check every 100 ms

            // need to check for OK reply, need reset command ready.
                byte[] cmdATZ = "ATZ\r".getBytes();
                // ATV1 selects word result codes, so replies read "OK", "CONNECT" and so on. ansOK
                // and the snoops match these words.
                byte[] cmdWords = "ATV1\r".getBytes();

                // The reset is tried once, then once more after a DTR pulse. A second failure
                // names the device in the error.
                if (cmdReply(cmdATZ, ansOK, tmoInit) == false) {
                    /*
                * No reply -- toggle DTR and try the reset once more.
                */
                toggleDTR();

                // eMsg is also overwritten by cmdReply's trace text, so it is rebuilt here.
                if (cmdReply(cmdATZ, ansOK, tmoInit) == false) {
                    eMsg = sMsgs.getString("connectedTo")
                        + " "
                        + mip.getDevName()
                        + " "
                        + sMsgs.getString("notResponding");
                    throw new ModemException(eMsg);
                    }
                }

            /*
             * We have a good modem -- force words mode when
             * reporting progress.
             */
            if (cmdReply(cmdWords, ansOK, tmoInit) == false) {
                throw new ModemException(sMsgs.getString("setWordModeFailed"));
            }

            pause(2000);

            /*
            * Send the configuration command, if one was set.
            */
            if (cmdInit.length > 1) {
                // An empty command or a single character is never sent; the default is empty.
                statusMsg(sMsgs.getString("configure") + "...");
                // The configure wait is a fixed 10000 ms, independent of tmoInit.
                if (cmdReply(cmdInit, ansOK, 10000) == false) {
                    eMsg = sMsgs.getString("noAckConfig");
                    throw new ModemException(eMsg);
                    }
                }

            pause(100);

            evMsg = sMsgs.getString("initDone");
            // Event code 5 marks success; the catch below uses 1.
            me = new ModemEvent(this,
                evRequest,
                5,
                evMsg);
            // Set only after every step passed. A failure leaves the flag unchanged.
            isInitialized = true;
        }

        catch (Exception e) {
            evMsg = e.getMessage();
            me = new ModemEvent(this,
                evRequest,
                1,
                evMsg);
        }
        // Clears the request, so the next caller can proceed.
        doModemEvent(me);
    }

        /**
         *  Sends the attention command to put the modem back into
         *  command mode.
	 */
    public void commandMode() throws IOException, InterruptedException
        {
        // Runs on the caller's thread, not the Modem task, and uses the spy built by initialize().
        checkOpen(); // check for ready serial port
        checkInitialized(); // check for initialized modem
        statusMsg(sMsgs.getString("sndAttnCmd"));
        cmdReply(cmdAttn, ansOK, 4000); // force modem into command mode and look for OK = 4000 ms
        }

    /*
	 * Send the dial command and the number and return without waiting
	 * for the modem's answer.  The event is only delivered here for a
	 * DIAL_BLIND request.
   */
    private void dialBlind(byte[] number)
        {
        try {
            checkOpen(); // check for ready serial port
            checkInitialized(); // check for initialized modem

            statusMsg(sMsgs.getString("dialNumber") + " " + new String(phoneNumber) + "...");
            // Sent as dial command, number, CR. With the defaults that is "ATDT" + "123" + "\r" =
            // "ATDT123\r".
            mos.write(dialCmd);
            mos.write(number);
            mos.write(cmdEnter);
            mos.flush();

            evMsg = sMsgs.getString("dialBlindDone");
            me = new ModemEvent(this, evRequest,
                5,
                evMsg);
                }
        catch (Exception e) {
                evMsg = e.getMessage();
                me = new ModemEvent(this,
                evRequest,
                1,
                evMsg);
                }
        // For CONNECT, me is left for connect() to inspect instead of being posted.
        if (dialBlindRequest)   // avoid extra event for CONNECT
            doModemEvent(me);
    }

    /**
         * Performs the 'connect' function.  Dials the number (if given)
         * and waits up to connectWaitTime seconds for the modem to report
         * NO DIALTONE, NO CARRIER, CONNECT or BUSY.  Errors are delivered
         * as part of the event.
         */
   private void connect(byte[] number)
    {
        try     {
            checkOpen(); // check for ready serial port
            checkInitialized(); // configured, good 2 go?

       // Only a CONNECT reply below sets this true again.
       isConnected = false;

        /* Watch for any of the modem's possible answers to the dial command.
        */
            sis.addSnoop(this, "\r\nNO DIALTONE", true);
            // Snoops are registered before dialing so a fast reply is not missed. The leading
            // "\r\n" ties each match to the start of a result line.
            sis.addSnoop(this, "\r\nNO CARRIER", true);
            sis.addSnoop(this, "\r\nCONNECT", true);
            sis.addSnoop(this, "\r\nBUSY", true);
            /*
             * Reset message device before dialing in case
             * there are modem messages received outside
             * of this transaction.
             */
            reply = null;

            /*
             * If the phone number is given then dial it.
             */
            if (number != null) {
                // Makes dialBlind's event carry DIAL_BLIND; evRequest is switched to CONNECT
                // afterwards.
                evRequest = DIAL_BLIND;
                dialBlind(number);
                }

        /*
             * Change request code here so the event status is set
             * to CONNECT rather than DIAL_BLIND.
         */
        evRequest = CONNECT;
            // me is the event dialBlind just built, with code 1 on failure. With no number, me is
            // stale, hence the null test.
            if ((number != null) && (me.getCode() == 1)) // the dial failed
                throw new ModemException(me.getMessage());
            long connectWaitBeg = System.currentTimeMillis();
            // Seconds are converted to milliseconds; the default 70 gives 70000 ms.
            long connectWaitEnd = System.currentTimeMillis() + (connectWaitTime * 1000);
        long connectWait, curTime;

        // Reading through sis lets snoopEvent set reply. The loop sleeps 500 ms per pass and makes
        // at least one pass.
        do {
                    if (( rdCnt = sis.available() ) > 0)
                        rdCnt = sis.read(rdBuf, 0, rdCnt);
                    // reply is set from the snoop thread; any snoop match ends the wait early.
                    if (reply != null) break; // drop out!
                        Thread.sleep(500);
                        curTime = System.currentTimeMillis();
                }
        while ( curTime < connectWaitEnd );

            connectWaitEnd = System.currentTimeMillis();
            connectWait = connectWaitEnd - connectWaitBeg;

           if (reply == null) {
                 eMsg = sMsgs.getString("tmoResponse");
                throw new ModemException(eMsg);
            }
            else
                statusMsgExpert(sMsgs.getString("responseAfter") + " " + connectWait + " ms");

            // Failure replies are checked before CONNECT. If none of the four words is found,
            // "connectDone" is still posted with isConnected false.
            if ( contains("NO DIALTONE") ) {
                eMsg = sMsgs.getString("noDialTone");
                throw new ModemException(eMsg);
            }

            if ( contains("BUSY") ) {
                eMsg = sMsgs.getString("numberBusy");
                throw new ModemException(eMsg);
            }

            if ( contains("NO CARRIER") ) {
                eMsg = sMsgs.getString("noCarrier");
                throw new ModemException(eMsg);
            }

            if ( contains("CONNECT") ) {
                isConnected = true;
                statusMsg(sMsgs.getString("connected"));
            }

       eMsg = sMsgs.getString("connectDone");
            me = new ModemEvent(this, evRequest,
                5,
                eMsg);
       }

        catch (Exception e) {
            evMsg = e.getMessage();
            me = new ModemEvent(this,
                evRequest,
                1,
                evMsg);
        }
        doModemEvent(me);
        return;
    }

        /**
     * Disconnect the modem by lowering DTR.  Reports an error event
     * if the modem is not connected.
     */
   private void disconnect()
    {
        try     {
           // Only a CONNECT seen by connect() or connectedDetect() allows DTR to be lowered here.
           if (isConnected) {
            mip.setDTR(false);
            isConnected = false;

            eMsg = sMsgs.getString("disconnected");
            me = new ModemEvent(this, evRequest,
                    5,
                    eMsg);
            doModemEvent(me);
            return;
            }
           else {
                eMsg = sMsgs.getString("notConnected");
                me = new ModemEvent(this,
                    evRequest,
                    1,
                    eMsg);
            }
        }

        catch (Exception e) {
            eMsg = e.getMessage();
            me = new ModemEvent(this,
                evRequest,
                1,
                eMsg);
        }
        doModemEvent(me);
        }

    /**
     * Send a command (a String) to the modem and wait for the
     * given reply.
     *
     * @param snd is the String sent to the modem
     * @param waitData String of data to match
     * @param tmo time-out value in millliseconds
     * @return true if the reply was received before the time-out
     */
    public boolean cmdReply(String snd, String waitData, int tmo)
            throws IOException, InterruptedException {
            // Both strings use the platform default charset.
            return cmdReply(snd.getBytes(), waitData.getBytes(), tmo);
    }

        /** Send a command (bytes) to the modem and wait for the
	* given reply.
	*/
    public boolean cmdReply(byte[] snd, byte[] waitData, int tmo)
            throws IOException, InterruptedException
        {

        // Talk to modem
        statusMsgExpert(eMsg = sMsgs.getString("sendingCmd") + ": "
            + new String(snd));
        // No terminator is added, so snd must carry its own "\r".
        mos.write(snd);
        statusMsgExpert(eMsg = sMsgs.getString("waiting") + " "
            + tmo + " ms " + sMsgs.getString("forReplyOf")
            + ": " + new String(waitData));

        // A negative result from waitFor counts as no reply; any index from 0 up counts as a
        // match.
        return spy.waitFor(waitData, tmo) > -1;
        }

        /** Report a ring event for each RING from the modem until a
	  * STOP_WAIT_RING request or a stop.
	  */
    private void ringDetect()
        {
        try {
            checkOpen(); // check for ready serial port
            checkInitialized(); // configured, good 2 go?

           isConnected = false;

            // Matches "RING" anywhere in the data, with no line prefix.
            sis.addSnoop(this, "RING", true);
        reply = null; // reset message device

        long ringWaitBeg = System.currentTimeMillis();
        long ringWaitEnd = 0, ringWait = 0;
        int rdCnt = 0;

            // Reset at the start, so a STOP_WAIT_RING sent before this point is lost.
            stopWaitRing = false;

        do {
            if (( rdCnt = sis.available() ) > 0)
                rdCnt = sis.read(rdBuf, 0, rdCnt);
            // rdCnt here is a local that shadows the field, so getConnectMsg is not updated by
            // ring polling.
            if (reply != null) {
            ringWaitEnd = System.currentTimeMillis();
            ringWait = ringWaitEnd - ringWaitBeg;

            evMsg = sMsgs.getString("gotRing");
            statusMsgExpert( evMsg + " : " + ringWait + " ms");
            // Each RING posts a code 3 event and clears the request. Other callers can then queue,
            // but their requests run only after this loop ends.
            doModemEvent(me = new ModemEvent(this,
                    evRequest,
                    3,
                    evMsg));

            /* reset for next message from modem */
            reply = null; // reset message device
            sis.addSnoop(this, "RING", true); // load up the receiver again
            }
            Thread.sleep(500);
                } while ((!stopRequest) && (!stopWaitRing));
            me = new ModemEvent(this, evRequest, 5, sMsgs.getString("ringWaitDone"));
            // ringWaitEnd is nonzero only after at least one RING. In that case the request was
            // already cleared, and doModemEvent would clear a newer queued request, so the
            // provider is called directly.
            if (ringWaitEnd != 0) { // a RING event already ended the request
                mip.modemEvent(me);
                return;
                }
                }
        catch (Exception e) {
            evMsg = e.getMessage();
                me = new ModemEvent(this,
                    evRequest,
                    1,
                    evMsg);
        }

        doModemEvent(me);
    }

        /** Wait up to connectWaitTime seconds for the modem to report CONNECT.
	 *
	 */
    private void connectedDetect()
        {
        // Replaces any sis and spy from initialize, so this path works without initialize.
        sis = new SnoopInputStream(mis);
        spy = new SnoopLoop(this, sis, 100);

        try {
            // The empty command writes nothing; it only waits for "CONNECT" for connectWaitTime
            // seconds.
            if (!cmdReply("".getBytes(), "CONNECT".getBytes(), (connectWaitTime * 1000)))
            throw new ModemException(sMsgs.getString("tmoConnect"));

            // Marks the line connected, so disconnect() can later lower DTR.
            isConnected = true;
            evMsg = "got CONNECT";
            me = new ModemEvent(this,
                evRequest,
                2,
                evMsg);
            }
        catch (Exception e) {
            evMsg = e.getMessage();
            me = new ModemEvent(this,
                evRequest,
                1,
                evMsg);
            }
        doModemEvent(me);
        return;
    }

    /**
     * Set DTR to true (modem is on-line) or false (modem off-line if in
     * data mode) terminating a connection to the modem and thereby
     * terminating a modem-to-modem connection.
     *
     * @param onOff set true to assert the DTR line associated with
     * the modem object.
     */
    public void setDTR(boolean onOff) throws IOException {
        mip.setDTR(onOff);
    }

    /**
     * Write a string (characters) to the modem object's serial line.
     *
     * @param data a String containing the characters to write to
     * the serial port (or other data stream).
     */
    public void write(String data) throws IOException
    {
        mos.write(data.getBytes());
    }

    /**
     * Write a byte array to the modem object's serial line.
     *
     * @param data a byte array containing the characters to write to
     * the serial port (or other data stream).
     */
   public void write(byte[] data) throws IOException
        {
        mos.write(data);
        }

    /**
     * Lower DTR, wait 100 ms and raise it again.
     */
    private void toggleDTR() throws IOException, InterruptedException {
            // A 100 ms low pulse on DTR.
            mip.setDTR(false);
            pause(100);
            mip.setDTR(true);
            }

    /**
     * Print an 'expert' trace message to System.out.  Method does
     * nothing if ShowModemStatusExpert is false.
     *
     * @param msg the message that will be presented
     */
    public void statusMsgExpert(String msg) {
        if (!showModemStatusExpert) return;  // check if anyone is listening
	System.out.print(msg + "\n");  // send to stdout
    }

    /**
     * Notify the status acceptor of a message (or as a substitute, just print
     * to System.out).  Method does nothing if
     * ShowModemStatus is false.
     *
     * @param msg the message that will be presented
     */
    public void statusMsg(String msg) {
        if (!showModemStatus) return;  // check if anyone is listening
        // A set acceptor receives the message instead of System.out.
        if (statusMsgNotify != null) statusMsgNotify.statusMsgEvent(msg);
	else System.out.print(msg + "\n");  // send to stdout
        }
		
	public void statusMsgLn(String msg)
		{
		statusMsg(msg + "\n");
		}

    /**
     * Waits for the specified number of milliseconds.
     */
    private void pause(int waitTime) throws InterruptedException {
        Thread.sleep(waitTime);
    }

        /** Interrupt the ModemTask thread.  Goal is to stop waiting
          * to perform some action.
          */
    public void abort() {
        abortRequest = true;
        // Interrupts the task while it sleeps or waits, so the current request ends early.
        mTask.interrupt(); /* stop ModemTask calling the client */
        // After an abort, initialize must run again before dialing, connecting or waiting for
        // RING.
        isInitialized = false;
        // Ends a spy.waitFor in progress, which cmdReply reports as a missed reply.
        if (spy != null)
            spy.abort(); /* tell SnoopLoop to stop */
        }

	/* Check whether the last snoop reply contains the given string.
	*/
    public boolean contains(String toMatch)
        {
        boolean hasMatch = false;
        int compareNdx=0, b;
        // reply must be non-null; callers check it first. A reply shorter than the pattern never
        // matches.
        if (reply.length < toMatch.length())
            return false;

        byte[] s = toMatch.getBytes();

        for (int i=0; i<reply.length; i++) {
            b = reply[i];
            // Bytes are compared in order. On a mismatch the count restarts, and the mismatching
            // byte may begin a new match. For example, "\r\nCONNECT 9600" matches "CONNECT".
            if (s[compareNdx] == b) { // matched... match
                if (++compareNdx == s.length) { // match complete
                    hasMatch = true;
                    break;
                    }
                }
            else { // not matched
                compareNdx = 0; // reset

                // the mismatching byte may start a new match
                if (s[0] == b) compareNdx++;
                }
            }
        return hasMatch;
        }

    /**
     * 33 names, for byte values 0 to 32, so 32 (space) prints as <SP>.
     */
    protected String[] controlName = {
"NUL",
"SOH",
"STX",
"ETX",
"EOT",
"ENQ",
"ACK",
"BEL",
"BS",
"HT",
"LF",
"VT",
"FF",
"CR",
"SO",
"SI",
"DLE",
"DC1",
"DC2",
"DC3",
"DC4",
"NAK",
"SYN",
"ETB",
"CAN",
"EM",
"SUB",
"ESC",
"FS",
"GS",
"RS",
"US",
"SP"
    };

    /* Return the read buffer as text, control characters shown by name. */
    public String hexString()
        {
        StringBuffer sb = new StringBuffer();
        char ch;

        // Covers all 2048 bytes of rdBuf, not just rdCnt, so unused zero bytes print as <NUL>.
        for (int i=0; i<rdBuf.length; i++) {
            ch = (char) rdBuf[i];
            // Negative bytes widen to chars at or above 0xFF80, so only values 0 to 32 are shown
            // by name. For example, byte 13 becomes "<CR>".
            if (ch < controlName.length)
                sb.append("<" + controlName[ch] + ">");
            else
                sb.append(ch);
            }

        return new String(sb);
        }


    /**
    The modem's interface provider, used to control the modem's
    signals and to receive modem events.<br>
    **/
    protected ModemInterfaceProvider mip;

    /** Status reporter, when present receives status messages
    instead of System.out.
     */
    protected ModemStatusAcceptor statusMsgNotify = null;

    /** The Locale */
    protected Locale curLocale;

    /** International messages */
    protected ResourceBundle sMsgs;

	// Internal variables
    protected String eMsg; // error message
    /**
     * 0 means no request pending, which is why request codes start at 1. It is read and written
     * under lock in request() and getRequest().
     */
    private int requestCode = 0; // modem task thread request variable, clear until signallled
    protected boolean stopRequest;
    protected boolean stopWaitRing;
   private boolean isInitialized = false; // true if good modem was in state flow
   private boolean isConnected = false; // true if good modem was connected
    protected SnoopLoop spy;
    private SnoopInputStream sis;

    /** Streams to and from the modem */
    protected OutputStream mos;
    protected InputStream mis;

    /** Number of seconds to wait for the modem's answer when connecting */
    private int connectWaitTime = 70;

    /** Turn on and off status tracing.
     */
    private boolean showModemStatusExpert = false;
    private boolean showModemStatus = true;
    private boolean showModemData = false;

    /** The initialize timeout */
    private int tmoInit = 3000;

    /** Time stamp of initial connect command */
    private long connectTimeWaitBeg;
	
	/** Abort request */
	protected boolean abortRequest;

    /**
     * Null after stop(); start() uses that to decide whether to create a new task.
     */
    protected ModemTask mTask;

    /** Data of the last snoop match */
    private byte[] reply;

    /** Command reply data */
    private byte[] cmdInit = "".getBytes();
    /**
     * The number is appended directly, with no separator.
     */
    private byte[] dialCmd = "ATDT".getBytes(); // tone = "ATDT" pulse = "ATDP"
    /**
     * Expects the word reply format set by ATV1.
     */
    private byte[] ansOK = "\r\nOK".getBytes();
    private byte[] cmdAttn = "+++".getBytes();
    private byte[] cmdEnter = "\r".getBytes();

    /** Phone number to dial */
    protected byte[] phoneNumber = "123".getBytes();
    /**
     * Shared between the dial and connect steps; connect() reads dialBlind's result from it.
     */
    protected ModemEvent me; // latest requested modem event
    protected String evMsg;  // latest requested modem event message
    private int evRequest; // latest requested modem event action

    /** The lock object used by request() and getRequest() */
    private Object lock = new Object();

    /** Request codes for the Modem task
    */
    public static final int INITIALIZE = 1;
    public static final int DIAL_BLIND = 2;
    public static final int CONNECT = 3;
    public static final int ABORT = 4;
    public static final int DISCONNECT = 5;
    public static final int WAIT_DONE = 6;
    public static final int STOP = 7;
    public static final int WAIT_RING = 8;
    public static final int GET_CONNECT = 9;
    public static final int STOP_WAIT_RING = 10;

	/** Internal databuffer...
	*/
    protected byte[] rdBuf = new byte[2048];
    protected byte[] match;
    /**
     * Set by the read in connect(); getConnectMsg copies this many bytes.
     */
    protected int rdCnt; // number of bytes in the read buffer
    /**
     * False only while connect() is dialing.
     */
    private boolean dialBlindRequest = true;
    /** Clear the request before delivering a modem event, default is true.
	*/
    private boolean notifyBeforeModemEvent = true;

	static private String banner1 =
    "Serialio.modem: version 1.96";

	static private String banner2 =
    "Copyright (c) 1999-2005 modemvendor.example, All Rights Reserved.";

   }
