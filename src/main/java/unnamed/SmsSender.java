/*
 * Sends one text SMS to address on its own thread, then reports to callback whether the send
 * threw, keyed by this sender's id. The shared lock is held while the connection is opened and the
 * message is built, and sendThread is started just before the lock is released, ahead of the
 * blocking send. The lock is taken again for closing and for the callback.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender
extends Thread {

    private final String address;
    private final String message;
    private final SmsCallback callback;
    
    private MessageConnection connection;
    private final Thread sendThread;
    private final Lock lock;
    
    /**
     * Ids come from this synchronized counter, which starts at Integer.MIN_VALUE, so each new
     * sender gets the next value.
     */
    private static int nextId = Integer.MIN_VALUE;
    private final int id;


    public SmsSender(String address, String message, SmsCallback callback, Thread sendThread, Lock lock) {
        this.address = address;
        this.message = message;
        this.callback = callback;
        
        this.sendThread = sendThread;
        this.lock = lock;
        
        this.id = nextId();
    }
    
    private static synchronized int nextId() {
        return nextId++;
    }


    public int getId() {
        return id;
    }
    
    
    public void run() {
        sendMessage();
    }

    private void sendMessage() {
        boolean success = true;
        boolean locked = false;
        
        try {
            lock.acquire();
            locked = true;
            // Cleared before opening so that a failed open leaves nothing for closeConnection to
            // close.
            connection = null;
            connection = (MessageConnection)Connector.open(("sms://" + address), Connector.WRITE, true);
            final TextMessage textMessage = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
            textMessage.setPayloadText(message);
            
            sendThread.start();
            lock.release();
            locked = false;
            
            connection.send(textMessage);
            
        } catch (Throwable error) {
            // Any throwable, from opening through sending, counts as failure.
            success = false;
            
        } finally {
            // A failure before the release above leaves the lock still held.
            if (!locked) {
                lock.acquire();
            }
            closeConnection();
        }
        
        if (callback != null) {
            callback.onResult(getId(), success);
        }
        lock.release();
    }
    
    public void closeConnection() {
        // Close errors are swallowed. On success the field is cleared, garbage is collected if
        // needed and the thread yields.
        if (connection != null) {
            try {
                connection.close();
                connection = null;
                
                BaseMidlet.collectGarbageIfNeeded();
                Thread.yield();
                
            } catch (Throwable error) {
            }
        }
    }

}
