/* Stand-in for the platform's message acknowledger of the message queue. */
package kd.bos.mq;

public interface MessageAcker {
    void ack(String messageId);
}
